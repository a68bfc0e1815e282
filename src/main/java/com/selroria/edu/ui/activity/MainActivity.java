/*
 * Hosts the app's four main tabs. A radio group drives a fragment switcher, and each choice shows
 * its fragment and either sets the title of the shared top bar or hides the bar. Startup shows tab
 * 0 with its title. A single press of back only shows a hint; pressing back twice within two
 * seconds stops the download service and asks the activity tracker to exit the app.
 */
package com.selroria.edu.ui.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.BindViews;

import com.selroria.edu.R;
import com.selroria.edu.application.LubanEduApplication;
import com.selroria.edu.base.BaseActivity;
import com.selroria.edu.service.MyDownLoadService;
import com.selroria.edu.tools.ToastUtils;
import com.selroria.edu.ui.fragment.FragmentSwitcher;
import com.selroria.edu.ui.view.TopBar;

import java.util.List;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{


    @BindView(R.id.topbar_main)
    TopBar     topBar;
    @BindView(R.id.radio_group)
    RadioGroup radioGroup;
    @BindViews({R.id.online_button, R.id.onsite_button, R.id.city_button, R.id.mine_button})
    List<RadioButton> buttonList;

    private FragmentSwitcher fragmentSwitcher;
    private long             lastBackPressTime;

    private              int                      exitState;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {

        // The switcher is obtained for this activity and the fragment_layout container. It must
        // exist before any tab change, because onCheckedChanged calls it with indices 0 to 3.
        fragmentSwitcher = FragmentSwitcher.getInstance(this,R.id.fragment_layout);
        fragmentSwitcher.showTab(0);

        topBar.setFirstBtnUI(-1);
        topBar.setTitle("鲁班大学");

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        radioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each visible tab sets the bar to VISIBLE again, because choosing the mine tab hides it.
        // Unknown ids change nothing.
        switch (checkedId) {
            case R.id.online_button:
                fragmentSwitcher.showTab(0);
                topBar.setTitle("鲁班大学");
                topBar.setVisibility(View.VISIBLE);
                break;
            case R.id.onsite_button:
                fragmentSwitcher.showTab(1);
                topBar.setTitle("面授课程");
                topBar.setVisibility(View.VISIBLE);
                break;
            case R.id.city_button:
                fragmentSwitcher.showTab(2);
                topBar.setTitle("行业会议");
                topBar.setVisibility(View.VISIBLE);
                break;
            case R.id.mine_button:
                fragmentSwitcher.showTab(3);
                topBar.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**********
     * dispatchKeyEvent -> onKeyUp
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                long curTime = System.currentTimeMillis();
                // lastBackPressTime starts at 0, so the first press always shows the hint. A press
                // at 10000 ms records that time. A press at 11500 ms differs by 1500, which is not
                // over 2000, so the app exits. A press at 12500 ms instead would show the hint
                // again and reset the time. A gap of exactly 2000 ms counts as the second press.
                if (curTime - lastBackPressTime > 2000) {
                    ToastUtils.showToast(this, "再按一次退出程序");
                    lastBackPressTime = curTime;
                    return true;
                }
                if (exitState != 0) {
                }
                // After the exit calls the key still falls through to super.onKeyUp, so the
                // default back handling also runs.
                stopService(new Intent(this, MyDownLoadService.class));
                LubanEduApplication.getInstance().getActivityTracker().exitApp();
                // falls through to the default handling
            default:
                result = super.onKeyUp(keyCode, event);
                break;
        }
        return result;
    }

}
