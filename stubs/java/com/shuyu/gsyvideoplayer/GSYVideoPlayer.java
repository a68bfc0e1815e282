/*
 * Plays one url through the single MediaPlayer held by GSYVideoManager. The player registered as
 * the manager's listener owns that media player and receives its prepared, completion, error, info
 * and buffering events. State changes go through setStateAndUi, which starts or stops the progress
 * timer and the control-hide timer and calls one changeUiTo* visibility hook. While playing, a
 * Handler on the main looper refreshes the progress every 300 ms. Controls are looked up by
 * resource name, and any of them may be missing. Fullscreen builds a second player of the same
 * subclass over the activity's content view, copies the state into it and hands it the listener
 * role, and clearFullscreenLayout copies that state back.
 */
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.GSYBaseVideoPlayer;

import java.io.File;
import java.util.Locale;

/**
 * Stand-in for the GSYVideoPlayer library (not served here): a player over the shared
 * android.media.MediaPlayer of GSYVideoManager, with its states, controls and callbacks.
 * The layout (getLayoutId()) is searched BY RESOURCE NAME for its views, all optional:
 * surface_container (ViewGroup; gets the TextureView), start, layout_top, back, title,
 * layout_bottom, progress (SeekBar), current, total, fullscreen, thumb (ViewGroup), loading.
 * Each state change calls one changeUiTo* hook; shown controls hide after 2.5 s while playing,
 * a tap on the picture toggles them. Fullscreen puts a new player of the same class over the
 * activity's content view and moves the playback there; back returns it.
 */
public abstract class GSYVideoPlayer extends GSYBaseVideoPlayer implements TextureView.SurfaceTextureListener {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    protected static final int FULLSCREEN_ID = View.generateViewId();
    private static final int DISMISS_CONTROL_TIME = 2500;

    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected long mCurrentPosition;
    protected boolean mIsTouchWiget;
    protected StandardVideoAllCallBack mVideoAllCallBack;

    protected ViewGroup mTextureViewContainer;
    protected TextureView mTextureView;
    protected Surface mSurface;
    protected View mStartButton;
    protected ViewGroup mTopContainer;
    protected ViewGroup mBottomContainer;
    protected ImageView mBackButton;
    protected ImageView mFullscreenButton;
    protected TextView mTitleTextView;
    protected SeekBar mProgressBar;
    protected TextView mCurrentTimeTextView;
    protected TextView mTotalTimeTextView;
    protected ViewGroup mThumbImageViewLayout;
    protected View mThumbImageView;
    protected View mLoadingProgressBar;

    /** In a fullscreen player: the player it was opened from. */
    protected GSYVideoPlayer mNormalPlayer;
    private boolean mHideActionBar;
    private boolean mHideStatusBar;
    private int mStateBeforeBuffering;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            mHandler.postDelayed(this, 300);
        }
    };

    private final Runnable mDismissControlTask = new Runnable() {
        @Override
        public void run() {
            if (mCurrentState == CURRENT_STATE_PREPAREING) {
                changeUiToPrepareingClear();
            } else if (mCurrentState == CURRENT_STATE_PLAYING) {
                changeUiToClear();
            } else if (mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
                changeUiToPlayingBufferingClear();
            }
        }
    };

    public GSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public GSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
        init(context);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        mTextureViewContainer = (ViewGroup) findByName("surface_container");
        mStartButton = findByName("start");
        mTopContainer = (ViewGroup) findByName("layout_top");
        mBottomContainer = (ViewGroup) findByName("layout_bottom");
        mBackButton = (ImageView) findByName("back");
        mFullscreenButton = (ImageView) findByName("fullscreen");
        mTitleTextView = (TextView) findByName("title");
        mProgressBar = (SeekBar) findByName("progress");
        mCurrentTimeTextView = (TextView) findByName("current");
        mTotalTimeTextView = (TextView) findByName("total");
        mThumbImageViewLayout = (ViewGroup) findByName("thumb");
        mLoadingProgressBar = findByName("loading");

        if (mTextureViewContainer != null) {
            mTextureView = new VideoTextureView(context);
            mTextureView.setSurfaceTextureListener(this);
            mTextureViewContainer.addView(mTextureView, 0,
                    new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
            mTextureViewContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    callBack(mIfCurrentIsFullscreen ? "onClickBlankFullscreen" : "onClickBlank");
                    onClickUiToggle();
                }
            });
        }
        if (mStartButton != null) {
            mStartButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickStartIcon();
                }
            });
        }
        if (mThumbImageViewLayout != null) {
            mThumbImageViewLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCurrentState == CURRENT_STATE_NORMAL && !TextUtils.isEmpty(mUrl)) {
                        callBack("onClickStartThumb");
                        startPlayLogic();
                    } else {
                        onClickUiToggle();
                    }
                }
            });
        }
        if (mFullscreenButton != null) {
            mFullscreenButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mIfCurrentIsFullscreen) {
                        clearFullscreenLayout();
                    } else {
                        startWindowFullscreen(getContext(), true, true);
                    }
                }
            });
        }
        if (mBackButton != null) {
            mBackButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mIfCurrentIsFullscreen) {
                        clearFullscreenLayout();
                    }
                }
            });
        }
        if (mProgressBar != null) {
            mProgressBar.setMax(100);
            mProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser && mCurrentTimeTextView != null) {
                        mCurrentTimeTextView.setText(stringForTime(progress * getDuration() / 100));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    cancelProgressTimer();
                    mHandler.removeCallbacks(mDismissControlTask);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    callBack(mIfCurrentIsFullscreen ? "onClickSeekbarFullscreen" : "onClickSeekbar");
                    MediaPlayer mp = currentMediaPlayer();
                    if (mp != null && (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE)) {
                        mp.seekTo((int) ((long) seekBar.getProgress() * getDuration() / 100));
                        startProgressTimer();
                    }
                    if (mCurrentState == CURRENT_STATE_PLAYING) {
                        startDismissControlTimer();
                    }
                }
            });
        }
        updateFullscreenButton();
    }

    private View findByName(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id == 0 ? null : findViewById(id);
    }

    // ---- source and playback ----

    public boolean setUp(String url, boolean cacheWithPlay, Object... objects) {
        return setUp(url, cacheWithPlay, (File) null, objects);
    }

    /**
     * Sets the source and shows the normal state; a player that owned the media player releases
     * it. The first object, when a String, is the title. Cache settings are kept but playback
     * always reads the url directly.
     */
    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, Object... objects) {
        if (isCurrentPlayer()) {
            GSYVideoManager.instance().releaseMediaPlayer();
        }
        mUrl = url;
        // Unlike the library, which with cacheWithPlay set plays through a local caching proxy,
        // this stub only stores the cache flag and path.
        mCache = cacheWithPlay;
        mCachePath = cachePath;
        mObjects = objects;
        if (mTitleTextView != null && objects != null && objects.length > 0 && objects[0] instanceof String) {
            mTitleTextView.setText((String) objects[0]);
        }
        setStateAndUi(CURRENT_STATE_NORMAL);
        return true;
    }

    /** Position (ms) to seek to once the next start has prepared. */
    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }

    /** Prepares the source and plays it; a player that was playing elsewhere goes back to normal. */
    public void startPlayLogic() {
        GSYVideoManager manager = GSYVideoManager.instance();
        GSYVideoPlayer other = manager.listener();
        if (other != null && other != this) {
            other.setStateAndUi(CURRENT_STATE_NORMAL);
        }
        manager.setListener(this);
        if (mSurface != null) {
            manager.setDisplay(mSurface);
        }
        setStateAndUi(CURRENT_STATE_PREPAREING);
        manager.prepare(mUrl);
    }

    public void onVideoPause() {
        MediaPlayer mp = currentMediaPlayer();
        if (mp != null && (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START)) {
            mp.pause();
            mCurrentPosition = mp.getCurrentPosition();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    protected void onVideoResume() {
        MediaPlayer mp = currentMediaPlayer();
        if (mp != null && mCurrentState == CURRENT_STATE_PAUSE) {
            mp.start();
            if (mSpeed != 1) {
                GSYVideoManager.instance().setSpeed(mSpeed);
            }
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    /** Playback rate; applied at once while playing, else at the next start or resume. */
    public void setSpeed(float speed) {
        mSpeed = speed;
        if (currentMediaPlayer() != null && mCurrentState == CURRENT_STATE_PLAYING) {
            GSYVideoManager.instance().setSpeed(speed);
        }
    }

    public static void releaseAllVideos() {
        GSYVideoManager manager = GSYVideoManager.instance();
        GSYVideoPlayer player = manager.listener();
        manager.releaseMediaPlayer();
        manager.setListener(null);
        if (player != null) {
            player.setStateAndUi(CURRENT_STATE_NORMAL);
        }
    }

    private void clickStartIcon() {
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        switch (mCurrentState) {
            case CURRENT_STATE_NORMAL:
            case CURRENT_STATE_ERROR:
            case CURRENT_STATE_AUTO_COMPLETE:
                callBack(mCurrentState == CURRENT_STATE_ERROR ? "onClickStartError" : "onClickStartIcon");
                startPlayLogic();
                break;
            case CURRENT_STATE_PLAYING:
                callBack(mIfCurrentIsFullscreen ? "onClickStopFullscreen" : "onClickStop");
                onVideoPause();
                break;
            case CURRENT_STATE_PAUSE:
                callBack(mIfCurrentIsFullscreen ? "onClickResumeFullscreen" : "onClickResume");
                onVideoResume();
                break;
        }
    }

    protected boolean isCurrentPlayer() {
        return GSYVideoManager.instance().listener() == this;
    }

    private MediaPlayer currentMediaPlayer() {
        return isCurrentPlayer() ? GSYVideoManager.instance().getMediaPlayer() : null;
    }

    private long getDuration() {
        MediaPlayer mp = currentMediaPlayer();
        return mp != null && mCurrentState != CURRENT_STATE_PREPAREING ? mp.getDuration() : 0;
    }

    // ---- media player events (from GSYVideoManager) ----

    void onPrepared() {
        MediaPlayer mp = currentMediaPlayer();
        if (mp == null || mCurrentState != CURRENT_STATE_PREPAREING) {
            return;
        }
        mp.start();
        if (mSeekOnStart > 0) {
            mp.seekTo((int) mSeekOnStart);
            mSeekOnStart = -1;
        }
        if (mSpeed != 1) {
            GSYVideoManager.instance().setSpeed(mSpeed);
        }
        setStateAndUi(CURRENT_STATE_PLAYING);
        callBack("onPrepared");
    }

    void onAutoCompletion() {
        updateProgress();
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        GSYVideoManager.instance().releaseMediaPlayer();
        callBack("onAutoComplete");
    }

    void onError(int what, int extra) {
        setStateAndUi(CURRENT_STATE_ERROR);
        GSYVideoManager.instance().releaseMediaPlayer();
        callBack("onPlayError");
    }

    void onInfo(int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && mCurrentState != CURRENT_STATE_PLAYING_BUFFERING_START) {
            mStateBeforeBuffering = mCurrentState;
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                setStateAndUi(CURRENT_STATE_PLAYING_BUFFERING_START);
            }
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            setStateAndUi(mStateBeforeBuffering);
        }
    }

    void onBufferingUpdate(int percent) {
        if (mProgressBar != null && percent > 0) {
            mProgressBar.setSecondaryProgress(percent);
        }
    }

    void onVideoSizeChanged() {
        if (mTextureView != null) {
            mTextureView.requestLayout();
        }
    }

    // ---- states and controls ----

    protected void setStateAndUi(int state) {
        mCurrentState = state;
        mHandler.removeCallbacks(mDismissControlTask);
        switch (state) {
            case CURRENT_STATE_NORMAL:
                cancelProgressTimer();
                resetProgress();
                changeUiToNormal();
                break;
            case CURRENT_STATE_PREPAREING:
                resetProgress();
                changeUiToPrepareingShow();
                startDismissControlTimer();
                break;
            case CURRENT_STATE_PLAYING:
                startProgressTimer();
                changeUiToPlayingShow();
                startDismissControlTimer();
                break;
            case CURRENT_STATE_PAUSE:
                cancelProgressTimer();
                updateProgress();
                changeUiToPauseShow();
                break;
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                changeUiToPlayingBufferingShow();
                startDismissControlTimer();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                cancelProgressTimer();
                if (mProgressBar != null) {
                    mProgressBar.setProgress(100);
                }
                changeUiToCompleteShow();
                break;
            case CURRENT_STATE_ERROR:
                cancelProgressTimer();
                changeUiToError();
                break;
        }
    }

    private void startDismissControlTimer() {
        mHandler.removeCallbacks(mDismissControlTask);
        mHandler.postDelayed(mDismissControlTask, DISMISS_CONTROL_TIME);
    }

    /** Shows the controls of the current state if hidden, else hides them. */
    protected void onClickUiToggle() {
        boolean shown = mBottomContainer != null && mBottomContainer.getVisibility() == VISIBLE;
        switch (mCurrentState) {
            case CURRENT_STATE_NORMAL:
                if (shown) {
                    changeUiToClear();
                } else {
                    changeUiToNormal();
                }
                break;
            case CURRENT_STATE_PREPAREING:
                if (shown) {
                    changeUiToPrepareingClear();
                } else {
                    changeUiToPrepareingShow();
                    startDismissControlTimer();
                }
                break;
            case CURRENT_STATE_PLAYING:
                if (shown) {
                    changeUiToClear();
                } else {
                    changeUiToPlayingShow();
                    startDismissControlTimer();
                }
                break;
            case CURRENT_STATE_PAUSE:
                if (shown) {
                    changeUiToClear();
                } else {
                    changeUiToPauseShow();
                }
                break;
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                if (shown) {
                    changeUiToPlayingBufferingClear();
                } else {
                    changeUiToPlayingBufferingShow();
                    startDismissControlTimer();
                }
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                if (shown) {
                    changeUiToCompleteClear();
                } else {
                    changeUiToCompleteShow();
                }
                break;
            case CURRENT_STATE_ERROR:
                changeUiToError();
                break;
        }
    }

    private void setViewsVisibility(int top, int bottom, int start, int loading, int thumb) {
        setVisibility(mTopContainer, top);
        setVisibility(mBottomContainer, bottom);
        setVisibility(mStartButton, start);
        setVisibility(mLoadingProgressBar, loading);
        setVisibility(mThumbImageViewLayout, thumb);
    }

    private static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    protected void changeUiToNormal() {
        setViewsVisibility(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, VISIBLE);
        updateStartImage();
    }

    protected void changeUiToPrepareingShow() {
        setViewsVisibility(VISIBLE, VISIBLE, INVISIBLE, VISIBLE, VISIBLE);
    }

    protected void changeUiToPrepareingClear() {
        setViewsVisibility(INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE, VISIBLE);
    }

    protected void changeUiToPlayingShow() {
        setViewsVisibility(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
        updateStartImage();
    }

    protected void changeUiToPauseShow() {
        setViewsVisibility(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
        updateStartImage();
    }

    protected void changeUiToPlayingBufferingShow() {
        setViewsVisibility(VISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
    }

    protected void changeUiToPlayingBufferingClear() {
        setViewsVisibility(INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
    }

    /** Hides every control; the thumb stays as it is. */
    protected void changeUiToClear() {
        hideAllWidget();
    }

    protected void changeUiToCompleteShow() {
        setViewsVisibility(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, VISIBLE);
        updateStartImage();
    }

    protected void changeUiToCompleteClear() {
        setViewsVisibility(INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE);
        updateStartImage();
    }

    protected void changeUiToError() {
        setViewsVisibility(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
        updateStartImage();
    }

    protected void hideAllWidget() {
        setVisibility(mTopContainer, INVISIBLE);
        setVisibility(mBottomContainer, INVISIBLE);
        setVisibility(mStartButton, INVISIBLE);
        setVisibility(mLoadingProgressBar, INVISIBLE);
    }

    /** Play or pause image on the start button. */
    protected void updateStartImage() {
        if (mStartButton instanceof ImageView) {
            ((ImageView) mStartButton).setImageResource(mCurrentState == CURRENT_STATE_PLAYING
                    ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        }
    }

    private void updateFullscreenButton() {
        int res = mIfCurrentIsFullscreen ? mShrinkImageRes : mEnlargeImageRes;
        if (mFullscreenButton != null && res != 0) {
            mFullscreenButton.setImageResource(res);
        }
    }

    @Override
    public void setEnlargeImageRes(int res) {
        super.setEnlargeImageRes(res);
        updateFullscreenButton();
    }

    @Override
    public void setShrinkImageRes(int res) {
        super.setShrinkImageRes(res);
        updateFullscreenButton();
    }

    // ---- progress ----

    protected void startProgressTimer() {
        mHandler.removeCallbacks(mProgressTask);
        mHandler.post(mProgressTask);
    }

    protected void cancelProgressTimer() {
        mHandler.removeCallbacks(mProgressTask);
    }

    private void updateProgress() {
        MediaPlayer mp = currentMediaPlayer();
        if (mp == null || mCurrentState == CURRENT_STATE_PREPAREING || mCurrentState == CURRENT_STATE_NORMAL) {
            return;
        }
        long position = mp.getCurrentPosition();
        long duration = mp.getDuration();
        mCurrentPosition = position;
        if (mProgressBar != null && duration > 0) {
            mProgressBar.setProgress((int) (position * 100 / duration));
        }
        if (mCurrentTimeTextView != null) {
            mCurrentTimeTextView.setText(stringForTime(position));
        }
        if (mTotalTimeTextView != null) {
            mTotalTimeTextView.setText(stringForTime(duration));
        }
    }

    private void resetProgress() {
        if (mProgressBar != null) {
            mProgressBar.setProgress(0);
            mProgressBar.setSecondaryProgress(0);
        }
        if (mCurrentTimeTextView != null) {
            mCurrentTimeTextView.setText(stringForTime(0));
        }
    }

    private static String stringForTime(long ms) {
        long seconds = Math.max(0, ms) / 1000;
        long hours = seconds / 3600;
        return hours > 0
                ? String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    // ---- views and options ----

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    /**
     * In this stub the flag is only stored and copied into a fullscreen player, and no touch
     * gestures are handled. In the library the flag turns on swipe control of seek position,
     * volume and brightness.
     */
    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    /** Shows the view in the thumb area while not playing. */
    public void setThumbImageView(View view) {
        if (mThumbImageViewLayout != null) {
            mThumbImageView = view;
            mThumbImageViewLayout.removeAllViews();
            mThumbImageViewLayout.addView(view, new ViewGroup.LayoutParams(-1, -1));
        }
    }

    protected void callBack(String event) {
        StandardVideoAllCallBack cb = mVideoAllCallBack;
        if (cb == null) {
            return;
        }
        Object[] o = mObjects == null ? new Object[0] : mObjects;
        switch (event) {
            case "onPrepared": cb.onPrepared(mUrl, o); break;
            case "onClickStartIcon": cb.onClickStartIcon(mUrl, o); break;
            case "onClickStartError": cb.onClickStartError(mUrl, o); break;
            case "onClickStop": cb.onClickStop(mUrl, o); break;
            case "onClickStopFullscreen": cb.onClickStopFullscreen(mUrl, o); break;
            case "onClickResume": cb.onClickResume(mUrl, o); break;
            case "onClickResumeFullscreen": cb.onClickResumeFullscreen(mUrl, o); break;
            case "onClickSeekbar": cb.onClickSeekbar(mUrl, o); break;
            case "onClickSeekbarFullscreen": cb.onClickSeekbarFullscreen(mUrl, o); break;
            case "onAutoComplete": cb.onAutoComplete(mUrl, o); break;
            case "onEnterFullscreen": cb.onEnterFullscreen(mUrl, o); break;
            case "onQuitFullscreen": cb.onQuitFullscreen(mUrl, o); break;
            case "onPlayError": cb.onPlayError(mUrl, o); break;
            case "onClickStartThumb": cb.onClickStartThumb(mUrl, o); break;
            case "onClickBlank": cb.onClickBlank(mUrl, o); break;
            case "onClickBlankFullscreen": cb.onClickBlankFullscreen(mUrl, o); break;
        }
    }

    // ---- fullscreen ----

    private static Activity scanForActivity(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    private static ViewGroup contentView(Context context) {
        return (ViewGroup) scanForActivity(context).findViewById(Window.ID_ANDROID_CONTENT);
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Activity activity = scanForActivity(context);
        ViewGroup vp = contentView(activity);
        View old = vp.findViewById(FULLSCREEN_ID);
        if (old != null) {
            vp.removeView(old);
        }
        GSYVideoPlayer full;
        try {
            full = getClass().getConstructor(Context.class, Boolean.class).newInstance(activity, true);
        } catch (Exception e) {
            throw new IllegalStateException(getClass().getName() + " needs a (Context, Boolean) constructor", e);
        }
        if (actionBar && activity instanceof AppCompatActivity) {
            ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
            if (bar != null) {
                bar.hide();
            }
        }
        if (statusBar) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        cancelProgressTimer();
        mHandler.removeCallbacks(mDismissControlTask);
        full.setId(FULLSCREEN_ID);
        full.setBackgroundColor(Color.BLACK);
        full.mNormalPlayer = this;
        full.mHideActionBar = actionBar;
        full.mHideStatusBar = statusBar;
        copyStateTo(full);
        vp.addView(full, new FrameLayout.LayoutParams(-1, -1));
        if (isCurrentPlayer()) {
            GSYVideoManager.instance().setListener(full);
        }
        full.changeUiToClear();
        if (full.mCurrentState == CURRENT_STATE_PLAYING || full.mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            full.startProgressTimer();
        } else {
            full.updateProgress();
        }
        full.callBack("onEnterFullscreen");
        return full;
    }

    private void copyStateTo(GSYVideoPlayer to) {
        to.mUrl = mUrl;
        to.mCache = mCache;
        to.mCachePath = mCachePath;
        to.mObjects = mObjects;
        to.mSpeed = mSpeed;
        to.mSeekOnStart = mSeekOnStart;
        to.mCurrentState = mCurrentState;
        to.mCurrentPosition = mCurrentPosition;
        to.mStateBeforeBuffering = mStateBeforeBuffering;
        to.mIsTouchWiget = mIsTouchWiget;
        to.mVideoAllCallBack = mVideoAllCallBack;
        if (to.mTitleTextView != null && mTitleTextView != null) {
            to.mTitleTextView.setText(mTitleTextView.getText());
        }
        if (to.mEnlargeImageRes == 0) {
            to.mEnlargeImageRes = mEnlargeImageRes;
        }
        if (to.mShrinkImageRes == 0) {
            to.mShrinkImageRes = mShrinkImageRes;
        }
        to.updateFullscreenButton();
    }

    /** In a fullscreen player: gives the playback back to the normal player and goes away. */
    protected void clearFullscreenLayout() {
        Activity activity = scanForActivity(getContext());
        if (mHideActionBar && activity instanceof AppCompatActivity) {
            ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
            if (bar != null) {
                bar.show();
            }
        }
        if (mHideStatusBar) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        cancelProgressTimer();
        mHandler.removeCallbacks(mDismissControlTask);
        ViewGroup vp = contentView(activity);
        if (mNormalPlayer != null) {
            mNormalPlayer.resolveNormalVideoShow(this, vp, this);
        } else {
            vp.removeView(this);
        }
        callBack("onQuitFullscreen");
    }

    @Override
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        if (oldF != null && oldF.getParent() == vp) {
            vp.removeView(oldF);
        }
        if (gsyVideoPlayer != null) {
            gsyVideoPlayer.cancelProgressTimer();
            gsyVideoPlayer.copyStateTo(this);
            GSYVideoManager manager = GSYVideoManager.instance();
            if (manager.listener() == gsyVideoPlayer) {
                manager.setListener(this);
                if (mSurface != null) {
                    manager.setDisplay(mSurface);
                }
            }
            setStateAndUi(mCurrentState);
        }
    }

    /** Leaves window fullscreen if the activity shows a fullscreen player; true if it did. */
    public static boolean backFromWindowFull(Context context) {
        View full = contentView(context).findViewById(FULLSCREEN_ID);
        if (full instanceof GSYVideoPlayer) {
            ((GSYVideoPlayer) full).clearFullscreenLayout();
            return true;
        }
        return false;
    }

    // ---- surface ----

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mSurface = new Surface(surfaceTexture);
        if (isCurrentPlayer()) {
            GSYVideoManager.instance().setDisplay(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (isCurrentPlayer()) {
            GSYVideoManager.instance().setDisplay(null);
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    /** Sizes itself to the video in its container as GSYVideoType says (fit or cover). */
    private static class VideoTextureView extends TextureView {
        VideoTextureView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            GSYVideoManager manager = GSYVideoManager.instance();
            int videoWidth = manager.getVideoWidth();
            int videoHeight = manager.getVideoHeight();
            if (videoWidth > 0 && videoHeight > 0 && width > 0 && height > 0) {
                float fit = Math.min((float) width / videoWidth, (float) height / videoHeight);
                float cover = Math.max((float) width / videoWidth, (float) height / videoHeight);
                float scale = GSYVideoType.getShowType() == GSYVideoType.SCREEN_TYPE_FULL ? cover : fit;
                width = Math.round(videoWidth * scale);
                height = Math.round(videoHeight * scale);
            }
            setMeasuredDimension(width, height);
        }
    }
}
