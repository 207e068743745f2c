/*
 * Stand-in for aigestudio DatePicker: a month calendar with a header (previous-month button, year,
 * month, next-month button) and a row of weekday names above a MonthView. Shows the current month
 * from construction on.
 */
package cn.aigestudio.datepicker.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aigestudio.datepicker.cons.DPMode;

import java.util.Calendar;

public class DatePicker extends LinearLayout {
    private final TextView tvYear;
    private final TextView tvMonth;
    private final MonthView monthView;

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        monthView = new MonthView(context);
        tvYear = new TextView(context);
        tvMonth = new TextView(context);
        tvMonth.setPadding(16, 0, 0, 0);
        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER);
        header.addView(arrow("‹", () -> monthView.previousMonth()));
        header.addView(tvYear);
        header.addView(tvMonth);
        header.addView(arrow("›", () -> monthView.nextMonth()));
        addView(header);
        LinearLayout week = new LinearLayout(context);
        for (char name : "日一二三四五六".toCharArray()) {
            TextView label = new TextView(context);
            label.setText(String.valueOf(name));
            label.setGravity(Gravity.CENTER);
            week.addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(week);
        addView(monthView);
        monthView.onShown = () -> {
            tvYear.setText(String.valueOf(monthView.year));
            tvMonth.setText(monthView.month + "月");
        };
        Calendar now = Calendar.getInstance();
        monthView.show(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
    }

    private TextView arrow(String text, Runnable action) {
        TextView arrow = new TextView(getContext());
        arrow.setText(text);
        arrow.setTextSize(22);
        arrow.setPadding(32, 8, 32, 8);
        arrow.setOnClickListener(v -> action.run());
        return arrow;
    }

    /**
     * Shows the given month (1 to 12) of the given year.
     */
    public void setDate(int year, int month) {
        monthView.show(year, month);
    }

    /**
     * Days can be picked only once a mode is set.
     */
    public void setMode(DPMode mode) {
        monthView.mode = mode;
    }

    public void setOnDatePickedListener(OnDatePickedListener listener) {
        monthView.onDatePickedListener = listener;
    }

    /**
     * The header's year, e.g. "2026".
     */
    public TextView getTvYear() {
        return tvYear;
    }

    /**
     * The header's month, e.g. "12月".
     */
    public TextView getTvMonth() {
        return tvMonth;
    }

    public MonthView getMonthView() {
        return monthView;
    }

    public interface OnDatePickedListener {
        /**
         * @param date the picked day as "yyyy-M-d", e.g. "2026-3-5"
         */
        void onDatePicked(String date);
    }
}
