package com.selroria.edu.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ScrollView;

/**
 * 可自动适应高度的ScrollView
 */
public class AutoScrollView extends ScrollView {
    private Context context;

    public AutoScrollView(Context context) {
        super(context);
        setContext(context);
    }

    public AutoScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    public AutoScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // 设置重写高度属性
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Ignores the parent's height spec and caps the height at one third of the screen. For
            // example, a 1920 px tall screen allows at most 640 px. AT_MOST lets shorter content
            // stay shorter.
            heightMeasureSpec = MeasureSpec
                    .makeMeasureSpec(dm.heightPixels / 3, MeasureSpec.AT_MOST);
        } catch (Exception e) {
            // If the lookup throws, the original height spec from the parent is used.
            e.printStackTrace();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
