/*
 * A video player skin on top of VideoPlayerBase that supplies its own layout and arranges the
 * title, share button, speaker icons and seek row by two things: whether the stream is live and
 * whether the screen is portrait or landscape. init looks up the extra views, wires the mute and
 * share clicks, and registers a volume-change receiver that keeps the speaker icons in step with
 * the system music volume; onDestroy unregisters it. The isMute and oriVolumnValue fields are
 * shared by the mute click and that receiver. showMoreLayout builds a right-hand dialog with
 * volume, brightness and picture-size controls on its first call, and only refreshes it on later
 * calls.
 */
package com.zenbefen.android.factory.player;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.zenbefen.android.factory.compplayerbase.R;
import com.zenbefen.android.factory.danma.DanmakuUtil;
import com.zenbefen.android.factory.player.bean.PlayBean;
import com.zenbefen.android.factory.player.util.VideoPlayerUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ShapeUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomDialog;
import com.zenbefen.android.util.ResourceUtils;

/**
 * style2 播放器样式
 */
public class VideoPlayerStandardStyle2 extends VideoPlayerBase {

	public VideoPlayerStandardStyle2(Context context) {
		super(context);
	}

	public VideoPlayerStandardStyle2(Context context, int type) {
		super(context, type);
	}	
	
	public VideoPlayerStandardStyle2(Context context, int type, boolean isTenCent) {
		super(context, type, isTenCent);
	}

	/**
	 * Shows the title in landscape on-demand and portrait-full modes; setVideoTitle copies the
	 * base title into it.
	 */
	protected TextView channel_title;
	private ImageView shareIv;
	private ImageView volumnTop; //全屏音量
	private ImageView volumnBottom;//非全屏音量
	private boolean isMute;// 是否是静音状态
	/**
	 * Volume saved just before muting and restored by the next unmute click.
	 */
	private int oriVolumnValue;
	private int currentVolume;
	/**
	 * Row holding the seek bar; it is set INVISIBLE rather than GONE, so the layout keeps its
	 * space, for live streams and while paused.
	 */
	private LinearLayout ll_control_seek_bar;
	private TextView currentTimeRight; // 当前播放时长

	@Override
	public void init(Context context, int type) {
		super.init(context, type);
		ll_control_seek_bar = (LinearLayout) findViewById(R.id.ll_control_seek_bar);
		// Seeded here so that an unmute click still has a level to restore if the receiver marks
		// the player muted before any mute click has saved one.
		oriVolumnValue = mAM.getStreamVolume(AudioManager.STREAM_MUSIC);
		currentTimeRight = (TextView) findViewById(R.id.current_time_right);
		volumnTop = (ImageView) findViewById(R.id.video_volumn_top);
		volumnTop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				clickVolumnAction();
			}
		});
		volumnBottom = (ImageView) findViewById(R.id.video_volumn_bottom);
		volumnBottom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				clickVolumnAction();
			}
		});
		channel_title = (TextView) findViewById(R.id.channel_title);
		shareIv = (ImageView) findViewById(R.id.share_iv);
		shareIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(videoPlayListener != null){
					videoPlayListener.share();
				}
			}
		});
		seek_bar.setThumb(ThemeUtil.getDrawable(R.drawable.video_player_thumb_style2));

		// The receiver must be unregistered in onDestroy, which holds the only reference to it.
		volumnChangeReceiver = new VolumnChangeReceiver();
		context.registerReceiver(volumnChangeReceiver, new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));
	}

	@Override
	public VideoPlayerBase setVideoTitle(String title) {
		super.setVideoTitle(title);
		if (channel_title != null) {
			channel_title.setText(title);
		}
		return this;
	}

	/**
	 * Toggles mute using the state before the flip. For example, at volume 7 and not muted, 7 is
	 * saved, the stream goes to 0, both icons show off and isMute becomes true; the next click
	 * sets the stream back to 7, shows the on icons and clears the flag.
	 */
	private void clickVolumnAction(){
		if(!isMute){
			//未静音，则记录下当前的声音
			oriVolumnValue = mAM.getStreamVolume(AudioManager.STREAM_MUSIC);
		}
		// FLAG_REMOVE_SOUND_AND_VIBRATE stops the platform from playing its volume-change sound or
		// vibration for this programmatic change.
		mAM.setStreamVolume(AudioManager.STREAM_MUSIC, isMute?oriVolumnValue:0,
				AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
		ThemeUtil.setImageResource(mContext,volumnTop, isMute?R.drawable.video_player_volumn_on_style2:R.drawable.video_player_volumn_off_style2);
		ThemeUtil.setImageResource(mContext,volumnBottom, isMute?R.drawable.video_player_volumn_on_style2:R.drawable.video_player_volumn_off_style2);

		// The flip must stay last, because the volume and icon lines above read the state before
		// the toggle.
		isMute = !isMute;
	}

	@Override
	public void show(int timeout) {
		// Runs after the base class shows the controls, so these visibility choices win over
		// whatever the base set.
		super.show(timeout);
		Util.setVisibility(screen_shot,View.GONE);
		ResourceUtils.setVisibility(play_next,View.GONE);
		Util.setVisibility(play_start,View.VISIBLE);
	}

	@Override
	public void hide() {
		super.hide();
		// The play/pause button is shown only while the controls are shown.
		Util.setVisibility(play_start,View.GONE);
	}


	@Override
	public int getLayoutId() {
		return R.layout.video_player_standard_style2;
	}

	@Override
	public VideoPlayerBase setPlayBean(PlayBean bean) {
		super.setPlayBean(bean);
		// Landscape shows channel_name for live and channel_title for on-demand, with share always
		// hidden. Portrait shows channel_name and share for live, and hides all three for
		// on-demand.
		if (bean!=null) {
			if(isFull){
				//横屏全屏
				if(isLive){
					Util.setVisibility(channel_name,View.VISIBLE);
					Util.setVisibility(channel_title,View.GONE);
				}else{
					Util.setVisibility(channel_name,View.GONE);
					Util.setVisibility(channel_title,View.VISIBLE);
				}
				Util.setVisibility(shareIv,View.GONE);
			}else{
				//竖屏
				if(isLive){
					Util.setVisibility(channel_name,View.VISIBLE);
					Util.setVisibility(channel_title,View.GONE);
					Util.setVisibility(shareIv,View.VISIBLE);
				}else{
					Util.setVisibility(channel_name,View.GONE);
					Util.setVisibility(channel_title,View.GONE);
					Util.setVisibility(shareIv,View.GONE);
				}
			}
			// The seek row stays hidden for live streams whatever the orientation.
			ResourceUtils.setVisibility(ll_control_seek_bar,isLive?View.INVISIBLE:View.VISIBLE);
		}
		return this;
	}

	@Override
	public void setDramaText(String dramatext) {

	}

	@Override
	protected void updatePausePlay() {
		// While playing, the pause icon and the seek row (on-demand only) are shown. While paused,
		// the play icon and a frozen copy of the elapsed time are shown instead. In portrait
		// on-demand, the full-screen and bottom volume buttons appear only while playing.
		if (video_view.isplay()) {
			ThemeUtil.setImageResource(mContext,play_start, R.drawable.video_player_pause_style2);
			ResourceUtils.setVisibility(currentTimeRight, GONE);
			if(isLive){
				ResourceUtils.setVisibility(ll_control_seek_bar, View.INVISIBLE);
			}else {
				if(!isFull){
					//非全屏
					ResourceUtils.setVisibility(full_screen, View.VISIBLE);
					ResourceUtils.setVisibility(volumnBottom, View.VISIBLE);
				}
				ResourceUtils.setVisibility(ll_control_seek_bar, View.VISIBLE);
			}
		} else {
			ThemeUtil.setImageResource(mContext,play_start, R.drawable.video_player_play_style2);
			ResourceUtils.setVisibility(ll_control_seek_bar, View.INVISIBLE);
			if(isLive){
				ResourceUtils.setVisibility(currentTimeRight, GONE);
			}else {
				if(!isFull){
					//非全屏
					ResourceUtils.setVisibility(full_screen, View.GONE);
					ResourceUtils.setVisibility(volumnBottom, View.GONE);
				}
				// Copies the elapsed time once at pause, so this label does not change until the
				// next call here.
				currentTimeRight.setText(current_time.getText());
				ResourceUtils.setVisibility(currentTimeRight, VISIBLE);
			}
		}
	}


	@Override
	public void showSendDanmuLayout() {

	}

	@Override
	public DanmakuUtil getDanmakuUtil() {
		return null;
	}

	private LinearLayout download_layout, share_layout;
	private SeekBar volumn_seekbar;
	private SeekBar light_seekbar;

	private RadioGroup video_screen_size;// 视频画面大小
	private CustomDialog moredialog;

	@Override
	public void showMoreLayout() {
		// The first call inflates and wires the dialog. Later calls only refresh download
		// visibility, volume and brightness, so the share row and the picture-size choice keep the
		// state set on the first build.
		if (moredialog == null) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.video_player_standard_more_style2,null);
			download_layout = (LinearLayout) view.findViewById(R.id.download_layout);
			share_layout = (LinearLayout) view.findViewById(R.id.share_layout);

			volumn_seekbar = (SeekBar) view.findViewById(R.id.volumn_seekbar);
			light_seekbar = (SeekBar) view.findViewById(R.id.light_seekbar);
			video_screen_size = (RadioGroup) view.findViewById(R.id.video_screen_size);

			VideoPlayerUtil.setSeekBarColor(volumn_seekbar, Color.WHITE);
			VideoPlayerUtil.setSeekBarColor(light_seekbar, Color.WHITE);

			// Expects the RadioGroup's first four children to be RadioButtons in the order 50%,
			// 75%, 100%, full.
			RadioButton video_50 = (RadioButton) video_screen_size.getChildAt(0);
			RadioButton video_75 = (RadioButton) video_screen_size.getChildAt(1);
			RadioButton video_100 = (RadioButton) video_screen_size.getChildAt(2);
			RadioButton video_full = (RadioButton) video_screen_size.getChildAt(3);
			int normalColor = getResources().getColor(R.color.video_typetwo_screensize_unchecked);
			video_50.setTextColor(ShapeUtil.getTabTextColor(normalColor,mainColor));
			video_75.setTextColor(ShapeUtil.getTabTextColor(normalColor,mainColor));
			video_100.setTextColor(ShapeUtil.getTabTextColor(normalColor,mainColor));
			video_full.setTextColor(ShapeUtil.getTabTextColor(normalColor,mainColor));

			if (canOffline&&Variable.VIDEOCACHE) {
				Util.setVisibility(download_layout, View.VISIBLE);
			} else {
				Util.setVisibility(download_layout, View.GONE);
			}
			if(isOpenShare) {
				Util.setVisibility(share_layout, View.VISIBLE);
			} else {
				Util.setVisibility(share_layout, View.GONE);
			}

			volumn_seekbar.setMax(maxVolume);
			// 255 matches the 0–255 range of the system SCREEN_BRIGHTNESS setting that the bar is
			// first filled from.
			light_seekbar.setMax(255);
			currentVolume = mAM.getStreamVolume(AudioManager.STREAM_MUSIC);
			volumn_seekbar.setProgress(currentVolume);

			ContentResolver contentResolver = mContext.getContentResolver();
			try {
				// If the setting is missing, the bar simply stays at 0.
				light_seekbar.setProgress(Settings.System.getInt(contentResolver,Settings.System.SCREEN_BRIGHTNESS));
			} catch (SettingNotFoundException e) {
			}
			// Stored codes 0–3 map to the four buttons; any other value leaves no button checked.
			// The listener is attached only after this, so the initial check neither writes the
			// preference back nor resizes the video.
			videoratio = shared.get(
					"videoratio", Variable.DEFAULT_VIDEO_RATIO);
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
			default:
				break;
			}
			video_screen_size
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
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
					// Starts the download first, then closes the dialog.
					download();
					hideDialog();
				}
			});
			share_layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					hideDialog();
					if(videoPlayListener != null){
						videoPlayListener.share();
					}
				}
			});

			volumn_seekbar
					.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {

						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {

						}

						@Override
						public void onProgressChanged(SeekBar seekBar, int progress,
								boolean fromUser) {
							// fromUser is not checked, so the programmatic setProgress in the
							// refresh branch also writes the stream, with the same level that was
							// just read.
							mAM.setStreamVolume(AudioManager.STREAM_MUSIC,
									progress,
									AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
						}
					});
			light_seekbar
					.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {

						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {

						}

						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {

							// Only drags by the user change the window; the setProgress calls made
							// when filling the bar leave brightness alone. mContext must be an
							// Activity for these casts.
							if (fromUser) {
								WindowManager.LayoutParams layoutParams = ((Activity) (mContext))
										.getWindow().getAttributes();
								// Maps progress to the 0.01–1.0 window brightness range: 128 gives
								// about 0.502, 255 gives 1.0, and 1 gives about 0.004, which is
								// raised to 0.01.
								float brightness = progress / 255.0f;
								if (brightness >= 1.0f) {
									layoutParams.screenBrightness = 1.0f;
								} else if (brightness < 0.01f) {
									layoutParams.screenBrightness = 0.01f;
								} else {
									layoutParams.screenBrightness = brightness;
								}
								((Activity) (mContext)).getWindow()
										.setAttributes(layoutParams);
							}

						}
					});

			moredialog = new CustomDialog(mContext, view,
					R.style.myDialogTheme);
			Window window = moredialog.getDialog().getWindow();
			WindowManager.LayoutParams layoutParams = window.getAttributes();
			DisplayMetrics dm = mContext.getResources().getDisplayMetrics();

			// The dialog is 70% of the screen wide, full height and pinned to the right; a
			// 1920-pixel-wide screen gives a width of 1344.
			layoutParams.width = (int) (dm.widthPixels*0.7);// 70%屏幕宽度
			layoutParams.height = dm.heightPixels;
			window.setAttributes(layoutParams);
			window.setGravity(Gravity.RIGHT);
			moredialog.showOfTypeTwoView();
		} else {
			if (canOffline&&Variable.VIDEOCACHE) {
				Util.setVisibility(download_layout, View.VISIBLE);
			} else {
				Util.setVisibility(download_layout, View.GONE);
			}
			currentVolume = mAM.getStreamVolume(AudioManager.STREAM_MUSIC);
			volumn_seekbar.setProgress(currentVolume);
			// On reopen the bar reflects getLightness rather than the system setting used on the
			// first build, clamped the same way; 0.5 becomes progress 127.
			float lightness = getLightness(mContext);
			if (lightness >= 1.0f) {
				lightness = 1.0f;
			} else if (lightness <= 0.01f) {
				lightness = 0.01f;
			}
			light_seekbar.setProgress((int) (lightness * 255));
			moredialog.showOfTypeTwoView();
		}
	}

	@Override
	public void pauseDanmu() {

	}

	@Override
	public void resumeDanmu() {

	}

	@Override
	public void seekTo() {

	}

	@Override
	public void hideDialog() {
		super.hideDialog();
		// Only dismisses the dialog; the instance is kept so the next showMoreLayout reuses it.
		if (moredialog != null) {
			moredialog.getDialog().dismiss();
		}
	}

	@Override
	public void onOrientationPortrait() {
		super.onOrientationPortrait();
		// Same title and share rules as the portrait branch of setPlayBean, applied again on
		// rotation.
		if(isLive){
			Util.setVisibility(channel_name,View.VISIBLE);
			Util.setVisibility(channel_title,View.GONE);
			Util.setVisibility(shareIv,View.VISIBLE);
		}else{
			Util.setVisibility(channel_name,View.GONE);
			Util.setVisibility(channel_title,View.GONE);
			Util.setVisibility(shareIv,View.GONE);
		}
		// Portrait uses the bottom speaker icon and the full-screen button.
		ResourceUtils.setVisibility(full_screen,View.VISIBLE);
		ResourceUtils.setVisibility(volumnTop,View.GONE);
		ResourceUtils.setVisibility(volumnBottom,View.VISIBLE);
		ThemeUtil.setImageResource(mContext,full_screen, R.drawable.video_full_btn_hover_style2);
	}

	@Override
	public void onOrientationLandscape() {
		super.onOrientationLandscape();
		// Landscape hides share and full-screen and moves the speaker icon to the top bar.
		if(isLive){
			Util.setVisibility(channel_name,View.VISIBLE);
			Util.setVisibility(channel_title,View.GONE);
		}else{
			Util.setVisibility(channel_name,View.GONE);
			Util.setVisibility(channel_title,View.VISIBLE);
		}
		Util.setVisibility(shareIv,View.GONE);
		ResourceUtils.setVisibility(full_screen,View.GONE);
		ResourceUtils.setVisibility(volumnTop,View.VISIBLE);
		ResourceUtils.setVisibility(volumnBottom,View.GONE);
	}

	@Override
	public void onOrientationPortraitFull() {
		super.onOrientationPortraitFull();
		// Limits the title to a single line in portrait full mode.
		channel_title.setLines(1);
		Util.setVisibility(channel_title,View.VISIBLE);
	}

	@Override
	public void onOrientationPortraitFull(boolean needTop, boolean hideSysUI) {
		super.onOrientationPortraitFull(needTop, hideSysUI);
		// Same as the no-argument variant; the base call receives the flags.
		channel_title.setLines(1);
		Util.setVisibility(channel_title,View.VISIBLE);
	}

	@Override
	public void doPauseOrResume() {
		super.doPauseOrResume();
		// After playback has completed, the resume restarts from the beginning: the stored
		// position is reset to -1, the view seeks to 0, both seek bar progresses are cleared and
		// the completion flag is dropped.
		if(isComplete){
			oldPosition = -1L;
			video_view.seek(0L);
			seek_bar.setProgress(0);
			seek_bar.setSecondaryProgress(0);
			isComplete = false;
		}
	}

	private BroadcastReceiver volumnChangeReceiver;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering a receiver that is not registered throws, so the call is wrapped. Clearing
		// the field makes a second onDestroy skip the call.
		try {
			if(volumnChangeReceiver != null ){
				mContext.unregisterReceiver(volumnChangeReceiver);
				volumnChangeReceiver = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 监听音量变化，以同步UI上小喇叭
	 */
	private class VolumnChangeReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Sets isMute from the real stream level, so volume keys that bring the level to 0
			// switch both icons to off, and the next click restores oriVolumnValue. Here the flag
			// is already the new state, so its icon mapping is the reverse of the one in
			// clickVolumnAction.
			if(TextUtils.equals("android.media.VOLUME_CHANGED_ACTION",intent.getAction())){
				isMute = mAM.getStreamVolume(AudioManager.STREAM_MUSIC)==0;
				ThemeUtil.setImageResource(mContext,volumnTop,isMute?R.drawable.video_player_volumn_off_style2:R.drawable.video_player_volumn_on_style2);
				ThemeUtil.setImageResource(mContext,volumnBottom,isMute?R.drawable.video_player_volumn_off_style2:R.drawable.video_player_volumn_on_style2);
			}
		}
	}
}
