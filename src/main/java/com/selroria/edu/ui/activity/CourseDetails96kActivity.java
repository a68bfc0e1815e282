/*
 * Shows a course's detail page: a video player on top and tabbed pages below for the introduction,
 * the chapter list and, when enabled, the discussion. Two requests start together in initData: the
 * config decides whether sharing and discussion show, and the course detail decides which
 * knowledge point plays and what the pages show. The pages are built only after both have
 * answered, by whichever callback comes second. loadKpoint then fetches one knowledge point's play
 * info, and playVideo prepares its streams before handing a quality-keyed URL map to the player. A
 * RefreshEvent or a change of logged-in user makes onResume fetch the detail again.
 */
package com.selroria.edu.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import okhttp3.Call;

import butterknife.BindView;

import com.calvelia.sdk.MediaServer;
import com.selroria.edu.R;
import com.selroria.edu.base.BaseActivity;
import com.selroria.edu.course96k.EmptyVideoCallback;
import com.selroria.edu.course96k.SpeedVideoPlayer;
import com.selroria.edu.entity.EntityCourse;
import com.selroria.edu.entity.EntityPublic;
import com.selroria.edu.entity.PublicEntity;
import com.selroria.edu.entity.PublicEntityCallback;
import com.selroria.edu.entity.RefreshEvent;
import com.selroria.edu.tools.ApiUrls;
import com.selroria.edu.tools.ImageLoaderUtils;
import com.selroria.edu.tools.SpUtil;
import com.selroria.edu.tools.StatusBarUtils;
import com.selroria.edu.tools.ToastUtils;
import com.selroria.edu.ui.fragment.CourseCommentFragment;
import com.selroria.edu.ui.fragment.CourseDirectoryFragment;
import com.selroria.edu.ui.fragment.CourseIntroduceFragment;
import com.selroria.edu.ui.view.ShareDialog;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.GSYVideoPlayer;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class CourseDetails96kActivity extends BaseActivity {
    /**
     * Set in onCreate and cleared in onDestroy only if it still points at this page, so
     * getInstance can reach the open page without holding a reference to it.
     */
    private static CourseDetails96kActivity instance;

    /**
     * Titles in the same order as the fragments that setupFragments adds; the shorter array is
     * used when discussion is off, so the title count always matches the page count.
     */
    private String[] tabTitles = new String[]{"介绍", "章节", "讨论"};
    private String[] tabTitlesWithoutComment = new String[]{"介绍", "章节"};

    @BindView(R.id.videoPlayer)
    SpeedVideoPlayer mVideoPlayer;
    @BindView(R.id.tabLayout_course_detail)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    private OrientationUtils orientationUtils;
    /**
     * Stream URLs keyed by slot: 0 and 1 come from the prepare called with false, 2 and 3 from the
     * prepare called with true, each holding the JSON "video_low_url" and "video_high_url" values.
     */
    private Map<Integer, String> videoUrls = new HashMap<>();

    /**
     * Taken from the intent; when true, the detail load plays historyKpointId at once instead of
     * the first child point.
     */
    private boolean playHistoryTab;
    /**
     * 播放历史的知识点id
     */
    private int historyKpointId;
    /**
     * 当前播放的知识点id.
     */
    public int currentKpointId;

    private int courseId;
    private EntityCourse course;
    /**
     * The whole detail response, kept so onConfigLoaded can build the pages when the detail
     * arrived first.
     */
    private PublicEntity detailEntity;
    private EntityPublic courseDetail;
    private int userId;
    private String fileType;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ShareDialog shareDialog;
    /**
     * Defaults to true, so the discussion tab is shown when the config request fails or its fields
     * cannot be read.
     */
    private boolean commentEnabled = true;
    /** Whether the config's answer (or its failure) has come; the pages wait for it. */
    private boolean configLoaded;
    private CourseIntroduceFragment introduceFragment;
    /** 是否需要刷新页面.*/
    private boolean refreshNeeded = false;
    /** 视频准备好后是否自动播放.*/
    public boolean autoPlay = false;

    /**
     * The page that is open (the last one created and not yet destroyed), or null when none is.
     */
    public static CourseDetails96kActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // Unspecified orientation leaves rotation to the system; the fullscreen button switches to
        // landscape itself through orientationUtils.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        // Paired with the unregister in onDestroy; onEvent only receives RefreshEvent while this
        // page is registered.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_details_96k;
    }

    @Override
    protected void initViews() {
        readIntentExtras();
        initVideoPlayer();
        // Posted so the new size is applied after the player is attached and laid out. The height
        // is 219 dp converted with dp2px, and on API 21 or later the status bar height is added to
        // it.
        mVideoPlayer.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, Build.VERSION.SDK_INT < 21 ? StatusBarUtils.dp2px(CourseDetails96kActivity.this, 219.0F) : StatusBarUtils.dp2px(CourseDetails96kActivity.this, 219.0F) + StatusBarUtils.getStatusBarHeight(CourseDetails96kActivity.this));
                mVideoPlayer.setLayoutParams(layoutParams);
            }
        });
    }

    private void readIntentExtras() {
        // A missing extra gives 0 for both ids and false for the flag.
        courseId = getIntent().getIntExtra("courseId", 0);
        historyKpointId = getIntent().getIntExtra("HistoryKpointId", 0);
        playHistoryTab = getIntent().getBooleanExtra("playHistoryTab", false);
    }

    private void initVideoPlayer() {
        //设置全屏
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_FULL);
        // Built with built-in orientation sensing turned off, so the screen turns only when the
        // fullscreen button calls resolveByClick and goes back through backToProtVideo.
        orientationUtils = new OrientationUtils(this, mVideoPlayer);
        //关闭内置方向感应
        orientationUtils.setEnable(false);

        mVideoPlayer.setIsTouchWiget(true);
        //全屏按钮点击事件
        mVideoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接横屏
                orientationUtils.resolveByClick();
                mVideoPlayer.startWindowFullscreen(CourseDetails96kActivity.this, true, true);
            }
        });
        mVideoPlayer.setStandardVideoAllCallBack(new EmptyVideoCallback() {
            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                super.onQuitFullscreen(url, objects);
                if (orientationUtils != null) {
                    orientationUtils.backToProtVideo();
                }
            }
        });
        // In fullscreen the back button only restores portrait; otherwise it closes the page.
        mVideoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mVideoPlayer.isIfCurrentIsFullscreen()) {
                    if (orientationUtils != null) {
                        orientationUtils.backToProtVideo();
                    }
                }else {
                    finish();
                }
            }
        });
        mVideoPlayer.getImageShare().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing until the course detail has loaded. The dialog is created once per
                // page for the first course loaded and reused after that.
                if (course != null) {
                    if (shareDialog == null) {
                        shareDialog = ShareDialog.newInstance(course);
                    }
                    shareDialog.show(getSupportFragmentManager(), "share");
                }
            }
        });
    }

    /**
     * Called once per page, when the detail is present and the config has answered. It fills the
     * fragments list, so a second call would add duplicate pages. The introduce and chapter pages
     * always appear, and the discussion page is added only when commentEnabled is true.
     */
    private void setupFragments(PublicEntity entity, final boolean commentEnabled) {
        Bundle arg = new Bundle();
        arg.putSerializable("entity", entity);
        introduceFragment = new CourseIntroduceFragment();
        introduceFragment.setArguments(arg);
        CourseDirectoryFragment courseDirectoryFragment = new CourseDirectoryFragment();
        courseDirectoryFragment.setArguments(arg);
        fragments.add(introduceFragment);
        fragments.add(courseDirectoryFragment);
        if (commentEnabled) {
            CourseCommentFragment commentFragment = CourseCommentFragment.newInstance(1, arg);
            fragments.add(commentFragment);
        }

        // The adapter reads the shared fragments list, so the page count is 2 or 3 and matches the
        // title array chosen in getPageTitle.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return commentEnabled ? tabTitles[position] : tabTitlesWithoutComment[position];
            }
        });
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // -1 means no stored login, and the reload is skipped. In that case refreshNeeded stays
        // set and is handled on the next resume with a logged-in user.
        int newUserId = (int) SpUtil.get(this, "userId", -1);
        if (newUserId != -1) {//用户已登录
            // Example: userId 5 loaded the page, the user switches to 7 and comes back, so 7
            // differs from 5 and the detail reloads with init false. That updates the introduce
            // page but keeps the existing tabs.
            if (userId != newUserId || refreshNeeded) {
                userId = newUserId;
                loadCourseDetail(false);//刷新页面
                refreshNeeded = false;
            }
        }
    }

    @Override
    protected void initData() {
        // Both requests start at once; which one answers first decides whether onConfigLoaded or
        // the detail callback builds the pages.
        userId = (int) SpUtil.get(this, "userId", -1);
        loadConfig();
        loadCourseDetail(true);
    }

    private void loadConfig() {
        OkHttpUtils.get()
                .url(ApiUrls.VERIFY_CONFIG)
                .build()
                .execute(new PublicEntityCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed config still counts as answered, so the pages are built with
                        // the default commentEnabled value.
                        onConfigLoaded();
                    }

                    @Override
                    public void onResponse(PublicEntity response, int id) {
                        handleResponse(response, id);
                    }

                    public void handleResponse(PublicEntity result, int id) {
                        try {
                            // Any exception while reading the config, such as a missing field, is
                            // caught. The code still goes on to onConfigLoaded, keeping whatever
                            // values were set before the failure.
                            if (result.isSuccess()) {
                                EntityPublic entity = result.getEntity();
                                // 是否显示转发, ON: 显示, OFF: 不显示
                                String verifyTranspond = entity.getVerifyTranspond();
                                // 是否启用讨论功能, ON: 启用, OFF: 不启用
                                String verifyCourseDiscuss = entity.getVerifyCourseDiscuss();
                                // 是否显示启用转发
                                mVideoPlayer.getImageShare().setVisibility(verifyTranspond.equals("ON") ? View.VISIBLE : View.INVISIBLE);
                                commentEnabled = verifyCourseDiscuss.equals("ON");
                            }
                        } catch (Exception e) {
                        }
                        onConfigLoaded();
                    }
                });
    }

    /**
     * Builds the pages if the course detail came before the config's answer and waits for it.
     */
    private void onConfigLoaded() {
        configLoaded = true;
        if (detailEntity != null && introduceFragment == null) {
            setupFragments(detailEntity, commentEnabled);
        }
    }

    /**
     * With init true (first load) the callback builds the pages once the config is in. With init
     * false it only gives the new entity to the existing introduce page, unless the pages were
     * never built.
     */
    private void loadCourseDetail(final boolean init) {
        Map<String, String> map = new HashMap<>();
        // userId -1 is sent as "-1" when no one is logged in.
        map.put("courseId", String.valueOf(courseId));
        map.put("userId", String.valueOf(userId));
        showProgressDialog(this);
        OkHttpUtils.get()
                .params(map)
                .url(ApiUrls.COURSE_DETAIL)
                .build()
                .execute(new PublicEntityCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissProgressDialog();
                        ToastUtils.showToast(CourseDetails96kActivity.this, "网络错误");
                    }

                    @Override
                    public void onResponse(PublicEntity response, int id) {
                        handleResponse(response, id);
                    }

                    public void handleResponse(PublicEntity result, int id) {
                        dismissProgressDialog();
                        try {
                            if (result.isSuccess()) {
                                detailEntity = result;
                                courseDetail = result.getEntity();
                                course = courseDetail.getCourse();

                                // The history path plays at once. The default path picks the first
                                // child of the first chapter but does not start playback. With no
                                // chapters or no children, currentKpointId keeps its earlier value
                                // (0 on a fresh page) and loadKpoint still runs.
                                if (playHistoryTab) {
                                    autoPlay = true;
                                    currentKpointId = historyKpointId;
                                    // false keeps a failed play-info answer silent on this
                                    // automatic load.
                                    loadKpoint(false);
                                }else {
                                    autoPlay = false;
                                    List<EntityPublic> kpoints = courseDetail.getCourseKpoints();
                                    if (kpoints != null && kpoints.size() > 0) {
                                        List<EntityPublic> childs = kpoints.get(0).getChildKpoints();
                                        if (childs != null && childs.size() > 0) {
                                            currentKpointId = courseDetail.getCourseKpoints().get(0).getChildKpoints().get(0).getId();
                                        }
                                    }
                                    loadKpoint(false);
                                }

                                // A new thumbnail view is built on each detail load and replaces
                                // the player's previous one; the image URL is IMAGE_HOST plus the
                                // course's mobile logo path.
                                ImageView imageView = new ImageView(CourseDetails96kActivity.this);
                                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                ImageLoaderUtils.loadSmallImage(CourseDetails96kActivity.this, ApiUrls.IMAGE_HOST + courseDetail.getCourse().getMobileLogo(), imageView);
                                mVideoPlayer.setThumbImageView(imageView);
                                // Pages are built on the first load, or if they never got built,
                                // once the config has answered (else onConfigLoaded builds them).
                                // Later reloads only hand the new entity to the introduce page.
                                if (init || introduceFragment == null) {
                                    if (configLoaded) {
                                        setupFragments(detailEntity, commentEnabled);
                                    }
                                } else {
                                    introduceFragment.setPublicEntity(detailEntity);
                                }
                            } else {
                                ToastUtils.showToast(CourseDetails96kActivity.this, result.getMessage());
                            }
                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * Uses the currentKpointId field rather than a parameter, so callers set that field first.
     * onlyPlay true shows the server's message when the answer reports failure; network errors are
     * ignored either way.
     */
    public void loadKpoint(final boolean onlyPlay) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", String.valueOf(userId));
        map.put("kpointId", String.valueOf(currentKpointId));
        OkHttpUtils.post()
                .params(map)
                .url(ApiUrls.KPOINT_PLAY_INFO)
                .build()
                .execute(new PublicEntityCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(PublicEntity response, int id) {
                        handleResponse(response, id);
                    }

                    public void handleResponse(PublicEntity result, int id) {
                        try {
                            if (result.isSuccess()) {
                                EntityPublic kpoint = result.getEntity();
                                playVideo(kpoint);
                            } else {
                                if (onlyPlay) {
                                    ToastUtils.showToast(CourseDetails96kActivity.this, result.getMessage());
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * Stops with a toast when the video code or the file type is missing. fileType is kept in a
     * field because both prepare callbacks read it later.
     */
    private void playVideo(EntityPublic kpoint) {
        if (kpoint == null) {
            return;
        }
        final String videoUrl = kpoint.getVideoUrl();
        if (TextUtils.isEmpty(videoUrl)) {
            ToastUtils.showToast(this, "视频码无返回");
            return;
        }
        fileType = kpoint.getFileType();
        if (TextUtils.isEmpty(fileType)) {
            ToastUtils.showToast(this, "视频类型无返回");
            return;
        }
        // Only fills slots 0 and 1 of videoUrls and does not touch the player.
        MediaServer.prepareNetworkStreamAsync(videoUrl, false, new MediaServer.OnPreparedListener() {

            @Override
            public void onPrepared(String url) {
            }

            @Override
            public void onPrepared(JSONObject json) {
                try {
                    if (fileType.equals("VIDEO")) {
                        if (json != null) {
                            videoUrls.put(0, json.getString("video_low_url"));
                            videoUrls.put(1, json.getString("video_high_url"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {
            }
        });

        // The callback that sets up the player. For "VIDEO" it uses type 0 and fills slots 2 and
        // 3; for any other type it uses type 4 and turns off type switching. It then passes the
        // whole shared map to setUp with the course name as the title.
        MediaServer.prepareNetworkStreamAsync(videoUrl, true, new MediaServer.OnPreparedListener() {

            @Override
            public void onPrepared(String url) {
            }

            @Override
            public void onPrepared(JSONObject json) {
                try {
                    if (fileType.equals("VIDEO")) {
                        mVideoPlayer.setType(0);
                        if (json != null) {
                            videoUrls.put(2, json.getString("video_low_url"));
                            videoUrls.put(3, json.getString("video_high_url"));
                        }
                    } else {
                        mVideoPlayer.setType(4);
                        mVideoPlayer.setHasTypeSWitch(false);
                    }
                    mVideoPlayer.setUp(videoUrls, false, fileType, course.getName());
                    // autoPlay is cleared after starting, so a later setUp from another knowledge
                    // point does not start playback unless the caller sets autoPlay again.
                    if (autoPlay) {
                        mVideoPlayer.startPlayLogic();
                        autoPlay = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {
                ToastUtils.showToast(CourseDetails96kActivity.this, "网络错误");
            }
        });
    }

    @Override
    protected void initListeners() {
    }

    @Override
    public void onBackPressed() {
        // The check is true when the player was in window fullscreen and has left it; that back
        // press is used up and the page stays open.
        if (StandardGSYVideoPlayer.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the shared video manager so playback does not go on while the page is hidden.
        GSYVideoManager.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases all players and the orientation listener. It then clears the progress dialog
        // and the EventBus registration that onCreate and loadCourseDetail may have left.
        GSYVideoPlayer.releaseAllVideos();
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
        dismissProgressDialog();
        EventBus.getDefault().unregister(this);
        // A newer page may already have replaced the static reference in its own onCreate, so only
        // this page's own reference is cleared.
        if (instance == this) {
            instance = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        // Only sets a flag; the reload happens in the next onResume with a logged-in user.
        refreshNeeded = true;
    }
}
