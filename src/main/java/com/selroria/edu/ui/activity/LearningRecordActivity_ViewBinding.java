/*
 * Binds the learning-record screen's single top bar field from the root view and clears it in
 * unbind, which throws if the bindings were already cleared.
 */
package com.selroria.edu.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selroria.edu.R;
import com.selroria.edu.ui.view.TopBar;

public class LearningRecordActivity_ViewBinding implements Unbinder {
    private LearningRecordActivity target;

    @UiThread
    public LearningRecordActivity_ViewBinding(LearningRecordActivity target, View source) {
        this.target = target;

        // Throws and names 'topBar' if the layout lacks this id or holds a view that is not a
        // TopBar.
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar_learning_record, "field 'topBar'", TopBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LearningRecordActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topBar = null;
    }
}
