/*
 * Stand-in for aigestudio DatePicker: the day grid of one month (weeks from Sunday), paged with
 * previousMonth and nextMonth. A tapped day is marked and reported through the DatePicker's
 * listener.
 */
package cn.aigestudio.datepicker.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aigestudio.datepicker.cons.DPMode;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class MonthView extends LinearLayout {
    private final TextView[] cells = new TextView[42];
    private TextView pickedCell;
    private OnDateChangeListener onDateChangeListener;
    /**
     * The shown year and month (1 to 12).
     */
    int year, month;
    DPMode mode;
    DatePicker.OnDatePickedListener onDatePickedListener;
    /**
     * Run after each month is shown.
     */
    Runnable onShown;

    MonthView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // This stub builds the month as 42 TextViews in six rows, while aigestudio's MonthView
        // draws its day grid itself on a canvas and changes months by sliding.
        for (int row = 0; row < 6; row++) {
            LinearLayout week = new LinearLayout(context);
            for (int column = 0; column < 7; column++) {
                TextView cell = new TextView(context);
                cell.setGravity(Gravity.CENTER);
                cell.setPadding(0, 20, 0, 20);
                cell.setOnClickListener(v -> pick((TextView) v));
                week.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                cells[row * 7 + column] = cell;
            }
            addView(week);
        }
    }

    void show(int year, int month) {
        this.year = year;
        this.month = month;
        Calendar first = new GregorianCalendar(year, month - 1, 1);
        int blank = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < cells.length; i++) {
            int day = i - blank + 1;
            cells[i].setText(day >= 1 && day <= days ? String.valueOf(day) : "");
        }
        mark(null);
        onShown.run();
    }

    private void pick(TextView cell) {
        if (mode != DPMode.SINGLE || cell.getText().length() == 0) {
            return;
        }
        mark(cell);
        if (onDatePickedListener != null) {
            onDatePickedListener.onDatePicked(year + "-" + month + "-" + cell.getText());
        }
    }

    private void mark(TextView cell) {
        if (pickedCell != null) {
            pickedCell.setBackgroundColor(Color.TRANSPARENT);
        }
        pickedCell = cell;
        if (cell != null) {
            cell.setBackgroundColor(Color.rgb(0x3F, 0x8C, 0xFF));
        }
    }

    public void previousMonth() {
        page(-1);
    }

    public void nextMonth() {
        page(1);
    }

    /**
     * Moves by the given number of months; a new year is reported before the new month.
     */
    private void page(int months) {
        int oldYear = year;
        int index = year * 12 + month - 1 + months;
        show(index / 12, index % 12 + 1);
        if (onDateChangeListener != null) {
            if (year != oldYear) {
                onDateChangeListener.onYearChange(year);
            }
            onDateChangeListener.onMonthChange(month);
        }
    }

    public void setOnDateChangeListener(OnDateChangeListener listener) {
        onDateChangeListener = listener;
    }

    public interface OnDateChangeListener {
        /**
         * @param month the newly shown month, 1 to 12
         */
        void onMonthChange(int month);

        void onYearChange(int year);
    }
}
