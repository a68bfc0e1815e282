/*
 * Places one drawable resource on a TextView, either left of the text or above it, and optionally
 * sets the gap between icon and text.
 */
package com.selroria.edu.tools;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

/**
 * TextView 图标设置工具
 */

public class DrawableUtil {
    public enum DrawablePosition {
        LEFT, TOP
    }

    /**
     * 在指定位置显示图标，其余位置清空
     */
    public static void setDrawable(Context context, TextView textView, int drawableRes, DrawablePosition position) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        // setCompoundDrawables uses the drawable's own bounds, so without this the icon would keep
        // empty bounds and not show.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        if (position == DrawablePosition.LEFT) {
            textView.setCompoundDrawables(drawable, null, null, null);
        } else {
            textView.setCompoundDrawables(null, drawable, null, null);
        }
    }

    /**
     * 显示图标，并设置图标与文字的间距（像素）
     */
    public static void setDrawableWithPadding(Context context, TextView textView, int drawableRes, DrawablePosition position, int padding) {
        setDrawable(context, textView, drawableRes, position);
        textView.setCompoundDrawablePadding(padding);
    }
}
