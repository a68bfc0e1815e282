/*
 * Connects DownloadCourseActivity's four @BindView fields to their views by id and clears them
 * again when unbind is called.
 */
package com.selroria.edu.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selroria.edu.R;
import com.selroria.edu.ui.view.TopBar;

public class DownloadCourseActivity_ViewBinding implements Unbinder {
    private DownloadCourseActivity target;

    @UiThread
    public DownloadCourseActivity_ViewBinding(DownloadCourseActivity target, View source) {
        this.target = target;
        // ButterKnife's findRequiredViewAsType throws if the id is missing from the layout or the
        // view has another type.
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar_download_course, "field 'topBar'", TopBar.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.download_expandablelist, "field 'mListView'", ExpandableListView.class);
        target.nullText = Utils.findRequiredViewAsType(source,R.id.null_text,"field 'nullText'", TextView.class);
        target.downloadCountTv = Utils.findRequiredViewAsType(source,R.id.tv_download_count,"field 'downloadCountTv'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        DownloadCourseActivity target = this.target;
        // unbind works once: target is nulled before the fields are cleared, so a second call
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topBar = null;
        target.mListView = null;
        target.nullText = null;
        target.downloadCountTv = null;
    }

}
