/*
 * Shows a course's comments as a paged list and lets a logged-in user post a new one through
 * CommentDialog. Depending on type, the course id and kpointId come either from the arguments or
 * from the host activity's intent. userId is re-read from SpUtil on every resume and decides
 * whether the send button opens the login screen or the dialog. Refresh and load-more set
 * currentPage and post loadComments, whose callback replaces or extends the shared comments list
 * that CommentAdapter displays. showEmptyOrError picks between an inline message and a toast
 * depending on whether that list is empty.
 */
package com.selroria.edu.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.Call;

import butterknife.BindView;
import butterknife.OnClick;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.selroria.edu.R;
import com.selroria.edu.base.BaseFragment;
import com.selroria.edu.entity.EntityPublic;
import com.selroria.edu.entity.PublicEntity;
import com.selroria.edu.entity.PublicEntityCallback;
import com.selroria.edu.tools.ApiUrls;
import com.selroria.edu.tools.DrawableUtil;
import com.selroria.edu.tools.SpUtil;
import com.selroria.edu.ui.activity.LoginActivity;
import com.selroria.edu.ui.adapter.CommentAdapter;
import com.selroria.edu.ui.view.CommentDialog;
import com.selroria.edu.ui.view.NoScrollListView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseCommentFragment extends BaseFragment {
    @BindView(R.id.null_text)
    TextView nullText;
    @BindView(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;
    @BindView(R.id.tv_send_message)
    TextView sendMessageTv;
    @BindView(R.id.discuss_list_view)
    NoScrollListView discussListView;

    private CommentAdapter adapter;
    /**
     * This list is shared with CommentAdapter. The callback changes it in place and then calls
     * notifyDataSetChanged, and the field is never reassigned.
     */
    private List<EntityPublic> comments = new ArrayList<>();
    private int currentPage = 1;
    /**
     * Stays 0 unless type 1 arguments supply a default kpoint id. The value is handed to
     * CommentDialog.
     */
    private int kpointId = 0;
    private int courseId;
    /**
     * -1 means no user is stored, which makes the send button open LoginActivity instead of the
     * dialog.
     */
    private int userId;
    private CommentDialog commentDialog;
    private int type;

    /**
     * Writes type into the caller's bundle, which must therefore be non-null, and uses that same
     * bundle as the fragment's arguments.
     */
    public static CourseCommentFragment newInstance(int type, Bundle args) {
        CourseCommentFragment instance = new CourseCommentFragment();
        args.putInt("type", type);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Type 1 reads both ids from a serialized PublicEntity stored under "entity". Type 2
            // takes only courseId from the host activity's intent, leaving kpointId at 0. Any
            // other type leaves both ids at their defaults.
            type = arguments.getInt("type", 1);
            if (type == 1) {
                PublicEntity publicEntity = (PublicEntity) arguments.getSerializable("entity");
                if (publicEntity != null) {
                    EntityPublic entity = publicEntity.getEntity();
                    kpointId = entity.getDefaultKpointId();
                    courseId = entity.getCourse().getId();
                }
            } else if (type == 2) {
                courseId = getActivity().getIntent().getIntExtra("courseId", 0);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course_comment;
    }

    @Override
    protected void initViews() {
        // The adapter holds the comments list itself, so later changes to it appear after
        // notifyDataSetChanged.
        adapter = new CommentAdapter(getActivity(), comments);
        discussListView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on every resume, so a login completed in LoginActivity takes effect when this
        // screen returns.
        userId = (int) SpUtil.get(getActivity(), "userId", -1);
    }

    @Override
    protected void initData() {
        // Turning refreshing on, after a post to the view's queue, is what starts the first load
        // through onRefresh.
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setRefreshing(true);
            }
        });
    }

    private void loadComments() {
        Map<String, String> params = new HashMap<>();
        params.put("courseId", String.valueOf(courseId));
        // Only the course id and page number are sent; kpointId and type do not affect which
        // comments are listed.
        params.put("page.currentPage", String.valueOf(currentPage));
        OkHttpUtils
                .post()
                .params(params)
                .url(ApiUrls.COURSE_COMMENT_LIST)
                .build()
                .execute(new PublicEntityCallback() {
                    @Override
                    public void onResponse(PublicEntity entity, int id) {
                        handleResult(entity, id);
                    }

                    // Left empty. The indicators are stopped in onError and at the start of
                    // handleResult instead.
                    @Override
                    public void onAfter(int id) {
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        swipeToLoadLayout.setRefreshing(false);
                        swipeToLoadLayout.setLoadingMore(false);
                        showEmptyOrError(R.drawable.default_bg_wifi, null);
                        if (currentPage != 1) {
                            currentPage -= 1;
                        }
                    }

                    public void handleResult(PublicEntity entity, int id) {
                        // Any exception during handling, such as a null entity or a missing page,
                        // ends handling silently. Because the two indicator calls run first, the
                        // indicators are already stopped when that happens.
                        try {
                            swipeToLoadLayout.setRefreshing(false);
                            swipeToLoadLayout.setLoadingMore(false);
                            if (entity.isSuccess()) {
                                int totalPageSize = entity.getEntity().getPage().getTotalPageSize();
                                // Load-more stays on only while pages remain. For example, with 3
                                // pages in total, page 2 enables it and page 3 disables it.
                                if (currentPage >= totalPageSize) {
                                    swipeToLoadLayout.setLoadMoreEnabled(false);
                                } else {
                                    swipeToLoadLayout.setLoadMoreEnabled(true);
                                }
                                List<EntityPublic> assessList = entity.getEntity().getAssessList();

                                if (currentPage == 1) {
                                    // Page 1 replaces the whole list. If that result is empty,
                                    // comments stays empty, so showEmptyOrError shows the empty
                                    // text inline rather than as a toast.
                                    comments.clear();
                                    if (assessList == null || assessList.isEmpty()) {
                                        showEmptyOrError(R.drawable.default_bg_content, "暂无评论");
                                    } else {
                                        comments.addAll(assessList);
                                        nullText.setVisibility(View.INVISIBLE);
                                    }
                                    adapter.notifyDataSetChanged();
                                } else {
                                    if (assessList == null || assessList.isEmpty()) {
                                        // An empty later page means there is nothing more to load.
                                        swipeToLoadLayout.setLoadMoreEnabled(false);
                                    } else {
                                        comments.addAll(assessList);
                                        adapter.notifyDataSetChanged();
                                        nullText.setVisibility(View.INVISIBLE);
                                    }
                                }
                            } else {
                                showEmptyOrError(R.drawable.default_bg_wifi, entity.getMessage());
                                // Undoes the load-more increment so the same page is requested
                                // next time; page 1 is never lowered.
                                if (currentPage != 1) {
                                    currentPage -= 1;
                                }
                            }
                        } catch (Exception e) {
                            return;
                        }
                    }
                });
    }

    @Override
    protected void initListeners() {
        // The fragment registers itself as both listeners, so swipe gestures reach the onRefresh
        // and onLoadMore methods below.
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
    }

    @OnClick(R.id.tv_send_message)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_send_message:
                if (userId == -1) {
                    navigateTo(LoginActivity.class);
                } else {
                    // The dialog is created once and then reused, so it keeps the courseId and
                    // kpointId values from the first click.
                    if (commentDialog == null) {
                        commentDialog = CommentDialog.newInstance(courseId, kpointId);
                        commentDialog.setListener(new CommentDialog.CommentSentListener() {
                            @Override
                            public void onCommentSent() {
                                // After a comment is sent, the list reloads from page 1.
                                swipeToLoadLayout.setRefreshing(true);
                            }
                        });
                    }
                    commentDialog.show(getChildFragmentManager(), "comment");
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Posting defers loadComments to the view's message queue instead of running it inside the
        // refresh callback.
        super.onRefresh();
        currentPage = 1;
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                loadComments();
            }
        });
    }

    @Override
    public void onLoadMore() {
        // The page advances before the request, and a failure steps it back.
        currentPage += 1;
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                loadComments();
            }
        });
    }

    private void showEmptyOrError(int resId, String text) {
        // Shows an inline message when no comments are loaded, and a toast otherwise so existing
        // comments stay visible. An empty text falls back to the network error message.
        if (comments.isEmpty()) {
            nullText.setVisibility(View.VISIBLE);
            DrawableUtil.setDrawableWithPadding(getActivity(), nullText, resId, DrawableUtil.DrawablePosition.TOP, 20);
            nullText.setText(TextUtils.isEmpty(text) ? "网络错误" : text);
            swipeToLoadLayout.setLoadMoreEnabled(false);
        } else {
            Toast.makeText(getActivity(), TextUtils.isEmpty(text) ? "网络错误" : text, Toast.LENGTH_SHORT).show();
        }
    }
}
