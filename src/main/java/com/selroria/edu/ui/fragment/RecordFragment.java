/*
 * Lists the user's study records page by page in a ListView. Tapping a record opens its course
 * screen, and a long press deletes it after confirmation. initData puts the SwipeToLoadLayout into
 * refreshing, which leads to onRefresh and loadRecords; onLoadMore advances currentPage and loads
 * the next page. records is the list handed to the adapter: the response callback clears or
 * appends to it, then calls notifyDataSetChanged. A successful delete resets to page 1 and reloads
 * rather than removing the row locally.
 */
package com.selroria.edu.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.selroria.edu.tools.ToastUtils;
import com.selroria.edu.ui.activity.CourseDetails96kActivity;
import com.selroria.edu.ui.adapter.RecordListAdapter;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordFragment extends BaseFragment implements AdapterView.OnItemLongClickListener {

    @BindView(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;
    @BindView(R.id.swipe_target)
    ListView recordListView;
    @BindView(R.id.null_text)
    TextView nullText;
    private RecordListAdapter adapter;
    /**
     * Mutated in place by the callbacks; item clicks index into it by position.
     */
    private List<EntityPublic> records;
    /**
     * The 1-based page of the latest request. onRefresh resets it, onLoadMore advances it, and
     * failures step it back.
     */
    private int currentPage = 1;
    private int userId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_record;
    }

    @Override
    protected void initViews() {
        // Set to -1 when no user id is stored; the value is sent unchanged in every request.
        userId = (int) SpUtil.get(getActivity(), "userId", -1);
        records = new ArrayList<EntityPublic>();
        adapter = new RecordListAdapter(getActivity(), records);
        recordListView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // Posted so it runs once the layout is attached; the refreshing state is what starts the
        // first load through onRefresh.
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setRefreshing(true);
            }
        });
    }

    /**
     * 加载播放记录
     *
     * @param userId
     */
    private void loadRecords(int userId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page.currentPage", String.valueOf(currentPage));
        params.put("userId", String.valueOf(userId));
        // Example: the first load sends page.currentPage=1 with userId; after two load-mores it
        // sends 3.
        OkHttpUtils.post().params(params).url(ApiUrls.STUDY_RECORD_LIST).build
                ().execute(new PublicEntityCallback() {

            @Override
            public void onResponse(PublicEntity response, int id) {
                handleResponse(response, id);
            }

            @Override
            public void onAfter(int id) {
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                swipeToLoadLayout.setRefreshing(false);
                swipeToLoadLayout.setLoadingMore(false);
                showError(R.drawable.default_bg_wifi, null);
                // Undoes the increment from onLoadMore so that page is retried next time; page 1
                // is never stepped below 1.
                if (currentPage != 1) {
                    currentPage--;
                }
            }

            public void handleResponse(PublicEntity response, int id) {
                try {
                    String msg = response.getMessage();
                    if (response.isSuccess()) {
                        swipeToLoadLayout.setRefreshing(false);
                        swipeToLoadLayout.setLoadingMore(false);
                        // 获取总页数
                        int totalPages = response.getEntity().getPage().getTotalPageSize();
                        // Example: on page 2 of 2, load-more is disabled; on page 1 of 2, it stays
                        // on.
                        if (currentPage >= totalPages) {
                            swipeToLoadLayout.setLoadMoreEnabled(false);
                        } else {
                            swipeToLoadLayout.setLoadMoreEnabled(true);
                        }

                        // Clearing before the emptiness check means an empty refresh leaves
                        // records empty. showError then shows the placeholder, and the final
                        // notifyDataSetChanged removes the old rows.
                        if (currentPage == 1 && records != null) {
                            // 刷新
                            records.clear();
                        }

                        List<EntityPublic> studyList = response.getEntity().getStudyList();
                        if (currentPage == 1) {
                            // 判断数据
                            if (studyList == null || studyList.isEmpty()) {
                                showError(R.drawable.default_bg_course, "暂无记录");
                            } else {
                                records.addAll(studyList);
                                nullText.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            // An empty later page stops paging but keeps currentPage.
                            if (studyList == null || studyList.isEmpty()) {
                                swipeToLoadLayout.setLoadMoreEnabled(false);
                            } else {
                                // 加载更多
                                records.addAll(studyList);
                            }
                        }

                        adapter.notifyDataSetChanged();
                    } else {
                        swipeToLoadLayout.setRefreshing(false);
                        swipeToLoadLayout.setLoadingMore(false);
                        // Rolled back before showError, the same as in the network error path.
                        if (currentPage != 1) {
                            currentPage--;
                        }
                        showError(R.drawable.default_bg_wifi, msg);
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    protected void initListeners() {
        // this receives item clicks, long clicks, refresh and load-more.
        recordListView.setOnItemClickListener(this);
        recordListView.setOnItemLongClickListener(this);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
    }

    /**
     * 删除记录
     *
     * @param id
     */
    private void deleteRecord(int id) {
        Map<String, String> params = new HashMap<String, String>();
        // ids carries one record id as a decimal string.
        params.put("ids", String.valueOf(id));
        OkHttpUtils.post().params(params).url(ApiUrls.DELETE_STUDY_RECORD).build()
                .execute(new PublicEntityCallback() {

                    @Override
                    public void onResponse(PublicEntity response, int id) {
                        handleResponse(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Reuses showError, so with rows on screen a failed delete only shows a
                        // toast.
                        showError(R.drawable.default_bg_wifi, null);
                    }

                    public void handleResponse(PublicEntity response, int id) {
                        try {
                            if (response.isSuccess()) {
                                // The list is reloaded from page 1 rather than edited locally, so
                                // rows, paging and the empty state all come from the server again.
                                ToastUtils.showToast(getActivity(), response.getMessage());
                                currentPage = 1;
                                loadRecords(userId);
                            } else {
                                ToastUtils.showToast(getActivity(), response.getMessage());
                            }
                        } catch (Exception e) {

                        }
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), CourseDetails96kActivity.class);
        // The record at position supplies courseId and HistoryKpointId; playHistoryTab is always
        // true from this screen.
        intent.putExtra("courseId", records.get(position).getCourseId());
        intent.putExtra("playHistoryTab", true);
        intent.putExtra("HistoryKpointId", records.get(position).getKpointId());
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // position is captured as final so the button can look up the record later. Deletion
        // starts only on the positive button; touching outside dismisses without deleting.
        new AlertDialog.Builder(getActivity())
                .setTitle("操作").setMessage("确认删除？").setPositiveButton("删除", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteRecord(records.get(position).getId());
            }
        }).setNegativeButton("取消", null).show().setCanceledOnTouchOutside(true);
        // Returning true consumes the long press, so onItemClick does not also fire.
        return true;
    }

    @Override
    public void onRefresh() {
        // Restarting from page 1 makes handleResponse clear records before refilling them.
        currentPage = 1;
        loadRecords(userId);
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request; every failure path undoes it.
        currentPage++;
        loadRecords(userId);
    }

    /**
     * 加载错误
     *
     * @param msg
     */
    private void showError(int res, String msg) {
        // 判断当前显示
        if (records == null || records.isEmpty()) {
            // With no records held, the empty-state text view shows the icon and message, and
            // load-more is disabled; otherwise the message is toasted. A null or empty msg becomes
            // the network error text.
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
}
