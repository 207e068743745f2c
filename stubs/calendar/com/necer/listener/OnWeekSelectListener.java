/*
 * Stand-in for NCalendar: told the day selected in a WeekCalendar.
 */
package com.necer.listener;

import com.necer.entity.NDate;

public interface OnWeekSelectListener {
    /**
     * @param isClick true when the user tapped the day, false when it was selected by the
     *                calendar itself (today at start, or the same weekday after a week move)
     */
    void onWeekSelect(NDate date, boolean isClick);
}
