/*
 * Extends VideoPlayerBase with a danmaku overlay, mute buttons, a dialog for sending danmaku and a
 * side "more settings" dialog. init binds the views, seeds the "danmuopen" preference from the
 * Variable flags, builds the DanmakuUtil from saved preferences and registers a volume receiver,
 * which onDestroy unregisters. toggleDanmu and setPlayBean feed the overlay in one of two ways:
 * live streams get a DanmakuLiveDataUtil connection while connectWebSocket is set, and on-demand
 * videos get a DanmakuDataUtil fetch of getDanmuUrl. The overlay, the toggles and both dialogs
 * share state only through preference keys in shared: "danmuopen", "danmushowposition",
 * "danmumaxnum", "danmualpha", the three "danmusend" keys and "videoratio". Both dialogs are built
 * on their first open and then reused, so listeners are attached once and later opens only re-sync
 * the widgets from the preferences.
 */
package com.zenbefen.android.factory.player;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.andview.refreshview.utils.LogUtils;
import com.zenbefen.android.factory.bean.DanmuBean;
import com.zenbefen.android.factory.compplayerbase.R;
import com.zenbefen.android.factory.danma.DanmakuLiveDataUtil;
import com.zenbefen.android.factory.danma.DanmakuUtil;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.player.bean.PlayBean;
import com.zenbefen.android.factory.player.util.DanmakuDataUtil;
import com.zenbefen.android.factory.player.util.VideoPlayerUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DanmuUtil;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ShapeUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomDialog;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.LogUtil;
import com.zenbefen.android.util.ResourceUtils;

/**
 * The rest of the player (video_view, seek_bar, shared, mAM, isFull, isLive and the like) lives in
 * VideoPlayerBase, and the overrides below call super before adding this style's view changes.
 */
public class VideoPlayerProStyle2 extends VideoPlayerBase {

    /**
     * Only one of the two mute buttons is shown at a time: onOrientationLandscape shows volumnTop
     * and onOrientationPortrait shows volumnBottom. Both buttons run clickVolumnAction, and both
     * icons are always updated together.
     */
    private ImageView volumnTop;
	private ImageView volumnBottom;
	/**
	 * Flipped by clickVolumnAction and recomputed by VolumnChangeReceiver as "music stream volume
	 * is 0", so it follows hardware keys and the volume seek bar too.
	 */
	private boolean isMute;
	/**
	 * Registered at the end of init and unregistered in onDestroy; it is nulled there so that
	 * unregistering happens at most once.
	 */
	private BroadcastReceiver volumnChangeReceiver;
	private Button btn_send_danmu;
	private SeekBar danmu_max_num_seekbar;
	private SeekBar danmu_alpha_seekbar;
	private SeekBar light_seekbar;
	private SeekBar volumn_seekbar;
	private RadioGroup video_screen_size;
	private RadioButton rb_danmu_small_text, rb_danmu_big_text, rb_danmu_show_top,
			rb_danmu_show_scroll, rb_danmu_show_bottom;
	/**
	 * These three toggles live in the more dialog and stay null until showMoreLayout builds it, so
	 * getDanmuPosition and setHideDanmuPosition need that dialog to exist first.
	 */
	private ToggleButton danmu_toggle_position_top, danmu_toggle_position_scroll, danmu_toggle_position_bottom;
	/**
	 * Codes for which overlay positions are hidden, one for each on/off combination of the three
	 * toggles (top, scroll, bottom). A code is stored as "danmushowposition" and passed to
	 * DanmakuUtil.hideDanmaPositon. These codes are a separate scheme from the danmusendposition
	 * codes used when sending.
	 */
	private static final int POSITION_NORMAL = 0;
	private static final int POSITION_TOP = 1;
	private static final int POSITION_SCROLL = 2;
	private static final int POSITION_BOTTOM = 3;
	private static final int POSITION_TOP_SCROLL = 4;
	private static final int POSITION_TOP_SCROLL_BOTTOM = 5;
	private static final int POSITION_TOP_BOTTOM = 6;
	private static final int POSITION_SCROLL_BOTTOM = 7;
	private LinearLayout download_layout, share_layout;
	/**
	 * Filled from the music stream volume each time the more dialog opens, and used only to
	 * position volumn_seekbar.
	 */
	private int currentVolume;
	/**
	 * Built on the first showMoreLayout and reused after that; hideDialog and onStop dismiss it
	 * without discarding it.
	 */
	private CustomDialog moredialog;
	private EditText et_edit_danmu;
	protected TextView duration_time;
    private TextView video_more_setting;
    protected TextView channel_title;
	private FrameLayout danmu_container;
	/**
	 * Created in init and used unguarded by most methods, so none of them may run before init.
	 */
	private DanmakuUtil danmakuUtil;
	private ImageView show_send_danmu_layout;
	/**
	 * Portrait danmaku toggle used when viewModleType is 101; for other view types open_danmu_v
	 * takes its place in show and onOrientationPortrait.
	 */
	protected ToggleButton open_danmu_control;
	private DanmakuDataUtil mDanmakuDataUtil;
	/**
	 * Cached checked state of the portrait toggle. toggleDanmu(1) reads this field instead of a
	 * button, so each place that checks a portrait toggle copies its state here right afterwards.
	 */
	private boolean isOpenDanmu_v;

	/**
	 * Working copies read back from "danmumaxnum" (default 40) and "danmualpha" (percent, default
	 * 100) when the more dialog is first built. The alpha is handed to the overlay as percent /
	 * 100f, for example 60 becomes 0.6f.
	 */
	private int danmuMaxNum = 40;
	private int danmuAlpha = 100;
	/**
	 * Volume to restore on unmute. It is captured in init and again each time clickVolumnAction
	 * mutes.
	 */
	private int oriVolumnValue;
	//弹幕发送默认位置
	private int danmusendposition = 1;
	//弹幕默认颜色
	private int danmusendcolor = 1;
	//弹幕默认字体
	private int danmusendfont = 1;

	/**
	 * Row holding the color, font and position choices. It is shown only when danMuUseWebSocket
	 * was true at the moment the send dialog was first built.
	 */
	private LinearLayout ll_danmu_style;

	protected View bottom_bar_shadow;
	private LinearLayout player_danmu_control_layout;

	/**
	 * Receives the play bean's danmu value in setPlayBean and is reset to null by setVideoUrl.
	 * Fetch URLs are built by getDanmuUrl and do not come from this field.
	 */
	private String danmuUrl;
	private RadioGroup rg_danmu_color;
	private RadioGroup rg_danmu_font;
	private RadioGroup rg_danmu_send_position;
	/**
	 * Non-null only while a live danmaku connection is open. Each place that opens a connection
	 * disconnects and nulls the old one first, so at most one exists. sendDanmu takes its live
	 * path based on whether this field is set.
	 */
	private DanmakuLiveDataUtil liveDataUtil;
	private TextView tv_danmu_text_size;
	/**
	 * Built on the first showSendDanmuLayout; later calls reset its widgets and show the same
	 * dialog again.
	 */
	private CustomDialog danmudialog;
	private ImageView shareIv;
	private TextView currentTimeRight;
	private int danmuPositin =0;

	/**
	 * hasDanmu is set to !isLive by setPlayBean. Below it, connectWebSocket (cleared only by
	 * disconnectWebSocket) gates every new live connection. danMuUseWebSocket decides whether the
	 * send button calls sendDanmu or passes the text to sendDanMuMessageListener.
	 */
	private boolean hasDanmu = true;
	//是否连接websocket
	private boolean connectWebSocket = true;
	//是否由播放器自身发送弹幕
	private boolean danMuUseWebSocket = true;
	
	/**
	 * Each constructor only forwards its arguments to the matching VideoPlayerBase constructor.
	 */
	public VideoPlayerProStyle2(Context mContext, int playerType) {
		super(mContext, playerType);
	}

	public VideoPlayerProStyle2(Context mContext, int playerType, boolean userTencent) {
		super(mContext, playerType, userTencent);
	}


	public VideoPlayerProStyle2(Context mContext, int playerType, int viewModleType) {
		super(mContext, playerType, viewModleType);
	}

	public VideoPlayerProStyle2(Context mContext) {
		super(mContext);
	}

	@Override
	public void init(Context mContext, int playerType) {
		// super.init runs first; everything below relies on base fields such as mAM, shared,
		// seek_bar, mainColor and player_visual_angle_layout.
		super.init(mContext, playerType);
		// Seeds the restore value so that oriVolumnValue already holds a real volume before the
		// first mute.
		oriVolumnValue = mAM.getStreamVolume(AudioManager.STREAM_MUSIC);
		open_danmu_v = (ToggleButton) findViewById(R.id.open_danmu_v);
		danmu_container = (FrameLayout) findViewById(R.id.danmu_container);
		show_send_danmu_layout = (ImageView) findViewById(R.id.show_send_danmu_layout);
		video_more_setting = (TextView) findViewById(R.id.video_more_setting);
		open_danmu = (ToggleButton) findViewById(R.id.open_danmu);
		duration_time = (TextView) findViewById(R.id.duration_time);
		ll_control_seek_bar = (LinearLayout) findViewById(R.id.ll_control_seek_bar);
		player_danmu_control_layout = (LinearLayout) findViewById(R.id.player_danmu_control_layout);
		open_danmu_control = (ToggleButton) findViewById(R.id.open_danmu_control);
		bottom_bar_shadow = findViewById(R.id.bottom_bar_shadow);
		currentTimeRight = (TextView) findViewById(R.id.current_time_right);
		volumnTop = (ImageView) findViewById(R.id.video_volumn_top);
		volumnTop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickVolumnAction();
			}
		});
		volumnBottom = (ImageView) findViewById(R.id.video_volumn_bottom);
		volumnBottom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickVolumnAction();
			}
		});
		// Each init overwrites the saved "danmuopen" value. With HASDANMU 0, both toggles are
		// hidden and danmaku is forced off; otherwise DANMUDEFAULTSTATE 0 means off and any other
		// value means on.
		if (Variable.HASDANMU == 0) {
			open_danmu_v.setSelected(false);
			open_danmu.setSelected(false);
			Util.setVisibility(open_danmu_v, View.GONE);
			Util.setVisibility(open_danmu, View.GONE);
			shared.put("danmuopen", false);
		} else {
			Util.setVisibility(open_danmu_v, View.VISIBLE);
			Util.setVisibility(open_danmu, View.VISIBLE);
			if (Variable.DANMUDEFAULTSTATE == 0) {
				open_danmu_v.setSelected(false);
				open_danmu.setSelected(false);
				shared.put("danmuopen", false);
			} else {
				open_danmu_v.setSelected(true);
				open_danmu.setSelected(true);
				shared.put("danmuopen", true);
			}
		}
		channel_title = (TextView) findViewById(R.id.channel_title);
		shareIv = (ImageView) findViewById(R.id.share_iv);
		shareIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (videoPlayListener != null) {
					videoPlayListener.share();
				}
			}
		});
		seek_bar.setThumb(ThemeUtil
				.getDrawable(R.drawable.video_player_thumb_style2));

		Util.setVisibility(bottom_bar_shadow, View.GONE);
		Util.setVisibility(player_danmu_control_layout, View.GONE);
		Util.setVisibility(player_visual_angle_layout, View.VISIBLE);
		// The toggle is checked before its listener is attached, so this initial sync does not run
		// toggleDanmu.
		open_danmu_v.setChecked(isDanmaOpen());
		isOpenDanmu_v = open_danmu_v.isChecked();
		open_danmu_v.setBackgroundDrawable(VideoPlayerUtil
				.getLiveCornerDrawable(Util.dip2px(10), mainColor));
		open_danmu_v.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				isOpenDanmu_v = open_danmu_v.isChecked();
				// Passing 1 makes toggleDanmu read the cached isOpenDanmu_v, which was just
				// refreshed from this toggle.
				toggleDanmu(1);
			}
		});

		// The send button starts visible only if the player view is shown; toggleDanmu and show
		// later narrow this to "danmaku open and full screen".
		Util.setVisibility(show_send_danmu_layout, isShown() ? View.VISIBLE : View.GONE);
		// As with the portrait toggle, the state is set before the listener exists, so init does
		// not fire toggleDanmu(0).
		open_danmu.setChecked(isDanmaOpen());
		open_danmu.setBackgroundDrawable(VideoPlayerUtil
				.getCornerDrawable(Util.dip2px(10), mainColor));
		open_danmu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				toggleDanmu(0);
			}
		});
		video_more_setting.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				showMoreLayout();
			}
		});

		// The overlay starts from the saved preferences: hidden-position code (default 0, no
		// toggle checked), maximum count (default 40) and alpha percent (default 100, which gives
		// 1.0f). Its view is then added to danmu_container.
		danmakuUtil = new DanmakuUtil(mContext);
		int hidepos = shared.get("danmushowposition", 0);
		int maxnum = shared.get("danmumaxnum", 40);
		int danmuAlpha = shared.get("danmualpha", 100);
		danmakuUtil.init(hidepos, maxnum);
		danmakuUtil.setDanmaAlpha(danmuAlpha / 100f);
		danmu_container.addView(danmakuUtil.getDanmakuView());

		show_send_danmu_layout.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				// An empty user token sends the user to login first. On success the pause and stop
				// flags are cleared, the overlay is restarted through toggleDanmu(0), and only
				// then does the send dialog open.
				if (Variable.SETTING_USER_TOKEN.equals("")) {
					LoginUtil.getInstance(mContext).goLogin(module_sign, new ILoginListener() {
						@Override
						public void onLoginSuccess(Context mContext) {
							isPause = false;
							isStop = false;
							toggleDanmu(0);
							showSendDanmuLayout();
						}
					});
				} else {
					showSendDanmuLayout();
				}
			}
		});

		// The system volume broadcast keeps isMute and the two mute icons in step with volume
		// changes made from anywhere.
		volumnChangeReceiver = new VolumnChangeReceiver();
		mContext.registerReceiver(volumnChangeReceiver, new IntentFilter(
				"android.media.VOLUME_CHANGED_ACTION"));

		// showMoreLayout shows the download row when canOffline and Variable.VIDEOCACHE are both
		// true, or when showOfflineBtn is true; clearing canOffline here leaves only
		// showOfflineBtn to decide.
		canOffline = false;
	}


	@Override
	public VideoPlayerBase setVideoTitle(String videoTitle) {
		super.setVideoTitle(videoTitle);
        // channel_title is assigned only in init, so a title set before then reaches only the base
        // class.
        if (channel_title != null) {
            channel_title.setText(videoTitle);
        }
		return this;
	}

	/****************
	 * 静音开关
	 ********************/
	private void clickVolumnAction() {
		// Muting first saves the current volume and then sets the stream to 0; unmuting writes the
		// saved value back. For example, with volume 7 the first click stores 7 and sets 0, and
		// the next click sets 7 again. The icons are picked from the state before the flip, and
		// isMute flips last.
		if (!isMute) {
			oriVolumnValue = mAM.getStreamVolume(AudioManager.STREAM_MUSIC);
		}
		mAM.setStreamVolume(AudioManager.STREAM_MUSIC, isMute ? oriVolumnValue : 0, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
		ThemeUtil.setImageResource(mContext, volumnTop, isMute ? R.drawable.video_player_volumn_on_style2 : R.drawable.video_player_volumn_off_style2);
		ThemeUtil.setImageResource(mContext, volumnBottom, isMute ? R.drawable.video_player_volumn_on_style2 : R.drawable.video_player_volumn_off_style2);
		isMute = !isMute;
	}

	@Override
	public TextView getDuration_time() {
		// Besides returning the view, this shows the duration text and hides the whole seek-bar
		// row.
		Util.setVisibility(duration_time, View.VISIBLE);
		Util.setVisibility(ll_control_seek_bar, View.GONE);
		return duration_time;
	}


	/**
	 * 弹幕开关
	 */
	public void toggleDanmu(int liveOrDianbo) {
		// liveOrDianbo 0 takes the landscape toggle open_danmu as the source; any other value uses
		// the cached isOpenDanmu_v. The result is saved as "danmuopen" and decides whether the
		// send button is shown, which also requires full screen and a shown view.
		boolean isOpen;
		if(liveOrDianbo == 0){
			isOpen = open_danmu.isChecked();
		}else{
			isOpen = isOpenDanmu_v;
		}
		shared.put("danmuopen",isOpen);
		Util.setVisibility(show_send_danmu_layout, isOpen && isFull && isShown() ? View.VISIBLE : View.GONE);

		// The live connection is dropped on every call, including when danmaku is being turned on,
		// so it is always reopened fresh below.
		if(liveDataUtil != null){
			liveDataUtil.disconnect();
			liveDataUtil = null;
		}
		// Only codes 0 and 1 can start the overlay; any other code, or a closed state, hides it.
		if ((liveOrDianbo == 0 || liveOrDianbo == 1) && isOpen) {
			danmakuUtil.start();

			// Without a play bean the overlay is started but is neither fed nor shown.
			if (getPlayBean() != null) {
				if (getPlayBean().isLive()) {
					LogUtils.e("live current "+danmakuUtil.getCurrentPosition());
					if(danmakuUtil != null){
						// A live overlay restarts its timeline at 0, because live danmaku arrive
						// over the connection and are not tied to a video position.
						danmakuUtil.seekto(0);
					}
					if (connectWebSocket) {
						liveDataUtil = new DanmakuLiveDataUtil(mContext, this, shared);
						// The live endpoint is the configured "comment_live_barrage" value with
						// the play bean id appended directly.
						String url = ConfigureUtils.getSingleValue(ConfigureUtils.baseset_map, "comment_live_barrage", "") + getPlayBean().getId();
						liveDataUtil.connect(url);
					}
					danmakuUtil.show();
				} else {
					LogUtils.e("not live current "+danmakuUtil.getCurrentPosition());
					// The on-demand overlay is moved to the video's current position and emptied,
					// any earlier fetch is cancelled, and a new DanmakuDataUtil loads from
					// getDanmuUrl.
					danmakuUtil.seekto(video_view.getCurrentPos());
					danmakuUtil.clear();
					if (mDanmakuDataUtil != null) {
						mDanmakuDataUtil.cancel();
					}
					mDanmakuDataUtil = new DanmakuDataUtil(mContext, this, getDanmuUrl());
					mDanmakuDataUtil.start();
					danmakuUtil.show();
					LogUtil.e(danmuUrl);
				}
			}
		} else {
			danmakuUtil.hide();
		}
	}

	@Override
	public void setDanMuUseWebSocket(boolean danMuUseWebSocket) {
		// Read by the send button on every click, but the style row's visibility is decided only
		// once, when the send dialog is first built.
		this.danMuUseWebSocket = danMuUseWebSocket;
	}

	@Override
	public void disconnectWebSocket() {
		// Only clears the flag, so an open connection stays up until the next toggleDanmu or
		// setPlayBean, which then disconnects it and does not reconnect.
		connectWebSocket = false;
    }


	@Override
	public void pauseDanmu() {
		danmakuUtil.pause();
	}

	@Override
	public void resumeDanmu() {
		// Resumes only when the player itself is not paused and the overlay is currently paused.
		if(!isPause && danmakuUtil.isPaused()){
			danmakuUtil.resume();
		}
	}

	@Override
	public void seekTo() {
		// Moves the overlay to the video's current position, for example after the user seeks.
		danmakuUtil.seekto(video_view.getCurrentPos());
	}
	
	@Override
    public void show(int timeout) {
        super.show(timeout);
        // This style always hides the screenshot and next buttons and always shows the play button
        // whenever controls appear.
        Util.setVisibility(screen_shot, View.GONE);
        ResourceUtils.setVisibility(play_next, View.GONE);
        Util.setVisibility(play_start, View.VISIBLE);
        if(isFull){
            // setChecked runs the toggle's listener only when the state actually changes; in that
            // case toggleDanmu runs as if the user had tapped it.
            open_danmu.setChecked(isDanmaOpen());
            Util.setVisibility(show_send_danmu_layout, isDanmaOpen() && isShown() ? View.VISIBLE : View.GONE);
        }else{
            Util.setVisibility(show_send_danmu_layout, View.GONE);
            // In portrait, the toggle is synced only in live-interactive mode: open_danmu_control
            // for view type 101, open_danmu_v otherwise, with the cache refreshed in both cases.
            if(isLiveInteractive()){
                if (viewModleType == 101) {
                    open_danmu_control.setChecked(isDanmaOpen());
                    isOpenDanmu_v = open_danmu_control.isChecked();
                } else {
                    open_danmu_v.setChecked(isDanmaOpen());
                    isOpenDanmu_v = open_danmu_v.isChecked();
                }
            }
        }
    }
	
	 @Override
	    public void hide() {
	        super.hide();
	        Util.setVisibility(show_send_danmu_layout, View.GONE);
	        // Hiding controls also hides the play button, which show makes visible again.
	        Util.setVisibility(play_start, View.GONE);
	    }

	@Override
	public VideoPlayerBase setLiveInteractive(boolean isLiveInteractive) {
		return super.setLiveInteractive(isLiveInteractive);
	}

	@Override
	public void doPauseOrResume() {
		// isPause is read after super.doPauseOrResume has run. On resume after completion, the
		// overlay, video, seek position and progress are all reset to 0, and oldPosition is set to
		// -1 before playback restarts.
		super.doPauseOrResume();
        if (!isPause) {
        	danmakuUtil.resume();
			if (isComplete) {
				oldPosition = -1;
				danmakuUtil.seekto(0);
				 video_view.seek(0);
				 video_view.play();
				 seek_bar.setProgress(0);
				 seek_bar.setSecondaryProgress(0);
				isComplete = false;
			}
        } else {
        	danmakuUtil.pause();
        }
	}

	@Override
	public int getLayoutId() {
		return R.layout.video_player_professional_style2;
	}

	@Override
	public VideoPlayerBase setPlayBean(PlayBean playBean) {
		// Visibility rules: full screen shows channel_name for live and channel_title otherwise,
		// with the share icon hidden. Portrait live shows channel_name and the share icon, and
		// portrait on-demand hides all three.
		super.setPlayBean(playBean);
        if (playBean != null) {
            if (isFull) {
                if (isLive) {
                    Util.setVisibility(channel_name, View.VISIBLE);
                    Util.setVisibility(channel_title, View.GONE);
                } else {
                    Util.setVisibility(channel_name, View.GONE);
                    Util.setVisibility(channel_title, View.VISIBLE);
                }
                Util.setVisibility(shareIv, View.GONE);
            } else {
                if (isLive) {
                    Util.setVisibility(channel_name, View.VISIBLE);
                    Util.setVisibility(channel_title, View.GONE);
                    Util.setVisibility(shareIv, View.VISIBLE);
                } else {
                    Util.setVisibility(channel_name, View.GONE);
                    Util.setVisibility(channel_title, View.GONE);
                    Util.setVisibility(shareIv, View.GONE);
                }
            }

            // Live streams keep the seek row INVISIBLE, not GONE, so the layout keeps its space.
            ResourceUtils.setVisibility(ll_control_seek_bar, isLive ? View.INVISIBLE : View.VISIBLE);
            // Every new bean resets the overlay to an empty timeline at 0 and drops any live
            // connection, whether or not danmaku is open.
            danmakuUtil.seekto(0);
            danmakuUtil.clear();
            hasDanmu = !isLive;
            danmuUrl = playBean.getDanmu();
            if (liveDataUtil != null) {
                liveDataUtil.disconnect();
                liveDataUtil = null;
            }
            if (isDanmaOpen()) {
                // With danmaku open, live streams reconnect just as toggleDanmu does. On-demand
                // videos re-enable seek dragging and start a fetch only in live-interactive mode;
                // otherwise the overlay is hidden even though the preference is open.
                if (isLive) {
                    danmakuUtil.start();
                    if (connectWebSocket) {
                        liveDataUtil = new DanmakuLiveDataUtil(mContext, this, shared);
                        String url = ConfigureUtils.getSingleValue(ConfigureUtils.baseset_map, "comment_live_barrage", "") + getPlayBean().getId();
                        liveDataUtil.connect(url);
                    }
                    danmakuUtil.show();
                } else {

                    seek_bar.setDragEnable(true);
                    if (isLiveInteractive()) {
                        danmakuUtil.start();
                        mDanmakuDataUtil = new DanmakuDataUtil(mContext, this, getDanmuUrl());
                        mDanmakuDataUtil.start();
                        danmakuUtil.show();
                    } else {
                        danmakuUtil.hide();
                    }
                }
            }
        }
        return this;
	}

	@Override
	public void setDramaText(String dramaText) {

	}

	public String getDanmuUrl() {
		// Needs mPlayBean to be set. Live: the "comment_get_barrage" URL plus original_content_id
		// = channel id, source_id = channel id + "_" + id, and source_bundle=live; for example
		// channel 12 and id 34 give source_id=12_34. On-demand: original_content_id = id, and
		// source_bundle is the bean's bundle id.
		String url;
		if (isLive) {
			url = ConfigureUtils.getUrl(ConfigureUtils.baseset_map, "comment_get_barrage") + "&group_bundle=app&original_content_id=" + mPlayBean.getChannel_id() +
					"&source_id=" + mPlayBean.getChannel_id() + "_" + mPlayBean.getId() +
					"&source_bundle=live";
		} else {
			url = ConfigureUtils.getUrl(ConfigureUtils.baseset_map, "comment_get_barrage") + "&group_bundle=app&original_content_id=" + mPlayBean.getId() +
					"&source_bundle=" + mPlayBean.getBundle_id();
		}

		return url;
	}

	@Override
	public VideoPlayerBase setVideoUrl(String videoUrl) {
		VideoPlayerBase baseView = super.setVideoUrl(videoUrl);
		// A new URL means a new video, so the overlay is rewound to 0 and emptied.
		danmuUrl = null;
		danmakuUtil.seekto(0);
		danmakuUtil.clear();
		return baseView;
	}

	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void showSendDanmuLayout() {
		// Video and overlay are paused while the dialog is open; the dismiss listener plays the
		// video and resumes the overlay again.
		isPause = true;
		video_view.onpause();
		danmakuUtil.pause();
		// The first call inflates the dialog and attaches all listeners; the else branch only
		// re-syncs the radio groups, clears the text and resets the counter to "40".
		if (danmudialog == null) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.video_player_send_danmu_layout, null);
			ll_danmu_style = (LinearLayout) view.findViewById(R.id.ll_danmu_style);
			et_edit_danmu = (EditText) view.findViewById(R.id.et_edit_danmu);
			et_edit_danmu.setTextColor(Color.BLACK);
			tv_danmu_text_size = (TextView) view.findViewById(R.id.tv_danmu_text_size);
			btn_send_danmu = (Button) view.findViewById(R.id.btn_send_danmu);
			btn_send_danmu.setBackground(VideoPlayerUtil.getShapeDrawable(mainColor, Util.toDip(5)));
			rg_danmu_color = (RadioGroup) view.findViewById(R.id.rg_danmu_color);
			rg_danmu_font = (RadioGroup) view.findViewById(R.id.rg_danmu_font);
			rg_danmu_send_position = (RadioGroup) view.findViewById(R.id.rg_danmu_send_position);
			rb_danmu_small_text = (RadioButton) view.findViewById(R.id.rb_danmu_small_text);
			rb_danmu_big_text = (RadioButton) view.findViewById(R.id.rb_danmu_big_text);
			rb_danmu_show_top = (RadioButton) view.findViewById(R.id.rb_danmu_send_top);
			rb_danmu_show_scroll = (RadioButton) view.findViewById(R.id.rb_danmu_send_scroll);
			rb_danmu_show_bottom = (RadioButton) view.findViewById(R.id.rb_danmu_send_bottom);

			Drawable smallFontDrawable = VideoPlayerUtil.getDrawable(mContext, R.drawable.video_typetwo_small_font_unselected, mainColor);
			Drawable bigFontDrawable = VideoPlayerUtil.getDrawable(mContext, R.drawable.video_typetwo_big_font_unselected, mainColor);
			Drawable topDrawable = VideoPlayerUtil.getDrawable(mContext, R.drawable.video_typetwo_danmu_top, mainColor);
			Drawable scrollDrawable = VideoPlayerUtil.getDrawable(mContext, R.drawable.video_typetwo_danmu_scroll, mainColor);
			Drawable bottomDrawable = VideoPlayerUtil.getDrawable(mContext, R.drawable.video_typetwo_danmu_bottom, mainColor);
			rb_danmu_small_text.setBackground(smallFontDrawable);
			rb_danmu_big_text.setBackground(bigFontDrawable);
			rb_danmu_show_top.setBackground(topDrawable);
			rb_danmu_show_scroll.setBackground(scrollDrawable);
			rb_danmu_show_bottom.setBackground(bottomDrawable);
			// Fixed at build time; changing danMuUseWebSocket later does not show or hide this
			// row.
			if(danMuUseWebSocket){
				ll_danmu_style.setVisibility(View.VISIBLE);
			}else{
				ll_danmu_style.setVisibility(View.GONE);
			}
			et_edit_danmu.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// The counter shows the characters left out of 40, e.g. 12 typed -> "28".
					if (s.length() <= 40) {
						tv_danmu_text_size.setText("" + (40 - s.length()));
					}
				}
			});
			rg_danmu_color.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Color codes are 1 white, 2 red, 3 yellow, 4 blue and 5 green, each saved as
					// "danmusendcolor". The text field stays black whatever is picked.
					if (checkedId == R.id.rb_danmu_color_white) {
						danmusendcolor = 1;
						shared.put("danmusendcolor", danmusendcolor);
						et_edit_danmu.setTextColor(ContextCompat.getColor(mContext, R.color.black));
					} else if (checkedId == R.id.rb_danmu_color_red) {
						danmusendcolor = 2;
						shared.put("danmusendcolor", danmusendcolor);
						et_edit_danmu.setTextColor(Color.BLACK);
					} else if (checkedId == R.id.rb_danmu_color_yellow) {
						danmusendcolor = 3;
						shared.put("danmusendcolor", danmusendcolor);
						et_edit_danmu.setTextColor(Color.BLACK);
					} else if (checkedId == R.id.rb_danmu_color_blue) {
						danmusendcolor = 4;
						shared.put("danmusendcolor", danmusendcolor);
						et_edit_danmu.setTextColor(Color.BLACK);
					} else if (checkedId == R.id.rb_danmu_color_green) {
						danmusendcolor = 5;
						shared.put("danmusendcolor", danmusendcolor);
						et_edit_danmu.setTextColor(Color.BLACK);
					}
				}
			});

			rg_danmu_font.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Font codes are 1 small and 2 big, saved as "danmusendfont"; sendDanmu turns
					// them into sizes 14 and 16.
					if (checkedId == R.id.rb_danmu_small_text) {
						danmusendfont = 1;
						shared.put("danmusendfont", danmusendfont);
					} else if (checkedId == R.id.rb_danmu_big_text) {
						danmusendfont = 2;
						shared.put("danmusendfont", danmusendfont);
					}
				}
			});

			rg_danmu_send_position.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Send-position codes are 2 top, 1 scroll and 3 bottom, saved as
					// "danmusendposition". They are a separate scheme from the POSITION_* hide
					// codes.
					if (checkedId == R.id.rb_danmu_send_top) {
						danmusendposition = 2;
						shared.put("danmusendposition", danmusendposition);
					} else if (checkedId == R.id.rb_danmu_send_scroll) {
						danmusendposition = 1;
						shared.put("danmusendposition", danmusendposition);
					} else if (checkedId == R.id.rb_danmu_send_bottom) {
						danmusendposition = 3;
						shared.put("danmusendposition", danmusendposition);
					}
				}
			});
			// The saved values are read after the listeners are attached, so each check() below
			// runs the matching listener, which writes the same code back. With nothing saved,
			// position defaults to 2, so the top radio is checked and 2 is stored.
			danmusendposition = shared.get("danmusendposition", 2);
			danmusendcolor = shared.get("danmusendcolor", 1);
			danmusendfont = shared.get("danmusendfont", 1);
			//初始化颜色选择
			switch (danmusendcolor) {
				case 1:
					rg_danmu_color.check(R.id.rb_danmu_color_white);
					break;
				case 2:
					rg_danmu_color.check(R.id.rb_danmu_color_red);
					break;
				case 3:
					rg_danmu_color.check(R.id.rb_danmu_color_yellow);
					break;
				case 4:
					rg_danmu_color.check(R.id.rb_danmu_color_blue);
					break;
				case 5:
					rg_danmu_color.check(R.id.rb_danmu_color_green);
					break;
				default:
					break;
			}

			//初始化字体选择
			switch (danmusendfont) {
				case 1:
					rg_danmu_font.check(R.id.rb_danmu_small_text);
					break;
				case 2:
					rg_danmu_font.check(R.id.rb_danmu_big_text);
					break;
				default:
					break;
			}
			//初始化发送位置选择
			switch (danmusendposition) {
				case 1:
					rg_danmu_send_position.check(R.id.rb_danmu_send_scroll);
					break;
				case 2:
					rg_danmu_send_position.check(R.id.rb_danmu_send_top);
					break;
				case 3:
					rg_danmu_send_position.check(R.id.rb_danmu_send_bottom);
					break;
				default:
					break;
			}


			// setMaxEms limits the field's width in ems, not the number of characters; the counter
			// is what tracks the 40 figure.
			et_edit_danmu.setMaxEms(20);//弹幕文字最多显示字数
			btn_send_danmu.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Empty text sends nothing, but the dialog still closes. The button stays
					// unclickable until sending finishes: sendDanmu re-enables it, the external
					// listener receives the button so it can re-enable it, and with neither
					// available it is re-enabled at once.
					if (!et_edit_danmu.getText().toString().equals("")) {
						btn_send_danmu.setClickable(false);
						if (danMuUseWebSocket) {
							sendDanmu(true, et_edit_danmu.getText().toString());
						} else if (sendDanMuMessageListener != null) {
							sendDanMuMessageListener.sendDanMuMessage(btn_send_danmu, et_edit_danmu.getText().toString());
						}else {
							btn_send_danmu.setClickable(true);
						}
						et_edit_danmu.setText("");
					}
					// Dismissing runs the dismiss listener, which resumes playback.
					danmudialog.getDialog().dismiss();
				}
			});
			// The dialog is created only after all widgets are set up and is shown right away.
			danmudialog = new CustomDialog(mContext, view, R.style.myDialogTheme);
			danmudialog.showOfPopDialogView();
			danmudialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					isPause = false;
					video_view.play();
					danmakuUtil.resume();
					// hideDialog also dismisses the more dialog and runs the base class
					// hideDialog.
					hideDialog();
				}
			});

			// The keyboard is requested explicitly only on the first build; the ALWAYS_VISIBLE
			// soft-input mode makes it appear on later shows as well.
			InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(et_edit_danmu, 0);
			danmudialog.getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}else{
			// Reopening repeats the first build's preference sync so that the radios match
			// whatever was saved since.
			danmusendposition = shared.get("danmusendposition", 2);
			danmusendcolor = shared.get("danmusendcolor", 1);
			danmusendfont = shared.get("danmusendfont", 1);
			//初始化颜色选择
			switch (danmusendcolor) {
				case 1:
					rg_danmu_color.check(R.id.rb_danmu_color_white);
					break;
				case 2:
					rg_danmu_color.check(R.id.rb_danmu_color_red);
					break;
				case 3:
					rg_danmu_color.check(R.id.rb_danmu_color_yellow);
					break;
				case 4:
					rg_danmu_color.check(R.id.rb_danmu_color_blue);
					break;
				case 5:
					rg_danmu_color.check(R.id.rb_danmu_color_green);
					break;
				default:
					break;
			}

			//初始化字体选择
			switch (danmusendfont) {
				case 1:
					rg_danmu_font.check(R.id.rb_danmu_small_text);
					break;
				case 2:
					rg_danmu_font.check(R.id.rb_danmu_big_text);
					break;
				default:
					break;
			}
			//初始化发送位置选择
			switch (danmusendposition) {
				case 1:
					rg_danmu_send_position.check(R.id.rb_danmu_send_scroll);
					break;
				case 2:
					rg_danmu_send_position.check(R.id.rb_danmu_send_top);
					break;
				case 3:
					rg_danmu_send_position.check(R.id.rb_danmu_send_bottom);
					break;
				default:
					break;
			}
			et_edit_danmu.setText("");
			// Matches the counter for an empty field: 40 - 0.
			tv_danmu_text_size.setText("40");
			danmudialog.showOfPopDialogView();
		}
	}

	/**
	 * 发送弹幕
	 *
	 * @param danmu 内容
	 */
	public void sendDanmu(boolean islive, String danmu) {
		// Reads the same preferences and defaults as the dialog. Color codes map to a Color int
		// for local drawing and a hex string for the server, with any unknown code treated as
		// white.
		int type = shared.get("danmusendposition", 2);
		int danmuColor = shared.get("danmusendcolor", 1);
		int danmuFontSize = shared.get("danmusendfont", 1);
		int color;
		String colorString;
		switch (danmuColor) {
			case 1:
				color = Color.WHITE;
				colorString = "FFFFFF";
				break;
			case 2:
				color = Color.RED;
				colorString = "FF0000";
				break;
			case 3:
				color = Color.YELLOW;
				colorString = "FFFF00";
				break;
			case 4:
				color = Color.BLUE;
				colorString = "0000FF";
				break;
			case 5:
				color = Color.GREEN;
				colorString = "00FF00";
				break;
			default:
				color = Color.WHITE;
				colorString = "FFFFFF";
				break;
		}


		int size;
		// Font code 2 gives size 16; 1 and any other code give 14. The bean carries the code
		// itself, not the size.
		switch (danmuFontSize) {
			case 1:
				size = 14;
				break;
			case 2:
				size = 16;
				break;
			default:
				size = 14;
				break;
		}

		DanmuBean bean = new DanmuBean();
		bean.setContent(danmu);
		bean.setColor(colorString);
		// Creation time in epoch milliseconds, and playtime is the overlay's current position,
		// both sent as strings.
		bean.setCreatetime("" + System.currentTimeMillis());
		bean.setFontsize("" + danmuFontSize);
		bean.setModel("" + type);
		bean.setBundle_id(mPlayBean == null ? "" : mPlayBean.getBundle_id());
		bean.setPlaytime(danmakuUtil.getCurrentPosition() + "");
		bean.setOriginal_content_title(mPlayBean == null ? "" : getPlayBean().getTitle());
		bean.setProgram_start_time(mPlayBean == null ? "" : getPlayBean().getStart_time());
		bean.setProgram_end_time(mPlayBean == null ? "" : getPlayBean().getEnd_time());
		Log.i("TAG", "PlayBean:::" + mPlayBean);
		// With a live connection open, the bean is sent over it and the button is re-enabled at
		// once. Without one, the text is drawn locally and posted over HTTP. The live path relies
		// on mPlayBean being non-null.
		if (liveDataUtil != null) {
			bean.setSource_bundle("live");
			bean.setSource_title("直播");
			bean.setSource_id(mPlayBean.getChannel_id() + "_" + mPlayBean.getId());
			bean.setOriginal_content_id(mPlayBean == null ? "" : getPlayBean().getChannel_id());
			liveDataUtil.sendMessage(bean);
            btn_send_danmu.setClickable(true);
		} else {
			// The HTTP path still distinguishes live streams, which use channel-based ids as in
			// getDanmuUrl, from on-demand, where source_bundle repeats the bundle id.
			if (isLive) {
				bean.setSource_bundle("live");
				bean.setSource_id(mPlayBean.getChannel_id() + "_" + mPlayBean.getId());
				bean.setOriginal_content_id(mPlayBean == null ? "" : getPlayBean().getChannel_id());
			} else {
				bean.setSource_bundle(bean.getBundle_id());
				bean.setOriginal_content_id(mPlayBean == null ? "" : getPlayBean().getId());
			}
			bean.setSource_title("点播");
			// The local copy is scheduled 200 units past the overlay's current position, so it
			// appears just after sending.
			danmakuUtil.addDanmaku(danmu, type, Util.toDip(5), true, false, danmakuUtil.getCurrentPosition() + 200, size, color);

			// The request URL is the configured "comment_barrage_create" address followed by the
			// parameters DanmuUtil builds from the bean; success and error both re-enable the send
			// button.
			String url = ConfigureUtils.getUrl(ConfigureUtils.baseset_map, "comment_barrage_create") + DanmuUtil.getDanmuParams(bean);
			DataRequestUtil.getInstance(mContext).request(url, new HGLNet.SuccessResponseListener() {
				@Override
				public void successResponse(String response) {
					btn_send_danmu.setClickable(true);
				}
			}, new HGLNet.ErrorResponseListener() {
				@Override
				public void errorResponse(String error) {
					btn_send_danmu.setClickable(true);
				}
			});
		}
	}

	/**
	 * 更多设置
	 */
	@Override
	public void showMoreLayout() {
		// Built once and reused; the else branch only refreshes the download row, volume,
		// brightness and the hide toggles.
		if (moredialog == null) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.video_typetwo_video_more_style2, null);
			download_layout = (LinearLayout) view.findViewById(R.id.download_layout);
			share_layout = (LinearLayout) view.findViewById(R.id.share_layout);
			danmu_max_num_seekbar = (SeekBar) view.findViewById(R.id.danmu_max_num_seekbar);
			volumn_seekbar = (SeekBar) view.findViewById(R.id.volumn_seekbar);
			light_seekbar = (SeekBar) view.findViewById(R.id.light_seekbar);
			danmu_alpha_seekbar = (SeekBar) view.findViewById(R.id.danmu_alpha_seekbar);
			VideoPlayerUtil.setSeekBarColor(danmu_max_num_seekbar, Color.WHITE);
			VideoPlayerUtil.setSeekBarColor(volumn_seekbar, Color.WHITE);
			VideoPlayerUtil.setSeekBarColor(danmu_alpha_seekbar, Color.WHITE);
			VideoPlayerUtil.setSeekBarColor(light_seekbar, Color.WHITE);

			video_screen_size = (RadioGroup) view.findViewById(R.id.video_screen_size);
			// Assumes the group's first four children are RadioButtons in the order 50%, 75%, 100%
			// and full.
			RadioButton video_50 = (RadioButton) video_screen_size.getChildAt(0);
			RadioButton video_75 = (RadioButton) video_screen_size.getChildAt(1);
			RadioButton video_100 = (RadioButton) video_screen_size.getChildAt(2);
			RadioButton video_full = (RadioButton) video_screen_size.getChildAt(3);
			int normalBg = getResources().getColor(R.color.video_typetwo_screensize_unchecked);
			video_50.setTextColor(ShapeUtil.getTabTextColor(normalBg, mainColor));
			video_75.setTextColor(ShapeUtil.getTabTextColor(normalBg, mainColor));
			video_100.setTextColor(ShapeUtil.getTabTextColor(normalBg, mainColor));
			video_full.setTextColor(ShapeUtil.getTabTextColor(normalBg, mainColor));
			danmu_toggle_position_top = (ToggleButton) view.findViewById(R.id.danmu_toggle_position_top);
			danmu_toggle_position_scroll = (ToggleButton) view.findViewById(R.id.danmu_toggle_position_scroll);
			danmu_toggle_position_bottom = (ToggleButton) view.findViewById(R.id.danmu_toggle_position_bottom);

			Drawable topBg = VideoPlayerUtil.getDrawable(mContext, R.drawable.video_typetwo_danmu_top, mainColor);
			Drawable bottomBg = VideoPlayerUtil.getDrawable(mContext, R.drawable.video_typetwo_danmu_bottom, mainColor);
			Drawable scrollBg = VideoPlayerUtil.getDrawable(mContext, R.drawable.video_typetwo_danmu_scroll, mainColor);
			danmu_toggle_position_top.setBackgroundDrawable(topBg);
			danmu_toggle_position_scroll.setBackgroundDrawable(scrollBg);
			danmu_toggle_position_bottom.setBackgroundDrawable(bottomBg);
			if ((canOffline && Variable.VIDEOCACHE) || showOfflineBtn) {
				Util.setVisibility(download_layout, View.VISIBLE);
			} else {
				Util.setVisibility(download_layout, View.GONE);
			}
			if (isOpenShare) {
				Util.setVisibility(share_layout, View.VISIBLE);
			} else {
				Util.setVisibility(share_layout, View.GONE);
			}

			// The toggle listeners are attached before setHideDanmuPosition runs, so restoring the
			// toggles also runs them, and each one re-saves and re-applies a code.
			changeDanmuPosition();
			int danmuPosition = shared.get("danmushowposition", 0);
			// The saved max count is read with init's default of 40. The seek bar range is 0..40.
			danmuMaxNum = shared.get("danmumaxnum", 40);
			danmuAlpha = shared.get("danmualpha", 100);
			// The range is set before the progress, so a saved count above 40 shows as 40; the
			// overlay still receives the saved value.
			danmu_max_num_seekbar.setMax(40);
			danmu_max_num_seekbar.setProgress(danmuMaxNum);
			danmu_alpha_seekbar.setProgress(danmuAlpha);
			hideDanmuPosition(danmuPosition);
			setHideDanmuPosition(danmuPosition);
			if (danmakuUtil != null) {
				danmakuUtil.setDanmaAlpha(danmuAlpha / 100f);
				danmakuUtil.setMaxVisiableInScreen(danmuMaxNum);
			}



			// The brightness bar uses 0..255, the range of the system SCREEN_BRIGHTNESS setting
			// read below.
			volumn_seekbar.setMax(maxVolume);
			light_seekbar.setMax(255);
			currentVolume = mAM.getStreamVolume(AudioManager.STREAM_MUSIC);
			volumn_seekbar.setProgress(currentVolume);
			ContentResolver cr = mContext.getContentResolver();
			try {
				// If the system setting is missing, the exception is swallowed and the bar keeps
				// its layout default.
				int defaultLight = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS);
				light_seekbar.setProgress(defaultLight);
			} catch (Settings.SettingNotFoundException e) {
			}
			// Ratios 0..3 map to 50%, 75%, 100% and full, and any other saved value leaves nothing
			// checked. The listener is attached after this check, so opening the dialog does not
			// call setVideoSize.
			videoratio = shared.get("videoratio", Variable.DEFAULT_VIDEO_RATIO);
			switch (videoratio) {
				case 0:
					video_screen_size.check(R.id.video_50);
					break;
				case 1:
					video_screen_size.check(R.id.video_75);
					break;
				case 2:
					video_screen_size.check(R.id.video_100);
					break;
				case 3:
					video_screen_size.check(R.id.video_full);
					break;
			}
			video_screen_size.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Any id other than the first three counts as full (3).
					if (checkedId == R.id.video_50) {
						shared.put("videoratio", 0);
						setVideoSize(0);
					} else if (checkedId == R.id.video_75) {
						shared.put("videoratio", 1);
						setVideoSize(1);
					} else if (checkedId == R.id.video_100) {
						shared.put("videoratio", 2);
						setVideoSize(2);
					} else {
						shared.put("videoratio", 3);
						setVideoSize(3);
					}
				}
			});
			download_layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					download();
					hideDialog();
				}
			});
			share_layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (videoPlayListener != null) {
						videoPlayListener.share();
					}
					hideDialog();
				}
			});

			danmu_max_num_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					// Applied only when the drag ends, not on every progress step.
					shared.put("danmumaxnum", seekBar.getProgress());
					if (danmakuUtil != null) {
						danmakuUtil.setMaxVisiableInScreen(seekBar.getProgress());
					}
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				}
			});
			volumn_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// fromUser is not checked, so the programmatic setProgress on each reopen also
					// writes the volume it just read back to the stream.
					mAM.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
				}
			});
			light_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Only user drags change the window brightness: progress / 255, kept between
					// 0.01 and 1. For example, 128 gives about 0.502, and 0 or 1 give 0.01.
					// Casting mContext to Activity requires an Activity context.
					if (fromUser) {
						WindowManager.LayoutParams params = ((Activity) mContext).getWindow().getAttributes();
						float brightness = (float) progress / 255;

						if (brightness >= 1)
							params.screenBrightness = 1;
						else if (brightness < 0.01f)
							params.screenBrightness = 0.01f;
						else
							params.screenBrightness = brightness;

						((Activity) (mContext)).getWindow().setAttributes(params);
					}
				}
			});

			danmu_alpha_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					// Alpha is applied when the drag ends, as progress / 100f.
					shared.put("danmualpha", danmu_alpha_seekbar.getProgress());
					if (danmakuUtil != null) {
						danmakuUtil.setDanmaAlpha(danmu_alpha_seekbar.getProgress() / 100f);
					}
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				}
			});

			// The dialog is 70% of the screen width and full height, docked right; for example, a
			// 1920-pixel width gives 1344.
			moredialog = new CustomDialog(mContext, view, R.style.myDialogTheme);
			Window window = moredialog.getDialog().getWindow();
			WindowManager.LayoutParams layoutparams = window.getAttributes();
			DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
			layoutparams.width = (int) (dm.widthPixels * 0.7);
			layoutparams.height = dm.heightPixels;
			window.setAttributes(layoutparams);
			window.setGravity(Gravity.RIGHT);
			moredialog.showOfTypeTwoView();
		} else {
			// On reopen, the download row follows the same rule as on the first build.
			if ((canOffline && Variable.VIDEOCACHE) || showOfflineBtn) {
				Util.setVisibility(download_layout, View.VISIBLE);
			} else {
				Util.setVisibility(download_layout, View.GONE);
			}
			// Volume and brightness are re-read because they may have changed while the dialog was
			// closed. Brightness comes from getLightness, clamped to 0.01..1 and scaled to 0..255,
			// so 0.5 becomes 127.
			currentVolume = mAM.getStreamVolume(AudioManager.STREAM_MUSIC);
			volumn_seekbar.setProgress(currentVolume);
			float lightness = getLightness(mContext);
			if (lightness >= 1)
				lightness = 1;
			else if (lightness <= 0.01f)
				lightness = 0.01f;
			// Restoring the toggles runs their listeners, which re-save the code and re-apply the
			// hidden positions.
			int danmuPosition = shared.get("danmushowposition", 0);
			setHideDanmuPosition(danmuPosition);
			light_seekbar.setProgress((int) (255 * lightness));
			moredialog.showOfTypeTwoView();
		}
	}

	@Override
	protected void updatePausePlay() {
		// Playing: pause icon, right time hidden, and the seek row shown for on-demand or
		// INVISIBLE for live; in portrait on-demand, the full-screen and volume buttons come back.
		// Paused: play icon and the seek row INVISIBLE; for on-demand, the current time is copied
		// into currentTimeRight and shown, and in portrait the full-screen and volume buttons are
		// hidden.
		if (video_view.isplay()) {
			//播放中
			ThemeUtil.setImageResource(mContext, play_start,
					R.drawable.video_player_pause_style2);
			ResourceUtils.setVisibility(currentTimeRight, View.GONE);
			if (isLive) {
				ResourceUtils.setVisibility(ll_control_seek_bar, View.INVISIBLE);
			} else {
				if (!isFull) {
					ResourceUtils.setVisibility(full_screen, View.VISIBLE);
					ResourceUtils.setVisibility(volumnBottom, View.VISIBLE);
				}
				ResourceUtils.setVisibility(ll_control_seek_bar, View.VISIBLE);
			}
		} else {
			//暂停中
			ThemeUtil.setImageResource(mContext, play_start,
					R.drawable.video_player_play_style2);
			ResourceUtils.setVisibility(ll_control_seek_bar, View.INVISIBLE);
			if (isLive) {
				ResourceUtils.setVisibility(currentTimeRight, View.GONE);
			} else {
				if (!isFull) {
					ResourceUtils.setVisibility(full_screen, View.GONE);
					ResourceUtils.setVisibility(volumnBottom, View.GONE);
				}
				currentTimeRight.setText(current_time.getText());
				ResourceUtils.setVisibility(currentTimeRight, View.VISIBLE);
			}
		}
	}

	@Override
	public DanmakuUtil getDanmakuUtil() {
		return danmakuUtil;
	}

	public int getDanmuPosition() {
		// Each of the eight on/off combinations of the three toggles has its own branch, so the
		// starting 0 is kept only for "none checked". For example, top and bottom checked gives
		// POSITION_TOP_BOTTOM (6).
		int danmuPosition = 0;
		if(!danmu_toggle_position_top.isChecked() && !danmu_toggle_position_scroll.isChecked() && !danmu_toggle_position_bottom.isChecked()){
			danmuPosition = POSITION_NORMAL;
		}else if (danmu_toggle_position_top.isChecked() && !danmu_toggle_position_scroll.isChecked() && !danmu_toggle_position_bottom.isChecked()){
			danmuPosition = POSITION_TOP;
		}else if (!danmu_toggle_position_top.isChecked() && danmu_toggle_position_scroll.isChecked() && !danmu_toggle_position_bottom.isChecked()){
			danmuPosition = POSITION_SCROLL;
		}else if (!danmu_toggle_position_top.isChecked() && !danmu_toggle_position_scroll.isChecked() && danmu_toggle_position_bottom.isChecked()){
			danmuPosition = POSITION_BOTTOM;
		}else if (danmu_toggle_position_top.isChecked() && danmu_toggle_position_scroll.isChecked() && !danmu_toggle_position_bottom.isChecked()){
			danmuPosition = POSITION_TOP_SCROLL;
		}else if (danmu_toggle_position_top.isChecked() && danmu_toggle_position_scroll.isChecked() && danmu_toggle_position_bottom.isChecked()){
			danmuPosition = POSITION_TOP_SCROLL_BOTTOM;
		}else if (danmu_toggle_position_top.isChecked() && !danmu_toggle_position_scroll.isChecked() && danmu_toggle_position_bottom.isChecked()){
			danmuPosition = POSITION_TOP_BOTTOM;
		}else if (!danmu_toggle_position_top.isChecked() && danmu_toggle_position_scroll.isChecked() && danmu_toggle_position_bottom.isChecked()){
			danmuPosition = POSITION_SCROLL_BOTTOM;
		}
		return danmuPosition;
	}

	/**
	 * 屏蔽弹幕位置
	 */
	public void changeDanmuPosition(){
		// Each toggle recomputes the combined code from all three, saves it and applies it to the
		// overlay at once.
		danmu_toggle_position_top.setOnCheckedChangeListener(new  CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				int position = getDanmuPosition();
				shared.put("danmushowposition", position);
				hideDanmuPosition(position);
			}
		});
		danmu_toggle_position_scroll.setOnCheckedChangeListener(new
																	CompoundButton.OnCheckedChangeListener() {
																		@Override
																		public void onCheckedChanged(CompoundButton buttonView,
																									 boolean isChecked) {
																			int position = getDanmuPosition();
																			shared.put("danmushowposition", position);
																			hideDanmuPosition(position);
																		}
																	});
		danmu_toggle_position_bottom.setOnCheckedChangeListener(new
																	CompoundButton.OnCheckedChangeListener() {
																		@Override
																		public void onCheckedChanged(CompoundButton buttonView,
																									 boolean isChecked) {
																			int position = getDanmuPosition();
																			shared.put("danmushowposition", position);
																			hideDanmuPosition(position);
																		}
																	});
	}

	public void hideDanmuPosition(int danmuPosition){
		if (danmakuUtil != null) {
			// Skipped while the overlay is null; otherwise the combined code is passed on
			// unchanged.
			danmakuUtil.hideDanmaPositon(danmuPosition);
		}
	}

	public void setHideDanmuPosition(int danmuPosition){
		// Inverse of getDanmuPosition; an unknown code leaves the toggles as they are. Each
		// setChecked that changes a toggle runs its listener, so going from 0 to 5 saves 1, then
		// 4, then 5.
		switch (danmuPosition){
			case POSITION_NORMAL:
				danmu_toggle_position_top.setChecked(false);
				danmu_toggle_position_scroll.setChecked(false);
				danmu_toggle_position_bottom.setChecked(false);
				break;
			case POSITION_TOP:
				danmu_toggle_position_top.setChecked(true);
				danmu_toggle_position_scroll.setChecked(false);
				danmu_toggle_position_bottom.setChecked(false);
				break;
			case POSITION_SCROLL:
				danmu_toggle_position_top.setChecked(false);
				danmu_toggle_position_scroll.setChecked(true);
				danmu_toggle_position_bottom.setChecked(false);
				break;
			case POSITION_BOTTOM:
				danmu_toggle_position_top.setChecked(false);
				danmu_toggle_position_scroll.setChecked(false);
				danmu_toggle_position_bottom.setChecked(true);
				break;
			case POSITION_TOP_SCROLL:
				danmu_toggle_position_top.setChecked(true);
				danmu_toggle_position_scroll.setChecked(true);
				danmu_toggle_position_bottom.setChecked(false);
				break;
			case POSITION_TOP_SCROLL_BOTTOM:
				danmu_toggle_position_top.setChecked(true);
				danmu_toggle_position_scroll.setChecked(true);
				danmu_toggle_position_bottom.setChecked(true);
				break;
			case POSITION_TOP_BOTTOM:
				danmu_toggle_position_top.setChecked(true);
				danmu_toggle_position_scroll.setChecked(false);
				danmu_toggle_position_bottom.setChecked(true);
				break;
			case POSITION_SCROLL_BOTTOM:
				danmu_toggle_position_top.setChecked(false);
				danmu_toggle_position_scroll.setChecked(true);
				danmu_toggle_position_bottom.setChecked(true);
				break;
		}
	}

	@Override
	public void onOrientationPortrait() {
		// In portrait the overlay is shown only when danmaku is open and the player is
		// live-interactive, and the send button is always hidden.
		super.onOrientationPortrait();
        if (isLive) {
            Util.setVisibility(channel_name, View.VISIBLE);
            Util.setVisibility(channel_title, View.GONE);
            Util.setVisibility(shareIv, View.VISIBLE);
        } else {
            Util.setVisibility(channel_name, View.GONE);
            Util.setVisibility(channel_title, View.GONE);
            Util.setVisibility(shareIv, View.GONE);
        }

		ResourceUtils.setVisibility(full_screen, View.VISIBLE);
		ResourceUtils.setVisibility(volumnTop, View.GONE);
		ResourceUtils.setVisibility(volumnBottom, View.VISIBLE);
		ThemeUtil.setImageResource(mContext, full_screen,
				R.drawable.video_full_btn_hover_style2);

		boolean isOpen = shared.get("danmuopen", false);
		ResourceUtils.setVisibility(show_send_danmu_layout, View.GONE);
        if (isOpen && isLiveInteractive()) {
            danmakuUtil.show();
        } else {
            danmakuUtil.hide();
        }

		// The portrait toggle is synced only while controls are showing in live-interactive mode,
		// using the same choice between the two toggles as show.
		if(isLiveInteractive() && isShow){
			if (viewModleType == 101) {
				open_danmu_control.setChecked(isDanmaOpen());
				isOpenDanmu_v = open_danmu_control.isChecked();
			} else {
				open_danmu_v.setChecked(isDanmaOpen());
				isOpenDanmu_v = open_danmu_v.isChecked();
			}
		}

	}

	@Override
	public void onOrientationLandscape() {
		// Landscape shows volumnTop instead of the bottom button and hides full-screen and share.
		super.onOrientationLandscape();
        if (isLive) {
            Util.setVisibility(channel_name, View.VISIBLE);
            Util.setVisibility(channel_title, View.GONE);
        } else {
            Util.setVisibility(channel_name, View.GONE);
            Util.setVisibility(channel_title, View.VISIBLE);
        }

        Util.setVisibility(shareIv, View.GONE);
		ResourceUtils.setVisibility(full_screen, View.GONE);
		ResourceUtils.setVisibility(volumnTop, View.VISIBLE);
		ResourceUtils.setVisibility(volumnBottom, View.GONE);

		boolean isOpen = shared.get("danmuopen", false);
		ResourceUtils.setVisibility(show_send_danmu_layout, View.GONE);
        // Outside live-interactive mode the overlay was not fed in portrait, so toggleDanmu(0)
        // restarts it from the landscape toggle before it is shown.
        if (isOpen) {
            if (!isLiveInteractive()) {
                toggleDanmu(0);
            }
            danmakuUtil.show();
        } else {
            danmakuUtil.hide();
        }
	}

	@Override
	public void onOrientationPortraitFull() {
		super.onOrientationPortraitFull();
		// Portrait full screen forces a one-line title and shows the controls.
		channel_title.setLines(1);
        Util.setVisibility(channel_title, View.VISIBLE);
		show();
	}

	@Override
	public void hideDialog() {
		// Dismisses whichever of the two dialogs has been built; both stay in memory for reuse.
		super.hideDialog();
		if (moredialog != null) {
			moredialog.getDialog().dismiss();
		}
		if (danmudialog != null) {
			danmudialog.getDialog().dismiss();
		}
	}

	public boolean isDanmaOpen() {
		// Every reader of the danmaku on/off state goes through the "danmuopen" preference, which
		// defaults to off.
		return shared.get("danmuopen", false);
	}

	@Override
	public boolean isGiftOpen() {
		return shared.get("giftopen", false);
	}

	@Override
	public void onStop() {
		// Dialogs are closed with the CustomDialog helper when the host stops.
		super.onStop();
		if (moredialog != null) {
			CustomDialog.dissmissDialog(moredialog.getDialog());
		}
		if (danmudialog != null) {
			CustomDialog.dissmissDialog(danmudialog.getDialog());
		}
	}

	@Override
	public void onDestroy() {
		// Closes the live connection, cancels any fetch and unregisters the volume receiver. An
		// exception from unregistering is printed and not rethrown, and nulling the field prevents
		// a second unregister.
		super.onDestroy();
		if(liveDataUtil != null){
			liveDataUtil.disconnect();
			liveDataUtil = null;
		}
		if (mDanmakuDataUtil != null) {
			mDanmakuDataUtil.cancel();
		}
		try {
            if (volumnChangeReceiver != null) {
                mContext.unregisterReceiver(volumnChangeReceiver);
                volumnChangeReceiver = null;
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The mute state here is derived from the actual stream volume, unlike clickVolumnAction,
	 * which flips it; icons show "off" exactly when the music volume is 0.
	 */
	private class VolumnChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (TextUtils.equals("android.media.VOLUME_CHANGED_ACTION", intent.getAction())) {
				isMute = (mAM.getStreamVolume(AudioManager.STREAM_MUSIC) == 0);
				ThemeUtil.setImageResource(mContext, volumnTop, isMute ? R.drawable.video_player_volumn_off_style2 : R.drawable.video_player_volumn_on_style2);
				ThemeUtil.setImageResource(mContext, volumnBottom, isMute ? R.drawable.video_player_volumn_off_style2 : R.drawable.video_player_volumn_on_style2);
			}
		}
	}


	/**
	 * Builds a background where the checked state is a gray fill with a 1-dip border in the given
	 * color, and any other state is the same fill without a border. The empty state set matches
	 * everything, so it must be added last; added first, it would also catch the checked state.
	 */
	public static Drawable getLiveDanmuCornerDrawable(int radiu, int color) {
		int fillColor = Color.parseColor("#999999");
		StateListDrawable stlDirectPlayBtnBg = new StateListDrawable();
		GradientDrawable dirplayButtonDrawable[] = new GradientDrawable[2];
		dirplayButtonDrawable[0] = new GradientDrawable();
		dirplayButtonDrawable[0].setColor(fillColor);//内部颜色
		dirplayButtonDrawable[0].setCornerRadius(radiu);
		dirplayButtonDrawable[1] = new GradientDrawable();
		dirplayButtonDrawable[1].setColor(fillColor);//内部颜色
		dirplayButtonDrawable[1].setStroke(Util.dip2px(1), color);//边框
		dirplayButtonDrawable[1].setCornerRadius(radiu);
		stlDirectPlayBtnBg.addState(new int[]{android.R.attr.state_checked},
				dirplayButtonDrawable[1]);
		stlDirectPlayBtnBg.addState(new int[]{},
				dirplayButtonDrawable[0]);
		return stlDirectPlayBtnBg;
	}

}
