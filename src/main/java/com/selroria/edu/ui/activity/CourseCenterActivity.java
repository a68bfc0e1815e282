/*
 * Shows a paged course list that can be filtered and searched. A swipe layout drives the page
 * loads. Three filter tabs (subject, teacher, sort) open one shared MultiFilterView above a cover
 * view, and a search box supplies a keyword. Subject and teacher options are fetched once at start
 * and sort options are built locally; each list goes to the filter view under tab index 0, 1 or 2.
 * Picking an option stores subjectId, teacherId or sortOrder and triggers a refresh, which resets
 * currentPage to 1 and posts loadCourses; load more increments the page first. The three
 * *FilterOpen flags mark the open tab, at most one at a time, and pendingFilter remembers a tab
 * tapped before its list arrived.
 */
package com.selroria.edu.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.Call;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.selroria.edu.R;
import com.selroria.edu.base.BaseActivity;
import com.selroria.edu.entity.EntityCourse;
import com.selroria.edu.entity.EntityPublic;
import com.selroria.edu.entity.PublicEntity;
import com.selroria.edu.entity.PublicEntityCallback;
import com.selroria.edu.entity.PublicListEntity;
import com.selroria.edu.entity.PublicListEntityCallback;
import com.selroria.edu.tools.ApiUrls;
import com.selroria.edu.tools.DrawableUtil;
import com.selroria.edu.tools.ToastUtils;
import com.selroria.edu.ui.adapter.CourseSearchAdapter;
import com.selroria.edu.ui.view.MultiFilterView;
import com.selroria.edu.ui.view.TopBar;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: CourseCenterActivity
 * @Description: 课程中心
 */
public class CourseCenterActivity extends BaseActivity {

  // 是否是点击后请求的数据 0 无 1 专业 2 讲师
  private int pendingFilter = 0;
  /**
   * Subject filter sent with each course request; it starts from the "subject_id" intent extra (0
   * when absent), and 0 is also the id of the 全部 option.
   */
  private int subjectId;
  /**
   * 1-based page sent as page.currentPage: set to 1 on refresh, incremented on load more, and
   * stepped back by one when a later page fails, so a retry asks for the same page.
   */
  private int currentPage = 1;
  /**
   * Id of the chosen sort option, sent as queryCourse.order; 0 is the 默认 entry.
   */
  private int sortOrder;
  /**
   * Teacher filter sent as queryCourse.teacherId; 0 is the 全部 entry.
   */
  private int teacherId;
  /**
   * Open-tab flags; the toggle methods leave at most one true, and onFilterDone reads them to
   * decide which tab a selection belongs to.
   */
  private boolean subjectFilterOpen;
  private boolean teacherFilterOpen;
  private boolean sortFilterOpen;
  /**
   * Set when the list's request failed, so the next tap on its tab asks again.
   */
  private boolean subjectsFailed;
  /**
   * Same role as subjectsFailed, for the teacher list.
   */
  private boolean teachersFailed;
  /**
   * Filter sources: after a successful load the subject and teacher lists start with an id-0 全部
   * entry, and sortList starts with 默认.
   */
  private List<EntityPublic> subjectList;
  private List<EntityPublic> teacherList;
  private List<EntityPublic> sortList;
  /**
   * Backing list shared with courseAdapter: cleared for page 1, appended for later pages, then the
   * adapter is notified.
   */
  private List<EntityCourse> courseList;
  private CourseSearchAdapter courseAdapter;
  private InputMethodManager inputMethodManager;
  /**
   * Search text kept current by the text watcher and sent as queryCourse.name on every course
   * request; starts empty.
   */
  private String keyword = "";
  @BindView(R.id.topbar_course_center) TopBar topBar;
  @BindView(R.id.swipeToLoadLayout) SwipeToLoadLayout swipeToLoadLayout;
  @BindView(R.id.llyt_search) LinearLayout searchLlyt;
  @BindView(R.id.edt_search_name) EditText searchEdt;
  @BindView(R.id.iv_delete) ImageView deleteIv;
  @BindView(R.id.swipe_target) ListView courseListView;
  @BindView(R.id.mfv_course_center) MultiFilterView filterView;
  @BindView(R.id.view_cover) View coverV;
  @BindView(R.id.null_text) TextView nullText;
  /**
   * Indexes 0, 1 and 2 of these three lists are the subject, teacher and sort tabs; the code
   * reaches them by fixed index, so this order must stay.
   */
  @BindViews({
      R.id.subject_text, R.id.teacher_text, R.id.sort_text
  }) List<TextView> textViewList;
  @BindViews({
      R.id.subject_image, R.id.teacher_image, R.id.sort_image
  }) List<ImageView> imageViewList;
  @BindViews({
      R.id.subject_layout, R.id.teacher_layout, R.id.sort_layout
  }) List<LinearLayout> layoutList;

  @Override protected boolean shouldHideKeyboardOnTouchOutside() {

    return true;
  }

  @Override protected int getLayoutId() {

    return R.layout.activity_course_center;
  }

  @Override protected void initViews() {

    topBar.setTitle("课程中心");
    topBar.setThirdBtnUI(R.drawable.topbar_search_selector);
    inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    // Opening with a subject preselects it: buildFilterItems later marks that subject selected and
    // puts its name on tab 0.
    subjectId = getIntent().getIntExtra("subject_id", 0);
    // 课程列表adapter
    courseList = new ArrayList<>();
    courseAdapter = new CourseSearchAdapter(this, courseList);
    courseListView.setAdapter(courseAdapter);
    // 筛选的数据list
    subjectList = new ArrayList<>();
    teacherList = new ArrayList<>();
    sortList = new ArrayList<>();
  }

  @Override protected void initData() {

    loadSubjects();
    loadTeachers();
    initSortOptions();
    // Deferred through post so it runs after setup finishes; the list is never loaded directly
    // here, only through the refresh that follows, which reaches onRefresh. The subject and
    // teacher requests above are asynchronous, so courses may load before they answer.
    swipeToLoadLayout.post(new Runnable() {
      @Override public void run() {

        swipeToLoadLayout.setRefreshing(true);
      }
    });
  }

  @Override protected void initListeners() {

    // The activity itself handles refresh, load more and item clicks; see onRefresh, onLoadMore
    // and onItemClick.
    swipeToLoadLayout.setOnRefreshListener(this);
    swipeToLoadLayout.setOnLoadMoreListener(this);
    courseListView.setOnItemClickListener(this);
    topBar.setOnThirdBtnClickListener(new TopBar.ThirdBtnClickListener() {
      @Override public void onThirdBtnClick() {

        topBar.setThirdBtnUI(-1);
        // The search row is only ever made visible here; no other code hides it.
        searchLlyt.setVisibility(View.VISIBLE);
        showSearchInput();
      }
    });
    coverV.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {

        // Tapping the dimmed cover closes whichever tab is open without changing any selection and
        // without reloading.
        filterView.setVisibility(View.GONE);
        coverV.setVisibility(View.GONE);
        resetFilterTabs();
        subjectFilterOpen = false;
        teacherFilterOpen = false;
        sortFilterOpen = false;
      }
    });
    // 筛选完毕回调
    filterView.setOnFilterDoneListener(new MultiFilterView.OnFilterDoneListener() {
      // Only the tab whose flag is set is updated: its label shows the picked text, or its default
      // label when the id-0 entry was picked, then the id is stored and the list reloads from page
      // 1. Example: picking 热门 in the sort tab sets sortOrder to 1 and the tab text to 热门.
      @Override public void onFilterDone(String selectedText, int selectedId) {

        filterView.setVisibility(View.GONE);
        coverV.setVisibility(View.GONE);

        resetFilterTabs();

        if (subjectFilterOpen) {
          if (selectedId == 0) {
            textViewList.get(0).setText("按专业");
          } else {
            textViewList.get(0).setText(selectedText);
          }
          imageViewList.get(0).setImageResource(R.drawable.iv_arrow_down_normal);
          subjectId = selectedId;
          subjectFilterOpen = false;
        }

        if (teacherFilterOpen) {
          if (selectedId == 0) {
            textViewList.get(1).setText("按讲师");
          } else {
            textViewList.get(1).setText(selectedText);
          }
          imageViewList.get(1).setImageResource(R.drawable.iv_arrow_down_normal);
          teacherId = selectedId;
          teacherFilterOpen = false;
        }

        if (sortFilterOpen) {
          if (selectedId == 0) {
            textViewList.get(2).setText("按排序");
          } else {
            textViewList.get(2).setText(selectedText);
          }
          imageViewList.get(2).setImageResource(R.drawable.iv_arrow_down_normal);
          sortOrder = selectedId;
          sortFilterOpen = false;
        }
        // Reload runs even if no flag was set, in which case no filter changed.
        swipeToLoadLayout.setRefreshing(true);
      }
    });
    searchEdt.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {

        showSearchInput();
      }
    });
    searchEdt.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

        // The delete icon shows only while the box holds text.
        if (!TextUtils.isEmpty(s)) {
          deleteIv.setVisibility(View.VISIBLE);
        } else {
          deleteIv.setVisibility(View.GONE);
        }
      }

      @Override public void afterTextChanged(Editable s) {

        // Typing only updates keyword; the request uses it on the next refresh or load.
        keyword = s.toString();
      }
    });
    searchEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        switch (actionId) {
          // The keyboard's search key hides the keyboard and reloads page 1 with the current
          // keyword; returning false for other actions leaves them to default handling.
          case EditorInfo.IME_ACTION_SEARCH:
            hideSearchInput();
            swipeToLoadLayout.setRefreshing(true);
            return true;
        }
        return false;
      }
    });
    deleteIv.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {

        // Clearing sets keyword to empty through the watcher, but the list is only reloaded on the
        // next search or refresh.
        searchEdt.setText("");
        showSearchInput();
      }
    });
    // Starts with the box unfocusable and the keyboard hidden; showSearchInput makes it focusable
    // again.
    hideSearchInput();
  }

  /**
   * Click target for the three tab layouts, bound in the view binding. Subject and teacher tabs
   * open only once their list has loaded; the sort tab always toggles.
   */
  @OnClick({R.id.subject_layout, R.id.teacher_layout, R.id.sort_layout}) public void onClick(View v) {

    resetFilterTabs();
    switch (v.getId()) {
      case R.id.subject_layout:
        // Cleared on every tap, so tapping another tab cancels an earlier pending open.
        pendingFilter = 0;
        // After a successful load, subjectList always holds at least the "全部" entry, so an empty
        // list means the request has not finished, or failed and is sent again now.
        if (subjectList.isEmpty()) {
          filterView.setVisibility(View.GONE);
          coverV.setVisibility(View.GONE);
          subjectFilterOpen = false;
          teacherFilterOpen = false;
          sortFilterOpen = false;
          ToastUtils.showToast("正在获取专业列表，请稍候...");
          // The load callback checks this value and opens the tab itself when the data arrives.
          pendingFilter = 1;
          // Only a failed request is sent again; one still in flight is left to finish, so no
          // second request is made.
          if (subjectsFailed) {
            subjectsFailed = false;
            loadSubjects();
          }
        } else {
          toggleSubjectFilter();
        }
        break;
      case R.id.teacher_layout:
        pendingFilter = 0;
        // Same waiting logic as the subject tab, with pendingFilter 2 and the teacher request.
        if (teacherList.isEmpty()) {
          filterView.setVisibility(View.GONE);
          coverV.setVisibility(View.GONE);
          subjectFilterOpen = false;
          teacherFilterOpen = false;
          sortFilterOpen = false;
          ToastUtils.showToast("正在获取讲师列表，请稍候...");
          pendingFilter = 2;
          if (teachersFailed) {
            teachersFailed = false;
            loadTeachers();
          }
        } else {
          toggleTeacherFilter();
        }
        break;
      case R.id.sort_layout:
        // The sort list is built locally and is never empty, so this tab never waits.
        pendingFilter = 0;
        toggleSortFilter();
        break;
      default:
        break;
    }
  }

  /**
   * The position maps straight into courseList, the adapter's backing list; the course id goes to
   * the detail screen as the "courseId" extra.
   */
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    Intent intent = new Intent();
    intent.setClass(CourseCenterActivity.this, CourseDetails96kActivity.class);
    intent.putExtra("courseId", courseList.get(position).getId());
    startActivity(intent);
  }

  @Override public void onRefresh() {

    // Page 1 makes loadCourses replace the list instead of appending to it.
    currentPage = 1;
    swipeToLoadLayout.post(new Runnable() {
      @Override public void run() {

        loadCourses();
      }
    });
  }

  @Override public void onLoadMore() {

    // Advances before loading; a failure steps it back. Example: on page 2, load more asks for
    // page 3, and an error returns currentPage to 2.
    currentPage++;
    swipeToLoadLayout.post(new Runnable() {
      @Override public void run() {

        loadCourses();
      }
    });
  }

  /**
   * 专业列表
   */
  private void loadSubjects() {
    Map<String, String> params = new HashMap<>();
    params.put("parentId", "0");
    // A network error sets subjectsFailed so the next tap on the subject tab retries.
    OkHttpUtils.post().params(params).url(ApiUrls.SUBJECT_LIST).build().execute(new PublicListEntityCallback() {
      @Override public void onError(Call call, Exception e, int id) {

        subjectsFailed = true;
        ToastUtils.showToast(CourseCenterActivity.this, "网络错误");
      }

      @Override public void onResponse(PublicListEntity publicListEntity, int id) {

        handleResponse(publicListEntity, id);
      }

      public void handleResponse(PublicListEntity entity, int id) {

        try {
          if (entity.isSuccess()) {
            // Rebuilt from scratch with 全部 first, so a reload never duplicates entries and the
            // list is non-empty after any success.
            subjectList.clear();
            subjectList.add(createAllItem("全部"));
            subjectList.addAll(entity.getEntity());

            // Sent to filter tab 0; buildFilterItems also marks an intent-preselected subject and
            // labels its tab.
            filterView.setItems(buildFilterItems(subjectList, 0), 0);

            // Opens the tab now if it was tapped while the list was still empty, so no second tap
            // is needed.
            if (pendingFilter == 1) {
              // 代表是加载完成前已手动点击
              toggleSubjectFilter();
            }
          } else {
            subjectsFailed = true;
            ToastUtils.showToast(CourseCenterActivity.this, entity.getMessage());
          }
        } catch (Exception e) {
        }
      }
    });
  }

  /**
   * 讲师列表
   */
  private void loadTeachers() {
    // Fetched with a GET and no parameters, and handled like loadSubjects but for tab 1,
    // teachersFailed and pendingFilter 2.
    OkHttpUtils.get().url(ApiUrls.TEACHER_LIST).build().execute(new PublicListEntityCallback() {
      @Override public void onError(Call call, Exception e, int id) {

        teachersFailed = true;
        ToastUtils.showToast(CourseCenterActivity.this, "网络错误");
      }

      @Override public void onResponse(PublicListEntity publicListEntity, int id) {

        handleResponse(publicListEntity, id);
      }

      public void handleResponse(PublicListEntity entity, int id) {

        try {
          if (entity.isSuccess()) {
            teacherList.clear();
            teacherList.add(createAllItem("全部"));
            teacherList.addAll(entity.getEntity());
            // 筛选控件加载讲师列表
            filterView.setItems(buildFilterItems(teacherList, 1), 1);

            if (pendingFilter == 2) {
              // 代表是加载完成前已手动点击
              toggleTeacherFilter();
            }
          } else {
            teachersFailed = true;
            ToastUtils.showToast(CourseCenterActivity.this, entity.getMessage());
          }
        } catch (Exception e) {
        }
      }
    });
  }

  /**
   * 排序列表
   */
  private void initSortOptions() {
    // Built locally: 默认 with id 0, then four options. Their ids, not their positions, are sent as
    // queryCourse.order; for example, position 1 is 最新 with id 2.
    sortList.clear();
    sortList.add(createAllItem("默认"));
    for (int i = 0; i < 4; ++i) {
      EntityPublic item = new EntityPublic();
      switch (i) {
        case 0:
          item.setName("最新");
          item.setId(2);
          break;
        case 1:
          item.setName("热门");
          item.setId(1);
          break;
        case 2:
          item.setName("价格升序");
          item.setId(3);
          break;
        case 3:
          item.setName("价格降序");
          item.setId(5);
          break;
        default:
          break;
      }
      sortList.add(item);
    }
    filterView.setItems(buildFilterItems(sortList, 2), 2);
  }

  /**
   * Sets all three tabs to grey text and down arrows; callers highlight the open tab afterwards,
   * so this must run first.
   */
  public void resetFilterTabs() {
    for (TextView text : textViewList) {
      text.setTextColor(Color.parseColor("#333333"));
    }
    for (ImageView image : imageViewList) {
      image.setImageResource(R.drawable.iv_arrow_down_normal);
    }
  }

  /**
   * Builds the id-0 head entry for a list. Its subjectId is 0 as well, so buildFilterItems treats
   * it as a plain entry rather than an expandable subject.
   */
  private EntityPublic createAllItem(String item) {
    EntityPublic entity = new EntityPublic();
    entity.setSubjectName(item);
    entity.setSubjectId(0);
    entity.setId(0);
    entity.setName(item);
    return entity;
  }

  /**
   * If this tab is open, it closes the panel. Otherwise it shows the panel only when no other tab
   * had it open (switching tabs leaves it visible), highlights tab 0, makes it the only open flag,
   * and switches the filter view to tab 0.
   */
  private void toggleSubjectFilter() {
    if (subjectFilterOpen) {
      filterView.setVisibility(View.GONE);
      coverV.setVisibility(View.GONE);
      subjectFilterOpen = false;
      pendingFilter = 0;
    } else {

      if (!teacherFilterOpen && !sortFilterOpen) {
        filterView.setVisibility(View.VISIBLE);
        coverV.setVisibility(View.VISIBLE);
      }
      textViewList.get(0).setTextColor(Color.parseColor("#ec4f60"));
      // 设置箭头图标（朝上）
      imageViewList.get(0).setImageResource(R.drawable.iv_arrow_up_selected);

      subjectFilterOpen = true;
      teacherFilterOpen = false;
      sortFilterOpen = false;
      filterView.selectTab(0);
    }
  }

  /**
   * Works like toggleSubjectFilter, for the teacher tab at index 1.
   */
  private void toggleTeacherFilter() {
    if (teacherFilterOpen) {
      filterView.setVisibility(View.GONE);
      coverV.setVisibility(View.GONE);
      teacherFilterOpen = false;
    } else {
      if (!subjectFilterOpen && !sortFilterOpen) {
        filterView.setVisibility(View.VISIBLE);
        coverV.setVisibility(View.VISIBLE);
      }
      textViewList.get(1).setTextColor(Color.parseColor("#ec4f60"));
      imageViewList.get(1).setImageResource(R.drawable.iv_arrow_up_selected);

      subjectFilterOpen = false;
      teacherFilterOpen = true;
      sortFilterOpen = false;
      filterView.selectTab(1);
    }
  }

  /**
   * Works like toggleSubjectFilter, for the sort tab at index 2.
   */
  private void toggleSortFilter() {
    if (sortFilterOpen) {
      filterView.setVisibility(View.GONE);
      coverV.setVisibility(View.GONE);
      sortFilterOpen = false;
    } else {
      if (!subjectFilterOpen && !teacherFilterOpen) {
        filterView.setVisibility(View.VISIBLE);
        coverV.setVisibility(View.VISIBLE);
      }
      textViewList.get(2).setTextColor(Color.parseColor("#ec4f60"));
      imageViewList.get(2).setImageResource(R.drawable.iv_arrow_up_selected);

      subjectFilterOpen = false;
      teacherFilterOpen = false;
      sortFilterOpen = true;
      filterView.selectTab(2);
    }
  }

  /**
   * 加载课程列表
   */
  private void loadCourses() {
    // Each request carries the page plus all three filter ids and the keyword as strings, with
    // unset ids sent as "0".
    Map<String, String> params = new HashMap<>();
    params.put("page.currentPage", String.valueOf(currentPage));
    params.put("queryCourse.order", String.valueOf(sortOrder));
    params.put("queryCourse.subjectId", String.valueOf(subjectId));
    params.put("queryCourse.teacherId", String.valueOf(teacherId));
    params.put("queryCourse.name", keyword);
    OkHttpUtils.post().params(params).url(ApiUrls.COURSE_LIST).build().execute(new PublicEntityCallback() {
      @Override public void onError(Call call, Exception e, int id) {

        swipeToLoadLayout.setRefreshing(false);
        swipeToLoadLayout.setLoadingMore(false);
        showEmptyOrError(R.drawable.default_bg_wifi, null);
        // Undoes the load-more increment so the failed page is asked for again; page 1 is left as
        // is.
        if (currentPage != 1) {
          currentPage--;
        }
      }

      @Override public void onResponse(PublicEntity publicEntity, int id) {

        handleResponse(publicEntity, id);
      }

      @Override public void onAfter(int id) {

      }

      public void handleResponse(PublicEntity entity, int id) {

        // Both indicators stop before parsing, so the spinner ends even if parsing throws.
        swipeToLoadLayout.setRefreshing(false);
        swipeToLoadLayout.setLoadingMore(false);
        try {
          String message = entity.getMessage();
          if (entity.isSuccess()) {
            int totalPage = entity.getEntity().getPage().getTotalPageSize();
            List<EntityCourse> cList = entity.getEntity().getCourseList();
            // Load more stays enabled only while pages remain: with totalPage 3, pages 1 and 2
            // enable it and page 3 disables it; a totalPage of 0 disables it at once.
            if (currentPage >= totalPage) {
              swipeToLoadLayout.setLoadMoreEnabled(false);
            } else {
              swipeToLoadLayout.setLoadMoreEnabled(true);
            }
            if (currentPage == 1) {
              courseList.clear();
              // courseList was just cleared, so showEmptyOrError takes its placeholder branch and
              // shows 暂无课程.
              if (cList == null || cList.isEmpty()) {
                showEmptyOrError(R.drawable.default_bg_course, "暂无课程");
              } else {
                nullText.setVisibility(View.INVISIBLE);
                courseList.addAll(cList);
                courseAdapter.setKeyword(keyword);
              }
              courseAdapter.notifyDataSetChanged();
            } else {
              // An empty later page ends paging and leaves the list untouched.
              if (cList == null || cList.isEmpty()) {
                swipeToLoadLayout.setLoadMoreEnabled(false);
              } else {
                courseList.addAll(cList);
                courseAdapter.setKeyword(keyword);
                courseAdapter.notifyDataSetChanged();
              }
            }
          } else {
            // A failure reported by the server also rolls back a load-more page, as a network
            // error does.
            if (currentPage != 1) {
              currentPage--;
            }
            showEmptyOrError(R.drawable.default_bg_wifi, message);
          }
        } catch (Exception e) {
        }
      }
    });
  }

  /**
   * Converts EntityPublic items for tab filterIdx. Items with a non-zero subjectId become
   * expandable subject rows (itemType 1) whose children start with a 全部 row carrying the parent's
   * id, followed by the child subjects. All other items (the id-0 heads, teachers and sort
   * options) use id and name. Example: with subjectId 7 at list index 2, that row and its 全部 child
   * are selected, tab 0 shows its name, and the last position becomes 2.
   */
  private List<MultiFilterView.FilterItem> buildFilterItems(List<EntityPublic> items, int filterIdx) {
    List<MultiFilterView.FilterItem> filterItems = new ArrayList<>();
    if (items != null && !items.isEmpty()) {
      for (EntityPublic item : items) {
        MultiFilterView.FilterItem filterItem = new MultiFilterView.FilterItem();
        if (item.getSubjectId() != 0) {
          // 构建专业列表
          filterItem.value = item.getSubjectId();
          filterItem.key = item.getSubjectName();
          filterItem.label = item.getSubjectName();
          filterItem.itemType = 1;
          // 子专业列表
          List<MultiFilterView.FilterItem> children = new ArrayList<>();
          MultiFilterView.FilterItem childFilterItem = new MultiFilterView.FilterItem();
          childFilterItem.value = filterItem.value;
          childFilterItem.key = item.getSubjectName(); // 取父专业的name
          childFilterItem.label = "全部";
          childFilterItem.itemType = 2;
          // 是否选中
          if (subjectId != 0 && filterItem.value == subjectId) {
            filterItem.selected = true;
            childFilterItem.selected = true;
            // 显示专业
            textViewList.get(0).setText(filterItem.key);
            filterView.setLastSurePosition(items.indexOf(item));
          }
          children.add(childFilterItem);
          if (item.getChildSubjectList() != null && !item.getChildSubjectList().isEmpty()) {
            for (EntityPublic child : item.getChildSubjectList()) {
              MultiFilterView.FilterItem subItem = new MultiFilterView.FilterItem();
              subItem.value = child.getSubjectId();
              subItem.key = child.getSubjectName();
              subItem.label = child.getSubjectName();
              subItem.itemType = 2;
              children.add(subItem);
            }
          }
          filterItem.children = children;
        } else {
          // 构建“全部”、讲师或排序条目
          filterItem.value = item.getId();
          filterItem.key = item.getName();
          filterItem.label = item.getName();
          if (filterIdx == 0) {
            // In the subject tab, 全部 is preselected only when no subject was given; in the other
            // tabs the id-0 entry always is.
            filterItem.selected = (filterItem.value == 0 && subjectId == 0);
            filterItem.itemType = 1;
          } else {
            filterItem.selected = (filterItem.value == 0);
            filterItem.itemType = 2;
          }
        }
        filterItems.add(filterItem);
      }
    }
    return filterItems;
  }

  /**
   * Restores the focusability that hideSearchInput removed, then forces the soft keyboard up.
   */
  private void showSearchInput() {
    searchEdt.setFocusable(true);
    searchEdt.setFocusableInTouchMode(true);
    searchEdt.requestFocus();
    searchEdt.findFocus();
    inputMethodManager.showSoftInput(searchEdt, InputMethodManager.SHOW_FORCED);
  }

  private void hideSearchInput() {
    // Making the box unfocusable drops its focus; the keyboard is hidden only if the input method
    // reports being active.
    searchEdt.setFocusable(false);
    if (inputMethodManager.isActive()) {
      inputMethodManager.hideSoftInputFromWindow(searchEdt.getWindowToken(), 0);
    }
  }

  /**
   * If no courses are shown, the message fills the placeholder with resId as its top image and
   * load more is disabled. If courses are shown, they stay and the message appears as a toast. A
   * null or empty errMsg becomes 网络错误.
   */
  private void showEmptyOrError(int resId, String errMsg) {
    if (courseList.isEmpty()) {
      nullText.setVisibility(View.VISIBLE);
      DrawableUtil.setDrawableWithPadding(
          this, nullText, resId, DrawableUtil.DrawablePosition.TOP, 20);
      nullText.setText(TextUtils.isEmpty(errMsg) ? "网络错误" : errMsg);
      swipeToLoadLayout.setLoadMoreEnabled(false);
    } else {
      Toast.makeText(this, TextUtils.isEmpty(errMsg) ? "网络错误" : errMsg, Toast.LENGTH_SHORT).show();
    }
  }
}
