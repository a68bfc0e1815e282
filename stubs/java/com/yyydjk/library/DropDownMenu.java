package com.yyydjk.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the DropDownMenu library (not served here). A vertical bar of tab texts; below it
 * an area with the content view (if any), a dimming mask and the popup views. Tapping a closed tab
 * opens its popup and reports the tab index to the OnClickMenuListener; tapping the open tab, the
 * mask or closeMenu() closes it. Without a content view the area below the bar is gone while the
 * menu is closed.
 */
public class DropDownMenu extends LinearLayout {
    private static final int TEXT_NORMAL = Color.parseColor("#101010");
    private static final int TEXT_SELECTED = Color.parseColor("#ec4f60");

    private final LinearLayout tabBar;
    private final FrameLayout container;
    private final View mask;
    private final FrameLayout popupContainer;
    private final List<TextView> tabs = new ArrayList<>();
    private boolean hasContent;
    private int currentTab = -1;
    private OnClickMenuListener menuListener;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DropDownMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        tabBar = new LinearLayout(context);
        tabBar.setBackgroundColor(Color.WHITE);
        addView(tabBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        View divider = new View(context);
        divider.setBackgroundColor(Color.parseColor("#e0e0e0"));
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        container = new FrameLayout(context);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mask = new View(context);
        mask.setBackgroundColor(0x88888888);
        mask.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        popupContainer = new FrameLayout(context);
    }

    public void setOnClickMenuListener(OnClickMenuListener listener) {
        this.menuListener = listener;
    }

    /** Sets the tabs, one popup view per tab, and the content view (may be null). */
    public void setDropDownMenu(List<String> tabTexts, List<View> popupViews, View contentView) {
        closeMenu();
        tabBar.removeAllViews();
        tabs.clear();
        container.removeAllViews();
        popupContainer.removeAllViews();
        hasContent = contentView != null;
        if (hasContent) {
            container.addView(contentView, new FrameLayout.LayoutParams(-1, -1));
        }
        container.addView(mask, new FrameLayout.LayoutParams(-1, -1));
        container.addView(popupContainer, new FrameLayout.LayoutParams(-1, -2));
        mask.setVisibility(GONE);
        container.setVisibility(hasContent ? VISIBLE : GONE);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < tabTexts.size(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setTextColor(TEXT_NORMAL);
            tab.setPadding(padding, padding, padding, padding);
            tab.setText(tabTexts.get(i));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchMenu(index);
                }
            });
            tabBar.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            tabs.add(tab);
            View popup = popupViews.get(i);
            popup.setVisibility(GONE);
            popupContainer.addView(popup, new FrameLayout.LayoutParams(-1, -2));
        }
    }

    /** Sets the text of the open tab. */
    public void setTabText(String text) {
        if (currentTab != -1) {
            tabs.get(currentTab).setText(text);
        }
    }

    public void closeMenu() {
        if (currentTab == -1) {
            return;
        }
        tabs.get(currentTab).setTextColor(TEXT_NORMAL);
        popupContainer.getChildAt(currentTab).setVisibility(GONE);
        mask.setVisibility(GONE);
        container.setVisibility(hasContent ? VISIBLE : GONE);
        currentTab = -1;
    }

    private void switchMenu(int index) {
        if (index == currentTab) {
            closeMenu();
            return;
        }
        if (currentTab != -1) {
            tabs.get(currentTab).setTextColor(TEXT_NORMAL);
            popupContainer.getChildAt(currentTab).setVisibility(GONE);
        }
        currentTab = index;
        tabs.get(index).setTextColor(TEXT_SELECTED);
        popupContainer.getChildAt(index).setVisibility(VISIBLE);
        mask.setVisibility(VISIBLE);
        container.setVisibility(VISIBLE);
        if (menuListener != null) {
            menuListener.onClickMenu(index);
        }
    }

    /** Told the index of the tab that was opened. */
    public interface OnClickMenuListener {
        void onClickMenu(int index);
    }
}
