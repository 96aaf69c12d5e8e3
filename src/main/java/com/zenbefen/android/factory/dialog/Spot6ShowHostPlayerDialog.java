/*
 * A full-screen transparent dialog laid over a playback activity. It shows the anchor's avatar and
 * name, a play/pause button, a seek bar and a remaining-time label. It holds the activity and the
 * player. Closing through the close icon or the back key releases the player, dismisses the dialog
 * and finishes the activity. Play state, end-of-play state and seeking live in the activity, and
 * the dialog only swaps the button icon based on what changePlayStatus returns. The views exist
 * only after onCreate has run, as show() triggers, so setMax, setProgress, setTimeProgress and
 * startRecord must come after that.
 */
package com.zenbefen.android.factory.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenbefen.android.factory.ModSpotLivePlayActivity;
import com.zenbefen.android.factory.bean.SpotBean;
import com.zenbefen.android.factory.comptencentplayer.Interface.TencentLivePlayer;
import com.zenbefen.android.factory.modspotstyle6.R;
import com.zenbefen.android.factory.ui.views.imageview.RoundImageView;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.util.ResourceUtils;

public class Spot6ShowHostPlayerDialog extends Dialog implements View.OnClickListener {
    private ModSpotLivePlayActivity modSpotLivePlayActivity;
    protected View view_root;
    protected View view_parent;
    protected View view_live;
    protected ImageView iv_live_close;
    public ImageView tv_control;
    protected RoundImageView iv_anchor_avatar;
    public TextView live_view_times;
    public TextView tv_anchor_name;
    public View paly_tag;
    public TextView tv_live_type;
    public TextView tv_live_earnings;
    public TextView tv_anchor_person_num;

    protected Context mContext;

    private LinearLayout view_control_layout;
    private SeekBar sb_control;
    /**
     * When non-null, initView switches the tag badge to gray, shows the record type text and makes
     * earnings visible. setRecordData reads the avatar and username from it.
     */
    private SpotBean mLiveRecordBean;
    private TencentLivePlayer tencentLivePlayer;

    public Spot6ShowHostPlayerDialog(Context context, ModSpotLivePlayActivity modSpotLivePlayActivity,
                                     TencentLivePlayer tencentLivePlayer, SpotBean liveRecordBean) {
        super(context, R.style.Dialog_Fullscreen_Transparent);
        this.mContext = context;
        this.modSpotLivePlayActivity = modSpotLivePlayActivity;
        this.tencentLivePlayer = tencentLivePlayer;
        this.mLiveRecordBean = liveRecordBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spot_tx_live_view_play_popupwindow);
        // Back does not cancel the dialog by itself; onKeyDown below handles it instead.
        setCancelable(false);
        init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back releases the player, dismisses the dialog, finishes the activity and returns false.
        // Every other key gets the default handling.
        boolean send = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (tencentLivePlayer != null) {
                tencentLivePlayer.releasePlay();
            }
            dismiss();
            modSpotLivePlayActivity.finish();
            send = false;
        } else {
            send = super.onKeyDown(keyCode, event);
        }
        return send;
    }

    public void init() {
        initView();
        initListener();
    }

    private void initView() {
        view_root = findViewById(R.id.play_view_parent);
        iv_live_close = view_root.findViewById(R.id.iv_live_close);
        view_parent = view_root.findViewById(R.id.play_view_parent);
        view_live = view_root.findViewById(R.id.view_live);
        iv_live_close.setVisibility(View.VISIBLE);
        live_view_times = view_root.findViewById(R.id.live_view_times);
        iv_anchor_avatar = view_root.findViewById(R.id.iv_anchor_avatar);
        tv_anchor_name = view_root.findViewById(R.id.tv_anchor_name);
        paly_tag = view_root.findViewById(R.id.paly_tag);
        tv_live_type = view_root.findViewById(R.id.tv_live_type);
        tv_live_earnings = view_root.findViewById(R.id.tv_live_earnings);
        tv_anchor_person_num = view_root.findViewById(R.id.tv_live_person_num);

        if (mLiveRecordBean != null) {
            paly_tag.setBackgroundDrawable(ThemeUtil.getDrawable(R.drawable.spot_tx_review_oavl_gray));
            tv_live_type.setText(ResourceUtils.getString(R.string.live_type_record));
            tv_live_earnings.setVisibility(View.VISIBLE);
        }

        view_control_layout = view_root.findViewById(R.id.live_view_control_layout);
        tv_control = view_root.findViewById(R.id.live_view_tv_control);
        sb_control = view_root.findViewById(R.id.live_view_sb_control);
        // The tag follows the icon: true with the play drawable and false with the pause drawable.
        // It starts true.
        tv_control.setTag(true);
        ThemeUtil.setImageResource(tv_control, R.drawable.spot_tx_live_player_play);
    }

    private void initListener() {
        view_root.setOnClickListener(this);
        iv_live_close.setOnClickListener(this);
        view_parent.setOnClickListener(this);
        tv_control.setOnClickListener(this);
        // Seek bar events go straight to the activity, which implements the listener.
        sb_control.setOnSeekBarChangeListener(modSpotLivePlayActivity);
        iv_anchor_avatar.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // Taps on the other registered views match neither branch and do nothing.
        if (view.getId() == iv_live_close.getId()) {
            if (tencentLivePlayer != null) {
                tencentLivePlayer.releasePlay();
            }
            dismiss();
            modSpotLivePlayActivity.finish();
        } else if (view.getId() == tv_control.getId()) {
            // After playback has ended, a tap clears the end flag, resets the icon to play and
            // restarts playback instead of toggling. Otherwise the icon follows the boolean that
            // changePlayStatus returns.
            if (!modSpotLivePlayActivity.getPlayIsEnd()) {
                if (modSpotLivePlayActivity.changePlayStatus()) {
                    tv_control.setTag(true);
                    ThemeUtil.setImageResource(tv_control, R.drawable.spot_tx_live_player_play);
                } else {
                    tv_control.setTag(false);
                    ThemeUtil.setImageResource(tv_control, R.drawable.spot_tx_live_player_pause);
                }
            } else {
                modSpotLivePlayActivity.setPlayIsEnd(false);
                tv_control.setTag(true);
                ThemeUtil.setImageResource(tv_control, R.drawable.spot_tx_live_player_play);
                modSpotLivePlayActivity.startPlay();
            }
        }
    }

    public void startRecord() {
        setRecordData();
    }

    /**
     * Needs a non-null record bean. The avatar loads at 32dp square with a placeholder, and
     * loading is skipped when the bean has no avatar.
     */
    public void setRecordData() {
        if (mLiveRecordBean.getAvatar() != null) {
            ImageLoaderUtil.loadingImg(mContext, mLiveRecordBean.getAvatar().getUrl(),
                    iv_anchor_avatar, R.drawable.spot_tx_icon_anchor_40, Util.dip2px(32), Util.dip2px(32));
        }

        tv_anchor_name.setText(mLiveRecordBean.getUsername());
    }

    public void setMax(int value) {
        sb_control.setMax(value);
    }

    public void setProgress(int value) {
        sb_control.setProgress(value);
    }

    /**
     * Shows max minus value as minutes and seconds. For example, max 185 and value 60 leave 125,
     * shown as "02:05". A value past max shows "00:00" instead of negative digits.
     */
    public void setTimeProgress(int max, int value) {
        int remain = max - value;
        if (remain >= 0) {
            live_view_times.setText(String.format("%02d:%02d", remain / 60, remain % 60));
        } else {
            live_view_times.setText("00:00");
        }
    }
}
