/*
 * Robolectric tests for the subscribe strip that CompSubscribeStyle1 builds, run against a stub
 * backend that each test starts. strip() gives the strip module data whose api JSON points at
 * backend paths. Tests then poll with await(), which sleeps and drains the main looper, until the
 * strip turns visible or another condition holds. Row helpers read item views by index from the
 * subscirbe1_sl_ll_layout container. Static login and settings state is reset before each test,
 * and every strip made is unregistered from the default EventBus afterwards. The two
 * CompSubscribeDataPrase parsers and the bean's Parcel round trip are tested directly.
 */
package com.zenbefen.android.factory.comp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import backend.StubBackend;

import com.zenbefen.android.factory.comp.bean.CompSubscribeBean;
import com.zenbefen.android.factory.comp.compsubscribestyle1.R;
import com.zenbefen.android.factory.comp.util.CompSubscribeDataPrase;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.comp.CompSubscirbeBase;
import com.zenbefen.android.library.EventUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CompSubscribeStyle1Test {
	/**
	 * Set to null by a test that stops it itself, so tearDown does not stop it a second time.
	 */
	private StubBackend backend;
	/**
	 * Backend root URL; strip() and subscribe() append the endpoint paths to it.
	 */
	private String base;
	private Activity activity;
	private LinearLayout host;
	/**
	 * Every strip strip() creates, kept so tearDown can unregister each one from EventBus, since
	 * attached strips register themselves.
	 */
	private final List<Object> strips = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		// An empty token means signed out; tests that need a user set it after setUp.
		Variable.SETTING_USER_TOKEN = "";
		// The static settings map outlives a single test, so it is emptied each time.
		ConfigureUtils.baseset_map.clear();
		backend = StubBackend.start(0);
		base = backend.url("");
		// The host layout becomes the content view, so strips added to it are attached to a
		// window, which refreshEventsSkipOwnHash relies on for event registration.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		host = new LinearLayout(activity);
		activity.setContentView(host);
	}

	@After
	public void tearDown() {
		strips.forEach(EventBus.getDefault()::unregister);
		if (backend != null) {
			backend.stop();
		}
	}

	/** A strip added and configured as the README's host example does. */
	private CompSubscirbeBase strip(int type, String line, String list, String har, boolean forum) {
		// refreshEventsSkipOwnHash shows two calls give two separate strips, so each call is taken
		// to yield its own view.
		CompSubscirbeBase s = CompSubscribeStyle1.getInstance(activity);
		strips.add(s);
		// Set before setModule_data, because the tests only wait after that call; changing the
		// type later needs refreshData, as emptyListHidesStripAndCollapsesRow does.
		s.setServerType(type);
		Map<String, String> data = new HashMap<>();
		data.put("uniqueid", "sub1");
		data.put("attrs", "{\"CompSubscribe\":{\"subscribeTitle\":\"Subs\",\"subscribeLine\":\"" + line
				+ "\",\"detailLink\":\"app://sub\"}}");
		String api = "{\"list_subscribe\":\"" + base + list + "\",\"har_to_subscribe\":\"" + base + har;
		// The forum care endpoints are what the cloud type subscribes through; with them present,
		// the signed-in Plus subscribe shows both success toasts.
		if (forum) {
			api += "\",\"subscribe_forum\":\"" + base + "/subscribe_forum\",\"cancle_subscribe_forum\":\"" + base + "/cancle_subscribe_forum";
		}
		data.put("api", api + "\"}");
		// Added before data is set so the strip is attached; -1 and -2 are MATCH_PARENT and
		// WRAP_CONTENT, and the WRAP_CONTENT height is what emptyListHidesStripAndCollapsesRow
		// expects restored.
		host.addView(s, new LinearLayout.LayoutParams(-1, -2));
		s.setModule_data(data);
		return s;
	}

	private CompSubscirbeBase plus(boolean forum) {
		return shown(strip(0, "1", "/list_subscribe", "/har_to_subscribe", forum));
	}

	private static CompSubscirbeBase shown(CompSubscirbeBase s) {
		// The strip becomes VISIBLE only after a non-empty list is laid out; an empty list leaves
		// it GONE.
		await(() -> s.getVisibility() == View.VISIBLE);
		return s;
	}

	private static void await(BooleanSupplier done) {
		// At most 250 rounds of 20 ms, about 5 s. Sleeping lets backend requests on other threads
		// finish, and idling then runs the callbacks they posted to the main looper.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		// A final check, so a condition that never held fails the test instead of passing
		// silently.
		assertTrue(done.getAsBoolean());
	}

	private static View item(View s, int i, int id) {
		// Row i of the item container, then the view with the given id inside that row.
		return ((ViewGroup) s.findViewById(R.id.subscirbe1_sl_ll_layout)).getChildAt(i).findViewById(id);
	}

	private static String text(View s, int i, int id) {
		return ((TextView) item(s, i, id)).getText().toString();
	}

	private static int icon(View s, int i) {
		// The resource id the icon drawable was created from, compared against R.drawable ids.
		return shadowOf(((ImageView) item(s, i, R.id.subscribe1_sil_tv_subscride)).getDrawable()).getCreatedFromResId();
	}

	private static int count(View s) {
		return ((ViewGroup) s.findViewById(R.id.subscirbe1_sl_ll_layout)).getChildCount();
	}

	/** Subscribes user to item 1 straight on the backend. */
	private void subscribe(String user) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("operation", "sub");
		// A one-element array, so the lambda can flag completion.
		boolean[] done = {false};
		// Subscribes the user to item 1 by posting to /har_to_subscribe/1 with the token in the
		// query. Strips loaded afterwards show item 0's count one higher (10 to 11).
		DataRequestUtil.getInstance(activity).post(backend.url("/har_to_subscribe/1?access_token=" + user),
				r -> done[0] = true, null, params);
		await(() -> done[0]);
	}

	@Test
	public void showsListThenCacheAndOfflineToast() {
		CompSubscirbeBase s = plus(false);
		assertEquals(3, count(s));
		assertEquals("Sports", text(s, 1, R.id.subscribe1_sil_tv_name));
		assertEquals("Scores and games", text(s, 1, R.id.subscribe1_sil_tv_biref));
		// Item 1's count is the number followed by the attention label, e.g. "20" plus that
		// string.
		assertEquals("20" + activity.getString(R.string.subscribe1_attention), text(s, 1, R.id.subscribe1_sil_tv_num));
		assertEquals(R.drawable.compsubscribe1_icon_sub, icon(s, 1));
		assertEquals("Subs", ((TextView) s.findViewById(R.id.subscirbe1_sl_tv_title)).getText().toString());
		assertEquals(View.VISIBLE, s.findViewById(R.id.subscirbe1_sl_top_line).getVisibility());
		// Stopping the backend and clearing the active network makes the next load take the
		// offline path.
		backend.stop();
		backend = null;
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		CompSubscirbeBase again = strip(0, "1", "/list_subscribe", "/har_to_subscribe", false);
		// Asserted with no waiting: the second strip lays out the three cached rows from the first
		// load during setModule_data.
		assertEquals(3, count(again));
		// The network error toast still appears, after the cached rows are shown.
		await(() -> activity.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void cloudTypeReadsCloudListAndHarvestIds() {
		// Type 1001 reads /list_subscribe_cloud, the bare-array form the cloud parser accepts.
		CompSubscirbeBase s = shown(strip(1001, "1", "/list_subscribe_cloud", "/har_to_subscribe", false));
		assertEquals("City News", text(s, 0, R.id.subscribe1_sil_tv_name));
		((View) item(s, 0, R.id.subscribe1_sil_tv_name).getParent()).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// For the cloud type, "id" carries the harvest id ("h1") while the subscribe-id extra
		// carries the item id ("1"); for Plus both are "2" (see
		// itemClickOpensDetailLinkWithPlusBundle).
		assertEquals("h1", intent.getStringExtra("id"));
		assertEquals("1", intent.getStringExtra("help3_subscribe_detail_subscribe_id"));
	}

	@Test
	public void insertsIntoOuterListAndNotifiesRecyclerAdapter() {
		int[] changed = {0};
		// A no-item adapter; only its observer matters here.
		RecyclerView.Adapter adapter = new RecyclerView.Adapter() {
			public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
				return null;
			}

			public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			}

			public int getItemCount() {
				return 0;
			}
		};
		adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			public void onChanged() {
				changed[0]++;
			}
		});
		CompSubscirbeBase s = strip(0, "1", "/list_subscribe", "/har_to_subscribe", false);
		s.setAdapter(adapter);
		// With line "1", setDataList puts the strip at index 1 of [a, b] and returns that same
		// list.
		assertSame(s, s.setDataList(new ArrayList<>(List.of("a", "b")), s).get(1));
		// Loading still finishes and notifies the outer adapter.
		await(() -> changed[0] > 0 && s.hasData());
	}

	@Test
	public void subscribeWhenSignedIn() {
		// Signed in, so the click subscribes at once with no sign-in step.
		Variable.SETTING_USER_TOKEN = "u1";
		CompSubscirbeBase s = plus(true);
		item(s, 0, R.id.subscribe1_sil_tv_subscride).performClick();
		// Item 0 goes from 10 to 11 followed by the attention label; with forum URLs present, both
		// the subscribe toast and the care toast are expected.
		await(() -> icon(s, 0) == R.drawable.compsubscribe1_icon_unsub && text(s, 0, R.id.subscribe1_sil_tv_num).startsWith("11")
				&& ShadowToast.showedToast("订阅成功") && ShadowToast.showedToast("关注成功"));
		// The progress dialog shown during the request is closed again.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// A second click on a subscribed item unsubscribes it.
		item(s, 0, R.id.subscribe1_sil_tv_subscride).performClick();
		await(() -> icon(s, 0) == R.drawable.compsubscribe1_icon_sub && ShadowToast.showedToast("取消订阅成功"));
	}

	@Test
	public void clickWhenSignedOutSignsInThenRefreshes() {
		// Subscribes item 1 for the local token on the backend, while the strip itself still loads
		// signed out.
		subscribe(LoginUtil.LOCAL_TOKEN);
		CompSubscirbeBase s = plus(true);
		// The signed-out load shows item 0 as not subscribed.
		assertEquals(R.drawable.compsubscribe1_icon_sub, icon(s, 0));
		item(s, 0, R.id.subscribe1_sil_tv_subscride).performClick();
		// The click signs in with the local token at once.
		assertEquals(LoginUtil.LOCAL_TOKEN, Variable.SETTING_USER_TOKEN);
		// The refreshed list shows the backend's existing subscription, and no toast appears, so
		// the click only refreshed the list.
		await(() -> icon(s, 0) == R.drawable.compsubscribe1_icon_unsub);
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void itemClickOpensDetailLinkWithPlusBundle() {
		CompSubscirbeBase s = plus(false);
		((View) item(s, 1, R.id.subscribe1_sil_tv_name).getParent()).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Uri.parse("app://sub"), intent.getData());
		// For Plus, both extras carry the item id.
		assertEquals("2", intent.getStringExtra("id"));
		assertEquals("2", intent.getStringExtra("help3_subscribe_detail_subscribe_id"));
	}

	@Test
	public void refreshEventsSkipOwnHash() {
		CompSubscirbeBase a = plus(false);
		CompSubscirbeBase b = plus(false);
		// Raises item 0's count on the backend from 10 to 11 for the next load of any strip.
		subscribe("u2");
		// The event carries a's hash, so a skips the reload and keeps 10 while b reloads to 11.
		EventUtil.getInstance().post("refresh_subscribe_sign", "action_refresh_subscribe_list", a.hashCode() + "");
		await(() -> text(b, 0, R.id.subscribe1_sil_tv_num).startsWith("11"));
		assertTrue(text(a, 0, R.id.subscribe1_sil_tv_num).startsWith("10"));
		// a strip off the window gets no events; back on, it does again
		host.removeView(a);
		assertFalse(EventBus.getDefault().isRegistered(a));
		host.addView(a);
		// An event under the strip's uniqueid ("sub1") makes the reattached strip reload.
		EventUtil.getInstance().post("sub1", "AUTHORITY_PRMS_FAIL", null);
		await(() -> text(a, 0, R.id.subscribe1_sil_tv_num).startsWith("11"));
		assertTrue(a.hasData());
	}

	@Test
	public void beanSurvivesParcel() {
		CompSubscribeBean bean = CompSubscribeDataPrase.getSubscribesFromCloudServer(
				"[{\"id\":\"1\",\"harvest_id\":\"h1\",\"title\":\"T\",\"cares_num\":3,\"is_care\":\"1\",\"brief\":\"b\"}]").get(0);
		Parcel parcel = Parcel.obtain();
		bean.writeToParcel(parcel, 0);
		// The read position is rewound before the bean is read back.
		parcel.setDataPosition(0);
		CompSubscribeBean copy = CompSubscribeBean.CREATOR.createFromParcel(parcel);
		assertEquals(List.of("1", "h1", "T", "3", "1", "b"), List.of(copy.getId(), copy.getHarvestId(), copy.getName(),
				copy.getCurrent_num(), copy.getIs_subscribe(), copy.getBrief()));
		// No indexpic in the input stays null after the round trip.
		assertNull(copy.getIndexpic());
	}

	@Test
	public void plusParserTakesDataObjectOrBareArray() {
		String items = "[{\"site_id\":\"s\",\"num\":\"5\",\"indexpic\":{\"host\":\"h/\",\"dir\":\"d/\",\"filepath\":\"p/\",\"filename\":\"f\"}},"
				+ "{\"site_id\":\"s\",\"id\":\"7\",\"num\":\"5\",\"current_num\":\"8\",\"indexpic\":\"x\"},{\"num\":\"0\"}]";
		// The same items as a bare array or wrapped in a data object must parse alike.
		for (String text : new String[]{"{\"data\":" + items + "}", items}) {
			List<CompSubscribeBean> list = CompSubscribeDataPrase.getSubscribeColumnList(text);
			assertEquals(3, list.size());
			// Item 0 has no id, so site_id "s" is used; num stands in for the missing current_num;
			// an indexpic object is joined as host+dir+filepath+filename, giving "h/d/p/f".
			assertEquals(List.of("s", "5", "h/d/p/f"), List.of(list.get(0).getId(), list.get(0).getCurrent_num(), list.get(0).getIndexpic()));
			// An explicit id and current_num take precedence over site_id and num.
			assertEquals(List.of("7", "8"), List.of(list.get(1).getId(), list.get(1).getCurrent_num()));
			// A string indexpic gives null.
			assertNull(list.get(1).getIndexpic());
			// num "0" gives a null count.
			assertNull(list.get(2).getCurrent_num());
		}
		// An object with no data array gives an empty list.
		assertTrue(CompSubscribeDataPrase.getSubscribeColumnList("{\"other\":[]}").isEmpty());
	}

	@Test
	public void cloudParserTakesBareArrayOnlyAndKeepsWhatItRead() {
		List<CompSubscribeBean> list = CompSubscribeDataPrase.getSubscribesFromCloudServer(
				"[{\"id\":\"1\",\"harvest_id\":\"h1\",\"brief\":null,\"indexpic\":{\"host\":\"h/\",\"filename\":\"f\"}}, 5]");
		assertEquals(1, list.size());
		// A null brief becomes ""; an indexpic missing dir and filepath joins to "h/f".
		assertEquals(List.of("1", "h1", "", "h/f"), List.of(list.get(0).getId(), list.get(0).getHarvestId(),
				list.get(0).getBrief(), list.get(0).getIndexpic()));
		// The cloud parser accepts only a bare array, so a data-wrapped list gives nothing.
		assertTrue(CompSubscribeDataPrase.getSubscribesFromCloudServer("{\"data\":[{\"id\":\"1\"}]}").isEmpty());
	}

	@Test
	public void setDataListClampsToEndAndSkipsBadLines() {
		assertEquals(List.of("a", "b", "X"), strip(0, "5", "/list_subscribe", "", false).setDataList(new ArrayList<>(List.of("a", "b")), "X"));
		// A null list still yields a list that holds the strip.
		assertEquals(List.of("X"), strip(0, "0", "/list_subscribe", "", false).setDataList(null, "X"));
		// An empty, non-numeric or negative line leaves the list unchanged.
		for (String bad : new String[]{"", "x", "-1"}) {
			assertEquals(List.of("a"), strip(0, bad, "/list_subscribe", "", false).setDataList(new ArrayList<>(List.of("a")), "X"));
		}
	}

	@Test
	public void harToSubscribeUrlPerServerType() {
		// Each case is server type, har path and expected toast; Plus types accept the path with
		// or without a trailing slash.
		String[][] cases = {{"0", "/har_to_subscribe", "订阅成功"}, {"0", "/har_to_subscribe/", "订阅成功"},
				{"1000", "/har_to_subscribe/", "订阅成功"}, {"1001", "/har_to_subscribe/", "关注成功"}};
		for (int i = 0; i < cases.length; i++) {
			// A distinct token per case, so an earlier case's subscription is not held by this
			// case's user.
			Variable.SETTING_USER_TOKEN = "u" + i;
			int type = Integer.parseInt(cases[i][0]);
			// the cloud type subscribes through forum care: its id-less form shows nothing
			CompSubscirbeBase s = shown(strip(type, "1", type == 1001 ? "/list_subscribe_cloud" : "/list_subscribe", cases[i][1], type == 1001));
			int before = ShadowToast.shownToastCount();
			item(s, 1, R.id.subscribe1_sil_tv_subscride).performClick();
			// Read right after the click, so this is the progress dialog of this request.
			Dialog progress = ShadowDialog.getLatestDialog();
			await(() -> !progress.isShowing() && ShadowToast.shownToastCount() > before);
			// Exactly one toast per subscribe.
			assertEquals(before + 1, ShadowToast.shownToastCount());
			assertEquals(cases[i][2], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void emptyListHidesStripAndCollapsesRow() {
		int[] changed = {0};
		// Layout resource 0 is never inflated; only the observer is used.
		ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, 0);
		adapter.registerDataSetObserver(new DataSetObserver() {
			public void onChanged() {
				changed[0]++;
			}
		});
		// The cloud parser finds no bare array in the Plus answer: an empty list.
		CompSubscirbeBase s = strip(1001, "1", "/list_subscribe", "/har_to_subscribe", false);
		s.setAdapter(adapter);
		await(() -> changed[0] > 0);
		// An empty list hides the strip, sets its height to 0 and removes the rows.
		assertEquals(List.of(View.GONE, 0, 0), List.of(s.getVisibility(), s.getLayoutParams().height, count(s)));
		assertFalse(s.hasData());
		// a later list shows the strip at its own height again
		s.setServerType(0);
		s.refreshData();
		shown(s);
		assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, s.getLayoutParams().height);
	}
}
