/*
 * Shows a configurable, horizontally laid-out strip of subscription accounts and inserts it as one
 * object into an outer list. setModule_data reads the settings, builds the view and starts a
 * fetch. getSubscribeData draws any cached response at once, then requests fresh data, saves it
 * and redraws through setListDataToView, which also shows or hides the strip and asks the outer
 * adapter to re-measure it. A tap on an item's subscribe button either starts a login or sends a
 * subscribe/unsubscribe post plus an optional forum-follow request, and each successful path
 * refetches. A successful post is broadcast as an event tagged with this instance's hashCode, so
 * other instances refresh while the sender skips its own event.
 */
package com.zenbefen.android.factory.comp;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.core.dialog.MMProgress;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.comp.bean.CompSubscribeBean;
import com.zenbefen.android.factory.comp.compsubscribestyle1.R;
import com.zenbefen.android.factory.comp.logic.IServerAction;
import com.zenbefen.android.factory.comp.logic.PlusServerActionImpl;
import com.zenbefen.android.factory.comp.logic.ServerFactory;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ContextUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ThirdStatisticsUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.util.ui.ToastUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.comp.CompSubscirbeBase;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.db.FinalDb;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class CompSubscribeStyle1 extends CompSubscirbeBase {
	private static final String TAG = "CompSubscribeStyle1";
	private Context context;
	private String subscribeTitle;//标题
	/**
	 * Parsed as an int by setDataList; with the empty default the parse fails and the strip is
	 * never inserted.
	 */
	private String subscribeLine;//插入外层列表的位置
	private float topMargin, bottomMargin;
	private String showTopLine, showBottomLine;//显示上划线,下划线,1显示。其他不显示
	private String detailLink;//详情跳转链接
	private String sign;
	private String statiticsPreAction;
	private Map<String, String> module_data;
	/**
	 * Either a BaseAdapter or a RecyclerView.Adapter; notifyData ignores any other type, and a
	 * null adapter just means no re-measure.
	 */
	private Object adapter;
	/**
	 * Static, so every instance shares it, and each constructor assigns it again.
	 */
	private static FinalDb fdb;
	/**
	 * Set when a login is started and cleared by the first onLoginSuccess, so a login callback
	 * triggers at most one refetch.
	 */
	private boolean isFirst = false;
	/**
	 * Guards getSubscribeData against starting a second request while one is pending; both
	 * response callbacks clear it.
	 */
	private boolean isLoading;
	private boolean hasData = false;//判断sub是否有data

	/**
	 * Default used until setServerType replaces it; it parses responses, builds item bundles and
	 * supplies subscribe ids.
	 */
	private IServerAction mServerAction = new PlusServerActionImpl();

	private LinearLayout subscirbe1_sl_ll_layout;
	private TextView subscirbe1_sl_tv_title;
	private View subscirbe1_sl_top_line, subscirbe1_sl_bottom_line;

	public CompSubscribeStyle1(Context context) {
		super(context);
		this.context = context;
		fdb = Util.getFinalDb();
		// Registration here means events arrive even before the view is attached;
		// onAttachedToWindow registers again and onDetachedFromWindow unregisters.
		EventUtil.getInstance().register(this);
	}

	public static CompSubscirbeBase getInstance(Context context) {
		return new CompSubscribeStyle1(context);
	}

	@Override
	public void setParams(String paramsMap) {
		// Kept only to be passed to the statistics call after a successful subscribe post.
		this.statiticsPreAction = paramsMap;
	}

	@Override
	public CompSubscirbeBase setModule_data(Map<String, String> module_data) {
		this.module_data = module_data;
		// Must run before initView, which reads the margins, line flags and title that this sets,
		// and whose fetch needs module_data.
		setModuleData();
		initView(context);
		return this;
	}

	@Override
	public ArrayList setDataList(ArrayList list, Object o) {
		if (list == null) {
			list = new ArrayList();
		}
		try {
			// Worked example: subscribeLine "3" with 5 items inserts at index 3; with 2 items num
			// is clamped to 2 and the object is appended. Empty or non-numeric text, or a negative
			// number, throws; the empty catch swallows it and the list is returned without the
			// object.
			int num = Integer.parseInt(subscribeLine);
			if (num >= list.size()) {
				num = list.size();
			}
			list.add(num, o);
		} catch (Exception e) {
		}
		return list;
	}

	@Override
	public CompSubscirbeBase setAdapter(Object adapter) {
		this.adapter = adapter;
		return this;
	}

	@Override
	public CompSubscribeStyle1 refreshData() {
		// Clearing the flag first lets a refresh start even while an earlier request is still in
		// flight.
		isLoading = false;
		getSubscribeData();
		return this;
	}

	@Override
	public boolean hasData() {
		LogUtil.i("ivy", "hasData=" + hasData);
		return hasData;
	}

	@Override
	public void setSubscribe_pos(int pos) {
		//无需处理
	}

	@Override
	public void setServerType(int serverType) {
		super.setServerType(serverType);
		// Later parsing, bundles and subscribe ids all come from the action this returns.
		mServerAction = ServerFactory.getServerAction(serverType);
	}

	public void setModuleData() {
		// Defaults: title "1", both divider lines shown ("1"), zero margins, empty insert position
		// and detail link, white background.
		sign = ConfigureUtils.getSingleValue(module_data, "uniqueid", "");
		subscribeTitle = ConfigureUtils.getMultiValue(module_data, "attrs/CompSubscribe/subscribeTitle", "1");
		subscribeLine = ConfigureUtils.getMultiValue(module_data, "attrs/CompSubscribe/subscribeLine", "");
		topMargin = ConfigureUtils.getMultiFloatNum(module_data, "attrs/CompSubscribe/topMargin", 0);
		bottomMargin = ConfigureUtils.getMultiFloatNum(module_data, "attrs/CompSubscribe/bottomMargin", 0);
		showTopLine = ConfigureUtils.getMultiValue(module_data, "attrs/CompSubscribe/showTopLine", "1");
		showBottomLine = ConfigureUtils.getMultiValue(module_data, "attrs/CompSubscribe/showBottomLine", "1");
		detailLink = ConfigureUtils.getMultiValue(module_data, "attrs/CompSubscribe/detailLink", "");
		setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffffff"));
	}


	private void initView(Context context) {
		// Inflated with no parent, so the view's layout comes only from fp below.
		View view = LayoutInflater.from(context).inflate(R.layout.subscribe1_layout, null);
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		fp.topMargin = Util.toDip(topMargin);

		fp.bottomMargin = Util.toDip(bottomMargin);

		addView(view, fp);
		subscirbe1_sl_top_line = view.findViewById(R.id.subscirbe1_sl_top_line);
		subscirbe1_sl_tv_title = (TextView) view.findViewById(R.id.subscirbe1_sl_tv_title);
		subscirbe1_sl_ll_layout = (LinearLayout) view.findViewById(R.id.subscirbe1_sl_ll_layout);
		subscirbe1_sl_bottom_line = view.findViewById(R.id.subscirbe1_sl_bottom_line);

		// The lines are only ever switched on here; for any other value they keep the visibility
		// set in the layout.
		if (TextUtils.equals("1", showTopLine)) {
			Util.setVisibility(subscirbe1_sl_top_line, View.VISIBLE);
		}
		if (TextUtils.equals("1", showBottomLine)) {
			Util.setVisibility(subscirbe1_sl_bottom_line, View.VISIBLE);
		}
		if (!TextUtils.isEmpty(subscribeTitle)) {
			subscirbe1_sl_tv_title.setText(subscribeTitle);
			Util.setVisibility(subscirbe1_sl_tv_title, View.VISIBLE);
		}

		// initView hides the strip, then always starts a fetch. A list drawn from the cache shows
		// it again at once.
		setVisibility(GONE);
		isLoading = false;
		getSubscribeData();
	}

	/**
	 * 获取订阅号数据
	 */
	private void getSubscribeData() {
		Log.e(TAG, "getSubscribeData:");
		// Returns quietly when no configuration has been given or a request is already pending.
		if (module_data == null || isLoading) {
			return;
		}
		isLoading = true;
		// The same url is the network address and the key of the cached DBListBean.
		final String url = ConfigureUtils.getUrl(ConfigureUtils.toMap(module_data.get("api")), "list_subscribe");

		// On a cache hit the list is drawn now; the network response below then redraws it with
		// fresh data.
		Object cache = Util.find(fdb, DBListBean.class, url);
		if (cache != null) {
			String result = ((DBListBean) cache).getData();
			ArrayList<CompSubscribeBean> dataList = mServerAction.getSubscribeList(result);
			setListDataToView(dataList);
		}

		final long start = System.currentTimeMillis();
		Log.e(TAG, "DataRequestUtil:");
		DataRequestUtil.getInstance(context).request(url, new HGLNet.SuccessResponseListener() {
			@Override
			public void successResponse(String result) {
				isLoading = false;
				Log.e(TAG, "successResponse:" + (System.currentTimeMillis() - start));
				ArrayList<CompSubscribeBean> dataList = mServerAction.getSubscribeList(result);
				// The raw response is cached before drawing, so the next getSubscribeData call can
				// draw it at once.
				Util.save(fdb, DBListBean.class, result, url);
				setListDataToView(dataList);
			}
		}, new HGLNet.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				isLoading = false;
				Log.e(TAG, "errorResponse:");
				// Only an offline error shows a toast; other failures leave the strip in its
				// cached or hidden state.
				if (!Util.isConnected()) {
					CustomToast.showToast(context, R.string.net_error, 101);
				}
			}
		});
	}

	/**
	 * 刷新外层list
	 */
	private void notifyData() {
		// Called after every redraw so the outer list can measure the row's new height, whether
		// that is zero or wrap_content.
		if (adapter != null) {
			if (adapter instanceof BaseAdapter) {
				((BaseAdapter) adapter).notifyDataSetChanged();
			}

			if (adapter instanceof RecyclerView.Adapter) {
				((RecyclerView.Adapter) adapter).notifyDataSetChanged();
			}
		}
	}


	/**
	 * set订阅号列表到界面
	 *
	 * @param dataList
	 */
	private void setListDataToView(ArrayList<CompSubscribeBean> dataList) {
		// Cleared first so each redraw, cached or fresh, replaces the items instead of appending
		// to them.
		subscirbe1_sl_ll_layout.removeAllViews();

		// With an empty or null list the component hides and its height is set to zero, so its row
		// in the outer list collapses, until a later list gives it back its wrap_content height.
		// The outer adapter is notified so it can measure the row again.
		if (dataList == null || dataList.size() == 0) {
			hasData = false;
			setVisibility(GONE);
			if (getLayoutParams() != null) {
				getLayoutParams().height = 0;
			}
			notifyData();
			return;
		}
		setVisibility(VISIBLE);
		if (getLayoutParams() != null) {
			getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		hasData = true;
		for (int i = 0; i < dataList.size(); i++) {
			final CompSubscribeBean bean = dataList.get(i);
			// Inflated without a parent; its size comes from the LinearLayout params built below.
			View item_view = LayoutInflater.from(context).inflate(R.layout.subscribe1_item_layout, null);

			CircleImageView subscribe1_sil_imageurl = (CircleImageView) item_view.findViewById(R.id.subscribe1_sil_imageurl);
			TextView subscribe1_sil_tv_name = (TextView) item_view.findViewById(R.id.subscribe1_sil_tv_name);
			TextView subscribe1_sil_tv_biref = (TextView) item_view.findViewById(R.id.subscribe1_sil_tv_biref);
			TextView subscribe1_sil_tv_num = (TextView) item_view.findViewById(R.id.subscribe1_sil_tv_num);
			final ImageView subscribe1_sil_tv_subscride = (ImageView) item_view.findViewById(R.id.subscribe1_sil_tv_subscride);

			ImageLoaderUtil.loadingImg(context, bean.getIndexpic(), subscribe1_sil_imageurl, R.drawable.default_logo_50, Util.toDip(40), Util.toDip(40));
			subscribe1_sil_tv_name.setText(bean.getName());
			subscribe1_sil_tv_biref.setText(bean.getBrief());
			subscribe1_sil_tv_num.setText(bean.getCurrent_num() + context.getString(R.string.subscribe1_attention));

			// is_subscribe "1" means already subscribed, so the button shows the unsubscribe icon;
			// any other value shows subscribe.
			if (TextUtils.equals("1", bean.getIs_subscribe())) {
				ThemeUtil.setImageResource(subscribe1_sil_tv_subscride, R.drawable.compsubscribe1_icon_unsub);
			} else {
				ThemeUtil.setImageResource(subscribe1_sil_tv_subscride, R.drawable.compsubscribe1_icon_sub);
			}
			subscribe1_sil_tv_subscride.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// With no user token, no subscription is sent; the user is sent to log in and,
					// after the first success, the list is refetched to pick up per-user flags.
					if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
						isFirst = true;
						LoginUtil.getInstance(context).goLogin(sign, new ILoginListener() {
							@Override
							public void onLoginSuccess(Context mContext) {
								if (isFirst) {
									isFirst = false;
									getSubscribeData();
								}
							}
						});
					} else {
						// Both requests use the same bean; the forum request is skipped inside
						// when its URL is not configured.
						subscribeFromCloudServer(bean);
						doSubscribe(bean, subscribe1_sil_tv_subscride);
					}
				}
			});

			// Each item is 27% of Variable.WIDTH wide, e.g. 1080 gives (int) 291.6 = 291.
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams((int) (Variable.WIDTH * 0.27),
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// The first item gets a 12dp left margin and the others 5dp; the last also gets 12dp
			// on the right, so a single item has 12dp on both sides.
			if (i == 0) {
				ll.leftMargin = Util.toDip(12);
			} else {
				ll.leftMargin = Util.toDip(5);
			}
			if (i == dataList.size() - 1) {
				ll.rightMargin = Util.toDip(12);
			}
			item_view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The bundle comes from the current server action, and the page opened is the
					// configured detailLink.
					Bundle bundle = mServerAction.generateBundle(bean);
					Go2Util.goTo(context, "", detailLink, "", bundle);
				}
			});
			subscirbe1_sl_ll_layout.addView(item_view, ll);
		}
		notifyData();
	}

	/**
	 * 点击订阅
	 */
	private void doSubscribe(final CompSubscribeBean bean, final ImageView imageView) {
		final String status, msg;
		// The operation is chosen from the state shown when tapped: "1" sends "unsub", anything
		// else "sub".
		if (TextUtils.equals("1", bean.getIs_subscribe())) {
			status = "unsub";
			msg = "取消订阅中";
		} else {
			status = "sub";
			msg = "订阅中";
		}
		// Not cancelable; both response callbacks dismiss it.
		final Dialog progressDialog = MMProgress.showProgress(context, msg, false);
		Map<String, String> map = ConfigureUtils.toMap(module_data.get("api"));
		String subscrideApi = ConfigureUtils.getMultiValue(map, "har_to_subscribe", "");
		// The id is appended according to server type. 1000 appends it directly; 1001 sends the
		// configured path unchanged; any other type inserts a slash when the path does not already
		// end in one, e.g. "api/sub" with id 42 becomes "api/sub/42", and an empty path becomes
		// "/42".
		if (currentServerType == 1000) {
			subscrideApi += mServerAction.getSubscribeId(bean);
		} else if (currentServerType == 1001) {
			//该类型的接口不拼接订阅id
		} else {
			//缺少斜杠时补一个斜杠再拼接订阅id
			if (!TextUtils.isEmpty(subscrideApi) && subscrideApi.endsWith("/")) {
				subscrideApi += mServerAction.getSubscribeId(bean);
			} else {
				subscrideApi += "/" + mServerAction.getSubscribeId(bean);
			}
		}
		String url = ConfigureUtils.getUrl(subscrideApi);
		HashMap<String, Object> postParams = new HashMap<String, Object>();
		postParams.put("operation", status);
		DataRequestUtil.getInstance(context).post(url, new HGLNet.SuccessResponseListener() {
			@Override
			public void successResponse(String result) {
				MMProgress.dismissProgress(progressDialog);
				try {
					JSONObject objs = new JSONObject(result);
					// On success: record statistics, refetch to update the icon, show the server's
					// message and broadcast with this instance's hashCode so only the other
					// instances refresh.
					if (objs.has("success_message")) {
						ThirdStatisticsUtil.onNormalAction(context, bean.getName(), statiticsPreAction,
								bean.getId(), "订阅号", TextUtils.equals("1", bean.getIs_subscribe()) ? "订阅号_取消关注" : "订阅号_关注");
						getSubscribeData();
						CustomToast.showToast(context, JsonUtil.parseJsonBykey(objs, "success_message"));
						EventUtil.getInstance().post("refresh_subscribe_sign", "action_refresh_subscribe_list", CompSubscribeStyle1.this.hashCode() + "");
					}
					// Checked separately, so a response carrying both keys shows both messages;
					// unparsable JSON falls to the generic retry toast.
					if (objs.has("error_message")) {
						CustomToast.showToast(context, JsonUtil.parseJsonBykey(objs, "error_message"));
					}

				} catch (Exception e) {
					CustomToast.showToast(context, "请稍后再试...");
				}

			}
		}, new HGLNet.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				MMProgress.dismissProgress(progressDialog);
				if (!Util.isConnected()) {
					CustomToast.showToast(context, R.string.net_error, 101);
				}
			}
		}, postParams);
	}

	@Override
	public void hideTopLayout() {

	}

	/**
	 * 关注自媒体号
	 */
	private void subscribeFromCloudServer(CompSubscribeBean bean) {
		if (bean != null) {
			// Chooses between the cancel and the follow endpoints from the bean's current
			// is_subscribe value.
			final boolean isCared = ConvertUtils.toBoolean(bean.getIs_subscribe());
			String forumUrl;
			if (isCared) {
				forumUrl = ConfigureUtils.getMultiValue(ConfigureUtils.toMap(module_data
						.get("api")), "cancle_subscribe_forum", "");
			} else {
				forumUrl = ConfigureUtils.getMultiValue(ConfigureUtils.toMap(module_data
						.get("api")), "subscribe_forum", "");
			}
			if (!TextUtils.isEmpty(forumUrl)) {
				String url = ConfigureUtils.getUrl(forumUrl);
				// Appends care_type=1 and the bean's id as fuse_id to the configured URL.
				url += "&care_type=1&fuse_id=" + bean.getId();
				DataRequestUtil.getInstance(ContextUtils.getApplicationContext()).request(url, new HGLNet.SuccessResponseListener() {
					@Override
					public void successResponse(String result) {
						if (ValidateHelper.isValidData(context, result)) {
							try {
								JSONObject json = new JSONObject(result);
								String careMsg = JsonUtil.parseJsonBykey(json, "care");
								// Success is recognised only by "成功" appearing in the "care"
								// value; otherwise a retry toast is shown and no refetch happens.
								if (!careMsg.contains("成功")) {
									ToastUtil.showToast(context, "请稍后再试...");
								} else {
									ToastUtil.showToast(context, isCared ? "取消关注成功" : "关注成功");
									getSubscribeData();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, new HGLNet.ErrorResponseListener() {
					@Override
					public void errorResponse(String error) {
						ToastUtil.showToast(context, "请稍后再试...");
					}
				});
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		EventUtil.getInstance().register(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		EventUtil.getInstance().unregister(this);
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EventBean eventBean) {
		// A login success or a permission failure refreshes every registered instance, including
		// this one.
		if (TextUtils.equals("AUTHORITY_LOGIN_SUCCESS", eventBean.action) || TextUtils.equals("AUTHORITY_PRMS_FAIL", eventBean.action)) {
			refreshData();
			Log.e(TAG, "onEventMainThread:" + hashCode());
		} else if (EventUtil.isEvent(eventBean, "refresh_subscribe_sign", "action_refresh_subscribe_list")) {
			// The broadcast from doSubscribe carries the sender's hashCode, so the sender skips
			// its own event after already refetching.
			if (!TextUtils.equals(eventBean.object.toString(), hashCode() + "")) {
				refreshData();
				Log.e(TAG, "onEventMainThread:" + hashCode());
			}
		}
	}
}
