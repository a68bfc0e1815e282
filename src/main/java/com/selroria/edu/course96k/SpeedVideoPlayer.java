/*
 * Extends the library's standard video player with a layout that adds a quality picker (标清/高清), a
 * channel toggle, a playback-speed button and a share icon. The stream in use is chosen by mType,
 * a key 0–7 into mUrlMap: the low bit picks quality (even 标清, odd 高清) and the next bit picks the
 * channel. The click handlers move only between neighbouring keys and swap streams through
 * changeUrl, which restarts playback at the saved position. Fullscreen runs in a second player
 * instance, so flags, type, URL map and speed state are copied across in both directions and
 * initView is re-run to refresh icons and listeners. The changeUiTo* overrides show or hide the
 * right-hand controls and set system UI flags for each playback state.
 */
package com.selroria.edu.course96k;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selroria.edu.R;
import com.selroria.edu.tools.LogUtil;
import com.selroria.edu.tools.StatusBarUtils;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.GSYVideoPlayer;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.video.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.HashMap;
import java.util.Map;

public class SpeedVideoPlayer extends StandardGSYVideoPlayer {

    private TextView mSwitchSize; //标清高清 按钮
    /**
     * Channel toggle; its drawable follows the channel bit of mType (chanel1 for 0,1,4,5 and
     * chanel2 for 2,3,6,7).
     */
    private ImageView mChanelImage;
    /**
     * Right-hand control container; the changeUiTo* overrides show it only when mHasTypeSWitch is
     * true and hide it in the normal, clear, complete and error states.
     */
    private LinearLayout layoutRight;
    private ImageView mSwitchSpeed; //切换速度 按钮

    private LinearLayout switchSizeLayout; //标清高清布局
    /**
     * Quality choices; a check change closes switchSizeLayout, then switches to the low or high
     * stream by button id.
     */
    private RadioGroup radioGroup;
    /**
     * Looked up inside mTopContainer and exposed only through getImageShare; no listener is
     * attached to it in this class.
     */
    private ImageView imageShare;

    /**
     * Key into mUrlMap for the stream in use, expected 0–7. 0–3 and 4–7 form two groups that the
     * quality and channel switches never leave: 0↔1 and 2↔3 change quality, 0↔2 and 1↔3 change
     * channel.
     */
    private int mType = 0;
    /**
     * Stream URLs by type key; setUrlMap and the map-based setUp store the caller's map object
     * itself rather than a copy.
     */
    private Map<Integer, String> mUrlMap = new HashMap<Integer, String>();

    /**
     * Feature flags read only by the changeUiTo* overrides; they affect visibility alone, so a
     * change shows up at the next UI state change.
     */
    private boolean mHasSwitchSize = true;
    private boolean mHasChanel = true;
    private boolean mHasSpeed = true;
    private boolean mHasTypeSWitch = true;

    /**
     * Set true after any click on the speed button; this class only passes it between the inline
     * and fullscreen instances and exposes it through getIsSpeedState.
     */
    private boolean isSpeedState = false;
    /**
     * Stored by the map-based setUp and returned by getFileType; it plays no part in playback
     * here.
     */
    private String fileType;

    public SpeedVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public SpeedVideoPlayer(Context context) {
        super(context);
    }

    public SpeedVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHasSwitchSize(boolean hasSwitchSize) {
        mHasSwitchSize = hasSwitchSize;
    }
    public void setHasChanel(boolean hasChanel) {
        mHasChanel = hasChanel;
    }
    public void setHasSpeed(boolean hasSpeed) {
        mHasSpeed = hasSpeed;
    }
    public void setHasTypeSWitch(boolean hasTypeSWitch) {
        mHasTypeSWitch = hasTypeSWitch;
    }
    public boolean getIsSpeedState() {return isSpeedState;}
    public String getFileType( ) {return  fileType;}

    public void setIsSpeedState(boolean speedState) {
        isSpeedState = speedState;
    }
    /**
     * Changes only the key: icons and label follow on the next initView, and the stream on the
     * next setUp.
     */
    public void setType(int type) {
        mType = type;
    }
    public void setUrlMap(Map<Integer, String> urlMap) {
        mUrlMap = urlMap;
    }

    public boolean hasSwitchSize() {
        return mHasSwitchSize;
    }
    public boolean hasChanel() {
        return mHasChanel;
    }
    public boolean hasSpeed() {
        return mHasSpeed;
    }
    public boolean hasTypeSWitch() {
        return mHasTypeSWitch;
    }

    public int getType() {
        return mType;
    }
    public Map<Integer, String> getUrlMap() {
        return mUrlMap;
    }
    public ImageView getImageShare(){
        return imageShare;
    }

    /**
     * Picks the URL for the current mType and hands it to the library's setUp, so the type should
     * be set before this call. urlMap must be non-null, and a missing key passes a null URL on.
     * Example: with mType 3 this plays urlMap.get(3), the 高清 stream of the second channel.
     */
    public boolean setUp(Map<Integer, String> urlMap, boolean cacheWithPlay, String fileType, Object... objects) {
        mUrlMap = urlMap;
        this.fileType = fileType;
        LogUtil.info("SpeedVideoPlayer",urlMap.get(mType)+"---------URL列表");
        return setUp(urlMap.get(mType), cacheWithPlay, objects);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_speed_video_player;
    }

    @Override
    protected void init(Context context) {
        // super.init inflates the layout from getLayoutId, and the ids that initView looks up
        // exist only after that.
        super.init(context);
        initView();
    }

    /**
     * Binds the views, sizes the top bar and brings the speed, channel and quality indicators in
     * line with mSpeed and mType, then attaches the click handlers. The fullscreen hand-off calls
     * it again after copying state, which binds the same listeners once more.
     */
    private void initView() {
        mSwitchSize = (TextView) findViewById(R.id.switchSize);
        mChanelImage = (ImageView) findViewById(R.id.chanel_image);
        layoutRight = (LinearLayout) findViewById(R.id.layout_right);
        mSwitchSpeed = (ImageView) findViewById(R.id.switch_speed);
        setEnlargeImageRes(R.drawable.video_enlarge_selector);
        setShrinkImageRes(R.drawable.video_shrink_selector);

        switchSizeLayout = (LinearLayout) findViewById(R.id.switchSize_layout);
        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        // Posted so it runs once the container is attached and has RelativeLayout params. Above
        // Lollipop (API 21) the bar grows by the status-bar height and is padded by it. Example:
        // 44dp at density 3 is 132px, and a 72px status bar gives a 204px bar with 72px top
        // padding.
        mTopContainer.post(new Runnable() {
            @Override
            public void run() {
                int statusBarHeight = StatusBarUtils.getStatusBarHeight(mContext);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTopContainer.getLayoutParams();
                params.height = Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP ? StatusBarUtils.dp2px(mContext, 44.0f) + statusBarHeight : StatusBarUtils.dp2px(mContext, 44.0f);
                mTopContainer.setLayoutParams(params);
                mTopContainer.setPadding(0, Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP ? statusBarHeight : 0, 0, 0);
            }
        });
        imageShare = (ImageView)mTopContainer.findViewById(R.id.share);
        // mSpeed may have been copied in from another instance; only exact 1.5 and 2.0 get their
        // own icons, and any other value shows the 1x icon.
        if (mSpeed == 1.5f) {
            mSwitchSpeed.setImageResource(R.drawable.video_speed15_selector);
        } else if (mSpeed == 2.0f) {
            mSwitchSpeed.setImageResource(R.drawable.video_speed20_selector);
        } else {
            mSwitchSpeed.setImageResource(R.drawable.video_speed10_selector);
        }
        changeChanelUi();
        changeBottomUi();
        addOnClick();
    }

    /**
     * Types outside 0–7 match no case and leave the icon as the layout set it.
     */
    private void changeChanelUi() {
        switch (mType) {
            case 0:
            case 1:
            case 4:
            case 5: {
                mChanelImage.setImageResource(R.drawable.video_chanel1_selector);
            }
            break;
            case 2:
            case 3:
            case 6:
            case 7: {
                mChanelImage.setImageResource(R.drawable.video_chanel2_selector);
            }
            break;
        }
    }

    /**
     * Even types read 标清 and odd types 高清; the same label is set again whenever a quality switch
     * succeeds.
     */
    private void changeBottomUi() {
        switch (mType) {
            case 0:
            case 2:
            case 4:
            case 6: {
                mSwitchSize.setText("标清");
            }
            break;
            case 1:
            case 3:
            case 5:
            case 7: {
                mSwitchSize.setText("高清");
            }
            break;
        }
    }

    private void addOnClick() {
        mSwitchSize.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens or closes the quality popup. It also closes when a choice is made and
                // whenever hideAllWidget runs.
                if (switchSizeLayout.getVisibility() == GONE) {
                    switchSizeLayout.setVisibility(VISIBLE);
                } else {
                    switchSizeLayout.setVisibility(GONE);
                }
            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // The popup is closed first, so it stays closed even when the chosen URL is
                // missing and nothing else changes.
                switchSizeLayout.setVisibility(GONE);
                switch (checkedId) {
                    case R.id.low_btn: {
                        changeToLow();
                    }
                    break;
                    case R.id.high_btn: {
                        changeToHigh();
                    }
                    break;
                }
            }
        });
        mChanelImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeChanel();
            }
        });
        mSwitchSpeed.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles 1.0 → 1.5 → 2.0 → 1.0, and any other current speed falls back to 1.0. The
                // new rate is passed to setSpeed and the icon changes with it.
                if (mSpeed == 1.0f) {
                    mSpeed = 1.5f;
                    mSwitchSpeed.setImageResource(R.drawable.video_speed15_selector);
                } else if (mSpeed == 1.5f) {
                    mSpeed = 2.0f;
                    mSwitchSpeed.setImageResource(R.drawable.video_speed20_selector);
                } else {
                    mSpeed = 1.0f;
                    mSwitchSpeed.setImageResource(R.drawable.video_speed10_selector);
                }
                setSpeed(mSpeed);
                isSpeedState = true;
            }
        });
    }

    /**
     * Moves an even (标清) type to its odd neighbour, e.g. 2 → 3. An already-high or unknown type
     * keeps index equal to mType, so nothing happens. mType and the label change only after a
     * non-empty URL is found, so a missing stream leaves playback as it was.
     */
    private void changeToHigh() {
        int index = mType;
        switch (index) {
            case 0: {
                index = 1;
            }
            break;
            case 2: {
                index = 3;
            }
            break;
            case 4: {
                index = 5;
            }
            break;
            case 6: {
                index = 7;
            }
            break;
        }
        if (index != mType) {
            String url = mUrlMap.get(index);
            if (TextUtils.isEmpty(url)) {
                Debuger.printfLog("url is null");
            } else {
                changeUrl(url);
                mType = index;
                mSwitchSize.setText("高清");
            }
        }
    }

    /**
     * Mirror of changeToHigh: an odd type drops to the even key below, e.g. 5 → 4, with the same
     * empty-URL guard.
     */
    private void changeToLow() {
        int index = mType;
        switch (mType) {
            case 1: {
                index = 0;
            }
            break;
            case 3: {
                index = 2;
            }
            break;
            case 5: {
                index = 4;
            }
            break;
            case 7: {
                index = 6;
            }
            break;
        }
        if (index != mType) {
            String url = mUrlMap.get(index);
            if (TextUtils.isEmpty(url)) {
                Debuger.printfLog("url is null");
            } else {
                changeUrl(url);
                mType = index;
                mSwitchSize.setText("标清");
            }
        }
    }

    /**
     * Flips the channel bit and keeps quality and group, e.g. 1 → 3, 3 → 1, 6 → 4.
     */
    private void changeChanel() {
        int index = mType;
        switch (mType) {
            case 0: {
                index = 2;
            }
            break;
            case 1: {
                index = 3;
            }
            break;
            case 2: {
                index = 0;
            }
            break;
            case 3: {
                index = 1;
            }
            break;
            case 4: {
                index = 6;
            }
            break;
            case 5: {
                index = 7;
            }
            break;
            case 6: {
                index = 4;
            }
            break;
            case 7: {
                index = 5;
            }
            break;
        }
        String url = mUrlMap.get(index);
        if (TextUtils.isEmpty(url)) {
            Debuger.printfLog("url is null");
        } else {
            changeUrl(url);
            mType = index;
            // Refreshes the icon with the same mapping as changeChanelUi, and only after the
            // stream has actually been switched.
            switch (mType) {
                case 0:
                case 1:
                case 4:
                case 5: {
                    mChanelImage.setImageResource(R.drawable.video_chanel1_selector);
                }
                break;
                case 2:
                case 3:
                case 6:
                case 7: {
                    mChanelImage.setImageResource(R.drawable.video_chanel2_selector);
                }
                break;
            }
        }
    }

    /**
     * Swaps the stream and keeps the playhead. Playback is paused and mCurrentPosition is captured
     * into a final local before the media player is released. The progress timer is stopped and
     * the controls are hidden.
     */
    private void changeUrl(final String url) {
        onVideoPause();
        final long currentPosition = mCurrentPosition;
        GSYVideoManager.instance().releaseMediaPlayer();
        cancelProgressTimer();
        hideAllWidget();
        // After 500 ms the player is set up again with the same cache flag, cache path and extra
        // objects. It then seeks to the saved position and starts, and the timer and controls are
        // cleared again so they stay hidden through the restart.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setUp(url, mCache, mCachePath, mObjects);
                setSeekOnStart(currentPosition);
                startPlayLogic();
                cancelProgressTimer();
                hideAllWidget();
            }
        }, 500);
    }


    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The library builds a separate player for fullscreen, and the cast below requires it to
        // be a SpeedVideoPlayer. Copying the flags, type, URL map and speed state and then
        // re-running initView makes its icons, label and listeners match this player.
        // onClickUiToggle is then called on it.
        GSYBaseVideoPlayer gsyBaseVideoPlayer = super.startWindowFullscreen(context, actionBar, statusBar);
        if (gsyBaseVideoPlayer != null) {
            SpeedVideoPlayer speedVideoPlayer = (SpeedVideoPlayer) gsyBaseVideoPlayer;
            speedVideoPlayer.setHasSpeed(mHasSpeed);
            speedVideoPlayer.setHasTypeSWitch(mHasTypeSWitch);
            speedVideoPlayer.setHasChanel(mHasChanel);
            speedVideoPlayer.setHasSwitchSize(mHasSwitchSize);
            speedVideoPlayer.setType(mType);
            speedVideoPlayer.setUrlMap(mUrlMap);
            speedVideoPlayer.setIsSpeedState(isSpeedState);

            speedVideoPlayer.initView();
            speedVideoPlayer.onClickUiToggle();
        }
        return gsyBaseVideoPlayer;
    }

    @Override
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        // Reverse hand-off when leaving fullscreen: the fullscreen player's settings, including
        // its mSpeed, are copied back and initView refreshes this view. Speed, quality and channel
        // changes made in fullscreen therefore carry over.
        super.resolveNormalVideoShow(oldF, vp, gsyVideoPlayer);
        if (gsyVideoPlayer != null) {
            SpeedVideoPlayer speedVideoPlayer = (SpeedVideoPlayer) gsyVideoPlayer;
            setHasSpeed(speedVideoPlayer.hasSpeed());
            setHasTypeSWitch(speedVideoPlayer.hasTypeSWitch());
            setHasChanel(speedVideoPlayer.hasChanel());
            setHasSwitchSize(speedVideoPlayer.hasSwitchSize());
            setType(speedVideoPlayer.getType());
            setUrlMap(speedVideoPlayer.getUrlMap());
            setIsSpeedState(speedVideoPlayer.getIsSpeedState());
            mSpeed = speedVideoPlayer.mSpeed;
            initView();
        }
    }

    /**
     * 隐藏全屏控件
     */
    @Override
    protected void changeUiToNormal() {
        super.changeUiToNormal();
        layoutRight.setVisibility(GONE);
    }

    /**
     * 加载准备的时候
     */
    @Override
    protected void changeUiToPrepareingShow() {
        super.changeUiToPrepareingShow();
        // The quality label shows only in fullscreen with mHasSwitchSize set;
        // changeUiToPlayingShow repeats the same rule.
        mSwitchSize.setVisibility(isIfCurrentIsFullscreen() && mHasSwitchSize ? VISIBLE : GONE);
        if (mHasTypeSWitch) {
            layoutRight.setVisibility(VISIBLE);
            mSwitchSpeed.setVisibility(mHasSpeed ? VISIBLE : GONE);
            // Above Lollipop the system UI is shown when the right-hand controls are shown and set
            // to fullscreen when they are hidden; the other state overrides follow the same
            // pattern.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                setSystemUiVisibility(SYSTEM_UI_FLAG_VISIBLE);
            }
        } else {
            layoutRight.setVisibility(GONE);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                setSystemUiVisibility(SYSTEM_UI_FLAG_FULLSCREEN);
            }
        }
    }

    /**
     * 加载准备的时候
     */
    @Override
    protected void changeUiToPrepareingClear() {
        super.changeUiToPrepareingClear();
        layoutRight.setVisibility(GONE);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            setSystemUiVisibility(SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /**
     * 加载完的时候
     */
    @Override
    protected void changeUiToPlayingShow() {
        // System UI is made visible before the superclass shows the controls.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            setSystemUiVisibility(SYSTEM_UI_FLAG_VISIBLE);
        }
        super.changeUiToPlayingShow();
        mSwitchSize.setVisibility(isIfCurrentIsFullscreen() && mHasSwitchSize ? VISIBLE : GONE);
        if (mHasTypeSWitch) {
            layoutRight.setVisibility(VISIBLE);
            mSwitchSpeed.setVisibility(mHasSpeed ? VISIBLE : GONE);
        } else {
            layoutRight.setVisibility(GONE);
        }
    }

    /**
     * 暂停的时候
     */
    @Override
    protected void changeUiToPauseShow() {
        super.changeUiToPauseShow();
        if (mHasTypeSWitch) {
            layoutRight.setVisibility(VISIBLE);
            mSwitchSpeed.setVisibility(mHasSpeed ? VISIBLE : GONE);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                setSystemUiVisibility(SYSTEM_UI_FLAG_VISIBLE);
            }
        } else {
            layoutRight.setVisibility(GONE);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                setSystemUiVisibility(SYSTEM_UI_FLAG_FULLSCREEN);
            }
        }
    }

    /**
     * 缓冲的时候
     */
    @Override
    protected void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();
        if (mHasTypeSWitch) {
            layoutRight.setVisibility(VISIBLE);
            mSwitchSpeed.setVisibility(mHasSpeed ? VISIBLE : GONE);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                setSystemUiVisibility(SYSTEM_UI_FLAG_VISIBLE);
            }
        } else {
            layoutRight.setVisibility(GONE);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                setSystemUiVisibility(SYSTEM_UI_FLAG_FULLSCREEN);
            }
        }
    }

    /**
     * 隐藏所有的
     */
    @Override
    protected void changeUiToPlayingBufferingClear() {
        super.changeUiToPlayingBufferingClear();
        layoutRight.setVisibility(GONE);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            setSystemUiVisibility(SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /**
     * 隐藏所有控件的情况
     */
    @Override
    protected void changeUiToClear() {
        super.changeUiToClear();
        layoutRight.setVisibility(GONE);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            setSystemUiVisibility(SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /**
     * 观看完成的时候
     */
    @Override
    protected void changeUiToCompleteShow() {
        // Unlike the other show states, completion keeps the right-hand controls hidden while
        // still making the system UI visible.
        super.changeUiToCompleteShow();
        layoutRight.setVisibility(GONE);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            setSystemUiVisibility(SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    /**
     * 观看完成的时候
     */
    @Override
    protected void changeUiToCompleteClear() {
        super.changeUiToCompleteClear();
        layoutRight.setVisibility(GONE);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            setSystemUiVisibility(SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /**
     * 出错的时候
     */
    @Override
    protected void changeUiToError() {
        super.changeUiToError();
        layoutRight.setVisibility(GONE);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            setSystemUiVisibility(SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void updateStartImage() {
        // The pause icon is shown only while playing; error and every other state show the play
        // icon.
        ImageView imageView = (ImageView) mStartButton;
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            imageView.setImageResource(R.drawable.video_pause_btn_selector);
        } else if (mCurrentState == CURRENT_STATE_ERROR) {
            imageView.setImageResource(R.drawable.video_play_btn_selector);
        } else {
            imageView.setImageResource(R.drawable.video_play_btn_selector);
        }
    }

    @Override
    protected void hideAllWidget() {
        // Also closes the quality popup, so auto-hide and changeUrl both leave it shut.
        super.hideAllWidget();
        layoutRight.setVisibility(GONE);
        switchSizeLayout.setVisibility(GONE);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            setSystemUiVisibility(SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }
}
