/*
 * Shared base for course detail screens: it binds the common detail layout, takes the top bar
 * title from the subclass, and sets the swipe layout up for pull-to-refresh only, with the
 * activity itself as listener. Loading is left to loadCourseDetail, which initData calls, so each
 * subclass decides how to fetch the detail and fill the bound views. Both WebViews get one
 * mobile-oriented configuration in initViews and are detached and destroyed in onDestroy.
 */
package com.selroria.edu.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.selroria.edu.R;
import com.selroria.edu.base.BaseActivity;
import com.selroria.edu.entity.CoachCourseEntity;
import com.selroria.edu.ui.view.TopBar;

public abstract class BaseCourseDetailActivity extends BaseActivity {
    @BindView(R.id.llyt_scrollview_target)
    protected LinearLayout scrollViewLlyt;
    @BindView(R.id.swipe_target)
    protected ScrollView scrollView;
    @BindView(R.id.topbar)
    protected TopBar topBar;
    @BindView(R.id.title)
    protected TextView titleTv;
    @BindView(R.id.date)
    protected TextView dateTv;
    //封面图片
    @BindView(R.id.iv_conver)
    protected ImageView converIv;
    //培训地址
    @BindView(R.id.trainAddress)
    protected TextView trainAddressTv;
    //培训讲师
    @BindView(R.id.trainLecturer)
    protected TextView trainLecturerTv;
    //剩余名额
    @BindView(R.id.trainRemain)
    protected TextView trainRemainTv;
    //已报名数
    @BindView(R.id.alreadyTrain)
    protected TextView alreadyTrainTv;
    //培训价格
    @BindView(R.id.tv_price)
    protected TextView trainPriceTv;
    //培训内容
    @BindView(R.id.wv_trainDescribe)
    protected WebView wvTrainDescribe;
    //分割线
    @BindView(R.id.divider_trafficRoutes)
    protected View dividerTrafficRoutes;
    //培训线路
    @BindView(R.id.top_trafficRoutes)
    protected TextView topTrafficRoutes;
    @BindView(R.id.wv_trafficRoutes)
    protected WebView wvTrafficRoutes;
    @BindView(R.id.tv_hour)
    protected TextView hourTv;
    @BindView(R.id.tv_minutes)
    protected TextView minutesTv;
    @BindView(R.id.tv_sec)
    protected TextView secTv;
    @BindView(R.id.tv_reserve)
    protected TextView reserveTv;
    @BindView(R.id.llyt_reserve_countdown)
    protected LinearLayout reserveCountdownLlyt;
    @BindView(R.id.tv_countdown_more)
    protected TextView countdownTv;
    @BindView(R.id.llyt_countdown)
    protected LinearLayout countdownLlyt;

    @BindView(R.id.swipeToLoadLayout)
    protected SwipeToLoadLayout refreshLayout;
    /**
     * Not written by this class; package-private so subclasses in this package can share it.
     */
    CoachCourseEntity.CourseDetailEntity courseDetail;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_coursedetail;
    }

    @Override
    protected void initViews() {
        topBar.setTitle(getTitleText());
        // Pulling up does nothing; only pull-down refresh is offered.
        refreshLayout.setLoadMoreEnabled(false);
        refreshLayout.setOnRefreshListener(this);

        configWebView(wvTrainDescribe);//配置网页
        configWebView(wvTrafficRoutes);//配置网页
    }

    @Override
    protected void initData() {
        loadCourseDetail();
    }


    @Override
    protected void initListeners() {
    }

    /**
     * Text for the top bar, read once in initViews.
     */
    protected abstract String getTitleText();

    /**
     * Subclass hook that fetches the detail and fills the views; called from initData.
     */
    protected abstract void loadCourseDetail();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each WebView is taken out of its parent before destroy(), which expects a WebView
        // already out of the view hierarchy; the null checks skip fields that unbind has already
        // cleared.
        if (wvTrainDescribe != null) {
            scrollViewLlyt.removeView(wvTrainDescribe);
            wvTrainDescribe.removeAllViews();
            wvTrainDescribe.destroy();
        }

        if (wvTrafficRoutes != null) {
            scrollViewLlyt.removeView(wvTrafficRoutes);
            wvTrafficRoutes.removeAllViews();
            wvTrafficRoutes.destroy();
        }
    }

    /**
     * 配置WebView属性，以适应移动端
     */
    private void configWebView(WebView webView) {
        // Turns on JavaScript and DOM storage, lays pages out at viewport width zoomed out to fit,
        // disables zoom and uses a single-column layout.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);//不支持缩放
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        // Cached content is used whenever present, even if stale; the network is used only when
        // nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Text is drawn at 200 percent of its normal size.
        webSettings.setTextZoom(200);//这里使用setTextZoom 一定要注意，会导致字体不能跟随系统设置改变而改变
        webView.setVerticalScrollBarEnabled(false);//垂直滚动条
        webView.setVerticalScrollbarOverlay(false);
        webView.setHorizontalScrollBarEnabled(false);//水平滚动条
        webView.setHorizontalScrollbarOverlay(false);
    }
}
