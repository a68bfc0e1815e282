/*
 * Gives every screen the same setup order, and adds the screen to the application's activity
 * tracker on create and removes it on destroy. Each screen owns at most one progress dialog, built
 * on first use and dismissed in onDestroy. Subclasses can opt in to closing the keyboard on a
 * touch outside the focused field. Load-more and ListView item clicks default to doing nothing.
 */
package com.selroria.edu.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.selroria.edu.application.LubanEduApplication;
import com.selroria.edu.tools.SpUtil;

import butterknife.ButterKnife;

/**
 * Base of the app's screens: sets the layout, binds the views, then runs initViews, initData and
 * initListeners. A pull to refresh reloads through loadData.
 */
public abstract class BaseActivity extends AppCompatActivity
        implements OnRefreshListener, OnLoadMoreListener, AdapterView.OnItemClickListener {

    private ProgressDialog progressDialog;

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initData();

    protected abstract void initListeners();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is registered before setContentView, so the tracker already lists it while
        // the init methods run.
        LubanEduApplication.getInstance().getActivityTracker().addActivity(this);
        setContentView(getLayoutId());
        // Binding has to follow setContentView, because the views it finds exist only then; the
        // init methods come after it so they can use the bound fields.
        ButterKnife.bind(this);
        initViews();
        initData();
        initListeners();
    }

    /**
     * The bound views are kept (not unbound): a server reply that comes after the screen closed
     * still finds them.
     */
    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so it does not outlive its window.
        dismissProgressDialog();
        LubanEduApplication.getInstance().getActivityTracker().removeActivity(this);
        super.onDestroy();
    }

    /** Reloads the screen's data; screens with a pull to refresh override it. */
    public void loadData() {
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /** Screens with input fields return true to close the keyboard on a touch outside them. */
    protected boolean shouldHideKeyboardOnTouchOutside() {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so one gesture hides the keyboard at most once; the event
        // is passed on either way.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && shouldHideKeyboardOnTouchOutside()) {
            View focus = getCurrentFocus();
            if (focus instanceof EditText) {
                int[] location = new int[2];
                focus.getLocationOnScreen(location);
                float x = ev.getRawX();
                float y = ev.getRawY();
                // Compares raw screen coordinates with the focused field's on-screen bounds: for a
                // field at (100, 400) sized 300 by 80, a touch at (50, 420) is outside and closes
                // the keyboard, while one at (150, 420) is inside and leaves it open.
                if (x < location[0] || x > location[0] + focus.getWidth()
                        || y < location[1] || y > location[1] + focus.getHeight()) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void navigateTo(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void navigateTo(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void navigateToAndFinish(Class<?> cls) {
        navigateTo(cls);
        // finish runs after startActivity, so the new screen opens and this one leaves the back
        // stack.
        finish();
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showMessageDialog(String message) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton("确定", null).show();
    }

    public void showProgressDialog(Activity activity) {
        // The dialog is built once, with the first activity passed in, and later calls reuse it;
        // it cannot be closed by back or an outside touch, so dismissProgressDialog must be called
        // when loading ends.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("加载中...");
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        // The isShowing check makes a call before any show, or a repeated call, do nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Tells the user that the account was logged in on another device and ends the login here, so
     * the heartbeat stops.
     */
    public static void showSingleLoginDialog(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The stored userId and memTime are removed before the dialog shows, so the login is
        // already gone even if the button is never tapped.
        SpUtil.remove(activity, "userId");
        SpUtil.remove(activity, "memTime");
        new AlertDialog.Builder(activity)
                .setTitle("下线通知")
                .setMessage("您的账号已在其他设备登录，请重新登录")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The button only closes the dialog; the user stays on the current screen.
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
