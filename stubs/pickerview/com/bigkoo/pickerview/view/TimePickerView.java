/*
 * Stand-in for Android-PickerView: a dialog of number wheels for the shown time fields, starting
 * at the time it was built. Fields not shown keep that starting value.
 */
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] UNITS = {"年", "月", "日", "时", "分", "秒"};
    private final Context context;
    private final OnTimeSelectListener listener;
    private final Calendar time = Calendar.getInstance();
    private final LinearLayout content;
    private NumberPicker dayPicker;

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type) {
        this.context = context;
        this.listener = listener;
        content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER);
        for (int i = 0; i < FIELDS.length; i++) {
            if (type[i]) {
                addWheel(i);
            }
        }
    }

    private void addWheel(int index) {
        int field = FIELDS[index];
        // Calendar counts months from 0; the wheel shows 1 to 12.
        int offset = field == Calendar.MONTH ? 1 : 0;
        NumberPicker wheel = new NumberPicker(context);
        wheel.setMinValue(field == Calendar.YEAR ? 1900 : time.getActualMinimum(field) + offset);
        wheel.setMaxValue(field == Calendar.YEAR ? 2100 : time.getActualMaximum(field) + offset);
        wheel.setValue(time.get(field) + offset);
        wheel.setOnValueChangedListener((picker, oldValue, value) -> {
            // Keeps the day inside the month when the year or month changes.
            int day = time.get(Calendar.DAY_OF_MONTH);
            time.set(Calendar.DAY_OF_MONTH, 1);
            time.set(field, value - offset);
            int maxDay = time.getActualMaximum(Calendar.DAY_OF_MONTH);
            time.set(Calendar.DAY_OF_MONTH, field == Calendar.DAY_OF_MONTH ? value : Math.min(day, maxDay));
            if (dayPicker != null) {
                dayPicker.setMaxValue(maxDay);
                dayPicker.setValue(time.get(Calendar.DAY_OF_MONTH));
            }
        });
        if (field == Calendar.DAY_OF_MONTH) {
            dayPicker = wheel;
        }
        TextView unit = new TextView(context);
        unit.setText(UNITS[index]);
        content.addView(wheel);
        content.addView(unit);
    }

    /**
     * Opens the dialog; 确定 reports the chosen time to the listener, 取消 just closes.
     */
    public void show() {
        new AlertDialog.Builder(context)
                .setView(content)
                .setPositiveButton("确定", (dialog, which) -> listener.onTimeSelect(time.getTime(), content))
                .setNegativeButton("取消", null)
                .show();
    }
}
