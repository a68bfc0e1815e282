/*
 * Screen that posts user feedback. On a button click it checks that the content is not blank,
 * builds form parameters from the stored user id and both text fields, shows a progress dialog and
 * posts them to the feedback address. The callback hides the dialog on both paths and shows the
 * server's message. It closes the screen only when the reply reports success.
 */
package com.selroria.edu.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import okhttp3.Call;

import butterknife.BindView;
import butterknife.OnClick;

import com.selroria.edu.R;
import com.selroria.edu.base.BaseActivity;
import com.selroria.edu.entity.PublicEntity;
import com.selroria.edu.entity.PublicEntityCallback;
import com.selroria.edu.tools.ApiUrls;
import com.selroria.edu.tools.SpUtil;
import com.selroria.edu.ui.view.TopBar;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈: sends the content and a contact number.
 */
public class FeedbackActivity extends BaseActivity {
    @BindView(R.id.topbar_feedback)
    TopBar topBar;
    @BindView(R.id.feedback_content)
    EditText feedbackContent;
    @BindView(R.id.feedback_number)
    EditText feedbackNumber;
    @BindView(R.id.feedback_button)
    Button feedbackButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initViews() {
        topBar.setTitle("意见反馈");
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
    }

    @OnClick(R.id.feedback_button)
    public void onViewClicked(View view) {
        String content = feedbackContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast("请输入反馈内容");
            return;
        }
        Map<String, String> params = new HashMap<>();
        // Falls back to -1 when no user id is stored, so the request then carries the text "-1".
        params.put("userId", String.valueOf(SpUtil.get(this, "userId", -1)));
        params.put("content", content);
        // Contact is optional and may be sent as an empty string.
        params.put("contact", feedbackNumber.getText().toString().trim());
        showProgressDialog(this);
        OkHttpUtils.post().params(params).url(ApiUrls.FEEDBACK_URL).build().execute(new PublicEntityCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
                showToast("提交失败");
            }

            @Override
            public void onResponse(PublicEntity response, int id) {
                dismissProgressDialog();
                showToast(response.getMessage());
                // On a failed reply the screen stays open with the message shown, so the user can
                // edit and resend.
                if (response.isSuccess()) {
                    finish();
                }
            }
        });
    }
}
