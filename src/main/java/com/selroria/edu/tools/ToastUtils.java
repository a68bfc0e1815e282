/*
 * Shows short toasts through one shared Toast, so a new message replaces the text of the visible
 * toast instead of queueing another. The first call creates it with an application context, and
 * later calls only change its text.
 */
package com.selroria.edu.tools;

import android.content.Context;
import android.widget.Toast;

import com.selroria.edu.application.LubanEduApplication;

/**
 * toast提示消息
 */

public class ToastUtils {
    private static Toast toast = null;

    /**
     * 显示toast消息
     * @param msg
     */
    public static void showToast(String msg) {

        if (toast == null) {
            toast = Toast.makeText(LubanEduApplication.getInstance().getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }

        toast.show();
    }

    /**
     * 显示toast消息
     * @param context
     * @param msg
     */
    public static void showToast(Context context, String msg) {
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }

        toast.show();
    }
}
