/*
 * Binds the replay screen's three view fields and sends clicks on the back row to onViewClicked.
 * unbind undoes both: it nulls the fields and detaches the click listener.
 */
package com.selroria.edu.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selroria.edu.R;

public class JLLiveLookBackActivity_ViewBinding implements Unbinder {
    private JLLiveLookBackActivity target;

    /**
     * Kept apart from target.backLayout so that unbind can still remove the listener after it has
     * nulled the activity's field.
     */
    private View backLayoutView;

    @UiThread
    public JLLiveLookBackActivity_ViewBinding(final JLLiveLookBackActivity target, View source) {
        this.target = target;

        View view;
        // One lookup serves both the field and the click handler, and the description names both
        // so that a missing id reports each use.
        view = Utils.findRequiredView(source, R.id.back_layout, "field 'backLayout' and method 'onViewClicked'");
        target.backLayout = Utils.castView(view, R.id.back_layout, "field 'backLayout'", LinearLayout.class);
        backLayoutView = view;
        // The debouncing listener ignores repeat clicks that arrive before the previous one has
        // been handled, so a quick double tap does not call finish twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked();
            }
        });
        target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
        target.contener = Utils.findRequiredViewAsType(source, R.id.contener, "field 'contener'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        JLLiveLookBackActivity target = this.target;
        // A second call to unbind fails here, because the first call nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.backLayout = null;
        target.titleText = null;
        target.contener = null;

        backLayoutView.setOnClickListener(null);
        backLayoutView = null;
    }
}
