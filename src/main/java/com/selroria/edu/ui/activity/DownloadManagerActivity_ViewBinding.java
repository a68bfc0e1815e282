/*
 * Fills DownloadManagerActivity's title bar field from the view with id topbar_download_manager
 * and nulls it again when unbind is called.
 */
package com.selroria.edu.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selroria.edu.R;
import com.selroria.edu.ui.view.TopBar;

public class DownloadManagerActivity_ViewBinding implements Unbinder {
    private DownloadManagerActivity target;

    @UiThread
    public DownloadManagerActivity_ViewBinding(DownloadManagerActivity target, View source) {
        this.target = target;
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar_download_manager, "field 'topBar'", TopBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DownloadManagerActivity target = this.target;
        // A second unbind finds target already null and throws, so each binding can be released
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topBar = null;
    }

}
