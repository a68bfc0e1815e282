/*
 * Reads the system status bar height resource and converts dp to pixels with the screen density.
 */
package com.selroria.edu.tools;

import android.content.Context;

/**
 * 状态栏、尺寸工具
 */

public class StatusBarUtils {
    /**
     * 获取状态栏高度（像素），取不到时返回0
     */
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * dp 转 px（四舍五入）
     */
    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds the result: 3dp at density 1.5 gives 4.5 + 0.5 =
        // 5.0, so 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
