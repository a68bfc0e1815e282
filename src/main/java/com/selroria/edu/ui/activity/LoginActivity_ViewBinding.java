/*
 * Connects the login screen's fields to views in its layout and wires four of them to one click
 * handler: the back icon, the login text, the forgot-password text and the register link. Each
 * clickable view is also kept in a field of the binding so that unbind can detach its listener
 * after the activity's fields are nulled. unbind runs once; a second call throws because target is
 * already null.
 */
package com.selroria.edu.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selroria.edu.R;
import com.selroria.edu.ui.view.CanClearContentEditText;

public class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;

    /**
     * Owned by the binding rather than the activity. Each is set in the constructor, then used and
     * cleared in unbind.
     */
    private View backIvView;
    private View loginTextView;
    private View forgetPassView;
    private View gotoRegisterView;

    @UiThread
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        View view;
        // The two text fields and the banner get no listener, so unbind only nulls them.
        target.userNameEdit = Utils.findRequiredViewAsType(source, R.id.userName_edit, "field 'userNameEdit'", CanClearContentEditText.class);
        target.passWordEdit = Utils.findRequiredViewAsType(source, R.id.passWord_edit, "field 'passWordEdit'", CanClearContentEditText.class);
        target.banner = Utils.findRequiredViewAsType(source, R.id.banner_login, "field 'banner'", ImageView.class);
        // Lookup and cast are separate steps so that the same view both fills the field and
        // receives the listener. The description names both uses for the error raised when the id
        // is missing.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'backIv' and method 'onViewClicked'");
        target.backIv = Utils.castView(view, R.id.iv_back, "field 'backIv'", ImageView.class);
        backIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // The tapped view is passed on, so the single onViewClicked must tell the four
                // sources apart from it.
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.loginText, "field 'loginText' and method 'onViewClicked'");
        target.loginText = Utils.castView(view, R.id.loginText, "field 'loginText'", TextView.class);
        loginTextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.forget_pass, "field 'forgetPass' and method 'onViewClicked'");
        target.forgetPass = Utils.castView(view, R.id.forget_pass, "field 'forgetPass'", TextView.class);
        forgetPassView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.goto_register, "field 'gotoRegister' and method 'onViewClicked'");
        target.gotoRegister = Utils.castView(view, R.id.goto_register, "field 'gotoRegister'", TextView.class);
        gotoRegisterView = view;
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
        LoginActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.userNameEdit = null;
        target.passWordEdit = null;
        target.banner = null;
        target.backIv = null;
        target.loginText = null;
        target.forgetPass = null;
        target.gotoRegister = null;

        // Listeners are removed in the order they were set, and each stored view is then nulled so
        // that the binding no longer holds references to the view tree.
        backIvView.setOnClickListener(null);
        backIvView = null;
        loginTextView.setOnClickListener(null);
        loginTextView = null;
        forgetPassView.setOnClickListener(null);
        forgetPassView = null;
        gotoRegisterView.setOnClickListener(null);
        gotoRegisterView = null;
    }
}
