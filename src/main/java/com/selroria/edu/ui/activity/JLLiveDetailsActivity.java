/*
 * Shows a live course's details: a background image, a live-time line and three tab pages for
 * introduction, directory and discussion. The course id comes from the Intent and the user id from
 * SpUtil; initData posts both to the live-details URL. A successful answer loads the logo, builds
 * the tab pages from the whole LiveEntity and fills the time line. That line shows the first live
 * session's begin and end times when the living list has entries, and otherwise the course's begin
 * time.
 */
package com.selroria.edu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import okhttp3.Call;

import butterknife.BindView;

import com.selroria.edu.R;
import com.selroria.edu.base.BaseActivity;
import com.selroria.edu.entity.EntityLive;
import com.selroria.edu.entity.LiveEntity;
import com.selroria.edu.entity.PublicLiveEntityCallback;
import com.selroria.edu.tools.ApiUrls;
import com.selroria.edu.tools.DateUtils;
import com.selroria.edu.tools.ImageLoaderUtils;
import com.selroria.edu.tools.SpUtil;
import com.selroria.edu.tools.ToastUtils;
import com.selroria.edu.ui.fragment.CourseCommentFragment;
import com.selroria.edu.ui.fragment.DetailsDirectoryFragment;
import com.selroria.edu.ui.fragment.DetailsIntroductionFragment;
import com.selroria.edu.ui.view.TopBar;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直播详情页面
 */

public class JLLiveDetailsActivity extends BaseActivity{

    @BindView(R.id.topbar_live_details)
    TopBar topBar;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.live_bg)
    ImageView liveBg;
    @BindView(R.id.tabLayout_live_detail)
    TabLayout tabLayout;
    @BindView(R.id.tv_live_time)
    TextView liveTimeTv;

    /**
     * Index i titles the fragment added at position i in setupViewPager, so both must keep the
     * same order and length.
     */
    private String[] tabTitles = { "直播介绍", "直播目录","直播讨论"};

    private int courseId;
    private int userId;

    @Override
    protected int getLayoutId() {
        return R.layout.act_jllive_details;
    }

    @Override
    protected void initViews() {
        readIntent();
        topBar.setTitle("直播详情");
    }

    private void readIntent() {
        Intent intent = getIntent();
        // -1 when no user id is stored; it is sent to the server as is.
        userId = (int) SpUtil.get(this, "userId", -1); // 用户Id
        // Defaults to 0 when the Intent has no course id.
        courseId = intent.getIntExtra("courseId", 0); // 课程Id
    }

    @Override
    protected void initData() {
        requestLiveDetails(courseId,userId);
    }

    @Override
    protected void initListeners() {

    }

    /**
     * 直播详情数据
     */
    private void requestLiveDetails(int courseId, int userId) {
        Map<String, String> params = new HashMap<>();
        params.put("courseId", String.valueOf(courseId));
        params.put("userId", String.valueOf(userId));

        // 显示等待框
        showProgressDialog(JLLiveDetailsActivity.this);
        OkHttpUtils.post().params(params).url(ApiUrls.LIVE_DETAILS_URL).build()
                .execute(new PublicLiveEntityCallback() {
                    @Override
                    public void onError(Call call, final Exception e, final int id) {
                        // A network failure closes the dialog and shows the same load-failed toast
                        // as an exception while handling the answer.
                        dismissProgressDialog();
                        ToastUtils.showToast(JLLiveDetailsActivity.this, "加载失败");
                    }
                    @Override
                    public void onResponse(final LiveEntity response, int id) {
                        handleEntity(response, id);
                    }
                    public void handleEntity(LiveEntity response, int id) {
                        String entityJsonStr = response.toString();
                        try {
                            if (!TextUtils.isEmpty(entityJsonStr)) {
                                dismissProgressDialog();
                                String message = response.getMessage();
                                if (response.isSuccess()) {
                                    // The logo is a relative path and is prefixed with
                                    // IMAGE_HOST.
                                    ImageLoaderUtils.loadImage(JLLiveDetailsActivity.this, ApiUrls.IMAGE_HOST + response.getEntity().getLogo(), liveBg, R.drawable.default_banner_home);
                                    // The pages are built from the whole response, so each
                                    // fragment reads its data from the entity and makes no new
                                    // request here.
                                    setupViewPager(response);

                                    List<EntityLive> list = response.getEntity().getLivingList();
                                    if(list != null && list.size()>0){
                                        // Only the first living-list entry is used; for example,
                                        // begin and end times of that entry show as the live-now
                                        // label followed by begin-end, each formatted to minutes
                                        // by DateUtils.
                                        String endTime = list.get(0).getTowLiveEndTime();
                                        String beginTime = list.get(0).getTowLiveBeginTime();
                                        liveTimeTv.setText("正在直播 "+DateUtils.formatDateTimeMinutes(beginTime)+"-"+DateUtils.formatDateTimeMinutes(endTime));
                                    }else{
                                        String beginTime = response.getEntity().getCourseBeginTime();
                                        liveTimeTv.setText("直播时间 "+DateUtils.formatDateTimeMinutes(beginTime));
                                    }
                                } else {
                                    // A refused request shows the server's own message.
                                    ToastUtils.showToast(JLLiveDetailsActivity.this, message);
                                }
                            }
                        } catch (Exception e) {
                            ToastUtils.showToast(JLLiveDetailsActivity.this, "加载失败");
                        }
                    }
                });
    }

    /**
     * 设置介绍、目录、讨论三个页签
     */
    private void setupViewPager(LiveEntity response) {
        List<Fragment> fragments = new ArrayList<>();

        Bundle bundle = new Bundle();
        // One Bundle holding the whole response under "publicEntity" is shared by all three pages.
        bundle.putSerializable("publicEntity", response); // key,value

        DetailsIntroductionFragment introductionFragment = new DetailsIntroductionFragment();
        DetailsDirectoryFragment directoryFragment = new DetailsDirectoryFragment();
        // The discussion page is built through newInstance with 2 and the same bundle.
        CourseCommentFragment commentFragment = CourseCommentFragment.newInstance(2, bundle);

        // 给view传值
        introductionFragment.setArguments(bundle);
        directoryFragment.setArguments(bundle);
        commentFragment.setArguments(bundle);

        fragments.add(introductionFragment);
        fragments.add(directoryFragment);
        fragments.add(commentFragment);

        // Pages come from the local fragments list and titles from tabTitles, both indexed by the
        // same position.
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
                return tabTitles[position];
            }
        });

        // TabLayout takes its tabs and their labels from the adapter's page titles and follows the
        // pager when either is swiped or tapped.
        tabLayout.setupWithViewPager(viewPager);
    }

}
