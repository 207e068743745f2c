/*
 * Date and time helpers that format epoch milliseconds or parse date strings through shared static
 * SimpleDateFormat patterns, plus a relative-time label. Methods taking a long treat it as
 * milliseconds, while getStampTime, getChangeTime and getYMDTime take seconds as a decimal string
 * and multiply by 1000. Parse failures are printed and then handled per method: some methods
 * return null, getTimediff1 returns an empty string, and the getSystem and getSysTime methods fall
 * back to the current time.
 */
package com.zenmevan.idreamstartup.utils;

import com.orhanobut.logger.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SimpleUtils {

    /**
     * Compact pattern down to milliseconds with no separators, used by getYmImg on the current
     * time.
     */
    public final static SimpleDateFormat ymdf = new SimpleDateFormat(
            "yyyyMMddHHmmssSSS");
    /**
     * Seconds and milliseconds only, so getHeadTime gives a five-digit string: 7 s 123 ms becomes
     * 07123, and the value repeats every minute.
     */
    public final static SimpleDateFormat ht = new SimpleDateFormat(
            "ssSSS");
    public final static SimpleDateFormat nw = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    public final static SimpleDateFormat YMDhm = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm");
    public final static SimpleDateFormat nw2 = new SimpleDateFormat(
            "HH:mm:ss");
    public final static SimpleDateFormat YMD = new SimpleDateFormat(
            "yyyy-MM-dd");
    public final static SimpleDateFormat MDHM = new SimpleDateFormat(
            "MM.dd HH:mm");

    public final static SimpleDateFormat MD_HM = new SimpleDateFormat(
            "MM-dd HH:mm");
    public final static SimpleDateFormat YMDHM = new SimpleDateFormat(
            "yyyy.MM.dd HH:mm");

    public final static SimpleDateFormat YMD_CHINA = new SimpleDateFormat("yyyy年MM月dd日");
    public final static SimpleDateFormat MD_CHINA = new SimpleDateFormat("MM月dd日");

    public final static SimpleDateFormat HM = new SimpleDateFormat(
            "HH:mm");

    public final static SimpleDateFormat DD = new SimpleDateFormat(
            "dd");
    public final static SimpleDateFormat HH = new SimpleDateFormat(
            "HH");


    public final static SimpleDateFormat SDF_Y_M_D = new SimpleDateFormat(
            "yyyy年MM月dd日HH时mm分");


    /**
     * 获取小时和分钟
     * @param systime
     * @return HH:mm
     */
    public static String getDateHM(long systime) {
        // DateFormat.format accepts a Number and reads it as epoch milliseconds, so the long is
        // boxed and formatted directly without building a Date.
        String tiemstr = HM.format(systime);

        return tiemstr;
    }

    /**
     * 获取时间小时制
     * @param systime
     * @return HH
     */
    public static String getDateHH(long systime) {
        String tiemstr = HH.format(systime);

        return tiemstr;
    }
    /**
     * 获取当天的日子
     */
    public static String getDay() {
        String tiemstr = DD.format(System.currentTimeMillis());
        return tiemstr;
    }
    /**
     * 获取时间制
     *
     * @param systime
     * @return ymdhm
     */
    public static String getDateYMDHM(long systime) {
        String tiemstr = YMDhm.format(systime);

        return tiemstr;
    }

    /**
     * 获取日期制
     * @param systime
     * @return y-m-d
     */
    public static String getDateYMD(long systime) {
        String tiemstr = YMD.format(systime);

        return tiemstr;
    }

    /**
     * Converts two yyyy-MM-dd strings into a bracketed Chinese range of the form
     * (yyyy年MM月dd日-yyyy年MM月dd日); if either string fails to parse, the result stays null.
     */
    public static String getDataChina(String stime,String etime) {

        String result = null;
        try{
            Date sdt = YMD.parse(stime);
            Date edt = YMD.parse(etime);
            result = "(" + YMD_CHINA.format(sdt) + "-" + YMD_CHINA.format(edt) + ")";
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getDataChina(String stime) {
        String result = null;
        try{
            Date sdt = YMD.parse(stime);
            result = YMD_CHINA.format(sdt);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getYmImg() {
        Date date = new Date();
        String time = ymdf.format(date);
        return time;
    }

    public static long getSystemTimeymdhm(String ymdhm) {

        // Starting from the current time means a string that fails to parse yields now instead of
        // an exception.
        Date date = new Date();

        try {
            date = YMDhm.parse(ymdhm);
        } catch (ParseException e) {

            e.printStackTrace();
        }
        return date.getTime();

    }

    public static long getSysTimeY_M_D(String y_m_d) {

        // Same fallback as above: an unparsable date returns the current time.
        Date date = new Date();

        try {
            date = YMD.parse(y_m_d);
        } catch (ParseException e) {

            e.printStackTrace();
        }
        return date.getTime();

    }

    public static long getSystemTime(String time) {

        Date date = new Date();

        try {
            date = nw.parse(time);
        } catch (ParseException e) {

            e.printStackTrace();
        }
        return date.getTime();
    }

    /**
     * MDHM separates month and day with a dot and MD_HM with a dash; neither includes the year.
     */
    public static String getMDHMTime(long time) {
        String tiemstr = MDHM.format(time);
        return tiemstr;
    }

    public static String getMD_HMTime(long time) {
        String tiemstr = MD_HM.format(time);
        return tiemstr;
    }

    public static String getYMDHMTime(long time) {
        String tiemstr = YMDHM.format(time);
        return tiemstr;
    }

    /**
     * The string holds epoch seconds, so 1500 becomes 1,500,000 ms before formatting. Null returns
     * null, and a non-numeric string makes Long.parseLong throw NumberFormatException, which is
     * not caught here.
     */
    public static String getStampTime(String time) {
        String resulttime = null;
        if (time != null) {
            long systemtime = Long.parseLong(time);
            resulttime = nw.format(new Date(systemtime * 1000));
        }
        return resulttime;
    }

    public static String getChangeTime(String time) {
        String resulttime = null;
        if (time != null) {
            long systemtime = Long.parseLong(time);
            resulttime = YMDhm.format(new Date(systemtime * 1000));
        }
        return resulttime;
    }

    public static String getYMDTime(String time) {
        String resulttime = null;
        if (time != null) {
            long systemtime = Long.parseLong(time);
            resulttime = YMD.format(new Date(systemtime * 1000));
        }
        return resulttime;
    }

    public static long getTimeStamp() {
        return System.currentTimeMillis();
    }

    public static String getHeadTime() {
        Date date = new Date();
        String time = ht.format(date);
        return time;
    }

    /**
     * Builds a Chinese relative label for a yyyy-MM-dd HH:mm:ss time. It compares calendar fields
     * first and uses elapsed seconds only when both times fall on the same day; an unparsable
     * input returns an empty string.
     */
    public static String getTimediff1(String n_pubtime) {
        Date date;
        String resulttime = "";
        try {
            date = nw.parse(n_pubtime);
            long oldtime = date.getTime();
            long newtime = System.currentTimeMillis();
            // Elapsed whole seconds, used only by the same-day branches below.
            long subtime = (newtime - oldtime) / 1000;


            SimpleDateFormat timefmtyear = new SimpleDateFormat("yyyy");
            SimpleDateFormat timefmtmouth = new SimpleDateFormat("MM");
            SimpleDateFormat timefmtday = new SimpleDateFormat("dd");

            String oyear = timefmtyear.format(new Date(oldtime));
            String nyear = timefmtyear.format(new Date(newtime));
            String omouth = timefmtmouth.format(new Date(oldtime));
            String nmouth = timefmtmouth.format(new Date(newtime));
            String oday = timefmtday.format(new Date(oldtime));
            String nday = timefmtday.format(new Date(newtime));

            //一年前
            if (!oyear.equals(nyear)) {
                resulttime = oyear + "-" + omouth;
                return resulttime;
            }

            //一个月前
            else
                if (!omouth.equals(nmouth)) {
                    // Within the same year, the label is the difference of the month numbers,
                    // whatever the day of the month: an old month of 03 and a new month of 05 give
                    // 2个月前.
                    long mvalue = Long.valueOf(nmouth) - Long.valueOf(omouth);
                    resulttime = String.valueOf(mvalue) + "个月前";
                    return resulttime;
                }

            //一月内的
            else
                if (!oday.equals(nday)) {
                    // Within the same month, a gap of one day gives 昨天 and larger gaps give the
                    // count, such as 5天前.
                    if (Long.valueOf(nday) - Long.valueOf(oday) == 1) {
                        resulttime = "昨天";
                        return resulttime;
                    } else {
                        long dvalue = Long.valueOf(nday) - Long.valueOf(oday);
                        resulttime = String.valueOf(dvalue) + "天前";
                        return resulttime;
                    }
                }

            //一天之内的

            if (subtime < 30) {

                resulttime = "刚刚";

            } else if (subtime < 60 && subtime >= 30) {

                resulttime = String.valueOf(subtime) + "秒前";

            } else if (subtime < 3600) {

                resulttime = String.valueOf(subtime / 60) + "分钟前";

            } else if (subtime < 86400) {

                resulttime = String.valueOf(subtime / 3600) + "小时前";

            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return resulttime;
    }

    public static String getNew() {

        return nw.format(new Date());

    }

    public static String getYMD(long datevalues) {

        return YMD.format(new Date(datevalues));

    }

    public static String getYMDChina(long datevalues) {

        return YMD_CHINA.format(new Date(datevalues));
    }

    /**
     * Reformats yyyy-MM-dd into the Chinese year-month-day-hour-minute form; hour and minute come
     * out as 00. Returns null if data does not parse.
     */
    public static String changeData(String data){
        Date sdt = null;
        try {
            sdt=YMD.parse(data);
        }catch (ParseException e){
            e.printStackTrace();
            return null;
        }
        return   SDF_Y_M_D.format(sdt.getTime());

    }
    /**
     * Parses the Chinese form and returns only yyyy-MM-dd, dropping the hour and minute. Returns
     * null if data does not parse.
     */
    public static String changeDataToYMD(String data){
        // Logs the raw input before parsing, and logs it again only after a successful parse.
        Logger.d( "data的值:"+data);
        Date sdt = null;
        try {
            sdt=SDF_Y_M_D.parse(data);
            Logger.d("此时data的值:"+data);
        }catch (ParseException e){
            e.printStackTrace();
            return null;
        }
        return   YMD.format(sdt.getTime());

    }

    /**
     * Adds 30*60*1000 = 1,800,000 ms to a yyyy-MM-dd HH:mm time; the day, month and year roll over
     * as needed. Returns null if data does not parse.
     */
    public  static  String halfHourAfterTime(String data){
        Date sdt= null;
        try {
            sdt = YMDhm.parse(data);
        }catch (ParseException e){
            e.printStackTrace();
            return null;
        }
          return YMDhm.format((sdt.getTime()+30*60*1000));    }

    /**
     * Adds 24*60*60*1000 = 86,400,000 ms to a yyyy-MM-dd HH:mm time, or returns null if data does
     * not parse.
     */
    public  static  String OneDayAfterTimeDay(String data){
        Date sdt = null;
        try {
            sdt = YMDhm.parse(data);
        }catch (ParseException e){
            e.printStackTrace();
            return null;
        }
        return YMDhm.format((sdt.getTime()+24*60*60*1000));
    }

    /**
     * Formats the current time in the yyyy年MM月dd日HH时mm分 pattern that changeDataToYMD parses back.
     */
    public static String  getDefineData (){
         return SDF_Y_M_D.format(new Date());

    }



}
