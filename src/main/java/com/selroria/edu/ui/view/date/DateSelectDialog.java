/*
 * Bottom-anchored dialog fragment for picking a date range on a ViewPager of five
 * WheelMainFragment pages: day, month, season, year and custom. Its settings travel in the
 * argument Bundle under keys prefixed with the class's simple name and are read back in onCreate;
 * the listener is Serializable so it can travel the same way. With ShowType.ALL every page can be
 * swiped under a tab indicator; any other show type locks the pager on the page chosen by
 * dateType. Confirming reads the current page's fragment, passes its type, text and times to the
 * listener, then dismisses, and the listener also hears of dismissals and cancels.
 */
package com.selroria.edu.ui.view.date;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.selroria.edu.R;
import com.selroria.edu.tools.StatusBarUtils;
import com.selroria.edu.ui.view.CustomViewPager;
import com.selroria.edu.ui.view.date.WheelMainFragment.DateType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DateSelectDialog extends DialogFragment {
    private ViewPagerIndicator indicator;
    private CustomViewPager pager;
    private TextView positiveButton;
    private TextView negativeButton;

    private DateType dateType = DateType.DAY;
    private boolean isStartDate = true; // 用来标记是否因为点击的是起始日期
    private long startStamp;
    private long endStamp;
    private ShowType showType = ShowType.ALL;
    private boolean isInit;
    private DateSelectListener listener;
    private DatePagerAdapter pagerAdapter;
    /**
     * Index of the page shown now; adjustHeightForPage compares it with the newly selected page
     * before onPageSelected overwrites it.
     */
    private int currentIndex;

    private boolean supportNoneTime;
    private SelectMode selectMode = SelectMode.CLICK;

    /**
     * Always opens in month mode: showType and dateType are both MONTH, so the pager is locked on
     * page 1 with the tabs hidden. Keys not written here, such as supportNoneTime, fall back to
     * false in onCreate.
     */
    public static void show(FragmentManager manager, boolean isInit, long startStamp, long endStamp, DateSelectListener listener) {
        DateSelectDialog dialog = new DateSelectDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable(DateSelectDialog.class.getSimpleName() + ".showType", ShowType.MONTH);
        bundle.putSerializable(DateSelectDialog.class.getSimpleName() + ".dateType", DateType.MONTH);
        bundle.putBoolean(DateSelectDialog.class.getSimpleName() + ".isInit", isInit);
        bundle.putLong(DateSelectDialog.class.getSimpleName() + ".startStamp", startStamp);
        bundle.putLong(DateSelectDialog.class.getSimpleName() + ".endStamp", endStamp);
        bundle.putSerializable(DateSelectDialog.class.getSimpleName() + ".listener", listener);
        dialog.setArguments(bundle);
        dialog.show(manager, DateSelectDialog.class.getSimpleName());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.FromBottomRiseDialog);

        Bundle bundle = getArguments();
        if (bundle != null) {
            dateType = (DateType) bundle.getSerializable(DateSelectDialog.class.getSimpleName() + ".dateType");
            showType = (ShowType) bundle.getSerializable(DateSelectDialog.class.getSimpleName() + ".showType");
            isInit = bundle.getBoolean(DateSelectDialog.class.getSimpleName() + ".isInit");
            isStartDate = bundle.getBoolean(DateSelectDialog.class.getSimpleName() + ".isStartDate");
            startStamp = bundle.getLong(DateSelectDialog.class.getSimpleName() + ".startStamp");
            endStamp = bundle.getLong(DateSelectDialog.class.getSimpleName() + ".endStamp");
            listener = (DateSelectListener) bundle.getSerializable(DateSelectDialog.class.getSimpleName() + ".listener");
            supportNoneTime = bundle.getBoolean(DateSelectDialog.class.getSimpleName() + ".supportNoneTime", false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window win = getDialog().getWindow();
        // Transparent window background and bottom gravity let the inflated layout sit at the
        // bottom edge showing only its own background.
        win.setBackgroundDrawableResource(android.R.color.transparent);
        android.view.WindowManager.LayoutParams params = win.getAttributes();
        params.gravity = Gravity.BOTTOM;
        win.setAttributes(params);

        View view = inflater.inflate(R.layout.dialog_dateselect, container, false);
        bindViews(view);
        initPager();
        return view;
    }

    public void bindViews(View view) {
        indicator = (ViewPagerIndicator) view.findViewById(R.id.indicator_tab);
        pager = (CustomViewPager) view.findViewById(R.id.viewPager);
        negativeButton = (TextView) view.findViewById(R.id.tv_negative);
        positiveButton = (TextView) view.findViewById(R.id.tv_positive);
    }

    /**
     * Only moves into or out of page 4 resize the pager: entering it grows the pager to 207dp, and
     * leaving it shrinks the pager to 137dp. Going from 2 to 3 changes nothing, while 4 to 1
     * shrinks it.
     */
    private void adjustHeightForPage(int position) {
        if (currentIndex != 4 && position == 4) {
            setCustomHeight();
        }

        if (currentIndex == 4 && position != 4) {
            ViewGroup.LayoutParams params = pager.getLayoutParams();
            params.height = StatusBarUtils.dp2px(getContext(), 137.0F);
            pager.setLayoutParams(params);
        }
    }

    private void setCustomHeight() {
        ViewGroup.LayoutParams params = pager.getLayoutParams();
        params.height = StatusBarUtils.dp2px(getContext(), 207.0F);
        pager.setLayoutParams(params);
    }

    private void initPager() {
        getDialog().setCanceledOnTouchOutside(true);
        FragmentManager fm = getChildFragmentManager();
        pagerAdapter = new DatePagerAdapter(fm);
        if (showType == ShowType.ALL) {
            // A limit of 4 keeps all five pages alive, so destroyItem does not drop entries from
            // the fragment map while the user swipes.
            pager.setOffscreenPageLimit(4); // 缓存所有的页面
            pager.setCanScroll(true);
            pager.setAdapter(pagerAdapter);
            indicator.setViewPager(pager);
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    Log.i("onPageSelected", "onPageSelected: " + position);

                    // Must run before currentIndex is updated, since it needs the page shown
                    // before this selection.
                    adjustHeightForPage(position);

                    currentIndex = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }

            });
        } else {
            // Outside ALL mode the pager cannot be swiped and the tab strip is hidden, so only the
            // page set below is reachable.
            pager.setCanScroll(false);
            pager.setAdapter(pagerAdapter);
            indicator.setVisibility(View.GONE);
        }

        // Maps dateType to page index 0–4 in the adapter's title order. currentIndex is set before
        // setCurrentItem, so if onPageSelected fires for this jump, adjustHeightForPage sees no
        // change; page 4 therefore gets its taller height explicitly.
        switch (dateType) {
            case DAY:
                currentIndex = 0;
                pager.setCurrentItem(0, false);
                break;
            case MONTH:
                currentIndex = 1;
                pager.setCurrentItem(1, false);
                break;
            case SEASON:
                currentIndex = 2;
                pager.setCurrentItem(2, false);
                break;
            case YEAR:
                currentIndex = 3;
                pager.setCurrentItem(3, false);
                break;
            case CUSTOM:
                currentIndex = 4;
                pager.setCurrentItem(4, false);
                setCustomHeight();
                break;
        }

        // The indicator is attached to the pager only in ALL mode, so the initial tab is enlarged
        // only then.
        if (showType == ShowType.ALL)
            indicator.setCurrentPosition(currentIndex);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment comes from the adapter's map; when the current page has no entry,
                // nothing is reported but the dialog still closes.
                WheelMainFragment fragment = pagerAdapter.getFragment(currentIndex);
                if (fragment != null) {
                    DateType type = fragment.getDateType();
                    long startTime = fragment.getStartTime();
                    long endTime = fragment.getEndTime();
                    String displayText = fragment.getDisplayText();

                    // In DAY mode 年 and 月 become dots and 日 is dropped, so text shaped "Y年M月D日" is
                    // reported as "Y.M.D".
                    if (showType == ShowType.DAY) {
                        displayText = displayText.replace("年", ".").replace("月", ".").replace("日", "");
                    }

                    if (listener != null) {
                        listener.onDateSelected(type, displayText, startTime, endTime);
                    }
                }
                dismiss();
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Reports onDismiss after the dialog closes, so a confirm reaches the listener as
     * onDateSelected followed by onDismiss.
     */
    @Override
    public void dismiss() {
        super.dismiss();

        if (listener != null)
            listener.onDismiss();
    }

    /**
     * A back press or an outside touch cancels the dialog, and this reports that to the listener
     * as well.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        if (listener != null)
            listener.onDismiss();
    }

    /**
     * Creates one WheelMainFragment per page and keeps it by position so the confirm button can
     * read the current page's values.
     */
    private class DatePagerAdapter extends FragmentPagerAdapter {
        /**
         * The order fixes the page indices used throughout: day 0, month 1, season 2, year 3,
         * custom 4; the array length is the page count.
         */
        String[] titles = new String[]{"日", "月", "季", "年", "自定义"};
        Map<Integer, WheelMainFragment> fragmentMap = new HashMap<>();

        DatePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            WheelMainFragment fragment;
            switch (position) {
                case 0:
                    // A page is told to initialise only when it matches the requested dateType and
                    // isInit is set; with dateType MONTH and isInit true, only page 1 gets true.
                    fragment = new WheelMainFragment(DateType.DAY, dateType == DateType.DAY && isInit, startStamp, endStamp);
                    break;
                case 1:
                    fragment = new WheelMainFragment(DateType.MONTH, dateType == DateType.MONTH && isInit, startStamp, endStamp);
                    break;
                case 2:
                    fragment = new WheelMainFragment(DateType.SEASON, dateType == DateType.SEASON && isInit, startStamp, endStamp);
                    break;
                case 3:
                    fragment = new WheelMainFragment(DateType.YEAR, dateType == DateType.YEAR && isInit, startStamp, endStamp);
                    break;
                case 4:
                    fragment = new WheelMainFragment(DateType.CUSTOM, dateType == DateType.CUSTOM && isInit, startStamp, endStamp);
                    // The custom style and the optional flag apply to page 4 only when the dialog
                    // was opened with ShowType.CUSTOM.
                    if (showType == ShowType.CUSTOM) {
                        fragment.setCustomStyle(true);
                        fragment.setOptional(supportNoneTime);
                    }
                    break;
                default:
                    fragment = new WheelMainFragment(DateType.DAY, isInit, startStamp, endStamp);
            }
            fragmentMap.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Keeps the map to live pages, so getFragment returns null for a page whose fragment
            // was destroyed.
            fragmentMap.remove(position);
        }

        public WheelMainFragment getFragment(int position) {
            return fragmentMap.get(position);
        }
    }

    /**
     * ALL shows every page with tabs; any other value hides the tabs and locks the pager, and DAY
     * also reformats the confirmed text.
     */
    public enum ShowType {
        ALL,    // 全部显示
        DAY,
        MONTH,
        SEASON,
        YEAR,
        CUSTOM  // 自定义
    }

    public enum SelectMode {
        CLICK,
        DRAGGING
    }

    /**
     * Extends Serializable so show() can put it in the argument Bundle.
     */
    public interface DateSelectListener extends Serializable {
        void onDateSelected(DateType type, String displayText, long startTime, long endTime);

        void onDismiss();
    }
}
