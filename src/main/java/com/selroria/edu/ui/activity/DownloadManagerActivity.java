/*
 * Shows the download management screen; only the layout and the title bar's text are set, and no
 * data is loaded or listener added.
 */
package com.selroria.edu.ui.activity;

import butterknife.BindView;

import com.selroria.edu.R;
import com.selroria.edu.base.BaseActivity;
import com.selroria.edu.ui.view.TopBar;

/**
 * 下载管理页面
 */

public class DownloadManagerActivity extends BaseActivity{

    @BindView(R.id.topbar_download_manager)
    TopBar topBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_download_manager;
    }

    @Override
    protected void initViews() {
        topBar.setTitle("下载管理");
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {

    }
}
