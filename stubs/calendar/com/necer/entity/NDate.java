/*
 * Stand-in for NCalendar: a day as reported by WeekCalendar.
 */
package com.necer.entity;

import org.joda.time.LocalDate;

public class NDate {
    public LocalDate localDate;

    public NDate(LocalDate localDate) {
        this.localDate = localDate;
    }
}
