/*
 * Static helpers that convert between Date, Calendar and date strings with SimpleDateFormat
 * patterns, mostly yyyyMMddHHmmss and yyyy-MM-dd, in the device's default time zone. Each method
 * builds its own formatter per call. Parse failures are printed and swallowed rather than thrown,
 * so callers get null, zero or the next branch's answer instead of an exception.
 */
package com.stock.sdk.util;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat") 
public class DateUtil {
	
	public static  String date2Str(Date date){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss"); 
		 return sdf.format(date);
	}
	
	public static  String getBeforeDay(int num,String model){
		Calendar calendar = Calendar.getInstance();
		// Subtracts num calendar days from the current moment; a negative num moves forward
		// instead.
		calendar.add(Calendar.DATE,-num);
		return new SimpleDateFormat(model).format(calendar.getTime());
	}
	
	/**
	 * 
	 * @param day：原日期
	 * @param num：要减去的天数
	 * @param model：日期格式，如：yyyy-MM-dd
	 * @return
	 */
	public static  String getDayBeforeDay(String day,int num,String model){
		
		Calendar c = Calendar.getInstance();  
		Date date=null;  
		try {  
			date = new SimpleDateFormat(model).parse(day);  
		} catch (ParseException e) {  
			e.printStackTrace();  
		}  
		c.setTime(date);  
		int day_in = c.get(Calendar.DATE);  
		// The lenient Calendar rolls an out-of-range day into earlier months. For example,
		// subtracting 5 from the 3rd gives day -2, which becomes the 29th of a preceding month
		// that has 31 days.
		c.set(Calendar.DATE, day_in-num);  
		return new SimpleDateFormat(model).format(c.getTime());
		
	}
	
	/**
	 * @param startDay、endDay 格式为yyyy-MM-dd
	 * @return 返回开始时间到结束时间的天数
	 */
	public static int getDayCount(String startDay,String endDay){
		SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");  
		int total = 0;
		try {
			Date d1 = myFormatter.parse(startDay);
			Date d2 = myFormatter.parse(endDay);
			// The millisecond difference is divided by 86,400,000 and truncated toward zero. Two
			// days apart gives 2, an end before the start gives a negative count, and a parse
			// failure leaves 0.
			long days = (d2.getTime() - d1.getTime()) / (60 * 60 * 24 * 1000);
			total = (int) days;
		} catch (ParseException e) {
			e.printStackTrace();
		}  
		return total;
		
	}
	
	public static  String date2StrModel(Date date,String model){
		SimpleDateFormat sdf = new SimpleDateFormat(model); 
		 return sdf.format(date);
	}
	
	public static String str2DateStr(String str){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss"); 
		 return sdf.format(str2Date(str));
	}
	
	public static  Date str2Date(String str){
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = null;
        try {
            // date stays null when str does not fit yyyyMMddHHmmss.
            date = format.parse(str);
         } catch (Exception e) {
             e.printStackTrace();
         }
        return date;
	}
	 public static String getBeforeHour() {
	        Calendar calendar = Calendar.getInstance();
	        // Hour 0 minus one is -1, which the lenient Calendar turns into hour 23 of the
	        // previous day. The literal 00 fields in the pattern drop minutes and seconds.
	        calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) - 1);
	        return new SimpleDateFormat("yyyy-MM-dd_HH:00:00").format(calendar.getTime());
	 }
	 
	 public static boolean isHoliday(String day){
		 boolean isHoliday = true;
		 DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		 // Input without a dash is parsed as yyyyMMdd, otherwise as yyyy-MM-dd.
		 if(!day.contains("-")){
			 format = new SimpleDateFormat("yyyyMMdd");
		 }
		 
		 Date date;
		try {
			date = format.parse(day);
		
		 Calendar cal = Calendar.getInstance();
		 cal.setTime(date);
		 // Saturday and Sunday count as holidays without consulting the list. If parsing fails,
		 // the weekend test is skipped and only the list below decides.
		 if( cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY ){
			 return isHoliday;
		 }else if( cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ){
			 return isHoliday;
		 }
		} catch (ParseException e) {
			e.printStackTrace();
		}
		 String holiday = "20150101,20150102,20150103,20150218,20150219,20150220,20150221,20150222,20150223,20150224," +
		 		"20150405,20150406,20150501,20150620,20150621,20150622,20150927,20151001,20151002,20151003," +
		 		"20151004,20151005,20151006,20151007";
		 String holiday2014 = "20140101,20140131,20140201,20140202,20140203,20140204,20140205,20140206,20140405,20140501," +
			 		"20140502,20140503,20140602,20140908,20141001,20141002,20141003,20141004,20141005,20141006,20141007";
		 
		 holiday +=holiday2014;
		 
		 // Dashes are stripped so both input forms compare against the yyyyMMdd entries. The test
		 // is a substring search over the joined text, not a split into entries.
		 if(holiday.contains(day.replaceAll("-", ""))){
			 return isHoliday;
		 }
		 return false;
		 
	 }
	 
	 public static synchronized String getDate() {  
		    SimpleDateFormat d = new SimpleDateFormat();  
		    d.applyPattern("yyyy-MM-dd");  
		    Date nowdate = new Date();  
		    return d.format(nowdate);  
	 } 
	 
	 public static String date2YMD(Date date,String model){
			SimpleDateFormat sdf = new SimpleDateFormat(model); 
			 return sdf.format(date);
	 }
	 
	 public static String str2DateStr(String str,String oldMode,String newMode){
		 return date2YMD(str2Date(str, oldMode), newMode);
	 }
	 
	 public static  Date str2Date(String str,String mode){
	        SimpleDateFormat format = new SimpleDateFormat(mode);
	        Date date = null;
	        try {
	            // date stays null when str does not match mode.
	            date = format.parse(str);
	         } catch (Exception e) {
	             e.printStackTrace();
	         }
	        return date;
		}
	 
	 /**
		 * 将分时图将quotedate，只保留年月日
		 * @param quotedate
		 * @return
		 */
		public static int getQuoteDay(int quotedate) {
			// quotedate is read as seconds since the epoch, and appending three zeros turns it
			// into milliseconds, so 60 becomes 60000. The day is then formatted in the device time
			// zone and read back as a yyyyMMdd int.
			String strDate = new String(quotedate + "000");
			
			SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMdd");
			String showTime = format1.format(new Date(Long.valueOf(strDate)));
			return Integer.valueOf(showTime);
		}
		
		/**
		 * 将分时图将quotedate，只保留小时分钟
		 * @param quotedate
		 * @return
		 */
		public static String getQuoteTime(int quotedate) {
			// Uses the same seconds-to-milliseconds step as getQuoteDay and keeps only the hour
			// and minute in the device time zone.
			String strDate = new String(quotedate + "000");
			
			SimpleDateFormat format1 = new SimpleDateFormat("HH:mm");
			return format1.format(new Date(Long.valueOf(strDate)));
		}
		
}
