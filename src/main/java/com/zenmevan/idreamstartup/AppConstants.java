package com.zenmevan.idreamstartup;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Shared date formats.
 */
public class AppConstants {
    public static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    /** "yyyy-MM-dd " then the weekday: the first 11 characters are the date and a space. */
    public static final SimpleDateFormat SIMPLE_DATE_FORMAT_ONE = new SimpleDateFormat("yyyy-MM-dd EEEE", Locale.CHINA);
    public static final SimpleDateFormat HM = new SimpleDateFormat("HH:mm", Locale.CHINA);
}
