/*
 * Shows a paged list of the user's orders, optionally filtered by a status string passed to
 * newInstance and read back in onCreate. Loading starts when lazyLoad puts the SwipeToLoadLayout
 * into the refreshing state. onRefresh resets to page 1 and onLoadMore advances the page; both
 * call requestOrders, whose callback replaces or appends adapter data, toggles load-more and
 * reports failures through showError. currentPage is shared by these steps and is stepped back
 * after a failed page so the next load-more asks for it again. A RefreshEvent only marks the list
 * stale; the reload happens on the next onResume.
 */
package com.selroria.edu.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.selroria.edu.base.BaseVisibleFragment;
import com.selroria.edu.entity.OrderEntity;
import com.selroria.edu.entity.PublicEntity;
import com.selroria.edu.entity.PublicEntityCallback;
import com.selroria.edu.entity.RefreshEvent;
import com.selroria.edu.tools.ApiUrls;
import com.selroria.edu.tools.DrawableUtil;
import com.selroria.edu.tools.SpUtil;
import com.selroria.edu.ui.adapter.OrderListAdapter;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderFragment extends BaseVisibleFragment {

    @BindView(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;
    @BindView(R.id.swipe_target)
    RecyclerView orderRv;
    @BindView(R.id.null_text)
    TextView nullText;
    private OrderListAdapter adapter;
    /**
     * Stays 0 until the first refresh sets it to 1, so requested pages are 1-based.
     */
    private int currentPage = 0;
    /**
     * Read from SpUtil in initViews; it is -1 when no user id is stored, and that value is then
     * sent unchanged.
     */
    private int userId;
    /**
     * Empty when the argument is missing, which makes requestOrders omit the status parameter
     * entirely.
     */
    private String status;
    private boolean needRefresh = false;

    public static OrderFragment newInstance(String status) {
        OrderFragment fragment = new OrderFragment();
        Bundle args = new Bundle();
        // Arguments are kept across fragment re-creation, which is why status travels through the
        // Bundle rather than a field set here.
        args.putString("OrderFragment.status", status);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order;
    }

    /**
     * 此处构造器不能有实参
     * 请用 onCreate() 来获取
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so RefreshEvent still arrives while this
        // fragment is paused or off screen.
        EventBus.getDefault().register(this);
        Bundle args = getArguments();
        if (args != null) {
            status = args.getString("OrderFragment.status", "");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes only if data has loaded once. Otherwise lazyLoad will do the first load, and
        // the pending flag is simply dropped.
        if (needRefresh) {
            needRefresh = false;
            if (isDataLoaded) {
                swipeToLoadLayout.setRefreshing(true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initViews() {
        userId = (int) SpUtil.get(getActivity(), "userId", -1);
        orderRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new OrderListAdapter(R.layout.item_my_order, new ArrayList<OrderEntity>());
        orderRv.setAdapter(adapter);
    }

    @Override
    protected void lazyLoad() {
        // The initial load makes any pending refresh redundant.
        needRefresh = false;
        // Posted so it runs after the layout is attached. Setting the layout to refreshing is what
        // leads to onRefresh and the first request.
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
    }

    /**
     * 加载订单
     */
    private void requestOrders() {
        Map<String, String> params = new HashMap<>();
        // Example: a refresh with a status sends page.currentPage=1, queryTrxorder.userId and
        // queryTrxorder.trxStatus; a load-more after page 1 sends page.currentPage=2.
        params.put("page.currentPage", String.valueOf(currentPage));
        params.put("queryTrxorder.userId", String.valueOf(userId));
        if (!TextUtils.isEmpty(status)) {
            params.put("queryTrxorder.trxStatus", status);
        }
        OkHttpUtils.post().params(params).url(ApiUrls.MY_ORDER_LIST).build()
                .execute(new PublicEntityCallback() {

                    @Override
                    public void onResponse(PublicEntity response, int id) {
                        handleResponse(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        swipeToLoadLayout.setRefreshing(false);
                        swipeToLoadLayout.setLoadingMore(false);
                        showError(R.drawable.default_bg_wifi, null);
                        // Rolls back a failed load-more so the same page is requested next time; a
                        // failed refresh keeps page 1. Example: loading page 3 fails, currentPage
                        // returns to 2, and the next load-more asks for 3 again.
                        if (currentPage != 1) {
                            currentPage--;
                        }
                    }

                    public void handleResponse(PublicEntity response, int id) {
                        if (TextUtils.isEmpty(response.toString())) {
                            return;
                        }
                        try {
                            dismissProgressDialog();
                            String msg = response.getMessage();
                            if (response.isSuccess()) {
                                swipeToLoadLayout.setRefreshing(false);
                                swipeToLoadLayout.setLoadingMore(false);
                                int totalPages = response.getEntity().getPage().getTotalPageSize();
                                // Example: with 3 total pages, finishing page 3 disables
                                // load-more, while finishing page 2 keeps it enabled. A reported
                                // total of 0 disables it right after page 1.
                                if (totalPages <= currentPage) {// 加载完全部数据
                                    swipeToLoadLayout.setLoadMoreEnabled(false);
                                } else {
                                    swipeToLoadLayout.setLoadMoreEnabled(true);
                                }

                                List<OrderEntity> orderList = response.getEntity().getOrderList();

                                // Page 1 replaces the adapter data, so pull-to-refresh drops stale
                                // rows. An empty first page then falls into showError's
                                // placeholder branch.
                                if (currentPage == 1) {
                                    adapter.setNewData(orderList);
                                    if (orderList == null || orderList.isEmpty()) {
                                        showError(R.drawable.default_bg_order, "暂无订单");
                                    } else {
                                        nullText.setVisibility(View.GONE);
                                    }
                                } else {// 加载更多
                                    // An empty later page ends paging without rolling back
                                    // currentPage.
                                    if (orderList == null || orderList.isEmpty()) {
                                        swipeToLoadLayout.setLoadMoreEnabled(false);
                                    } else {
                                        adapter.addData(orderList);
                                    }
                                }
                            } else {
                                swipeToLoadLayout.setRefreshing(false);
                                swipeToLoadLayout.setLoadingMore(false);
                                showError(R.drawable.default_bg_wifi, msg);
                                if (currentPage != 1) {
                                    currentPage--;
                                }
                            }
                        } catch (Exception e) {
                            // A response missing its entity or page object ends up here. It is
                            // reported as a network error and the page is rolled back like any
                            // other failure.
                            showError(R.drawable.default_bg_wifi, null);
                            if (currentPage != 1) {
                                currentPage--;
                            }
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Pages start at 1; this value also sends handleResponse into its replace branch.
        currentPage = 1;
        requestOrders();

    }

    @Override
    public void onLoadMore() {
        // Advanced before the request so requestOrders sends the next page; every failure path
        // undoes it.
        currentPage++;
        requestOrders();

    }

    /**
     * 加载错误
     *
     * @param msg
     */
    private void showError(int res, String msg) {
        // 判断当前显示
        if (adapter.getData().isEmpty()) {
            // With no rows to show, the empty-state text view carries the icon on top and
            // load-more is turned off. When rows exist they stay visible and the message is only
            // toasted. A null or empty msg falls back to the network error text.
            nullText.setVisibility(View.VISIBLE);
            DrawableUtil.setDrawableWithPadding(getActivity(), nullText, res,
                    DrawableUtil.DrawablePosition.TOP, 20);
            nullText.setText(TextUtils.isEmpty(msg) ? "网络错误" : msg);
            swipeToLoadLayout.setLoadMoreEnabled(false);
        } else {
            Toast.makeText(getActivity(), TextUtils.isEmpty(msg) ? "网络错误" : msg, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Runs on the main thread and only sets the flag, so several events before the next resume
     * collapse into one reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        needRefresh = true;
    }
}
