// Stand-in for DateTimePicker of AndroidPicker (cn.qqtheme.framework), which no registry serves.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * A dialog of year / month / day / hour / minute wheels kept inside the date and time ranges
 * (24-hour clock). The confirm button "确定" hands the chosen values to the listener: the year as
 * four digits, the rest as two-digit zero-padded strings. Months are 1 to 12.
 */
public class DateTimePicker {

    private final Activity activity;
    private int startYear = 1970, startMonth = 1, startDay = 1;
    private int endYear = 2050, endMonth = 12, endDay = 31;
    private int startHour = 0, startMinute = 0;
    private int endHour = 23, endMinute = 59;
    private OnYearMonthDayTimePickListener listener;

    private NumberPicker yearWheel, monthWheel, dayWheel, hourWheel, minuteWheel;

    /**
     * timeMode: the library's HOUR_24 (3) is the only mode this stand-in has.
     */
    public DateTimePicker(Activity activity, int timeMode) {
        // timeMode is ignored and the hour wheel always spans the 24-hour range, while
        // AndroidPicker's DateTimePicker also accepts HOUR_12 and then shows 12-hour values.
        this.activity = activity;
    }

    public void setDateRangeStart(int year, int month, int day) {
        startYear = year;
        startMonth = month;
        startDay = day;
    }

    public void setDateRangeEnd(int year, int month, int day) {
        endYear = year;
        endMonth = month;
        endDay = day;
    }

    public void setTimeRangeStart(int hour, int minute) {
        startHour = hour;
        startMinute = minute;
    }

    public void setTimeRangeEnd(int hour, int minute) {
        endHour = hour;
        endMinute = minute;
    }

    public void setOnDateTimePickListener(OnYearMonthDayTimePickListener listener) {
        this.listener = listener;
    }

    /**
     * Opens the dialog on today's date and the current time, each held inside its range.
     */
    public void show() {
        // The stub shows a plain Dialog of NumberPicker wheels, while the library shows a popup at
        // the bottom of the screen with its own wheel views.
        final Dialog dialog = new Dialog(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout wheels = new LinearLayout(activity);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        yearWheel = addWheel(wheels, "year");
        monthWheel = addWheel(wheels, "month");
        dayWheel = addWheel(wheels, "day");
        hourWheel = addWheel(wheels, "hour");
        minuteWheel = addWheel(wheels, "minute");
        root.addView(wheels);

        Calendar now = Calendar.getInstance();
        int today = now.get(Calendar.YEAR) * 10000 + (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
        int y = now.get(Calendar.YEAR), m = now.get(Calendar.MONTH) + 1, d = now.get(Calendar.DAY_OF_MONTH);
        if (today < startYear * 10000 + startMonth * 100 + startDay) {
            y = startYear;
            m = startMonth;
            d = startDay;
        } else if (today > endYear * 10000 + endMonth * 100 + endDay) {
            y = endYear;
            m = endMonth;
            d = endDay;
        }
        int time = now.get(Calendar.HOUR_OF_DAY) * 100 + now.get(Calendar.MINUTE);
        int h = now.get(Calendar.HOUR_OF_DAY), min = now.get(Calendar.MINUTE);
        if (time < startHour * 100 + startMinute) {
            h = startHour;
            min = startMinute;
        } else if (time > endHour * 100 + endMinute) {
            h = endHour;
            min = endMinute;
        }

        yearWheel.setMinValue(startYear);
        yearWheel.setMaxValue(endYear);
        yearWheel.setValue(y);
        updateMonths();
        monthWheel.setValue(m);
        updateDays();
        dayWheel.setValue(d);
        hourWheel.setMinValue(startHour);
        hourWheel.setMaxValue(endHour);
        hourWheel.setValue(h);
        updateMinutes();
        minuteWheel.setValue(min);

        yearWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateMonths();
                updateDays();
            }
        });
        monthWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        });
        hourWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateMinutes();
            }
        });

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(activity);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button confirm = new Button(activity);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onDateTimePicked(String.valueOf(yearWheel.getValue()), twoDigits(monthWheel.getValue()),
                            twoDigits(dayWheel.getValue()), twoDigits(hourWheel.getValue()), twoDigits(minuteWheel.getValue()));
                }
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        dialog.setContentView(root);
        dialog.show();
    }

    private NumberPicker addWheel(LinearLayout parent, String name) {
        NumberPicker wheel = new NumberPicker(activity);
        wheel.setContentDescription(name);
        wheel.setWrapSelectorWheel(false);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return value < 100 ? twoDigits(value) : String.valueOf(value);
            }
        });
        parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    private void updateMonths() {
        int year = yearWheel.getValue();
        setRange(monthWheel, year == startYear ? startMonth : 1, year == endYear ? endMonth : 12);
    }

    private void updateDays() {
        int year = yearWheel.getValue();
        int month = monthWheel.getValue();
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        int last = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        int min = year == startYear && month == startMonth ? startDay : 1;
        int max = year == endYear && month == endMonth ? Math.min(endDay, last) : last;
        setRange(dayWheel, Math.min(min, max), max);
    }

    private void updateMinutes() {
        int hour = hourWheel.getValue();
        setRange(minuteWheel, hour == startHour ? startMinute : 0, hour == endHour ? endMinute : 59);
    }

    /**
     * Sets a wheel's bounds; the wheel keeps its value when still inside them, else the nearest bound.
     */
    private static void setRange(NumberPicker wheel, int min, int max) {
        int value = wheel.getValue();
        wheel.setMinValue(Math.min(min, wheel.getMaxValue()));
        wheel.setMaxValue(max);
        wheel.setMinValue(min);
        wheel.setValue(Math.max(min, Math.min(max, value)));
    }

    private static String twoDigits(int value) {
        return String.format(Locale.US, "%02d", value);
    }

    public interface OnYearMonthDayTimePickListener {
        void onDateTimePicked(String year, String month, String day, String hour, String minute);
    }
}
