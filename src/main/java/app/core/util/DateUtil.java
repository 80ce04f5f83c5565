/*
 * Formats and parses dates with SimpleDateFormat and shows "yyyy-MM-dd HH:mm:ss" timestamps
 * relative to today. formatRelative compares the day part of its input with today's date from
 * now() and with the two previous days from getPreviousDay, so the input must use the same
 * yyyy-MM-dd day format.
 */
package app.core.util;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    public static String defaultPattern="yyyy-MM-dd HH:mm:ss";
    /**
     * A null date gives "". Each call creates a new formatter with the English locale.
     */
    public static String format2(Date date, String pattern){
        if(date!=null){
            DateFormat format=new SimpleDateFormat(pattern, Locale.ENGLISH);
            return format.format(date);
        }
        return "";
    }

    /**
     * Returns null when the text does not match the pattern.
     */
    public static Date parse(String dateStr,String pattern){
        DateFormat format=new SimpleDateFormat(pattern,Locale.CHINA);
        Date date=null;
        try {
            date=format.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            date=null;
        }
        return date;
    }

    public static String now(){
        return format2(new Date(),defaultPattern);
    }

    /**
     * A timestamp from today shows only its time, one from yesterday gives 昨天, one from the day
     * before gives 前天, and older dates return just the day part.
     */
    public static String formatRelative(String dateStr){
        if(TextUtils.isEmpty(dateStr)){
            return "";
        }
        String[] strs = dateStr.split(" ");
        String dayStr = strs[0];
        String hoursStr="";
        if(strs.length>1){
            hoursStr=strs[1];
        }
        // Drops the seconds: "09:30:15" is cut at its last colon to "09:30", while a time of five
        // or fewer characters is kept as it is.
        if(hoursStr.length()>5){
            int index = hoursStr.lastIndexOf(":");
            hoursStr=hoursStr.substring(0,index);
        }

        String today = DateUtil.now().split(" ")[0];
        String yesterday = getPreviousDay(today);
        String dayBeforeYesterday = getPreviousDay(yesterday);
        if(dayStr.equals(today)){
            return hoursStr;
        }else{
            if(yesterday.equals(dayStr)){
                return "昨天";
            }else if(dayBeforeYesterday.equals(dayStr)){
                return "前天";
            }
        }
        return dayStr;
    }
    /**
     * Steps back one calendar day. Calendar's default lenient mode turns day 0 into the last day
     * of the previous month, so month and year changes roll over correctly.
     */
    public static String getPreviousDay(String day){
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        Date tempDay = null;
        try {
            tempDay = format.parse(day);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        calendar.setTime(tempDay);
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - 1);

        return format.format(calendar.getTime());
    }
}
