/*
 * Shows one teacher's profile and a paged list of that teacher's courses, loaded by two
 * independent GET requests keyed by the teacherId intent extra. initViews must run before initData
 * because initData sends teacherId, which initViews reads. The course adapter created in
 * initListeners must exist before a course response arrives, because the handler writes straight
 * into it. currentPage is shared by onLoadMore, onRefresh and the course callbacks: load-more
 * raises it before requesting, and a failed or unsuccessful later page lowers it again.
 */
package com.selroria.edu.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import okhttp3.Call;

import butterknife.BindView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.selroria.edu.R;
import com.selroria.edu.application.LubanEduApplication;
import com.selroria.edu.base.BaseActivity;
import com.selroria.edu.entity.EntityCourse;
import com.selroria.edu.entity.EntityPublic;
import com.selroria.edu.entity.PublicEntity;
import com.selroria.edu.entity.PublicEntityCallback;
import com.selroria.edu.tools.ApiUrls;
import com.selroria.edu.tools.ImageLoaderUtils;
import com.selroria.edu.ui.adapter.CourseListAdapter;
import com.selroria.edu.ui.view.TopBar;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

public class TeacherDeatailsActivity extends BaseActivity {

    @BindView(R.id.topbar_teacher_details)
    TopBar topBar;

    @BindView(R.id.teacher_image)
    ImageView teacherImage;

    @BindView(R.id.teacher_name)
    TextView teacherName;

    @BindView(R.id.teacher_title)
    TextView teacherTitle;

    @BindView(R.id.teacher_jianjie)
    TextView teacherJianjie;

    @BindView(R.id.teacher_content_more)
    TextView teacherContentMore;

    @BindView(R.id.rv_teacher_courses)
    RecyclerView teacherCourseRv;

    @BindView(R.id.ivSuccess)
    ImageView ivSuccess;

    @BindView(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;

    /**
     * Teacher to show, taken from the launching intent; both requests send it as the teacherId
     * parameter.
     */
    private int teacherId;

    /**
     * One-based page most recently requested. The response handler compares against this field,
     * not against the page argument that was sent, so a fast second pull can shift what a response
     * is judged against.
     */
    private int currentPage = 1;

    private CourseListAdapter courseAdapter;

    /**
     * Set only when the detail request answers with success, so it is null until then.
     */
    private EntityPublic teacher;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_teacher_deatails;
    }

    @Override
    protected void initViews() {
        // A missing extra yields 0, and both requests are still sent with teacherId=0.
        teacherId = getIntent().getIntExtra("teacherId", 0);
    }

    @Override
    protected void initData() {
        topBar.setTitle("讲师详情");
        loadTeacher(teacherId);
        loadCourses(teacherId, currentPage);
    }

    @Override
    protected void initListeners() {
        swipeToLoadLayout.setOnLoadMoreListener(this);
        swipeToLoadLayout.setOnRefreshListener(this);

        // The list reports that it cannot scroll vertically, so it never scrolls on its own inside
        // this screen.
        teacherCourseRv.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        courseAdapter = new CourseListAdapter(R.layout.item_course_list, new ArrayList<EntityCourse>());
        teacherCourseRv.setAdapter(courseAdapter);

        courseAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                EntityCourse course = (EntityCourse) adapter.getItem(position);
                int courseId = course.getId();
                Bundle bundle = new Bundle();
                bundle.putInt("courseId", courseId);
                // Closes the CourseDetails96kActivity instance returned by getInstance through the
                // activity tracker before opening a fresh one, so only the newly chosen course's
                // details remain open.
                LubanEduApplication.getInstance().getActivityTracker().finishActivity(CourseDetails96kActivity.getInstance());
                navigateTo(CourseDetails96kActivity.class, bundle);
            }
        });
    }

    /**
     * page is only the value sent to the server. The callbacks below read and adjust the
     * currentPage field instead.
     */
    public void loadCourses(int teacherId, final int page) {
        OkHttpUtils.get().addParams("teacherId", String.valueOf(teacherId)).addParams
                ("page.currentPage", String.valueOf(page)).url(ApiUrls.TEACHER_COURSE_LIST_URL).build().execute
                (new PublicEntityCallback() {

                    @Override
                    public void onResponse(PublicEntity response, int id) {
                        handleCourses(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        swipeToLoadLayout.setRefreshing(false);
                        swipeToLoadLayout.setLoadingMore(false);
                        // Undoes load-more's increment so the next pull asks for the same page
                        // again. Page 1 is never lowered, so the counter stays at 1 or above.
                        if (currentPage != 1)
                            currentPage--;
                    }

                    public void handleCourses(PublicEntity publicEntity, int id) {
                        // Any answer stops the refresh and load-more indicators. Nothing else
                        // happens when the response prints as empty.
                        swipeToLoadLayout.setRefreshing(false);
                        swipeToLoadLayout.setLoadingMore(false);
                        // Emptiness is judged by the entity's string form, not by its fields.
                        boolean empty = TextUtils.isEmpty(publicEntity.toString());
                        try {
                            if (!empty) {
                                // When the server reports failure on a later page, the else branch
                                // lowers currentPage, as onError does. Page 1 keeps its value. Any
                                // exception thrown while reading the entity is caught and ignored,
                                // which leaves the list as it was.
                                if (publicEntity.isSuccess()) {
                                    List<EntityCourse> courses = publicEntity.getEntity().getCourseList();
                                    // For example, totalPageSize 3 with currentPage 3 turns
                                    // load-more off. A refresh turns it back on.
                                    if (publicEntity.getEntity().getPage().getTotalPageSize() <= currentPage)
                                        swipeToLoadLayout.setLoadMoreEnabled(false);
                                    // Page 1 replaces the whole list, which covers both the first
                                    // load and refresh. Any later page is appended.
                                    if (currentPage == 1)
                                        courseAdapter.setNewData(courses);
                                    else {
                                        courseAdapter.addData(courses);
                                    }
                                } else if (currentPage != 1)
                                    currentPage--;
                            }
                        } catch (Exception e) {

                        }
                    }
                });
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // The page change and request are posted to the layout's queue, so they run after the
        // current listener callback returns.
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                currentPage++;
                loadCourses(teacherId, currentPage);
            }
        });
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                currentPage = 1;
                loadCourses(teacherId, currentPage);
                // Load-more is re-enabled as soon as the request is sent. The page-1 response
                // arrives later and can still turn it off again if there is only one page.
                swipeToLoadLayout.setLoadMoreEnabled(true);
            }
        });
    }

    /**
     * Failures are ignored here, so the header views keep their layout defaults when the request
     * fails.
     */
    public void loadTeacher(int teacherId) {
        OkHttpUtils.get().addParams("teacherId", String.valueOf(teacherId)).url(ApiUrls.TEACHER_DETAIL_URL)
                .build().execute(new PublicEntityCallback() {
            @Override
            public void onResponse(PublicEntity response, int id) {
                handleTeacher(response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }

            public void handleTeacher(PublicEntity publicEntity, int id) {
                if (publicEntity.isSuccess()) {
                    teacher = publicEntity.getEntity().getTeacher();
                    teacherName.setText(teacher.getName());
                    // An isStar of 0 shows the senior title, and any other value shows the chief
                    // title.
                    if (teacher.getIsStar() == 0) {
                        teacherTitle.setText("高级讲师");
                    } else {
                        teacherTitle.setText("首席讲师");
                    }
                    teacherJianjie.setText(teacher.getEducation());
                    teacherContentMore.setText(teacher.getCareer());
                    // picPath is appended to IMAGE_HOST as is, with no separator added.
                    ImageLoaderUtils.loadAvatar(TeacherDeatailsActivity.this, ApiUrls.IMAGE_HOST + teacher.getPicPath(), teacherImage);
                }
            }
        });
    }

}
