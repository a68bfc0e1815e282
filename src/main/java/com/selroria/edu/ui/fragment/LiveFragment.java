/*
 * Shows one paged list of live courses for a status fixed at creation, loaded by form POST.
 * refreshData resets to page 1 and loadMore moves to the next page. requestLives sends currentPage
 * and the status, replaces the list on page 1 or appends on later pages, and turns load-more on or
 * off from the reported total page count. Failures roll back the page number and go to
 * showEmptyOrError, which either fills the empty-state text or shows a toast. Opening an item
 * needs a logged-in user, read from preferences at each onResume.
 */
package com.selroria.edu.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.Call;

import butterknife.BindView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.selroria.edu.R;
import com.selroria.edu.base.BaseFragment;
import com.selroria.edu.entity.EntityPublic;
import com.selroria.edu.entity.PublicEntity;
import com.selroria.edu.entity.PublicEntityCallback;
import com.selroria.edu.tools.ApiUrls;
import com.selroria.edu.tools.DrawableUtil;
import com.selroria.edu.tools.SpUtil;
import com.selroria.edu.ui.activity.JLLiveDetailsActivity;
import com.selroria.edu.ui.activity.LoginActivity;
import com.selroria.edu.ui.adapter.LiveListAdapter;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveFragment extends BaseFragment {

    private static final String LIVE_STATUS = "LiveFragment.status";

    @BindView(R.id.swipe_target)
    ListView listView;
    @BindView(R.id.null_text)
    TextView nullText;

    @BindView(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;

    /**
     * 1-based page number; loadMore raises it before sending, and every failure path lowers it
     * again unless it is 1.
     */
    private int currentPage = 1;

    List<EntityPublic> liveList = new ArrayList<>();
    private LiveListAdapter adapter;
    /**
     * Taken from the arguments in onCreate: 1 when the arguments lack the key, and 0 when there
     * are no arguments at all.
     */
    private int status;

    /**
     * Read again on every onResume, so after logging in and returning, items open; -1 means logged
     * out.
     */
    private int userId;

    /**
     * Passes status through the arguments bundle, which onCreate reads back.
     */
    public static LiveFragment newInstance(int status) {
        LiveFragment fragment = new LiveFragment();
        Bundle args = new Bundle();
        args.putInt(LIVE_STATUS, status);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            status = args.getInt(LIVE_STATUS, 1);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live;
    }

    @Override
    protected void initViews() {
        // The adapter gets status as well as liveList. The list object is only cleared and
        // refilled, so notifyDataSetChanged is how the adapter learns of changes.
        adapter = new LiveListAdapter(getActivity(), liveList, status);
        listView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        userId = (int) SpUtil.get(getActivity(), "userId", -1);
    }

    @Override
    protected void initData() {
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
        swipeToLoadLayout.setOnLoadMoreListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        Intent intent = new Intent();
        if (userId == -1) {
            navigateTo(LoginActivity.class);
        } else {
            intent.setClass(getActivity(), JLLiveDetailsActivity.class);
            // The item's getId() is sent under the courseId extra.
            intent.putExtra("courseId", liveList.get(position).getId());
            getActivity().startActivity(intent);
        }
    }

    /**
     * 按状态分页请求直播列表
     */
    private void requestLives(int status) {
        // Both values are sent as form strings; page.currentPage carries the page as it stands
        // when the runnable builds the request.
        Map<String, String> params = new HashMap<>();
        params.put("status", String.valueOf(status));
        params.put("page.currentPage", String.valueOf(currentPage));
        OkHttpUtils
                .post()
                .params(params)
                .url(ApiUrls.LIVE_LIST)
                .build()
                .execute(new PublicEntityCallback() {
                    @Override
                    public void onResponse(PublicEntity response, int id) {
                        parseResponse(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Both indicators are stopped because the request may come from either a
                        // refresh or a load-more. Example: a load-more from page 2 raises
                        // currentPage to 3; if it fails, the page returns to 2, so the next
                        // load-more asks for 3 again.
                        swipeToLoadLayout.setRefreshing(false);
                        swipeToLoadLayout.setLoadingMore(false);
                        if (currentPage != 1) {
                            currentPage--;
                        }
                        showEmptyOrError(R.drawable.default_bg_wifi, null);
                    }

                    public void parseResponse(PublicEntity response, int id) {
                        swipeToLoadLayout.setRefreshing(false);
                        swipeToLoadLayout.setLoadingMore(false);
                        if (TextUtils.isEmpty(response.toString())) {
                            return;
                        }
                        try {
                            String msg = response.getMessage();
                            if (response.isSuccess()) {
                                // Load-more stays on only while pages remain: with a total of 3,
                                // page 2 enables it and page 3 disables it.
                                if (response.getEntity().getPage().getTotalPageSize() <= currentPage) {
                                    swipeToLoadLayout.setLoadMoreEnabled(false);
                                } else {
                                    swipeToLoadLayout.setLoadMoreEnabled(true);
                                }

                                List<EntityPublic> entities = response.getEntity().getListCourseWeekLiveSum();
                                // Page 1 replaces the list, so a refresh never keeps old items; an
                                // empty later page only disables load-more and leaves currentPage
                                // unchanged.
                                if (currentPage == 1) {
                                    liveList.clear();

                                    if (entities == null || entities.isEmpty()) {
                                        showEmptyOrError(R.drawable.default_bg_video, "暂无直播");
                                    } else {
                                        liveList.addAll(entities);
                                        nullText.setVisibility(View.INVISIBLE);
                                    }

                                    adapter.notifyDataSetChanged();
                                } else {
                                    if (entities == null || entities.isEmpty()) {
                                        swipeToLoadLayout.setLoadMoreEnabled(false);

                                    } else {
                                        liveList.addAll(entities);
                                        adapter.notifyDataSetChanged();
                                        nullText.setVisibility(View.INVISIBLE);
                                    }

                                }
                            } else {
                                // A false success flag shows the server's message, or the fallback
                                // text when that message is empty.
                                if (currentPage != 1) {
                                    currentPage--;
                                }

                                showEmptyOrError(R.drawable.default_bg_wifi, msg);
                            }
                        } catch (Exception e) {
                            if (currentPage != 1) {
                                currentPage--;
                            }
                            showEmptyOrError(R.drawable.default_bg_wifi, null);
                        }

                    }
                });

    }

    @Override
    public void refreshData() {
        // The page is reset before posting, so the request built in the runnable sends page 1.
        currentPage = 1;
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                requestLives(status);
            }
        });
    }

    @Override
    public void loadMore() {
        currentPage++;
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                requestLives(status);
            }
        });
    }

    /**
     * 数据源为空时，用来提示当前状况
     */
    private void showEmptyOrError(int resId, String msg) {
        // With an empty list, the message goes into nullText with the given drawable above it, and
        // load-more is disabled. When items are on screen they stay, and the message appears as a
        // toast instead. An empty or null msg becomes "网络错误" in both cases.
        if (liveList.isEmpty()) {
            nullText.setVisibility(View.VISIBLE);
            DrawableUtil.setDrawableWithPadding(getActivity(), nullText, resId,
                    DrawableUtil.DrawablePosition.TOP, 20);
            nullText.setText(TextUtils.isEmpty(msg) ? "网络错误" : msg);

            swipeToLoadLayout.setLoadMoreEnabled(false);
        } else {
            Toast.makeText(getActivity(), TextUtils.isEmpty(msg) ? "网络错误" : msg, Toast.LENGTH_SHORT).show();
        }
    }

}
