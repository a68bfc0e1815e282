/*
 * Lists system messages for the stored user in a pull-to-refresh list that loads more pages on
 * demand. Refresh resets currentPage to 1 and load-more advances it, and both post loadMessages.
 * Its callback replaces the adapter data on page 1 and appends on later pages. currentPage is the
 * shared state: errors roll it back, and the reported total page count decides whether loading
 * more stays enabled. When the list is empty, showError puts failures into the placeholder text;
 * otherwise it uses a toast.
 */
package com.selroria.edu.ui.activity;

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
import com.selroria.edu.entity.EntityPublic;
import com.selroria.edu.entity.PublicEntity;
import com.selroria.edu.entity.PublicEntityCallback;
import com.selroria.edu.tools.ApiUrls;
import com.selroria.edu.tools.DrawableUtil;
import com.selroria.edu.tools.SpUtil;
import com.selroria.edu.ui.adapter.MessageListAdapter;
import com.selroria.edu.ui.view.TopBar;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息
 */
public class SystemAcmActivity extends BaseActivity {

  @BindView(R.id.topbar_system_acm) TopBar topBar;
  @BindView(R.id.swipe_target) RecyclerView swipeTarget;
  @BindView(R.id.swipeToLoadLayout) SwipeToLoadLayout swipeToLoadLayout;
  @BindView(R.id.null_text) TextView nullText;

  /**
   * A 1-based page number sent as page.currentPage. The error rollbacks only lower it toward its
   * previous value, never under 1.
   */
  private int currentPage = 1;
  private int userId;
  private MessageListAdapter adapter;

  @Override protected int getLayoutId() {
    return R.layout.act_system_acm;
  }

  @Override protected void initViews() {
    topBar.setTitle("系统消息");

  }

  @Override protected void initData() {
    // Read once here with -1 as fallback, and every later request reuses this value.
    userId = (int) SpUtil.get(this, "userId", -1);

    // 初始化列表信息
    swipeTarget.setLayoutManager(new LinearLayoutManager(this));
    adapter = new MessageListAdapter(R.layout.systemacm_layout_item, new ArrayList<EntityPublic>());

    swipeTarget.setAdapter(adapter);

    // 获取初始信息数据
    swipeToLoadLayout.post(new Runnable() {
      @Override public void run() {
        swipeToLoadLayout.setRefreshing(true);
      }
    });
  }

  private void loadMessages(int userId) {
    OkHttpUtils.get()
        .url(ApiUrls.SYSTEM_LETTERS)
        .addParams("userId", String.valueOf(userId))
        .addParams("page.currentPage", String.valueOf(currentPage))
        .build()
        .execute(new PublicEntityCallback() {
          @Override public void onResponse(PublicEntity response, int id) {
            handleResponse(response, id);
          }

          @Override public void onError(Call call, Exception e, int id) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
            showError(R.drawable.default_bg_wifi, null);
            if (currentPage != 1) {
              currentPage--;
            }
          }

          public void handleResponse(PublicEntity response, int id) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);

            // An exception here, e.g. a null entity or page, is told like a failed request. The
            // spinners were already stopped above.
            try {
              String message = response.getMessage();
              if (response.isSuccess()) {
                // For example, with 3 total pages, being on page 3 or later disables load more,
                // while page 2 keeps it on.
                if (response.getEntity().getPage().getTotalPageSize() <= currentPage) {
                  swipeToLoadLayout.setLoadMoreEnabled(false);
                } else {
                  swipeToLoadLayout.setLoadMoreEnabled(true);
                }

                List<EntityPublic> letters = response.getEntity().getLetterList();
                if (currentPage == 1) {
                  // 刷新数据
                  adapter.setNewData(letters);
                  // An empty first page leaves the adapter empty, so showError uses the
                  // placeholder and disables load more.
                  if (letters == null || letters.isEmpty()) {
                    showError(R.drawable.default_bg_content, "暂无消息");
                  } else {
                    nullText.setVisibility(View.INVISIBLE);
                  }
                } else {
                  if (letters != null && !letters.isEmpty()) {
                    adapter.addData(letters);
                  } else {
                    // An empty later page ends paging even when the total count suggested more
                    // pages.
                    swipeToLoadLayout.setLoadMoreEnabled(false);
                  }
                }
              } else {
                // A rejected request rolls the page back just like a network error, so the next
                // load more asks for the same page again.
                if (currentPage != 1) {
                  currentPage--;
                }
                showError(R.drawable.default_bg_wifi, message);
              }
            } catch (Exception e) {
              showError(R.drawable.default_bg_wifi, null);
              if (currentPage != 1) {
                currentPage--;
              }
            }
          }
        });
  }

  @Override protected void initListeners() {
    // The activity handles both gestures itself through the onRefresh and onLoadMore overrides
    // below.
    swipeToLoadLayout.setOnLoadMoreListener(this);
    swipeToLoadLayout.setOnRefreshListener(this);
  }

  @Override public void onLoadMore() {
    super.onLoadMore();
    // The page advances before the request goes out; each error path undoes it.
    currentPage++;

    swipeToLoadLayout.post(new Runnable() {
      @Override public void run() {
        loadMessages(userId);
      }
    });
  }

  @Override public void onRefresh() {
    super.onRefresh();
    // Resetting to 1 makes the callback replace the list rather than append to it.
    currentPage = 1;

    swipeToLoadLayout.post(new Runnable() {
      @Override public void run() {
        loadMessages(userId);
      }
    });
  }

  private void showError(int resId, String errMessage) {
    // An empty adapter shows the error in place of the list; otherwise the loaded items stay
    // visible and a short toast is used.
    if (adapter.getData().isEmpty()) {
      nullText.setVisibility(View.VISIBLE);
      DrawableUtil.setDrawableWithPadding(SystemAcmActivity.this, nullText, resId, DrawableUtil.DrawablePosition.TOP, 20);
      // A null or empty message falls back to the default network error text.
      nullText.setText(TextUtils.isEmpty(errMessage) ? "网络错误" : errMessage);

      // 禁止加载更多
      swipeToLoadLayout.setLoadMoreEnabled(false);
    } else {
      Toast.makeText(SystemAcmActivity.this, TextUtils.isEmpty(errMessage) ? "网络错误" : errMessage, Toast.LENGTH_SHORT).show();
    }
  }
}
