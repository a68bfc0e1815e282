/*
 * Connects FeedbackActivity to its layout: the title bar, the two text fields and the send button
 * are looked up by id, and clicks on the button are passed to the activity's onViewClicked. The
 * button view is also kept here, so unbind can clear the activity's fields and then detach the
 * button's listener.
 */
package com.selroria.edu.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selroria.edu.R;
import com.selroria.edu.ui.view.TopBar;

/**
 * 意见反馈
 */

public class FeedbackActivity_ViewBinding implements Unbinder {
    private FeedbackActivity target;

    /**
     * Held only so unbind can remove the click listener it set.
     */
    private View feedbackButtonView;

    @UiThread
    public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
        this.target = target;

        View view;
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar_feedback, "field 'topBar'", TopBar.class);
        target.feedbackContent = Utils.findRequiredViewAsType(source, R.id.feedback_content, "field 'feedbackContent'", EditText.class);
        target.feedbackNumber = Utils.findRequiredViewAsType(source, R.id.feedback_number, "field 'feedbackNumber'", EditText.class);
        // The description names both the field and the method, so a missing view is reported
        // against both.
        view = Utils.findRequiredView(source, R.id.feedback_button, "field 'feedbackButton' and method 'onViewClicked'");
        target.feedbackButton = Utils.castView(view, R.id.feedback_button, "field 'feedbackButton'", Button.class);
        feedbackButtonView = view;
        // ButterKnife's debouncing listener ignores further clicks for a moment after one, so a
        // fast double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FeedbackActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topBar = null;
        target.feedbackContent = null;
        target.feedbackNumber = null;
        target.feedbackButton = null;

        // The listener holds the activity through target, so removing it drops the button's last
        // link to the activity.
        feedbackButtonView.setOnClickListener(null);
        feedbackButtonView = null;
    }
}
