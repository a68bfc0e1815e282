/*
 * Shows a live-class replay inside an embedded web view. The layout supplies a title bar, a back
 * row and a container, initData loads the replay address passed in the launching intent, and
 * tapping the back row closes the screen.
 */
package com.selroria.edu.ui.activity;

import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.just.library.AgentWeb;
import com.selroria.edu.R;
import com.selroria.edu.base.BaseActivity;

public class JLLiveLookBackActivity extends BaseActivity {

    @BindView(R.id.back_layout)
    LinearLayout backLayout;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.contener)
    LinearLayout contener;
    AgentWeb agentWeb;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_jllive_look_back;
    }

    @Override
    protected void initViews() {
        titleText.setText("直播回看");
    }

    @Override
    protected void initData() {
        // The intent must carry extras, because getExtras() is used directly. The address is read
        // under the key spelled "wacthBackUrl", so senders must use the same spelling.
        String  wacthBackUrl = getIntent().getExtras().getString("wacthBackUrl");
        // With a null or empty address no web view is built, agentWeb stays null, and only the
        // title shows.
        if(!TextUtils.isEmpty(wacthBackUrl)) {
            agentWeb = AgentWeb.with(this)
                    .setAgentWebParent(contener, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                    .useDefaultIndicator()
                    .defaultProgressBarColor()
                    .createAgentWeb()
                    .ready()
                    .go(wacthBackUrl);
        }
    }

    @Override
    protected void initListeners() {

    }

    @OnClick(R.id.back_layout)
    public void onViewClicked() {
        finish();
    }
}
