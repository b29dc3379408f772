/*
 * Static helpers that format Dates as strings, parse strings back, shift dates by days or an hour,
 * count days between dates and tell trading days from weekends and listed holidays. Each call
 * builds its own SimpleDateFormat, so no formatter is shared between threads. Every model or mode
 * argument is a SimpleDateFormat pattern, read in the default locale and time zone. Parse failures
 * are printed rather than thrown: str2Date returns null and getDayCount returns 0.
 */
package com.zentavan.soft.stock.util;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateUtil {

    public static String date2Str(Date date) {
        // Fixed 14-digit form of year, month, day, hour, minute and second, the same form
        // str2Date(String) reads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        return sdf.format(date);
    }

    public static String getBeforeDay(int beforeDay, String model) {
        Calendar calendar = Calendar.getInstance();
        // beforeDay is negated, so a negative value moves forward; add rolls across month and year
        // ends.
        calendar.add(Calendar.DAY_OF_MONTH, (beforeDay * -1));
        return new SimpleDateFormat(model).format(calendar.getTime());
    }

    /**
     * 根据某天的日期，返回某天前n天的日期
     * @param day 某天的日期(String类型)，beforeDay 前beforeDay天
     * @return 返回n天前的日期 (都为String类型)
     */
    public static String getDayBeforeDay(String day, int beforeDay, String model){
        Calendar c = Calendar.getInstance();
        Date date = null;
        try {
            // A day that does not match model leaves date null, and setTime then throws.
            date = new SimpleDateFormat(model).parse(day);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.setTime(date);
        int dayInt = c.get(Calendar.DATE);
        // The lenient Calendar normalises out-of-range days, e.g. day 3 minus 5 gives DATE -2, two
        // days before the last day of the previous month.
        c.set(Calendar.DATE, dayInt - beforeDay);

        return new SimpleDateFormat(model).format(c.getTime());
    }

    public static int getDayCount(String startDay, String endDay){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        int days = 0;
        try {
            Date start = dateFormat.parse(startDay);
            Date end = dateFormat.parse(endDay);
            // There are 86,400,000 ms per day. Integer division truncates, and an end before start
            // gives a negative count.
            days = (int) ((end.getTime() - start.getTime())  / (1000 * 60 * 60 * 24));
        } catch (ParseException e) {
            e.printStackTrace();
        }


        return days;
    }

    public static String date2StrModel(Date date, String model) {
        SimpleDateFormat sdf = new SimpleDateFormat(model);
        return sdf.format(date);
    }

    public static String str2DateStr(String str) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss");
        return sdf.format(str2Date(str));
    }

    public static Date str2Date(String str) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = null;
        try {
            date = format.parse(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /*
     * 获取前一个小时的时间
     * */
    public static String getBeforeHour() {
        Calendar calendar = Calendar.getInstance();
        // At hour 0 this sets -1, which the Calendar turns into hour 23 of the previous day; the
        // pattern prints minutes and seconds as literal 00.
        calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) - 1);
        return new SimpleDateFormat("yyyy-MM-dd_HH:00:00").format(calendar.getTime());
    }

    /**
     * true 为周末或法定节假日;false为交易日
     */
    public static boolean isHoliday(String dateStr) {

        boolean result = true;
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // Dashless input is read as yyyyMMdd, and either form is reduced to eight digits before
        // the list lookup.
        if (!dateStr.contains("-")) {
            format = new SimpleDateFormat("yyyyMMdd");
        }
        try {
            Date date = format.parse(dateStr);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // Calendar numbers SATURDAY as 7 and SUNDAY as 1.
            if (cal.get(Calendar.DAY_OF_WEEK) == 7) {
                return true;
            } else if (cal.get(Calendar.DAY_OF_WEEK) == 1) {
                return true;
            }
        } catch (ParseException e) {
            // Unparseable text skips the weekend test and goes straight to the list lookup.
            e.printStackTrace();
        }

        String holiday = "20150101,20150102,20150103,"
                + "20150218,20150219,20150220,20150221,20150222,20150223,20150224,"
                + "20150405,20150406,"
                + "20150501,"
                + "20150620,20150621,20150622,"
                + "20150927,"
                + "20151001,20151002,20151003,20151004,20151005,20151006,20151007";
        String holiday2014 = "20140101,20140131,20140201,20140202,20140203,20140204,20140205,20140206,"
                + "20140405,"
                + "20140501,20140502,20140503,"
                + "20140602,"
                + "20140908,"
                + "20141001,20141002,20141003,20141004,20141005,20141006,20141007";
        // The two lists are joined with no separator, and the lookup is a substring search for the
        // dashless input.
        holiday += holiday2014;
        if (holiday.contains(dateStr.replaceAll("-", ""))) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }
 
    /**
     * 获取日期字符串
     */
    synchronized static public String getDate() {
        SimpleDateFormat d = new SimpleDateFormat();
        d.applyPattern("yyyy-MM-dd");
        Date nowdate = new Date();
        return d.format(nowdate);
    }

    public static String date2YMD(Date date, String model) {
        SimpleDateFormat sdf = new SimpleDateFormat(model);
        return sdf.format(date);
    }

    public static String str2DateStr(String str, String oldMode, String newMode) {
        return date2YMD(str2Date(str, oldMode), newMode);
    }

    public static Date str2Date(String str, String mode) {
        SimpleDateFormat format = new SimpleDateFormat(mode);
        Date date = null;
        try {
            date = format.parse(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    public static int getQuoteDay(int quotedate) {
        // quotedate is seconds since the epoch. Appending three zeros gives milliseconds, e.g.
        // 1000 becomes 1000000, and avoids the int overflow that quotedate * 1000 could hit.
        String strDate = new String(quotedate + "000");
        SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMdd");
        // Returned as the eight digits yyyyMMdd read as an int, in the default time zone.
        String showTime = format1.format(new Date(Long.valueOf(strDate)));
        return Integer.valueOf(showTime);
    }

    public static String getQuoteTime(int quotedate) {
        String strDate = new String(quotedate + "000");
        SimpleDateFormat format1 = new SimpleDateFormat("HH:mm");
        return format1.format(new Date(Long.valueOf(strDate)));
    }
}
