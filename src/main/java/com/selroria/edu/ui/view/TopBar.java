/*
 * Custom title bar with three image buttons, a clickable title and a spacer sized to the status
 * bar. The constructors lead to init, which inflates the layout into this view and finds the
 * children. It wires their clicks to listener fields that callers set later and applies a back
 * icon and a background by default. Setters change button images and visibility, title text and
 * truncation, and the background of the inner topbar_parent layout.
 */
package com.selroria.edu.ui.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.selroria.edu.R;
import com.selroria.edu.tools.StatusBarUtils;

public class TopBar extends LinearLayout {

    private Context context;
    private View topView;
    private ImageButton firstBtn;
    private ImageButton secondBtn;
    private ImageButton thirdBtn;
    private MarqueeTextView titleView;

    private FirstBtnClickListener firstBtnListener;
    private SecondBtnClickListener secondBtnListener;
    private ThirdBtnClickListener thirdBtnListener;
    private TitleClickListener titleClickListener;

    public TopBar(Context context) {
        this(context, null);
    }

    public TopBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here; context must be stored before init, which uses it to inflate and
     * to size the spacer.
     */
    public TopBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * true scrolls a long title as a marquee; false cuts it with an ellipsis at the end.
     */
    public void setMarquee(boolean marquee){
        if(titleView != null){
            if (marquee) {
                titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            } else {
                titleView.setEllipsize(TextUtils.TruncateAt.END);
            }
        }
    }

    @Override
    public void setBackgroundColor(int bgColor) {
        // Colors the inner topbar_parent instead of this view. -1 is skipped, and since -1 is also
        // the int value of opaque white (0xFFFFFFFF), white cannot be set through this method.
        if (bgColor != -1) {
            LinearLayout topbar_parent = (LinearLayout) this.findViewById(R.id.topbar_parent);
            topbar_parent.setBackgroundColor(bgColor);
        }
    }

    public void setFirstBtnUI(int resID) {
        // Any negative id hides the button with INVISIBLE, which keeps its layout space; any other
        // value shows the button with that image.
        if (resID < 0) {
            firstBtn.setVisibility(View.INVISIBLE);
        } else {
            firstBtn.setVisibility(View.VISIBLE);
            firstBtn.setImageResource(resID);
        }
    }

    public void setSecondBtnUI(int resID) {
        if (resID < 0) {
            secondBtn.setVisibility(View.INVISIBLE);
        } else {
            secondBtn.setVisibility(View.VISIBLE);
            secondBtn.setImageResource(resID);
        }
    }

    public void setThirdBtnUI(int resID) {
        if (resID < 0) {
            thirdBtn.setVisibility(View.INVISIBLE);
        } else {
            thirdBtn.setVisibility(View.VISIBLE);
            thirdBtn.setImageResource(resID);
        }
    }

    /**
     * Takes a drawable resource id, not a color, and sets it as the background of topbar_parent;
     * -1 leaves the background unchanged.
     */
    private void setParentBackgroundColor(int bgID) {
        if (bgID != -1) {
            LinearLayout topbar_parent = (LinearLayout) findViewById(R.id.topbar_parent);
            topbar_parent.setBackgroundResource(bgID);
        }
    }

    public void setTitle(String title) {
        // A null title leaves the current text.
        if (title != null) {
            titleView.setText(title);
        }
    }

    public void setOnFirstBtnClickListener(FirstBtnClickListener firstBtnListener) {
        // The listeners are read at click time, so one set at any point after construction takes
        // effect on the next click.
        this.firstBtnListener = firstBtnListener;
    }

    public void setOnSecondBtnClickListener(SecondBtnClickListener secondBtnListener) {
        this.secondBtnListener = secondBtnListener;
    }

    public void setOnThirdBtnClickListener(ThirdBtnClickListener thirdBtnListener) {
        this.thirdBtnListener = thirdBtnListener;
    }

    public void setOnTitleClickListener(TitleClickListener titleClickListener) {
        this.titleClickListener = titleClickListener;
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.topbar, this);
        topView = findViewById(R.id.topbar_top);
        // Before Lollipop the spacer is removed; from Lollipop on its height is set to the status
        // bar height so the bar content starts below it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            topView.setVisibility(GONE);
        } else {
            LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, StatusBarUtils.getStatusBarHeight(context));
            topView.setLayoutParams(layoutParams);
        }
        firstBtn = (ImageButton) findViewById(R.id.ibtn1_topbar);
        secondBtn = (ImageButton) findViewById(R.id.ibtn2_topbar);
        thirdBtn = (ImageButton) findViewById(R.id.ibtn3_topbar);
        titleView = (MarqueeTextView) findViewById(R.id.tv_title);

        firstBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the first button acts as back, finishing the host only when the
                // context is an Activity; otherwise the click does nothing.
                if (firstBtnListener != null) {
                    firstBtnListener.onFirstBtnClick();
                } else if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });

        secondBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (secondBtnListener != null) {
                    secondBtnListener.onSecondBtnClick();
                }
            }
        });

        thirdBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (thirdBtnListener != null) {
                    thirdBtnListener.onThirdBtnClick();
                }
            }
        });

        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleClickListener != null) {
                    titleClickListener.onTitleClick();
                }
            }
        });

        // Defaults are applied last, once the views exist: the back icon on the first button and
        // the background drawable on topbar_parent. Callers can override both afterwards.
        setFirstBtnUI(R.drawable.topbar_back_selector);
        setParentBackgroundColor(R.drawable.topbar_background_shape);
    }

    public interface FirstBtnClickListener {
        public void onFirstBtnClick();
    }

    public interface SecondBtnClickListener {
        public void onSecondBtnClick();
    }

    public interface ThirdBtnClickListener {
        public void onThirdBtnClick();
    }

    public interface TitleClickListener {
        public void onTitleClick();
    }

    /**
     * Gives direct access to the title view for changes that setTitle and setMarquee do not cover.
     */
    public MarqueeTextView getTitleTv() {
        return titleView;
    }

}
