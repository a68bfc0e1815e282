package com.selroria.edu.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.selroria.edu.R;
import com.selroria.edu.tools.StatusBarUtils;

/**
 * 可清除内容的EditText
 */
public class CanClearContentEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {
    // 删除按钮的引用
    private Drawable clearDrawable;
    // 是否有焦点
    private boolean focused;

    private int drawablePadding;

    public CanClearContentEditText(Context context) {
        this(context, null);
    }

    public CanClearContentEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public CanClearContentEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {

        // 获取EditText的DrawbleRight,假如没有设置我们就使用默认的图片,获取图片的顺序是左上右下（0,1,2,3）
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(
                    R.drawable.delete_btn_selector);
        }
        // Bounds must be set by hand because setCompoundDrawables, unlike the intrinsic-bounds
        // variant, draws with the drawable's own bounds.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(),
                clearDrawable.getIntrinsicHeight());
        drawablePadding = StatusBarUtils.dp2px(getContext(), 10);
        // Sets a 10 dp gap between the text and the clear icon.
        setCompoundDrawablePadding(drawablePadding);
        // 默认设置隐藏图标
        setClearIconVisible(false);
        // 设置焦点改变的监听
        setOnFocusChangeListener(this);
        // 设置输入框里面内容发生改变的监听
        addTextChangedListener(this);
        setLines(1);
        setMaxLines(1);
        //设置右侧内边距
        setPadding(0, 0, StatusBarUtils.dp2px(getContext(), 8), 0);
    }

    /**
     * 因为我们不能直接给EditText设置点击事件，所以我们用记住我们按下的位置来模拟点击事件 当我们按下的位置 在 EditText的宽度
     * - 图标到控件右边的间距 - 图标的宽度 和 EditText的宽度 - 图标到控件右边的间距 之间，且在图标的竖直范围内，我们就算点击了图标
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The right drawable is present only while the icon is visible, so a tap does nothing
            // when the icon is hidden.
            if (getCompoundDrawables()[2] != null) {
                // 这里得到你点击的坐标
                int x = (int) event.getX();
                int y = (int) event.getY();
                int clearDrawableHeight = getCompoundDrawables()[2].getBounds().height();
                int clearDrawableStartY = (getHeight() - clearDrawableHeight) / 2;

                // The hit box runs horizontally from (width − total right padding) to (width −
                // plain right padding). Total right padding includes the icon and the drawable
                // padding. For example, with width 400, right padding 8, icon 48 and drawable
                // padding 30, x must fall between 314 and 392. Vertically, the box is the icon's
                // height centred in the view.
                boolean isInnerWidth = x > (getWidth() - getTotalPaddingRight()) && x < getWidth() - getPaddingRight();
                boolean isInnerHeight = y > clearDrawableStartY && y < (clearDrawableStartY + clearDrawableHeight);
                if (isInnerWidth && isInnerHeight) {
                    this.setText("");
                }
            }
        }
        // The event still reaches super, so normal cursor and focus handling continue after
        // clearing.
        return super.onTouchEvent(event);
    }

    /**
     * 当ClearEditText焦点发生变化的时候，判断里面字符串长度设置清除图标的显示与隐藏
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.focused = hasFocus;
        if (hasFocus) {
            // The icon shows only while focused and the text is non-empty.
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    /**
     * 设置清除图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去
     */
    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearDrawable : null;
        // Only the right drawable is swapped; the other three are passed through unchanged.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    /**
     * 当输入框里面内容发生变化的时候回调的方法
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int count,
                              int after) {
        // The focus check keeps the icon hidden when text is set programmatically on an unfocused
        // field.
        if (focused) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public void setEtHint(String hint) {
        SpannableString ss = new SpannableString(hint);
        // Sets a 15 dip size (true means the value is in dip) on the hint only; typed text keeps
        // its own size.
        AbsoluteSizeSpan textStyleSpan = new AbsoluteSizeSpan(15, true);
        ss.setSpan(textStyleSpan, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannedString hs = new SpannedString(ss);
        setHint(hs);
    }

}
