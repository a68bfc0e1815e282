package com.selroria.edu.ui.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.selroria.edu.R;

/**
 * Fragment dialog 基类
 */
public abstract class BaseFragmentDialog extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before onCreateDialog builds the dialog; setting it
        // later has no effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NoFullWidthBaseDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The dialog already exists here because onCreateDialog runs before onCreateView.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        Window dialogWindow = getDialog().getWindow();
        // A transparent window background means only the content view's own background is drawn.
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        return createContentView(inflater, container);
    }

    /**
     * Subclasses supply only the content; title removal, outside-touch cancel and centering are
     * already applied.
     */
    protected abstract View createContentView(LayoutInflater inflater, @Nullable ViewGroup container);
}
