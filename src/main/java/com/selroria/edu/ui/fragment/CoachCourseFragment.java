/*
 * Shows a paged list of a coach's courses or meetings, filtered by a date range and a status
 * picked from a two-tab drop-down menu. createMenuData seeds the range with the current month
 * before any request is made. Each filter change, and the first load, turns the refreshing state
 * on, and onRefresh then makes the request. onRefresh and onLoadMore set the page number and load
 * mode that loadCourses and its callback read. startTime and endTime feed the date dialog, while
 * startDate and endDate are the formatted copies sent to the server, so every shown update changes
 * all four together.
 */
package com.selroria.edu.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import okhttp3.Call;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.selroria.edu.R;
import com.selroria.edu.entity.CoachCourseCallback;
import com.selroria.edu.entity.CoachCourseEntity;
import com.selroria.edu.tools.ApiUrls;
import com.selroria.edu.tools.Constants;
import com.selroria.edu.tools.DateUtils;
import com.selroria.edu.tools.DrawableUtil;
import com.selroria.edu.ui.activity.CoachCourseDetailActivity;
import com.selroria.edu.ui.adapter.CoachCourseAdapter;
import com.selroria.edu.ui.view.date.DateSelectDialog;
import com.selroria.edu.ui.view.date.WheelMainFragment;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoachCourseFragment extends DropDownMenuAndListFragment {

    private CoachCourseAdapter adapter;
    /**
     * Epoch range of the selected dates. It is passed to DateSelectDialog as the preset and
     * compared with the dialog's result so that an unchanged range does not trigger a reload.
     */
    private long startTime;
    private long endTime;
    private String startDate;
    private String endDate;
    /**
     * Status id sent as queryCourse.status. It is 0 until the status tab stores an entry from
     * Constants.statusIds.
     */
    private int courseStatus = 0;
    /**
     * One-based page number. onLoadMore raises it before the request, and it is lowered again if
     * that request fails, but never below 1.
     */
    private int currentPage = 1;

    // 1 : 课程, 其他 : 会议
    private int courseType = 1;

    /**
     * courseType is kept in the arguments bundle so that it survives re-creation of the fragment,
     * and onCreate reads it back with 1 as the default.
     */
    public static CoachCourseFragment newInstance(int courseType) {
        CoachCourseFragment fragment = new CoachCourseFragment();
        Bundle args = new Bundle();
        args.putInt("CoachCourseFragment.courseType", courseType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.courseType = arguments.getInt("CoachCourseFragment.courseType", 1);
        }
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The adapter starts with an empty mutable list, which the callback later replaces through
        // setNewData or extends through addData.
        adapter = new CoachCourseAdapter(R.layout.listitem_coachcourse, new ArrayList<CoachCourseEntity.CourseListItem>());
        return adapter;
    }

    @Override
    protected List<Pair<String, List<String>>> createMenuData() {
        // default date tab text
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from zero, so March (index 2) gives 3月 in the date tab label.
        final String yearAndMonth = calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月";
        Pair<Long, Long> dateTimeRange = DateUtils.getCurrentMonthRange();
        startTime = dateTimeRange.first;
        endTime = dateTimeRange.second;
        // The range is filled in here so that the very first request already carries the current
        // month's dates.
        startDate = DateUtils.formatTimestamp(dateTimeRange.first, false);
        endDate = DateUtils.formatTimestamp(dateTimeRange.second, false);

        final List<String> statusNames = new ArrayList<>();
        for (int i = 0; i < Constants.statusNames.length; i++) {
            statusNames.add(Constants.statusNames[i]);
        }

        List<Pair<String, List<String>>> headers = new ArrayList<>();
        // The date tab gets no option list because dates are chosen in DateSelectDialog, which
        // onMenuToggled opens.
        headers.add(new Pair(yearAndMonth, new ArrayList<>()));
        headers.add(new Pair(Constants.statusNames[0], statusNames));
        return headers;
    }

    @Override
    protected void loadMenuData() {
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // The detail screen opens only for a position that still exists in the adapter's
                // current data.
                if (adapter.getData().size() > position) {
                    CoachCourseEntity.CourseListItem item = adapter.getData().get(position);
                    CoachCourseDetailActivity.start(getActivity(), item.id);
                }
            }
        });

        // Posting defers the first refresh until the view's message queue runs it, after this
        // setup has returned.
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setRefreshing(true);
            }
        });
    }

    @Override
    protected void onMenuSelected(int tabIndex, int position) {
        if (tabIndex == 1) {
            if (position != this.courseStatus) {
                // Tab 1 is the status tab. The chosen position indexes Constants.statusIds, so
                // courseStatus stores the id found there rather than the position itself.
                this.courseStatus = Constants.statusIds[position];
                swipeToLoadLayout.setRefreshing(true);
            }
        }
    }

    @Override
    protected void onMenuToggled(final int tabIndex) {
        if (tabIndex == 0) {
            // Opens the date picker preset to the current range. When the dialog is dismissed,
            // onDismiss closes the drop-down menu again.
            DateSelectDialog.show(getChildFragmentManager(), true, this.startTime, this.endTime, new DateSelectDialog.DateSelectListener() {
                @Override
                public void onDateSelected(WheelMainFragment.DateType type, String tabName, long startSelectTime, long endSelectTime) {
                    // A reload happens only when either end of the range changed; picking the same
                    // range again leaves the list as it is.
                    if (startSelectTime != startTime || endSelectTime != endTime) {
                        startTime = startSelectTime;
                        endTime = endSelectTime;
                        startDate = DateUtils.formatTimestamp(startSelectTime, false);
                        endDate = DateUtils.formatTimestamp(endSelectTime, false);
                        listDropDownMenu.setTabText(tabName);
                        swipeToLoadLayout.setRefreshing(true);
                    }
                }

                @Override
                public void onDismiss() {
                    listDropDownMenu.closeMenu();
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts from page 1 and re-enables load-more, which earlier results
        // may have switched off.
        loadMode = LoadMode.REFRESH;
        currentPage = 1;
        swipeToLoadLayout.setLoadMoreEnabled(true);
        loadCourses();
    }

    @Override
    public void onLoadMore() {
        loadMode = LoadMode.LOADMORE;
        // The page advances before the request, and onError or an unsuccessful result steps it
        // back. For example, page 2 becomes 3 and falls back to 2 on failure, so the next
        // load-more asks for page 3 again.
        currentPage += 1;
        loadCourses();
    }

    public void loadCourses() {
        Map<String, String> params = new HashMap<>();
        params.put("queryCourse.startTime", startDate);
        params.put("queryCourse.endTime", endDate);
        params.put("queryCourse.status", courseStatus + "");
        params.put("queryCourse.courseType", courseType + "");
        params.put("page.currentPage", currentPage + "");
        // Each request asks for at most 12 rows.
        params.put("page.pageSize", "12");
        OkHttpUtils.post().params(params).url(ApiUrls.COACH_COURSE_LIST).build().execute(new CoachCourseCallback() {
            @Override
            public void onResponse(CoachCourseEntity.CourseListResult entity, int id) {
                handleResult(entity, id);
            }

            @Override
            public void onAfter(int id) {
                swipeToLoadLayout.setRefreshing(false);
                swipeToLoadLayout.setLoadingMore(false);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                showEmptyOrError(R.drawable.default_bg_wifi, null);
                // Undoes the increment made by onLoadMore; a failed first page stays at 1.
                if (currentPage != 1) {
                    currentPage -= 1;
                }
            }

            public void handleResult(CoachCourseEntity.CourseListResult result, int id) {
                // Load-more is switched off when the server marks this page as the last one, or
                // when the result or its page info is missing, so no further page is requested.
                if (result == null || result.entity == null || result.entity.page == null || result.entity.page.isLast()) {
                    swipeToLoadLayout.setLoadMoreEnabled(false);
                }
                if (result == null) {
                    return;
                }
                String message = result.message;
                if (result.success) {
                    // When no rows come back, a refresh clears the list and shows the empty text
                    // chosen by courseType. During load-more, no rows only means there is nothing
                    // further to fetch.
                    if (result.entity == null || result.entity.courseList == null || result.entity.courseList.isEmpty()) {
                        if (loadMode == LoadMode.REFRESH) {
                            adapter.setNewData(null);
                            showEmptyOrError(R.drawable.default_bg_course, courseType == 1 ? "暂无课程" : "暂无会议");
                        } else if (loadMode == LoadMode.LOADMORE) {
                            swipeToLoadLayout.setLoadMoreEnabled(false);
                        }
                    } else {
                        if (loadMode == LoadMode.REFRESH) {
                            adapter.setNewData(result.entity.courseList);
                            // Hides the empty or error text that an earlier empty or failed
                            // refresh may have shown.
                            nullText.setVisibility(View.GONE);
                        } else if (loadMode == LoadMode.LOADMORE) {
                            adapter.addData(result.entity.courseList);
                        }
                    }
                } else {
                    // For an unsuccessful result the page is rolled back as in onError, and the
                    // server message is shown, or the fallback text if the message is empty.
                    if (currentPage != 1) {
                        currentPage -= 1;
                    }
                    showEmptyOrError(R.drawable.default_bg_wifi, message);
                }
            }
        });
    }

    private void showEmptyOrError(int resId, String text) {
        // With no rows on screen, the message fills nullText with a drawable above it and
        // load-more is disabled. With rows present, only a toast appears, so the loaded rows stay
        // visible.
        if (adapter.getData().isEmpty()) {
            nullText.setVisibility(View.VISIBLE);
            DrawableUtil.setDrawableWithPadding(getActivity(), nullText, resId, DrawableUtil.DrawablePosition.TOP, 20);
            nullText.setText(TextUtils.isEmpty(text) ? "网络错误" : text);
            swipeToLoadLayout.setLoadMoreEnabled(false);
        } else {
            Toast.makeText(getActivity(), TextUtils.isEmpty(text) ? "网络错误" : text, Toast.LENGTH_SHORT).show();
        }
    }
}
