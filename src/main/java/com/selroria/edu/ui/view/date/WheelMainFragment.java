/*
 * Builds a date picker from year, season, month and day wheels and turns the choice into start and
 * end timestamps for a day, month, season, year or custom range. The date type and first values
 * come from the constructor or, when present, from the fragment arguments read in onCreate.
 * onCreateView then binds the views, and initDateViews hides the wheels the type does not use,
 * seeds the selected, start and end fields and paints the two range labels. In custom mode each
 * wheel listener writes into the start or end fields, whichever activeText points at, and clicking
 * a label switches that target and moves the wheels to its date. Callers read the result through
 * getDisplayText, getStartTime and getEndTime, which build strings with formatStartTime and
 * formatEndTime from the wheels or from the custom fields.
 */
package com.selroria.edu.ui.view.date;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selroria.edu.R;
import com.selroria.edu.tools.DateUtils;

import java.util.Calendar;
import java.util.Date;

import liuyongxiang.robert.com.testtime.wheelview.DashedLineView;
import liuyongxiang.robert.com.testtime.wheelview.OnWheelChangedListener;
import liuyongxiang.robert.com.testtime.wheelview.WheelView;
import liuyongxiang.robert.com.testtime.wheelview.ScreenInfo;

/**
 * 日期选择veiw
 *
 */
public class WheelMainFragment extends Fragment {
    /**
     * The picker modes; CUSTOM is the only one that shows the start/end range panel and attaches
     * wheel listeners.
     */
    public static enum DateType {
        DAY, MONTH, SEASON, YEAR,CUSTOM
    }

    /**
     * Created in bindViews around the inflated view; setDate on it positions the wheels, and
     * initDateViews sets its screenHeight.
     */
    private DatePickerHelper dateHelper;
    /**
     * When true, either end of a custom range may be left empty, shown as the 无 placeholder with a
     * delete button. It must be set before onCreateView, because initDateViews reads it once to
     * paint the labels and pick the delete button visibility.
     */
    private boolean optional;
    private WheelView wv_year, wv_month, wv_season, wv_day;
    private DashedLineView seasonLine, monthLine, dayLine;
    private LinearLayout customLayout;

    private ImageButton startDeleteButton;
    private ImageButton endDeleteButton;
    /**
     * Chooses between the paired left/right backgrounds and the shared one; bindViews reads it, so
     * setCustomStyle only takes effect if called before the view is created.
     */
    private boolean customStyle;
    public void setOptional(boolean optional){
        this.optional  =optional;
    }
    /**
     * This constructor leaves dateType null, so arguments carrying a dateType must be supplied
     * before onCreateView, since initDateViews switches on dateType.
     */
    public WheelMainFragment() {

    }
    /**
     * Converts the millisecond bounds into calendar fields, where zero means no bound and falls
     * back to today's date. The selected date follows the start, never the end. The millisecond
     * values are kept so that initDateViews can tell an unset bound from a set one.
     */
    @SuppressLint("ValidFragment")
    public WheelMainFragment(DateType dateType, boolean isCurrentTime, long startTime, long endTime) {
        this.dateType = dateType;
        this.isCurrentTime = isCurrentTime;
        this.startMillis = startTime;
        this.endMillis = endTime;

        if(startTime != 0) {
            // Date.getYear counts years since 1900 and getMonth is zero-based, so a stored month
            // of 2 becomes 3; all these fields hold month 1–12 and the day of month.
            Date startDate = DateUtils.truncateToDay(startTime);

            startYear = startDate.getYear() + 1900;
            startMonth = startDate.getMonth() + 1;
            startDay = startDate.getDate();

            Log.i(logTag, "WheelMainFragment: " + startYear + "-" + startMonth + "-" + startDay);

            this.selectedYear = startYear;
            this.selectedMonth = startMonth;
            this.selectedDay = startDay;
        }else{
            Calendar dateTime = Calendar.getInstance();
            dateTime.setTime(new Date());

            startYear = dateTime.get(Calendar.YEAR);
            startMonth = dateTime.get(Calendar.MONTH) + 1;
            startDay = dateTime.get(Calendar.DATE);

            Log.i(logTag, "WheelMainFragment: " + startYear + "-" + startMonth + "-" + startDay);

            this.selectedYear = startYear;
            this.selectedMonth = startMonth;
            this.selectedDay = startDay;
        }

        // Only the end fields are filled here; the selected date stays on the start date even when
        // an end bound is given.
        if(endTime != 0) {
            Date endDate = DateUtils.truncateToDay(endTime);

            endYear = endDate.getYear() + 1900;
            endMonth = endDate.getMonth() + 1;
            endDay = endDate.getDate();

            Log.i(logTag, "WheelMainFragment: " + endYear + "-" + endMonth + "-" + endDay);
        }else{
            Calendar dateTime = Calendar.getInstance();
            dateTime.setTime(new Date());

            endYear = dateTime.get(Calendar.YEAR);
            endMonth = dateTime.get(Calendar.MONTH) + 1;
            endDay = dateTime.get(Calendar.DATE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //从Arguments中获取 日期形式 年月日季度等。
        Bundle args = getArguments();
        // Arguments override the constructor values for type and selected date, but not the start
        // and end fields. When present they must carry a dateType name matching an enum constant,
        // because valueOf rejects a null or unknown name; a missing int key reads as 0.
        if (args != null) {
            this.dateType = DateType.valueOf(args.getString("dateType"));
            this.isCurrentTime = args.getBoolean("iscurrenttime");
            selectedYear = args.getInt("year");
            season = args.getInt("season");
            selectedMonth = args.getInt("month");
            selectedDay = args.getInt("day");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dateselect_fragment, container, false);

        // bindViews must run first, because initDateViews uses every view it looks up.
        bindViews(view);

        initDateViews();

        return view;
    }

    private void bindViews(View view) {
        dateHelper = new DatePickerHelper(view, true);

        wv_year = (WheelView) view.findViewById(R.id.year);
        seasonLine = (DashedLineView) view.findViewById(R.id.season_line);
        wv_season = (WheelView) view.findViewById(R.id.season);
        monthLine = (DashedLineView) view.findViewById(R.id.month_line);
        wv_month = (WheelView) view.findViewById(R.id.month);
        dayLine = (DashedLineView) view.findViewById(R.id.day_line);
        wv_day = (WheelView) view.findViewById(R.id.day);
        customLayout = (LinearLayout) view.findViewById(R.id.ll_costom);
        startDateText = (TextView) view.findViewById(R.id.tv_startDate);
        endDateText = (TextView) view.findViewById(R.id.tv_endDate);
        // The start label is the first edit target, matching the start layout marked selected
        // below.
        activeText = startDateText;
        startDateLayout = (LinearLayout) view.findViewById(R.id.ll_startDate);
        endDateLayout = (LinearLayout) view.findViewById(R.id.ll_endDate);
        // Needs both date layouts already looked up, so it stays after those findViewById calls.
        updateBackground(customStyle);

        startDateLayout.setSelected(true);

        startDeleteButton = (ImageButton) view.findViewById(R.id.ibtn_start_delete);
        endDeleteButton = (ImageButton) view.findViewById(R.id.ibtn_end_delete);
    }
    /**
     * Can restyle an existing view, but the layouts are only set by bindViews, so calling it
     * before onCreateView touches null fields.
     */
    public void updateBackground(boolean customStyle){
        if(customStyle){
            startDateLayout.setBackgroundResource(R.drawable.tv_dateselect_customdate_left_selector);
            endDateLayout.setBackgroundResource(R.drawable.tv_dateselect_customdate_right_selector);

        }else{
            startDateLayout.setBackgroundResource(R.drawable.tv_dateselect_alltype_customdate_selector);
            endDateLayout.setBackgroundResource(R.drawable.tv_dateselect_alltype_customdate_selector);
        }
    }

    private void initDateViews() {
        // DAY has no case, so all wheels keep their layout visibility; only SEASON explicitly
        // shows the season wheel and only CUSTOM shows the range panel.
        switch (dateType) {
            case MONTH:
                dayLine.setVisibility(View.GONE);
                wv_day.setVisibility(View.GONE);
                break;
            case SEASON:
                wv_season.setVisibility(View.VISIBLE);
                monthLine.setVisibility(View.GONE);
                wv_month.setVisibility(View.GONE);
                dayLine.setVisibility(View.GONE);
                wv_day.setVisibility(View.GONE);
                break;
            case YEAR:
                monthLine.setVisibility(View.GONE);
                wv_month.setVisibility(View.GONE);
                dayLine.setVisibility(View.GONE);
                wv_day.setVisibility(View.GONE);
                break;
            case CUSTOM:
                customLayout.setVisibility(View.VISIBLE);
                break;
        }

        // 样式变化
        ScreenInfo screenInfo = new ScreenInfo((Activity) getContext());
        // The cast needs the fragment to be attached to an Activity; the screen height is handed
        // to the helper.
        dateHelper.screenHeight = screenInfo.getHeight();

        // When not tied to the given times, the selected, start and end fields are all reset to
        // today, discarding values from the constructor and the arguments.
        if (!isCurrentTime) {
            Calendar dateTime = Calendar.getInstance();

            selectedYear = dateTime.get(Calendar.YEAR);
            selectedMonth = dateTime.get(Calendar.MONTH) + 1;
            selectedDay = dateTime.get(Calendar.DATE);

            String toDayString = liuyongxiang.robert.com.testtime.wheelview.DateUtils.today().toString();
            if (liuyongxiang.robert.com.testtime.wheelview.JudgeDate.isDate(toDayString, "yyyy-MM-DD")) {
                try {
                    Date date = new Date(toDayString);
                    dateTime.setTime(date);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            startYear = selectedYear;
            endYear = selectedYear;

            startMonth = selectedMonth;
            endMonth = selectedMonth;

            startDay = selectedDay;
            endDay = selectedDay;
        }

        // The wheels are positioned before setListeners runs, so this first positioning does not
        // pass through the range listeners.
        dateHelper.setDate(selectedYear, selectedMonth, selectedDay);

        if(dateType == DateType.CUSTOM){
            setListeners();
        }
        // A bound shows as empty only when it was never given and optional is true; otherwise the
        // computed start fields are shown even if startMillis is 0. Labels are unpadded, so month
        // 3 and day 7 print as .3.7, while startDateValue holds the padded string.
        if(startMillis == 0 && optional){
            startDateText.setTextColor(Color.parseColor("#808080"));
            startDateText.setText("无");
            startDateValue = "无";
        }else{
            startDateText.setTextColor(Color.parseColor("#5c58f9"));
            startDateText.setText(startYear + "." + startMonth + "." + startDay);
            // For types other than CUSTOM this string comes from the wheels' current items, not
            // from startYear, startMonth and startDay.
            startDateValue = formatStartTime();
        }
        if(endMillis == 0 && optional){
            endDateText.setTextColor(Color.parseColor("#808080"));
            endDateText.setText("无");
            endDateValue = "无";
        }else{
            endDateText.setTextColor(Color.parseColor("#5c58f9"));
            endDateText.setText(endYear + "." + endMonth + "." + endDay);
            endDateValue = formatEndTime();
        }

        // Clearing the start sets startMillis to 0, so a later initDateViews on this instance
        // shows it as empty again when optional; the wheels stay where they are.
        startDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDateText.setTextColor(Color.parseColor("#808080"));
                startDateText.setText("无");
                startDateValue = "无";
                startMillis = 0;

                startDeleteButton.setVisibility(View.INVISIBLE);
            }
        });
        endDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endDateText.setTextColor(Color.parseColor("#808080"));
                endDateText.setText("无");
                endDateValue = "无";
                endMillis = 0;

                endDeleteButton.setVisibility(View.INVISIBLE);
            }
        });
        // Each delete button is hidden when its bound is already empty or when clearing is not
        // allowed.
        startDeleteButton.setVisibility(startDateText.getText().equals("无") || !optional ? View.INVISIBLE : View.VISIBLE);
        endDeleteButton.setVisibility(endDateText.getText().equals("无") || !optional ? View.INVISIBLE : View.VISIBLE);
    }

    private String logTag = "WheelMainFragment";
    /**
     * Only called for CUSTOM. Each wheel listener writes the new value into the start or end
     * fields, chosen by comparing activeText by reference, then rebuilds that value string and
     * label and shows its delete button when optional. Wheel indices are zero-based, so day index
     * 0 is day 1 and month index 11 is month 12.
     */
    public void setListeners() {
        wv_day.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if(activeText == startDateText) {
                    startDay = newValue + 1;
                    startDateValue = formatStartTime();
                    startDateText.setTextColor(Color.parseColor("#5c58f9"));
                    startDateText.setText(startYear + "." + startMonth + "." + startDay);

                    startDeleteButton.setVisibility(optional ? View.VISIBLE : View.INVISIBLE);
                } else {
                    endDay = newValue + 1;
                    endDateValue = formatEndTime();
                    endDateText.setTextColor(Color.parseColor("#5c58f9"));
                    endDateText.setText(endYear + "." + endMonth + "." + endDay);

                    endDeleteButton.setVisibility(optional ? View.VISIBLE : View.INVISIBLE);
                }
            }
        });

        wv_month.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if(activeText == startDateText) {
                    startMonth = newValue + 1;
                    startDateValue = formatStartTime();
                    startDateText.setTextColor(Color.parseColor("#5c58f9"));
                    startDateText.setText(startYear + "." + startMonth + "." + startDay);

                    startDeleteButton.setVisibility(optional ? View.VISIBLE : View.INVISIBLE);
                } else {
                    endMonth = newValue + 1;
                    endDateValue = formatEndTime();
                    endDateText.setTextColor(Color.parseColor("#5c58f9"));
                    endDateText.setText(endYear + "." + endMonth + "." + endDay);

                    endDeleteButton.setVisibility(optional ? View.VISIBLE : View.INVISIBLE);
                }
            }
        });

        wv_year.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if(activeText == startDateText) {
                    // The year wheel index is an offset from DatePickerHelper.getStartYear(), so
                    // index 3 means three years after that first year.
                    startYear = DatePickerHelper.getStartYear() + newValue;
                    startDateValue = formatStartTime();
                    startDateText.setTextColor(Color.parseColor("#5c58f9"));
                    startDateText.setText(startYear + "." + startMonth + "." + startDay);

                    startDeleteButton.setVisibility(optional ? View.VISIBLE : View.INVISIBLE);
                } else {
                    endYear = DatePickerHelper.getStartYear() + newValue;
                    endDateValue = formatEndTime();
                    endDateText.setTextColor(Color.parseColor("#5c58f9"));
                    endDateText.setText(endYear + "." + endMonth + "." + endDay);

                    endDeleteButton.setVisibility(optional ? View.VISIBLE : View.INVISIBLE);
                }
            }
        });

        // Only acts when switching away from the end label; clicking the label that is already
        // active changes nothing.
        startDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(logTag, "start: " + startYear + "-" + startMonth + "-" + startDay);
                Log.i(logTag, "end: " + endYear + "-" + endMonth + "-" + endDay);

                if (activeText == endDateText) {
                    // An empty start borrows the end date so the wheels have a real date to show;
                    // startDateValue stays 无 until a wheel moves.
                    if (startDateValue.equals("无")) {
                        startYear = endYear;
                        startMonth = endMonth;
                        startDay = endDay;
                    }
                    startDateLayout.setSelected(true);
                    endDateLayout.setSelected(false);
                    activeText = startDateText;

                    // Moves the wheels to the newly active date so that later wheel changes edit
                    // it.
                    dateHelper.setDate(startYear, startMonth, startDay);
                }
            }
        });

        endDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(logTag, "start: " + startYear + "-" + startMonth + "-" + startDay);
                Log.i(logTag, "end: " + endYear + "-" + endMonth + "-" + endDay);

                if (activeText == startDateText) {
                    // Mirrors the start case: an empty end starts from the start date.
                    if (endDateValue.equals("无")) {
                        endYear = startYear;
                        endMonth = startMonth;
                        endDay = startDay;
                    }
                    startDateLayout.setSelected(false);
                    endDateLayout.setSelected(true);
                    activeText = endDateText;

                    dateHelper.setDate(endYear, endMonth, endDay);
                }
            }
        });
    }

    public void setCustomStyle(boolean customStyle){
        this.customStyle = customStyle;
    }
    /**
     * Builds a readable label for the current choice, from the wheels or, for CUSTOM, from the
     * start and end fields. A year is the year wheel index plus the helper's first year.
     */
    public String getDisplayText() {
        int year = wv_year.getCurrentItem() + DatePickerHelper.getStartYear();

        String result = "";
        String[] seasons = {"第一季度", "第二季度", "第三季度", "第四季度"};

        switch (dateType) {
            case YEAR:
                result = year + "年";
                break;
            case SEASON:
                int seasonNum = wv_season.getCurrentItem();

                // Season index 0 to 3 selects the label, so index 2 gives the third quarter's
                // label.
                result = year + "年" + seasons[seasonNum];

                break;
            case MONTH:
                int month = wv_month.getCurrentItem() + 1;

                result = year + "年" + month + "月";

                break;
            case DAY:
                month = wv_month.getCurrentItem() + 1;

                int day = wv_day.getCurrentItem() + 1;

                result = year + "年" + month + "月" + day + "日";
                break;
            case CUSTOM:
                // Both ends empty gives an empty string; one empty end shows as 无 on its side of
                // the dash.
                if (startDateValue.equals("无")) {
                    if (endDateValue.equals("无")) {
                        result = "";
                    } else {
                        result = "无-" + endYear + "." + endMonth + "." + endDay;
                    }
                } else {
                    if (endDateValue.equals("无")) {
                        result = startYear + "." + startMonth + "." + startDay + "-无";
                    } else {
                        result = startYear + "." + startMonth + "." + startDay + "-" + endYear + "." + endMonth + "." + endDay;
                    }
                }
                break;
        }

        return result;
    }

    private DateType dateType;
    private boolean isCurrentTime = true;
    /**
     * The date the wheels open on, with month 1–12.
     */
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    /**
     * Start and end of the range in calendar units with month 1–12; the wheel listeners that
     * update them only exist in CUSTOM mode, but initDateViews always paints them into the labels.
     */
    private int startYear;
    private int startMonth;
    private int startDay;
    private int endYear;
    private int endMonth;
    private int endDay;
    private int season;
    private TextView startDateText;
    private TextView endDateText;
    private LinearLayout startDateLayout;
    private LinearLayout endDateLayout;
    /**
     * Holds either the padded 'yyyy-MM-dd HH:mm:ss' string from formatStartTime or formatEndTime,
     * or the 无 placeholder; the equals checks against 无 decide whether a bound is empty.
     */
    private String startDateValue;
    private String endDateValue;
    /**
     * Points at startDateText or endDateText; compared by reference to decide which end of the
     * range the wheels edit.
     */
    private TextView activeText;

    /**
     * The start bound from the constructor in milliseconds, with 0 meaning none; the start delete
     * button also sets it to 0.
     */
    private long startMillis;

    /**
     * Parses the start string into milliseconds with DateUtils.parseDateTime; for CUSTOM an empty
     * start returns 0 without parsing.
     */
    public long getStartTime() {
        String timeString;
        switch(dateType){
            case YEAR:
            case SEASON:
            case MONTH:
            case DAY:
                timeString = formatStartTime();
                break;
            case CUSTOM:
                timeString = startDateValue;
                if(startDateValue.equals("无")){
                    return 0;
                }
                break;
            default:
                timeString = formatStartTime();
                break;
        }
        return DateUtils.parseDateTime(timeString);
    }
    private long endMillis;
    /**
     * Same as getStartTime for the end of the period, so for MONTH the result is 23:59:59 on the
     * month's last day.
     */
    public long getEndTime() {
        String timeString;
        switch(dateType){
            case YEAR:
            case SEASON:
            case MONTH:
            case DAY:
                timeString = formatEndTime();
                break;
            case CUSTOM:
                timeString = endDateValue;
                if(endDateValue.equals("无")){
                    return 0;
                }
                break;
            default:
                timeString = formatEndTime();
                break;
        }
        return DateUtils.parseDateTime(timeString);
    }
    /**
     * Gives the first moment of the chosen period as 'yyyy-MM-dd 00:00:00'. For SEASON, index 2
     * gives month 2*3+1 = 7 and day 1; YEAR and MONTH also use day 1. CUSTOM ignores the wheels
     * and uses the start fields.
     */
    private String formatStartTime() {
        int day = 1;
        int year = wv_year.getCurrentItem() + DatePickerHelper.getStartYear();
        int month;
        switch (dateType) {
            case YEAR:
                month = 1;
                break;

            case SEASON:
                int seasonIndex = wv_season.getCurrentItem();
                month = seasonIndex * 3 + 1;

                break;

            case MONTH:
                month = wv_month.getCurrentItem() + 1;

                break;

            case DAY:
                month = wv_month.getCurrentItem() + 1;
                day = wv_day.getCurrentItem() + 1;
                break;
            case CUSTOM:
                year = startYear;
                month = startMonth;
                day = startDay;
                break;
            default:
                month = wv_month.getCurrentItem() + 1;
                day = wv_day.getCurrentItem() + 1;
                break;
        }

        //yyyy-MM-dd 00:00:00
        StringBuffer buf = new StringBuffer();
        // Pads single digits, so month 7 becomes 07 while 12 stays 12.
        String monthString = month < 10 ? "0" + month : String.valueOf(month);
        String dayString = day < 10 ? "0" + day : String.valueOf(day);

        buf.append(year)
                .append("-")
                .append(monthString)
                .append("-")
                .append(dayString)
                .append(" ")
                .append("00")
                .append(":")
                .append("00")
                .append(":")
                .append("00");

        return buf.toString();
    }

    /**
     * Gives the last moment of the chosen period as 'yyyy-MM-dd 23:59:59'. For SEASON, index 2
     * gives month (2+1)*3 = 9 and its last day from DateUtils.getDaysInMonth. YEAR always ends on
     * 12-31, and CUSTOM uses the end fields.
     */
    private String formatEndTime() {
        int year = wv_year.getCurrentItem() + DatePickerHelper.getStartYear();
        int month;
        int day;

        switch (dateType) {
            case YEAR:
                month = 12;
                day = 31;
                break;

            case SEASON:
                int seasonIndex = wv_season.getCurrentItem();
                month = (seasonIndex + 1) * 3;
                day = DateUtils.getDaysInMonth(year, month);

                break;

            case MONTH:
                month = wv_month.getCurrentItem() + 1;
                day = DateUtils.getDaysInMonth(year, month);
                break;

            case DAY:
                month = wv_month.getCurrentItem() + 1;
                day = wv_day.getCurrentItem() + 1;
                break;
            case CUSTOM:
                year = endYear;
                month = endMonth;
                day = endDay;
                break;
            default:
                month = wv_month.getCurrentItem() + 1;
                day = wv_day.getCurrentItem() + 1;
                break;
        }

        //yyyy-MM-dd 23:59:59
        StringBuffer buf = new StringBuffer();
        String monthString = month < 10 ? "0" + month : String.valueOf(month);
        String dayString = day < 10 ? "0" + day : String.valueOf(day);

        buf.append(year)
                .append("-")
                .append(monthString)
                .append("-")
                .append(dayString)
                .append(" ")
                .append("23")
                .append(":")
                .append("59")
                .append(":")
                .append("59");

        return buf.toString();
    }

    public DateType getDateType() {
        return this.dateType;
    }
}
