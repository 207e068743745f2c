/*
 * Stand-in for NCalendar's WeekCalendar: one week (Sunday to Saturday) of days between buttons
 * to the previous and next week. Starts with today selected, reported once the view is attached.
 */
package com.necer.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.necer.entity.NDate;
import com.necer.listener.OnWeekSelectListener;

import org.joda.time.LocalDate;

public class WeekCalendar extends LinearLayout {
    private static final String WEEK = "日一二三四五六";
    private final TextView[] dayViews = new TextView[7];
    private LocalDate selected = new LocalDate();
    private OnWeekSelectListener onWeekSelectListener;

    public WeekCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // This stub moves between weeks with the two arrow buttons, while NCalendar's WeekCalendar
        // pages between weeks by swiping.
        addView(arrow("‹", -1));
        for (int i = 0; i < 7; i++) {
            final int index = i;
            TextView day = new TextView(context);
            day.setGravity(Gravity.CENTER);
            day.setPadding(0, 16, 0, 16);
            day.setOnClickListener(v -> select(weekStart().plusDays(index), true));
            addView(day, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            dayViews[i] = day;
        }
        addView(arrow("›", 1));
        post(() -> select(selected, false));
    }

    public void setOnWeekSelectListener(OnWeekSelectListener listener) {
        onWeekSelectListener = listener;
    }

    private TextView arrow(String text, int weeks) {
        TextView arrow = new TextView(getContext());
        arrow.setText(text);
        arrow.setTextSize(22);
        arrow.setPadding(24, 0, 24, 0);
        arrow.setOnClickListener(v -> select(selected.plusWeeks(weeks), false));
        return arrow;
    }

    private LocalDate weekStart() {
        return selected.minusDays(selected.getDayOfWeek() % 7);
    }

    private void select(LocalDate date, boolean isClick) {
        selected = date;
        LocalDate start = weekStart();
        for (int i = 0; i < 7; i++) {
            LocalDate day = start.plusDays(i);
            dayViews[i].setText(WEEK.charAt(i) + "\n" + day.getDayOfMonth());
            dayViews[i].setBackgroundColor(day.equals(date) ? Color.rgb(0x3F, 0x8C, 0xFF) : Color.TRANSPARENT);
            dayViews[i].setTextColor(day.equals(date) ? Color.WHITE : Color.DKGRAY);
        }
        if (onWeekSelectListener != null) {
            onWeekSelectListener.onWeekSelect(new NDate(date), isClick);
        }
    }
}
