package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.GSYVideoPlayer;

import java.io.File;

/**
 * Stand-in for the GSYVideoPlayer library (not served here): the player's frame. init() inflates
 * getLayoutId() into it; the source, speed and fullscreen state live here.
 */
public abstract class GSYBaseVideoPlayer extends FrameLayout {
    protected Context mContext;
    protected boolean mIfCurrentIsFullscreen;
    protected String mUrl;
    protected boolean mCache;
    protected File mCachePath;
    protected Object[] mObjects;
    protected float mSpeed = 1;
    protected long mSeekOnStart = -1;
    protected int mEnlargeImageRes;
    protected int mShrinkImageRes;

    public GSYBaseVideoPlayer(Context context) {
        super(context);
    }

    public GSYBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag;
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract int getLayoutId();

    protected void init(Context context) {
        mContext = context;
        View.inflate(context, getLayoutId(), this);
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    /** Image of the fullscreen button in the normal player. */
    public void setEnlargeImageRes(int res) {
        mEnlargeImageRes = res;
    }

    /** Image of the fullscreen button in the fullscreen player. */
    public void setShrinkImageRes(int res) {
        mShrinkImageRes = res;
    }

    /**
     * Opens a new player of this class over the activity's content and hands it the playback;
     * returns it.
     */
    public abstract GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar);

    /**
     * Takes the playback back from the fullscreen player gsyVideoPlayer (view oldF in vp) and
     * removes it.
     */
    protected abstract void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer);
}
