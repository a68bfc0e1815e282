/*
 * Shows a verification code as a row of fixed-size TextView cells that are filled from a single
 * EditText taken from the inflated layout. Each change to the EditText is split into characters.
 * Each character goes into the first empty cell, and the EditText is then emptied. A delete key
 * press clears the last filled cell instead. A focus background marks the next cell to fill, and
 * the optional listener hears of every character placed or removed. The cells are built from
 * styled attributes at construction and rebuilt by setEtNumber.
 */
package com.selroria.edu.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selroria.edu.R;

/**
 * 验证码输入控件
 */
public class VerificationCodeView extends RelativeLayout {

    /**
     * Number of cells; it also caps how many characters the EditText accepts in one change.
     */
    private int codeCount;
    private int itemSize;
    private float textSize;
    private int textColor;
    private Drawable dividerDrawable;
    private Drawable focusBackground;
    private Drawable normalBackground;

    private LinearLayout container;
    private TextView[] codeViews;

    private EditText editText;
    /**
     * Held as one instance so setEtNumber can detach this same watcher before setupListeners
     * attaches it again.
     */
    private InputTextWatcher textWatcher = new InputTextWatcher();

    private InputCompleteListener inputCompleteListener;

    public VerificationCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    public VerificationCodeView(Context context) {
        this(context, null);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {

        LayoutInflater.from(context).inflate(R.layout.layout_identifying_code, this);
        container = (LinearLayout) findViewById(R.id.container_et);
        editText = (EditText) findViewById(R.id.et);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VerificationCodeView, defStyleAttr, 0);

        // Defaults: 1 cell, 42px cells, 16sp text.
        codeCount = typedArray.getInteger(R.styleable.VerificationCodeView_icv_et_number, 1);
        itemSize = typedArray.getDimensionPixelSize(R.styleable.VerificationCodeView_icv_et_width, 42);
        dividerDrawable = typedArray.getDrawable(R.styleable.VerificationCodeView_icv_et_divider_drawable);
        textSize = typedArray.getDimensionPixelSize(R.styleable.VerificationCodeView_icv_et_text_size, (int) spToPx(16.0F, context));
        textColor = typedArray.getColor(R.styleable.VerificationCodeView_icv_et_text_color, Color.BLACK);
        focusBackground = typedArray.getDrawable(R.styleable.VerificationCodeView_icv_et_bg_focus);
        normalBackground = typedArray.getDrawable(R.styleable.VerificationCodeView_icv_et_bg_normal);
        // All attribute reads must finish before the TypedArray is recycled.
        typedArray.recycle();

        // Drawables not given as attributes fall back to bundled resources, so the divider and
        // both cell backgrounds come from resources by default.
        if (dividerDrawable == null) {
            dividerDrawable = context.getResources().getDrawable(R.drawable.shape_divider_identifying);
        }

        if (focusBackground == null) {
            focusBackground = context.getResources().getDrawable(R.drawable.shape_icv_et_bg_focus);
        }

        if (normalBackground == null) {
            normalBackground = context.getResources().getDrawable(R.drawable.shape_icv_et_bg_normal);
        }

        // Must run after container, editText and the drawables are set, since the cells are built
        // from all of them.
        setupCodeViews();
    }

    private void setupCodeViews() {
        createCodeViews(getContext(), codeCount, itemSize, dividerDrawable, textSize, textColor);
        addCodeViews(codeViews);
        setupListeners();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // When the parent gives only an upper bound for height, the height is fixed at exactly
        // 50dp; EXACTLY and UNSPECIFIED specs pass through unchanged.
        heightMeasureSpec = heightMode == MeasureSpec.AT_MOST ?
                MeasureSpec.makeMeasureSpec((int) dpToPx(50.0F, getContext()), MeasureSpec.EXACTLY)
                : heightMeasureSpec;

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void createCodeViews(Context context, int codeCount, int itemSize, Drawable dividerDrawable, float textSize, int textColor) {
        // The EditText only collects keystrokes and is emptied after each change, so its cursor is
        // hidden while the cells show the characters.
        editText.setCursorVisible(false);
        // Limits one change to codeCount characters; with 6 cells, a pasted 8-character string is
        // cut to its first 6.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(codeCount)});
        if (dividerDrawable != null) {
            dividerDrawable.setBounds(0, 0, dividerDrawable.getMinimumWidth(), dividerDrawable.getMinimumHeight());
            container.setDividerDrawable(dividerDrawable);
        }

        codeViews = new TextView[codeCount];
        for (int i = 0; i < codeViews.length; i++) {
            TextView textView = new TextView(context);
            // textSize already holds pixels, because the 16sp default is converted in initView, so
            // the unit is PX to avoid scaling it twice.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView.setTextColor(textColor);
            textView.setWidth(itemSize);
            textView.setHeight(itemSize);

            // Cell 0 starts with the focus background because it is the first to be filled.
            if (i == 0) {
                textView.setBackgroundDrawable(focusBackground);
            } else {
                textView.setBackgroundDrawable(normalBackground);
            }

            textView.setGravity(Gravity.CENTER);
            // Cells cannot take focus, which leaves keyboard input with the EditText.
            textView.setFocusable(false);

            codeViews[i] = textView;
        }
    }

    private void addCodeViews(TextView[] codeViews) {
        for (int i = 0; i < codeViews.length; i++) {
            container.addView(codeViews[i]);
        }
    }

    private void setupListeners() {
        editText.addTextChangedListener(textWatcher);
        editText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of delete is handled and consumed; key-up and every other key
                // get the EditText's default handling.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    deleteLast();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Places one character. The loop stops at the first cell whose trimmed text is empty, so cells
     * fill left to right, and a character arriving when all cells are full is dropped. Because of
     * the trim, a cell holding only a space counts as empty and is overwritten by the next
     * character.
     */
    private void setText(String text) {
        for (int i = 0; i < codeViews.length; i++) {
            TextView textView = codeViews[i];
            String codeText = textView.getText().toString().trim();
            if (codeText.equals("")) {
                textView.setText(text);

                if (inputCompleteListener != null) {
                    inputCompleteListener.onCodeEntered();
                }

                // Moves the focus marker on: with 4 cells and cell 1 just filled, cell 1 turns
                // normal and cell 2 gets focus; the bound check skips this for the last cell.
                textView.setBackgroundDrawable(normalBackground);
                if (i < codeCount - 1) {
                    TextView nextTextView = codeViews[i + 1];
                    nextTextView.setBackgroundDrawable(focusBackground);
                }
                break;
            }
        }
    }

    /**
     * Scans from the end for the last non-empty cell, clears it and makes it the focus cell again.
     * With cells 0 and 1 filled out of 4, cell 1 is cleared and focused and cell 2 goes back to
     * normal. If every cell is empty, nothing changes and the listener is not called.
     */
    private void deleteLast() {
        for (int i = codeViews.length - 1; i >= 0; i--) {
            TextView textView = codeViews[i];
            String codeText = textView.getText().toString().trim();
            if (!codeText.equals("")) {
                textView.setText("");

                if (inputCompleteListener != null) {
                    inputCompleteListener.onCodeRemoved();
                }

                textView.setBackgroundDrawable(focusBackground);
                if (i < codeCount - 1) {
                    TextView nextTextView = codeViews[i + 1];
                    nextTextView.setBackgroundDrawable(normalBackground);
                }
                break;
            }
        }
    }

    public String getInputContent() {
        // Joins the trimmed text of every cell in order, so partial input gives a shorter string;
        // 3 of 6 cells filled yields 3 characters.
        StringBuffer sb = new StringBuffer();
        for (TextView textView : codeViews) {
            sb.append(textView.getText().toString().trim());
        }
        return sb.toString();
    }

    /**
     * Rebuilds the cells for a new count. The watcher is removed first because setupListeners adds
     * it again, and two attached copies would place every character twice. removeAllViews drops
     * the old cells before the new ones are added.
     */
    public void setEtNumber(int codeCount) {
        this.codeCount = codeCount;
        editText.removeTextChangedListener(textWatcher);
        container.removeAllViews();
        setupCodeViews();
    }

    public int getEtNumber() {
        return codeCount;
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        this.inputCompleteListener = listener;
    }

    public interface InputCompleteListener {
        void onCodeEntered();

        void onCodeRemoved();
    }

    /**
     * Converts with the device display metrics; used for the 50dp measured height.
     */
    public float dpToPx(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public float spToPx(float sp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    private class InputTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            // Clearing the EditText re-enters this method with empty text. This check stops that
            // second call from touching the cells. Several characters at once (a paste) fill one
            // cell each.
            if (text != null && !text.equals("")) {
                for (int i = 0; i < text.length(); i++) {
                    setText(String.valueOf(text.charAt(i)));
                }
                // Emptying the EditText leaves it holding only what is typed next, so each change
                // is a fresh batch under the length filter.
                editText.setText("");
            }
        }
    }
}
