/*
 * Collects the booking form for an in-person course and posts it to the reserve endpoint. initData
 * reads the course id from the launching intent. The confirm button runs validateInput and, only
 * when that passes, submitReserve, which sends the form fields plus the stored user id. A progress
 * dialog opened before the request is closed in the callback's onAfter. A successful reply puts
 * isSuccess=true into the result intent and closes the screen.
 */
package com.selroria.edu.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import okhttp3.Call;

import butterknife.BindView;

import com.selroria.edu.R;
import com.selroria.edu.base.BaseActivity;
import com.selroria.edu.entity.CoachCourseEntity;
import com.selroria.edu.entity.ReserveCallback;
import com.selroria.edu.tools.ApiUrls;
import com.selroria.edu.tools.SpUtil;
import com.selroria.edu.tools.ValidateUtils;
import com.selroria.edu.ui.view.CanClearContentEditText;
import com.selroria.edu.ui.view.TopBar;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 面授课程预定
 */
public class ScheduleCourseActivity extends BaseActivity {

	@BindView(R.id.topbar) TopBar topBar;
	@BindView(R.id.et_department) CanClearContentEditText etDepartment;
	@BindView(R.id.et_contact) CanClearContentEditText etContact;
	@BindView(R.id.et_phone) CanClearContentEditText etPhone;
	@BindView(R.id.et_qq) CanClearContentEditText etQq;
	@BindView(R.id.tv_sure) TextView sureTv;

	/**
	 * Stays 0 when there is no intent and becomes -1 when the intent lacks a courseId extra;
	 * either value is sent as is.
	 */
	private int courseId;

	@Override protected int getLayoutId() {
		return R.layout.activity_schedulecourse;
	}

	@Override protected void initViews() {
		topBar.setTitle("面授课程预定");

		etDepartment.setEtHint("必填");
		etContact.setEtHint("必填");
		etPhone.setEtHint("必填");
		etQq.setEtHint("必填");
	}

	@Override protected void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			courseId = intent.getIntExtra("courseId", -1);
		}
	}

	@Override protected void initListeners() {
		sureTv.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				if (validateInput()) {
					submitReserve();
				}
			}
		});
	}

	/**
	 * 验证用户输入
	 *
	 * @return 所有输入都有效时返回true
	 */
	private boolean validateInput() {
		// Fields are checked top to bottom, and the first failure shows its toast and stops. So an
		// empty department with a bad phone reports only the department, and true is reached only
		// when every check passes.
		boolean isValidate = false;

		if (etDepartment.getText().toString().isEmpty()) {
			showToast("工作单位不能为空");
		} else if (etContact.getText().toString().isEmpty()) {
			showToast("联络人不能为空");
		} else {
			String phone = etPhone.getText().toString();
			if (phone.isEmpty()) {
				showToast("手机号码不能为空");
			} else if (!ValidateUtils.isPhoneNumber(phone)) {
				showToast("请输入正确的手机号码");
			} else if (etQq.getText().toString().isEmpty()) {
				showToast("QQ/Emill不能为空");
			} else {
				isValidate = true;
			}
		}

		return isValidate;
	}

	/**
	 * 发送预定请求
	 */
	public void submitReserve() {
		showProgressDialog(this);

		String department = etDepartment.getText().toString();
		String contact = etContact.getText().toString();
		String phone = etPhone.getText().toString();
		String qq = etQq.getText().toString();

		Map<String, String> params = new HashMap<>();
		params.put("courseId", courseId + "");
		params.put("workUnit", department);
		params.put("contactPeople", contact);
		params.put("contactTel", phone);
		params.put("otherContact", qq);
		// Falls back to -1 when no user id is stored, so the request then carries userId=-1.
		int userId = (int) SpUtil.get(ScheduleCourseActivity.this, "userId", -1);
		params.put("userId", userId + "");

		OkHttpUtils.post().params(params).url(ApiUrls.RESERVE_COURSE).build().execute(new ReserveCallback() {
			@Override public void onAfter(int id) {
				dismissProgressDialog();
			}

			@Override public void onError(Call call, Exception e, int id) {
				showToast("网络错误");
			}

			@Override public void onResponse(CoachCourseEntity.ReserveResult response, int id) {
				// A null reply shows nothing, and the dialog is still closed by onAfter.
				if (response != null) {
					if (response.success) {
						showToast("预定成功");

						Intent result = new Intent();
						result.putExtra("isSuccess", true);
						// The result code is RESULT_CANCELED (0), so the caller must read
						// the isSuccess extra, not the code.
						setResult(RESULT_CANCELED, result);

						finish();
					} else {
						showToast("预定失败");
					}
				}
			}
		});
	}
}
