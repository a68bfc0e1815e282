/*
 * Builds the home screen: a banner carousel, hot and recommended course grids, and four shortcut
 * entries, all filled from two GET requests. refreshData starts both requests. loadBanners fills
 * bannerList, and initBanner then starts the carousel. loadCourses clears and refills hotList and
 * recommendList, the same list objects handed to the two HomeGridAdapter instances, and calls
 * notifyDataSetChanged after each change; it also updates the subject id sent by the third
 * shortcut. That subject id and name come first from a SharedPreferences copy written by an
 * earlier course response, or else from built-in values.
 */
package com.selroria.edu.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.Call;

import butterknife.BindView;
import butterknife.OnClick;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.selroria.edu.R;
import com.selroria.edu.base.BaseFragment;
import com.selroria.edu.entity.EntityPublic;
import com.selroria.edu.entity.PublicEntity;
import com.selroria.edu.entity.PublicEntityCallback;
import com.selroria.edu.tools.ApiUrls;
import com.selroria.edu.tools.BannerImageLoader;
import com.selroria.edu.tools.SpUtil;
import com.selroria.edu.tools.ToastUtils;
import com.selroria.edu.ui.activity.BoughtCourseActivity;
import com.selroria.edu.ui.activity.CourseCenterActivity;
import com.selroria.edu.ui.activity.CourseDetails96kActivity;
import com.selroria.edu.ui.activity.LoginActivity;
import com.selroria.edu.ui.activity.OnlineCourseActivity;
import com.selroria.edu.ui.adapter.HomeGridAdapter;
import com.selroria.edu.ui.view.NoScrollGridView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment {

    @BindView(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;

    @BindView(R.id.iv_default_banner)
    ImageView defaultBannerIv;
    @BindView(R.id.home_banner_layout)
    Banner banner;
    @BindView(R.id.tv_no_hot_course)
    TextView noHotTv;
    @BindView(R.id.tv_no_recommend_course)
    TextView noRecommendTv;
    @BindView(R.id.rlyt_hot)
    RelativeLayout hotRlyt;
    @BindView(R.id.rlyt_recommend)
    RelativeLayout recommendRlyt;
    @BindView(R.id.hot_grid_view)
    NoScrollGridView hotGridView;//热门课程
    @BindView(R.id.recommend_grid_view)
    NoScrollGridView recommendGridView;//推荐课程
    @BindView(R.id.tv_home_course_center)
    TextView courseCenterTv;
    @BindView(R.id.tv_home_online_course)
    TextView onlineCourseTv;
    @BindView(R.id.tv_home_bim_horizon)
    TextView bimHorizonTv;
    @BindView(R.id.tv_home_mine_course)
    TextView mineCourseTv;

    /**
     * Both adapters are built in initViews with the list objects created there. Those lists are
     * only cleared and refilled, never reassigned, so the adapters keep holding the same
     * instances.
     */
    private HomeGridAdapter hotAdapter;
    private HomeGridAdapter recommendAdapter;

    /**
     * bannerList also acts as a flag: while it is empty, refreshData requests banners again and
     * onResume and onPause leave autoplay alone.
     */
    private List<EntityPublic> bannerList;
    private List<EntityPublic> recommendList;
    private List<EntityPublic> hotList;

    /**
     * Defaults used until a cached or server subject arrives; restoreSubjectCache and loadCourses
     * overwrite both, and clicking the third shortcut sends subjectId.
     */
    private int subjectId = 308;
    private String subjectName = "BIM视界";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initViews() {
        bannerList = new ArrayList<>();
        recommendList = new ArrayList<>();
        hotList = new ArrayList<>();

        hotAdapter = new HomeGridAdapter(getActivity(), hotList);
        hotGridView.setAdapter(hotAdapter);
        recommendAdapter = new HomeGridAdapter(getActivity(), recommendList);
        recommendGridView.setAdapter(recommendAdapter);
    }


    @Override
    protected void initData() {
        // post queues the call on the view's UI thread, so it runs after the current setup pass;
        // refreshData is the only caller of loadBanners and loadCourses in this class.
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setRefreshing(true);
            }
        });

        // The cache is read before the label is set, so the label shows a cached name when one
        // exists. A name that arrives later in loadCourses changes subjectId and the cache but not
        // this text.
        restoreSubjectCache();
        bimHorizonTv.setText(subjectName);
    }

    /**
     * Dispatches by view id: the course center entry and both section headers open
     * CourseCenterActivity without extras, the third shortcut passes subjectId as subject_id, and
     * the bought-courses entry first checks login.
     */
    @OnClick({R.id.tv_home_course_center, R.id.tv_home_online_course, R.id.tv_home_bim_horizon, R.id.tv_home_mine_course, R.id.rlyt_hot, R.id.rlyt_recommend})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_home_course_center:
                //课程中心
                navigateTo(CourseCenterActivity.class);
                break;
            case R.id.rlyt_recommend:
            case R.id.rlyt_hot:
                navigateTo(CourseCenterActivity.class);
                break;
            case R.id.tv_home_online_course:
                //在线课堂
                navigateTo(OnlineCourseActivity.class);
                break;
            case R.id.tv_home_bim_horizon:
                //BIM视界
                Bundle bundle = new Bundle();
                bundle.putInt("subject_id", subjectId);
                navigateTo(CourseCenterActivity.class, bundle);
                break;
            case R.id.tv_home_mine_course:
                //已购课程
                int userId = (int) SpUtil.get(getActivity(), "userId", -1);
                if (userId == -1) {
                    navigateTo(LoginActivity.class);
                } else {
                    navigateTo(BoughtCourseActivity.class);
                }
                break;
        }
    }

    /**
     * Replaces bannerList's content, so a second answer does not add its banners again.
     * On error nothing happens and the default banner image stays visible. Any exception while
     * parsing is swallowed the same way.
     */
    private void loadBanners() {
        OkHttpUtils
                .get()
                .url(ApiUrls.HOME_BANNER)
                .build()
                .execute(new PublicEntityCallback() {
                    @Override
                    public void onResponse(PublicEntity response, int id) {
                        parseResponse(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    public void parseResponse(PublicEntity response, int id) {
                        try {
                            if (response.isSuccess()) {
                                bannerList.clear();
                                bannerList.addAll(response.getEntity().getIndexCenterBanner());
                                // initBanner runs on every successful answer, even one with an
                                // empty banner list, and that call hides the default image.
                                initBanner();
                            } else {
                                ToastUtils.showToast(getActivity(), response.getMessage());
                            }
                        } catch (Exception e) {

                        }
                    }
                });
    }

    /**
     * Turns each banner into a full image URL by prefixing ApiUrls.IMAGE_HOST, so item i of
     * imageUrls and item i of bannerList describe the same slide; a click at position 2 opens the
     * course of bannerList.get(2).
     */
    private void initBanner() {
        List<String> imageUrls = new ArrayList<>();
        for (int i = 0; i < bannerList.size(); i++) {
            imageUrls.add(ApiUrls.IMAGE_HOST + bannerList.get(i).getImagesUrl());
        }
        banner.setImageLoader(new BannerImageLoader())
                .setImages(imageUrls)
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), CourseDetails96kActivity.class);
                        // getCourseId is read when the slide is clicked, from bannerList as it is
                        // at that moment, not as it was when the carousel was built.
                        intent.putExtra("courseId", bannerList.get(position).getCourseId());
                        startActivity(intent);
                    }
                })
                .start();

        defaultBannerIv.setVisibility(View.GONE);
    }

    /**
     * Fetches both course sections in one GET and parses the body by hand with org.json. The body
     * is an object whose success flag gates everything; its entity holds the sections under keys
     * "1" (hot) and "2" (recommended), plus an optional subjectConstant array.
     */
    private void loadCourses() {
        OkHttpUtils
                .get()
                .url(ApiUrls.HOME_COURSES)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        parseResponse(response, id);
                    }

                    // onAfter follows both onResponse and onError, so the refresh spinner stops
                    // whatever the outcome. This includes an answer whose success flag is false,
                    // which otherwise leaves the screen unchanged.
                    @Override
                    public void onAfter(int id) {
                        swipeToLoadLayout.setRefreshing(false);
                    }

                    // A section falls back to the failure text only if it has nothing to show, so
                    // a failed refresh keeps earlier courses on screen. Example: with 4 hot
                    // courses and an empty recommendList, only the recommended section shows the
                    // text and no toast appears.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (hotList.isEmpty()) {
                            noHotTv.setVisibility(View.VISIBLE);
                            noHotTv.setText("网络连接失败");
                            hotGridView.setVisibility(View.GONE);
                            hotRlyt.setVisibility(View.VISIBLE);
                        }
                        if (recommendList.isEmpty()) {
                            noRecommendTv.setVisibility(View.VISIBLE);
                            noRecommendTv.setText("网络连接失败");
                            recommendGridView.setVisibility(View.GONE);
                            recommendRlyt.setVisibility(View.VISIBLE);
                        }
                        // When at least one section is empty, its in-place text is the notice and
                        // no toast appears; the toast covers the case where both sections still
                        // show content.
                        if (!hotList.isEmpty() && !recommendList.isEmpty()) {
                            ToastUtils.showToast("网络连接失败");
                        }
                    }

                    public void parseResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean("success")) {
                                // Both lists are cleared before any section is read, so a refresh
                                // replaces items instead of appending, and a section whose key is
                                // absent ends up empty.
                                recommendList.clear();
                                hotList.clear();

                                JSONObject entity = jsonObject.getJSONObject("entity");
                                //热门课程
                                if (entity.has("1")) {
                                    JSONArray jsonArray = entity.getJSONArray("1");
                                    // A key whose array is present but empty still makes the grid
                                    // visible with no items and hides the empty text; only an
                                    // absent key shows the no-course text. Each element is
                                    // converted to EntityPublic by a fresh Gson pass over that
                                    // element's JSON text.
                                    if (jsonArray != null && jsonArray.length() > 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject object = jsonArray.getJSONObject(i);
                                            EntityPublic course = new Gson().fromJson(object.toString(), EntityPublic.class);
                                            hotList.add(course);
                                        }
                                    }
                                    hotAdapter.notifyDataSetChanged();

                                    noHotTv.setVisibility(View.GONE);
                                    hotGridView.setVisibility(View.VISIBLE);
                                } else {
                                    noHotTv.setVisibility(View.VISIBLE);
                                    noHotTv.setText("暂无热门课程");
                                    hotGridView.setVisibility(View.GONE);
                                }

                                // The section container is made visible in both branches, so after
                                // any successful answer the hot area shows, with or without
                                // courses.
                                hotRlyt.setVisibility(View.VISIBLE);

                                //推荐课程
                                if (entity.has("2")) {
                                    JSONArray jsonArray = entity.getJSONArray("2");
                                    if (jsonArray != null && jsonArray.length() > 0) {
                                        for (int j = 0; j < jsonArray.length(); j++) {
                                            JSONObject object = jsonArray.getJSONObject(j);
                                            EntityPublic course = new Gson().fromJson(object.toString(), EntityPublic.class);
                                            recommendList.add(course);
                                        }
                                    }
                                    recommendAdapter.notifyDataSetChanged();

                                    noRecommendTv.setVisibility(View.GONE);
                                    recommendGridView.setVisibility(View.VISIBLE);
                                } else {
                                    noRecommendTv.setVisibility(View.VISIBLE);
                                    noRecommendTv.setText("暂无推荐课程");
                                    recommendGridView.setVisibility(View.GONE);
                                }

                                recommendRlyt.setVisibility(View.VISIBLE);

                                //BIM视界
                                if (entity.has("subjectConstant")) {
                                    JSONArray jsonArray = entity.getJSONArray("subjectConstant");
                                    if (jsonArray != null && jsonArray.length() > 0) {
                                        for (int j = 0; j < jsonArray.length(); j++) {
                                            JSONObject object = jsonArray.getJSONObject(j);
                                            // Only elements carrying both keys count, and each one
                                            // overwrites the previous, so with several matches the
                                            // last one wins. Each match is also saved under
                                            // subjectConstant for restoreSubjectCache to read at
                                            // the next initData.
                                            if (object.has("subject_id") && object.has("subject_name")) {
                                                subjectId = object.getInt("subject_id");
                                                subjectName = object.getString("subject_name");
                                                SpUtil.put(getActivity(), "subjectConstant", object.toString());
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // A malformed answer may have emptied the grids: they are redrawn and
                            // the failure is told as for a failed request.
                            hotAdapter.notifyDataSetChanged();
                            recommendAdapter.notifyDataSetChanged();
                            onError(null, e, id);
                        }
                    }

                });
    }

    @Override
    protected void initListeners() {
        swipeToLoadLayout.setOnRefreshListener(this);
        // There is no paging on this screen, so load-more is turned off and only pull-to-refresh
        // remains.
        swipeToLoadLayout.setLoadMoreEnabled(false);

        recommendGridView.setOnItemClickListener(this);
        hotGridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The parent's id picks the list: position 0 in the hot grid maps to hotList.get(0). A
        // parent with any other id is ignored, and the intent is never started.
        switch (parent.getId()) {
            case R.id.hot_grid_view:
                intent.setClass(getActivity(), CourseDetails96kActivity.class);
                intent.putExtra("courseId", hotList.get(position).getCourseId());
                startActivity(intent);
                break;
            case R.id.recommend_grid_view:
                intent.setClass(getActivity(), CourseDetails96kActivity.class);
                intent.putExtra("courseId", recommendList.get(position).getCourseId());
                startActivity(intent);
                break;
        }
    }


    @Override
    public void refreshData() {
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                // Banners are requested only while none are held, so once they have arrived a pull
                // reloads just the courses; after a failed or unsuccessful banner request, the
                // next refresh tries again.
                if (bannerList.isEmpty()) {
                    loadBanners();
                }

                loadCourses();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A non-empty bannerList means initBanner has already started the carousel; before that,
        // autoplay is left untouched.
        if (!bannerList.isEmpty()) {
            banner.startAutoPlay();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!bannerList.isEmpty()) {
            banner.stopAutoPlay();
        }
    }

    /**
     * 读取缓存数据
     */
    private void restoreSubjectCache() {
        // Reads the JSON that loadCourses saved under subjectConstant. On unparsable JSON the
        // earlier values stay; if only subject_name is missing, subjectId already holds the cached
        // value while subjectName keeps its old one.
        if (SpUtil.contains(getActivity(), "subjectConstant")) {
            String subjectJson = (String) SpUtil.get(getActivity(), "subjectConstant", "");
            try {
                JSONObject object = new JSONObject(subjectJson);
                subjectId = object.getInt("subject_id");
                subjectName = object.getString("subject_name");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
