/*
 * Learning-record screen whose only behaviour is giving the bound top bar its title in initViews;
 * its data and listener hooks are empty.
 */
package com.selroria.edu.ui.activity;

import butterknife.BindView;

import com.selroria.edu.R;
import com.selroria.edu.base.BaseActivity;
import com.selroria.edu.ui.view.TopBar;

public class LearningRecordActivity extends BaseActivity {


    @BindView(R.id.topbar_learning_record)
    TopBar topBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_learning_record;
    }

    @Override
    protected void initViews() {
        topBar.setTitle("学习记录");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

}
