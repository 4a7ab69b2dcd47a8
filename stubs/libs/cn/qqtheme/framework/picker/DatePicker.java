// Stand-in for AndroidPicker's DatePicker (not served here): year and month wheels within a range, reports "yyyy" and "MM".
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

public class DatePicker extends WheelPicker {
    private int startYear = 1970, startMonth = 1;
    private int endYear = Calendar.getInstance().get(Calendar.YEAR), endMonth = 12;
    private int selectedYear = endYear, selectedMonth = 1;
    private OnYearMonthPickListener listener;
    private NumberPicker yearWheel;
    private NumberPicker monthWheel;

    /** Only the year-month mode (1) is used, so mode picks nothing else. */
    public DatePicker(Activity activity, int mode) {
        // The mode argument is ignored here and year and month wheels are always built, unlike the
        // library's DatePicker, which uses mode to choose between year-month-day, year-month and
        // month-day wheels.
        super(activity);
    }

    /** The day is not shown in year-month mode. */
    public void setRangeStart(int year, int month, int day) {
        startYear = year;
        startMonth = month;
    }

    public void setRangeEnd(int year, int month) {
        endYear = year;
        endMonth = month;
    }

    public void setSelectedItem(int year, int month) {
        selectedYear = year;
        selectedMonth = month;
    }

    public void setOnDatePickListener(OnYearMonthPickListener listener) {
        this.listener = listener;
    }

    private int firstMonth(int year) {
        return year == startYear ? startMonth : 1;
    }

    private void fillMonths(int year, int month) {
        int first = firstMonth(year);
        int last = year == endYear ? endMonth : 12;
        String[] months = new String[Math.max(0, last - first + 1)];
        for (int i = 0; i < months.length; i++) months[i] = pad(first + i);
        fill(monthWheel, months, month - first);
    }

    private static String pad(int n) {
        return n < 10 ? "0" + n : String.valueOf(n);
    }

    @Override
    protected View makeCenterView() {
        String[] years = new String[Math.max(0, endYear - startYear + 1)];
        for (int i = 0; i < years.length; i++) years[i] = String.valueOf(startYear + i);
        yearWheel = wheel();
        monthWheel = wheel();
        fill(yearWheel, years, selectedYear - startYear);
        fillMonths(startYear + yearWheel.getValue(), selectedMonth);
        yearWheel.setOnValueChangedListener((picker, oldVal, newVal) ->
                fillMonths(startYear + newVal, firstMonth(startYear + oldVal) + monthWheel.getValue()));
        LinearLayout layout = new LinearLayout(activity);
        layout.setGravity(Gravity.CENTER);
        layout.addView(yearWheel);
        layout.addView(label("年"));
        layout.addView(monthWheel);
        layout.addView(label("月"));
        return layout;
    }

    @Override
    protected void onSubmit() {
        selectedYear = startYear + yearWheel.getValue();
        selectedMonth = firstMonth(selectedYear) + monthWheel.getValue();
        if (listener != null) listener.onDatePicked(String.valueOf(selectedYear), pad(selectedMonth));
    }

    public interface OnYearMonthPickListener {
        void onDatePicked(String year, String month);
    }
}
