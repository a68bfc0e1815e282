/*
 * Binds the nine annotated views of TeacherDeatailsActivity from a root view into the activity's
 * fields, and clears them again on unbind. Each lookup uses findRequiredViewAsType, which fails
 * with an exception when an id is absent or the view has another type. The string argument names
 * the field in that error. unbind may be called only once per binding.
 */
package com.selroria.edu.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.selroria.edu.R;
import com.selroria.edu.ui.view.TopBar;

public class TeacherDeatailsActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity whose fields were filled. It is null after unbind, which marks the
     * binding as cleared.
     */
    private TeacherDeatailsActivity target;

    @UiThread
    public TeacherDeatailsActivity_ViewBinding(TeacherDeatailsActivity target, View source) {
        this.target = target;

        target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar_teacher_details, "field 'topBar'", TopBar.class);
        target.teacherImage = Utils.findRequiredViewAsType(source, R.id.teacher_image, "field 'teacherImage'", ImageView.class);
        target.teacherName = Utils.findRequiredViewAsType(source, R.id.teacher_name, "field 'teacherName'", TextView.class);
        target.teacherTitle = Utils.findRequiredViewAsType(source, R.id.teacher_title, "field 'teacherTitle'", TextView.class);
        target.teacherJianjie = Utils.findRequiredViewAsType(source, R.id.teacher_jianjie, "field 'teacherJianjie'", TextView.class);
        target.teacherContentMore = Utils.findRequiredViewAsType(source, R.id.teacher_content_more, "field 'teacherContentMore'", TextView.class);
        target.teacherCourseRv = Utils.findRequiredViewAsType(source, R.id.rv_teacher_courses, "field 'teacherCourseRv'", RecyclerView.class);
        target.ivSuccess = Utils.findRequiredViewAsType(source, R.id.ivSuccess, "field 'ivSuccess'", ImageView.class);
        target.swipeToLoadLayout = Utils.findRequiredViewAsType(source, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'", SwipeToLoadLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TeacherDeatailsActivity target = this.target;
        // A second unbind finds target already null and throws. Nulling the reference before
        // touching the fields keeps a repeated call from clearing them again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every bound field keeps the activity from holding views after it is unbound.
        target.topBar = null;
        target.teacherImage = null;
        target.teacherName = null;
        target.teacherTitle = null;
        target.teacherJianjie = null;
        target.teacherContentMore = null;
        target.teacherCourseRv = null;
        target.ivSuccess = null;
        target.swipeToLoadLayout = null;
    }
}
