/*
 * Shows the current user's purchased courses in a pull-to-refresh list and opens a course detail
 * screen on tap. The user id comes from SpUtil in initViews; initData only starts the refresh
 * indicator, and loading happens in onRefresh, which posts a GET request with that id. The
 * response callback replaces the adapter's data, and showEmptyOrError picks between an in-page
 * placeholder when the list is empty and a toast when earlier results are still shown.
 */
package com.selroria.edu.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.Call;

import butterknife.BindView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.selroria.edu.R;
import com.selroria.edu.base.BaseActivity;
import com.selroria.edu.entity.CourseEntity;
import com.selroria.edu.entity.CourseEntityCallback;
import com.selroria.edu.entity.EntityCourse;
import com.selroria.edu.tools.ApiUrls;
import com.selroria.edu.tools.DrawableUtil;
import com.selroria.edu.tools.RecyclerItemClickListener;
import com.selroria.edu.tools.SpUtil;
import com.selroria.edu.ui.adapter.CourseInfoAdapter;
import com.selroria.edu.ui.view.TopBar;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 已购课程列表页面
 */
public class BoughtCourseActivity extends BaseActivity {
    /**
     * Created with an empty list in initViews and replaced wholesale on each successful response;
     * tap positions index into it.
     */
    private CourseInfoAdapter adapter;
    @BindView(R.id.topbar_bought_course)
    TopBar topBar;
    @BindView(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;
    @BindView(R.id.swipe_target)
    RecyclerView courseListView;
    @BindView(R.id.null_text)
    TextView nullText;
    /**
     * Read once in initViews; 0 when nothing is stored under "userId", and that 0 is still sent to
     * the server.
     */
    private int userId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bought_course;
    }

    @Override
    protected void initViews() {
        userId = (int) SpUtil.get(this, "userId", 0);
        topBar.setTitle("我的课程");
        adapter = new CourseInfoAdapter(R.layout.item_my_course, new ArrayList<EntityCourse>());
        courseListView.setLayoutManager(new LinearLayoutManager(this));
        courseListView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // Posted so the indicator starts after the layout is attached; no request is issued here,
        // only from onRefresh.
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setRefreshing(true);
            }
        });

    }


    @Override
    protected void initListeners() {
        swipeToLoadLayout.setOnRefreshListener(this);
        // 禁用加载更多
        swipeToLoadLayout.setLoadMoreEnabled(false);
        // The tapped position indexes the adapter, and its course id goes to the detail screen as
        // the "courseId" extra.
        courseListView.addOnItemTouchListener(new RecyclerItemClickListener(courseListView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(BoughtCourseActivity.this, CourseDetails96kActivity.class);
                intent.putExtra("courseId", adapter.getItem(position).getCourseId());
                startActivity(intent);
            }
        }));
    }

    /**
     * Sends userId as a query parameter; both the success and error paths stop the refresh
     * indicator first.
     */
    private void loadCourses(int userId) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(userId));
        OkHttpUtils.get()
                .params(params)
                .url(ApiUrls.BOUGHT_COURSE_LIST)
                .build()
                .execute(new CourseEntityCallback() {
                    @Override
                    public void onResponse(CourseEntity response, int id) {
                        onCourseResponse(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        swipeToLoadLayout.setRefreshing(false);
                        // A null message makes showEmptyOrError fall back to its default "network
                        // error" text.
                        showEmptyOrError(R.drawable.default_bg_wifi, null);
                    }

                    public void onCourseResponse(CourseEntity entity, int id) {
                        swipeToLoadLayout.setRefreshing(false);
                        // Only a successful response changes the list; otherwise the old items
                        // stay with no message, and any exception below is swallowed.
                        boolean empty = TextUtils.isEmpty(entity.toString());
                        try {
                            if (!empty) {
                                if (entity.isSuccess()) {
                                    List<EntityCourse> entityList = entity.getEntity();
                                    // The list is replaced before the empty check, so
                                    // showEmptyOrError sees the new data.
                                    adapter.setNewData(entityList);
                                    if (entityList == null || entityList.isEmpty()) {
                                        showEmptyOrError(R.drawable.default_bg_course, "暂无课程");
                                    } else {
                                        nullText.setVisibility(View.GONE);
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                loadCourses(userId);
            }
        });
    }

    /**
     * Example: after a network error with courses already listed, the list stays and a short toast
     * appears; with nothing listed, the placeholder text becomes visible with resId drawn above it
     * instead.
     */
    private void showEmptyOrError(int resId, String msg) {
        if (adapter.getData().isEmpty()) {
            nullText.setVisibility(View.VISIBLE);
            DrawableUtil.setDrawableWithPadding(this, nullText, resId, DrawableUtil.DrawablePosition.TOP, 20);
            nullText.setText(TextUtils.isEmpty(msg) ? "网络错误" : msg);
            swipeToLoadLayout.setLoadMoreEnabled(false);
        } else {
            Toast.makeText(this, TextUtils.isEmpty(msg) ? "网络错误" : msg, Toast.LENGTH_SHORT).show();
        }
    }
}
