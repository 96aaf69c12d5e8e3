/*
 * Inflates the layout a subclass names into this FrameLayout and binds the shared controls. A tap
 * on the player toggles the controls, play_start pauses or resumes, full_screen switches the
 * activity's orientation and layout, and the seek bar seeks when it is released. Two runnables
 * posted on this view drive it: one hides the controls after a timeout, the other polls the video
 * each second to move the bar and time label and to remember the position. setVideoUrl starts the
 * poll and onDestroy stops both. The context must be an Activity, since the orientation,
 * full-screen and brightness code casts it.
 */
package com.zenbefen.android.factory.player;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zenbefen.android.factory.compplayerbase.R;
import com.zenbefen.android.factory.danma.DanmakuUtil;
import com.zenbefen.android.factory.player.bean.PlayBean;
import com.zenbefen.android.factory.player.util.SharedPreferenceUtil;
import com.zenbefen.android.factory.player.view.PlayerSeekBar;
import com.zenbefen.android.factory.player.view.PlayerVideoView;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

/**
 * The players' common part: the video, its controls, the timer and the orientation layouts.
 * A style gives the layout and the parts that look different.
 */
public abstract class VideoPlayerBase extends FrameLayout {

	/** How long the controls stay after a tap, in ms. */
	public static final int DEFAULT_TIMEOUT = 3000;

	public interface VideoPlayListener {
		void share();
	}

	public interface SendDanMuMessageListener {
		void sendDanMuMessage(Button sendButton, String message);
	}

	protected Context mContext;
	protected AudioManager mAM;
	protected int maxVolume;
	protected SharedPreferenceUtil shared;
	protected PlayerSeekBar seek_bar;
	protected PlayerVideoView video_view;
	/**
	 * isShow follows whether control_layout is visible; only show and hide set it.
	 */
	protected boolean isFull, isLive, isPause, isStop, isComplete, isShow;
	/**
	 * -1 means no position seen yet. The poll stores the last position it saw, and onPrepared
	 * seeks back to it when it is above 0.
	 */
	protected long oldPosition = -1L;
	protected TextView channel_name, current_time;
	protected ImageView play_start, screen_shot, play_next, full_screen;
	protected LinearLayout ll_control_seek_bar;
	protected View player_visual_angle_layout, control_layout, top_bar;
	protected ToggleButton open_danmu, open_danmu_v;
	protected int mainColor = Color.parseColor("#E5383B");
	protected boolean canOffline, showOfflineBtn, isOpenShare = true;
	protected int videoratio;
	protected VideoPlayListener videoPlayListener;
	protected SendDanMuMessageListener sendDanMuMessageListener;
	protected PlayBean mPlayBean;
	protected String module_sign;
	protected int viewModleType;
	protected String videoUrl, videoTitle;
	private boolean liveInteractive;

	private final Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			hide();
		}
	};

	private final Runnable progressRunnable = new Runnable() {
		@Override
		public void run() {
			// Only while playing; when paused the bar and label keep their values, but the
			// runnable still re-posts itself.
			if (video_view.isplay()) {
				long position = video_view.getCurrentPos();
				int duration = video_view.getDuration();
				// A duration of 0 or less leaves the previous max in place.
				if (duration > 0) {
					seek_bar.setMax(duration);
				}
				seek_bar.setProgress((int) position);
				// formatTime reads the position as ms.
				current_time.setText(formatTime(position));
				oldPosition = position;
			}
			// Re-posts every second, whatever the play state, until onDestroy removes it.
			postDelayed(this, 1000);
		}
	};

	public VideoPlayerBase(Context context) {
		this(context, 0);
	}

	public VideoPlayerBase(Context context, int type) {
		super(context);
		// init calls the abstract getLayoutId from inside this constructor, before any subclass
		// field initializers have run, so getLayoutId must not depend on them.
		init(context, type);
	}

	/** Every player runs on Android's own media player, whatever isTenCent asks. */
	public VideoPlayerBase(Context context, int type, boolean isTenCent) {
		this(context, type);
	}

	public VideoPlayerBase(Context context, int type, int viewModleType) {
		super(context);
		// Set before init, so getLayoutId can already read it.
		this.viewModleType = viewModleType;
		init(context, type);
	}

	/** Inflates getLayoutId() and wires the shared controls. */
	public void init(Context context, int type) {
		mContext = context;
		mAM = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Read once here for STREAM_MUSIC.
		maxVolume = mAM.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		shared = new SharedPreferenceUtil(context);
		canOffline = true;
		// Attached to this view, so the lookups below find the layout's views. play_start,
		// full_screen, video_more_setting, seek_bar and video_view get listeners at once, so a
		// layout missing any of them fails in init.
		LayoutInflater.from(context).inflate(getLayoutId(), this, true);
		video_view = (PlayerVideoView) findViewById(R.id.video_view);
		seek_bar = (PlayerSeekBar) findViewById(R.id.seek_bar);
		control_layout = findViewById(R.id.player_control_layout);
		top_bar = findViewById(R.id.player_top_bar);
		channel_name = (TextView) findViewById(R.id.channel_name);
		current_time = (TextView) findViewById(R.id.current_time);
		play_start = (ImageView) findViewById(R.id.play_start);
		screen_shot = (ImageView) findViewById(R.id.screen_shot);
		play_next = (ImageView) findViewById(R.id.play_next);
		full_screen = (ImageView) findViewById(R.id.full_screen);
		ll_control_seek_bar = (LinearLayout) findViewById(R.id.ll_control_seek_bar);
		player_visual_angle_layout = findViewById(R.id.player_visual_angle_layout);

		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isShow) {
					hide();
				} else {
					show();
				}
			}
		});
		play_start.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doPauseOrResume();
				show();
			}
		});
		full_screen.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// isFull picks the direction. The orientation request comes first, then the layout
				// change for the new mode.
				if (isFull) {
					((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					onOrientationPortrait();
				} else {
					((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					onOrientationLandscape();
				}
			}
		});
		findViewById(R.id.video_more_setting).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showMoreLayout();
			}
		});
		seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser) {
					// While dragging, only the label follows the thumb; the video seeks once, on
					// release.
					current_time.setText(formatTime(progress));
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// A timeout of 0 keeps the controls up with no hide timer while the thumb is held.
				show(0);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The video seeks first, then the subclass's seekTo hook runs, then the controls
				// restart their 3000 ms timer.
				video_view.seek(seekBar.getProgress());
				seekTo();
				show();
			}
		});
		video_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// A re-prepared stream resumes where the poll last saw it. After setVideoUrl,
				// oldPosition is -1, so a new video starts from 0.
				if (oldPosition > 0) {
					video_view.seek(oldPosition);
				}
				// The saved ratio is applied on every prepare; Variable.DEFAULT_VIDEO_RATIO is
				// used when none is stored.
				setVideoSize(shared.get("videoratio", Variable.DEFAULT_VIDEO_RATIO));
				updatePausePlay();
			}
		});
		video_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				isComplete = true;
				// The bar jumps to its end, because the one-second poll may have last seen an
				// earlier position. show(0) then keeps the controls up with no timeout.
				seek_bar.setProgress(seek_bar.getMax());
				updatePausePlay();
				show(0);
			}
		});
	}

	public abstract int getLayoutId();

	public void show() {
		show(DEFAULT_TIMEOUT);
	}

	/** Shows the controls; a timeout above 0 hides them again after that many ms. */
	public void show(int timeout) {
		isShow = true;
		Util.setVisibility(control_layout, View.VISIBLE);
		updatePausePlay();
		// Each show cancels the previous countdown. For example, show at 0 ms then again at 2000
		// ms hides at 5000 ms, not at 3000 ms.
		removeCallbacks(hideRunnable);
		if (timeout > 0) {
			postDelayed(hideRunnable, timeout);
		}
	}

	public void hide() {
		isShow = false;
		removeCallbacks(hideRunnable);
		Util.setVisibility(control_layout, View.GONE);
	}

	public VideoPlayerBase setPlayBean(PlayBean bean) {
		mPlayBean = bean;
		if (bean != null) {
			isLive = bean.isLive();
			channel_name.setText(bean.getTitle());
			// Live streams cannot be dragged. A null bean changes nothing but the stored field.
			seek_bar.setDragEnable(!isLive);
		}
		return this;
	}

	public PlayBean getPlayBean() {
		return mPlayBean;
	}

	/** Starts playing url from its beginning. */
	public VideoPlayerBase setVideoUrl(String url) {
		videoUrl = url;
		// Reset so that onPrepared does not seek the new video to the old one's position.
		oldPosition = -1L;
		isComplete = false;
		isPause = false;
		isStop = false;
		seek_bar.setProgress(0);
		video_view.setVideoPath(url);
		video_view.play();
		// Removing before posting keeps one poll chain when setVideoUrl is called repeatedly.
		removeCallbacks(progressRunnable);
		post(progressRunnable);
		show();
		return this;
	}

	public VideoPlayerBase setVideoTitle(String title) {
		videoTitle = title;
		return this;
	}

	public VideoPlayerBase setVideoPlayListener(VideoPlayListener listener) {
		videoPlayListener = listener;
		return this;
	}

	public VideoPlayerBase setSendDanMuMessageListener(SendDanMuMessageListener listener) {
		sendDanMuMessageListener = listener;
		return this;
	}

	public void setModuleSign(String module_sign) {
		this.module_sign = module_sign;
	}

	public abstract void setDramaText(String dramatext);

	/** Makes the play button and the bars follow the play state. */
	protected abstract void updatePausePlay();

	/** Pauses while playing, plays otherwise. */
	public void doPauseOrResume() {
		// The video's actual state decides, not isPause; isPause is only updated to match.
		if (video_view.isplay()) {
			video_view.onpause();
			isPause = true;
		} else {
			video_view.play();
			isPause = false;
		}
		updatePausePlay();
	}

	/** Portrait layout; the controls show, so a style's show() resyncs its toggles. */
	public void onOrientationPortrait() {
		isFull = false;
		setFullScreen(false);
		// A 16:9 box from Variable.WIDTH, e.g. 1080 gives 1080*9/16 = 607 after integer division.
		setHeight(Variable.WIDTH * 9 / 16);
		Util.setVisibility(top_bar, View.VISIBLE);
		show();
	}

	public void onOrientationLandscape() {
		isFull = true;
		setFullScreen(true);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		Util.setVisibility(top_bar, View.VISIBLE);
		show();
	}

	/** Full screen while the device stays in portrait, with the top bar and without system bars. */
	public void onOrientationPortraitFull() {
		onOrientationPortraitFull(true, true);
	}

	public void onOrientationPortraitFull(boolean needTop, boolean hideSysUI) {
		isFull = true;
		// Unlike the other two layouts, this calls updatePausePlay instead of show, so control
		// visibility stays as it was. hideSysUI alone decides FLAG_FULLSCREEN.
		setFullScreen(hideSysUI);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		Util.setVisibility(top_bar, needTop ? View.VISIBLE : View.GONE);
		updatePausePlay();
	}

	public abstract void showMoreLayout();

	public abstract void showSendDanmuLayout();

	public abstract DanmakuUtil getDanmakuUtil();

	public abstract void pauseDanmu();

	public abstract void resumeDanmu();

	/** Called after the user has dragged the seek bar to a new place. */
	public abstract void seekTo();

	public void hideDialog() {
	}

	public void onStop() {
		// Pauses only if playing, but isStop is set either way.
		if (video_view.isplay()) {
			video_view.onpause();
		}
		isStop = true;
		updatePausePlay();
	}

	public void onDestroy() {
		// Both runnables are removed before stopPlayback, so no poll runs against a stopped video.
		removeCallbacks(progressRunnable);
		removeCallbacks(hideRunnable);
		video_view.stopPlayback();
	}

	/** Ratio 0 is 50% of the player, 1 75%, 2 100% keeping the video's shape, 3 fills it. */
	public void setVideoSize(int ratio) {
		// Any ratio other than 0 or 1, 2 and 3 included, gives 100.
		int size = ratio == 0 ? 50 : ratio == 1 ? 75 : 100;
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) video_view.getLayoutParams();
		// Sizes come from this view's current size, e.g. ratio 1 on 1080x608 gives 810x456. Before
		// layout the width and height are 0, so ratios 0 and 1 give 0.
		lp.width = size == 100 ? ViewGroup.LayoutParams.MATCH_PARENT : getWidth() * size / 100;
		lp.height = size == 100 ? ViewGroup.LayoutParams.MATCH_PARENT : getHeight() * size / 100;
		video_view.setLayoutParams(lp);
		video_view.setFill(ratio == 3);
	}

	/** Queues the video for download with the system's DownloadManager. */
	public void download() {
		// videoUrl is set by setVideoUrl; before that Uri.parse gets null and throws.
		// DownloadManager.Request accepts only http and https URIs.
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(videoUrl));
		request.setTitle(videoTitle);
		((DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
	}

	/** The window's brightness 0..1, or the system's when the window sets none. */
	public float getLightness(Context context) {
		float brightness = ((Activity) context).getWindow().getAttributes().screenBrightness;
		// A negative screenBrightness means the window sets no override. The system value 0..255
		// is then scaled, e.g. 128 gives about 0.50.
		if (brightness < 0) {
			brightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255) / 255f;
		}
		return brightness;
	}

	public VideoPlayerBase setLiveInteractive(boolean isLiveInteractive) {
		liveInteractive = isLiveInteractive;
		return this;
	}

	public boolean isLiveInteractive() {
		return liveInteractive;
	}

	public boolean isGiftOpen() {
		return false;
	}

	/** A style with a separate duration label returns it; null here. */
	public TextView getDuration_time() {
		return null;
	}

	public void setDanMuUseWebSocket(boolean danMuUseWebSocket) {
	}

	public void disconnectWebSocket() {
	}

	private void setFullScreen(boolean full) {
		if (full) {
			((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	private void setHeight(int height) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		// Before the view has LayoutParams from a parent, the height is not applied.
		if (lp != null) {
			lp.height = height;
			setLayoutParams(lp);
		}
	}

	/** mm:ss, e.g. 65000 ms gives 01:05. */
	protected static String formatTime(long ms) {
		// Minutes do not wrap into hours: 3725000 ms gives 62:05.
		long s = ms / 1000;
		return String.format("%02d:%02d", s / 60, s % 60);
	}
}
