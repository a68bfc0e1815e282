/*
 * Lists the reviews of the course whose id comes from the host activity's intent, and posts new
 * ones. initData starts a load of page 1, and its reply fills the shared discussions list and sets
 * a fresh adapter around it. Sending reads the stored user id and clears the input box. It then
 * either posts the text or, when no user is stored, opens the login screen. A successful post
 * clears the list, resets currentPage to 1 and loads again, so the new review appears once the
 * reload returns. Each request opens the progress dialog, which the reply handler or onError
 * closes.
 */
package com.selroria.edu.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import okhttp3.Call;

import butterknife.BindView;
import butterknife.OnClick;

import com.selroria.edu.R;
import com.selroria.edu.base.BaseFragment;
import com.selroria.edu.entity.EntityPublic;
import com.selroria.edu.entity.PublicEntity;
import com.selroria.edu.entity.PublicEntityCallback;
import com.selroria.edu.tools.ApiUrls;
import com.selroria.edu.tools.SpUtil;
import com.selroria.edu.tools.ToastUtils;
import com.selroria.edu.ui.activity.LoginActivity;
import com.selroria.edu.ui.adapter.DiscussionAdapter;
import com.selroria.edu.ui.view.NoScrollListView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DetailsDiscussionFragment extends BaseFragment {

    @BindView(R.id.live_list)
    NoScrollListView liveList;
    @BindView(R.id.discuss_setEdit)
    EditText discussSetEdit;
    @BindView(R.id.send_message)
    TextView sendMessage;
    /**
     * Read again on every send, so a login made after the fragment opened is used.
     */
    private int userId;
    private int courseId;
    /**
     * Never changed in this class, so every post sends 0.
     */
    private int kpointId = 0;
    private List<EntityPublic> discussions;
    private DiscussionAdapter adapter;
    /**
     * Starts at 1 and is reset to 1 after each post; no other value is requested.
     */
    private int currentPage = 1;


    @Override
    protected int getLayoutId() {
        return R.layout.fra_96livedetails_discussion;
    }

    @Override
    protected void initViews() {
        readCourseId();
    }

    private void readCourseId() {
        Intent intent = getActivity().getIntent();
        // A missing "courseId" extra yields 0, which is still sent to the server.
        courseId = intent.getIntExtra("courseId", 0);
    }

    @Override
    protected void initData() {
        // The list must exist before any reply handler clears or fills it.
        discussions = new ArrayList<>();
        loadDiscussions(courseId, currentPage);
    }

    @Override
    protected void initListeners() {
    }

    private void loadDiscussions(int courseId, int currentPage) {
        // dismissProgressDialog is called from handleLoadResult and from onError.
        showProgressDialog(getActivity());
        Map<String, String> params = new HashMap<>();
        params.put("courseId", String.valueOf(courseId));
        // Example form for course 12, page 1: courseId=12 and page.currentPage=1.
        params.put("page.currentPage", String.valueOf(currentPage));
        OkHttpUtils.post().params(params).url(ApiUrls.COURSE_ASSESS_LIST_URL).build().execute(new PublicEntityCallback() {
            @Override
            public void onResponse(PublicEntity response, int id) {
                handleLoadResult(response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
                ToastUtils.showToast(getActivity(), "加载失败");
            }

            public void handleLoadResult(PublicEntity publicEntity, int id) {
                // Only a reply whose string form is non-empty is handled.
                if (!TextUtils.isEmpty(publicEntity.toString())) {
                    try {
                        dismissProgressDialog();
                        String msg = publicEntity.getMessage();
                        // The list is cleared before success is checked, so a failed reply also
                        // empties the list the current adapter holds, which is told of it.
                        if (discussions.size() != 0) {
                            discussions.clear();
                            adapter.notifyDataSetChanged();
                        }
                        if (publicEntity.isSuccess()) {
                            // Reviews are appended in server order; a null or empty list still
                            // reaches the adapter step and shows an empty list.
                            List<EntityPublic> assessList = publicEntity.getEntity().getAssessList();
                            if (assessList != null && assessList.size() > 0) {
                                for (int i = 0; i < assessList.size(); i++) {
                                    EntityPublic entityPublic = assessList.get(i);
                                    discussions.add(entityPublic);
                                }
                            }
                            // A new adapter is built on each successful load; it wraps the same
                            // discussions list that handleSendResult later clears.
                            adapter = new DiscussionAdapter(getActivity(), discussions);
                            liveList.setAdapter(adapter);
                        } else {
                            ToastUtils.showToast(getActivity(), msg);
                        }
                    } catch (Exception ex) {
                        ToastUtils.showToast(getActivity(), "加载失败");
                    }
                }
            }
        });
    }

    @OnClick(R.id.send_message)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.send_message:
                // -1 is the default for a missing key and sends the user to login instead of
                // posting.
                userId = (int) SpUtil.get(getActivity(), "userId", -1);
                String messageText = discussSetEdit.getText().toString();
                // The box is cleared before anything is checked; only onError puts the text back,
                // and a failed server reply does not.
                discussSetEdit.setText("");
                // TextUtils.isEmpty only rejects null or zero length, so text made of spaces is
                // still posted.
                if (!TextUtils.isEmpty(messageText)) {
                    if (userId != -1) {
                        sendDiscussion(userId, courseId, kpointId, messageText);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), LoginActivity.class);
                        getActivity().startActivity(intent);
                    }
                } else {
                    ToastUtils.showToast(getActivity(), "请输入内容");
                }
                break;
        }
    }

    private void sendDiscussion(int userId, int courseId, int kpointId, String messageText) {
        // Example form for user 5, course 12, text "hi": userId=5, courseAssess.courseId=12,
        // courseAssess.kpointId=0, courseAssess.content=hi.
        Map<String, String> map = new HashMap<>();
        map.put("userId", String.valueOf(userId));
        map.put("courseAssess.courseId", String.valueOf(courseId));
        map.put("courseAssess.kpointId", String.valueOf(kpointId));
        map.put("courseAssess.content", messageText);
        // The dialog is dismissed in handleSendResult and in onError, which puts the text back.
        showProgressDialog(getActivity());
        OkHttpUtils.post().params(map).url(ApiUrls.ADD_COURSE_ASSESS_URL).build().execute(new PublicEntityCallback() {

            @Override
            public void onResponse(PublicEntity response, int id) {
                handleSendResult(response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
                discussSetEdit.setText(messageText);
                ToastUtils.showToast(getActivity(), "网络错误");
            }

            public void handleSendResult(PublicEntity publicEntity, int id) {
                if (!TextUtils.isEmpty(publicEntity.toString())) {
                    try {
                        dismissProgressDialog();
                        String msg = publicEntity.getMessage();
                        if (publicEntity.isSuccess()) {
                            // The list is emptied and the adapter notified at once, before the
                            // reload fills it again; adapter is null when no load has succeeded
                            // yet, hence the check.
                            discussions.clear();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            currentPage = 1;
                            loadDiscussions(courseId, currentPage);
                            // Static, so it works from the EditText's own context and needs no
                            // fragment state.
                            hideKeyboard(discussSetEdit);
                            ToastUtils.showToast(getActivity(), "评论发表成功！");
                        } else {
                            ToastUtils.showToast(getActivity(), msg);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    // 隐藏输入法
    public static void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive() with no argument checks whether the input method is active at all; the hide
        // request uses the EditText's application window token with no flags.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
        }
    }
}
