/*
 * Decides whether a stored timestamp still falls in the current launch day, and reads two launch
 * counters from the shared preferences. The day test combines elapsed whole days, leftover hours
 * and a day-of-month compare taken from formatted strings.
 */
package com.eldedor.af;

import android.content.Context;

import com.galvotor.proguard.PrefsManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ElteRioFlyerHelper {

    /**
     * 计算时间戳与当前时间的差是否在一天内
     */
    
    public static boolean isWithinOneDay(final long firstOpenTime) {


        Date date = new Date(firstOpenTime);
        String time = formatDate(date, "yyyy-MM-dd HH:mm:ss");
        // Characters 8–10 of this pattern are the day of month, so only that field is compared,
        // not the month or the year.
        int startDay = Integer.parseInt(time.substring(8, 10));

        long startTime = date.getTime();
        long endTime = System.currentTimeMillis();
        int endDay = Integer.parseInt(formatDate(new Date(endTime), "yyyy-MM-dd HH:mm:ss").substring(8, 10));
        long diff = endTime - startTime;
        long day = diff / (1000 * 60 * 60 * 24);
        long hour = diff / (1000 * 60 * 60) - day * 24;

        // Example: from 23:30 to 00:20 the next day gives 0 days and 0 hours, so this returns true
        // even though the day changed; from 22:00 to 01:30 gives 3 hours on a different day, so it
        // returns false.
        if (day > 0) {
            return false;
        }

        if (hour > 0) {
            if (startDay != endDay) {
                 return false;
            }
        }

        return true;

    }

    public static String formatDate(Date date, String formatType) {
        SimpleDateFormat sf = new SimpleDateFormat(formatType);
        return sf.format(date);
    }

    /**
     * 可用于统计，到目前为止一共用户开启了 n 次游戏
     */
    public static int getOpenAppNums(Context context) {
        return PrefsManager.getInstance(context).getPrefs().getInt("open_app_count",0);
    }

    /**
     * 可用于统计，到目前为止一共用户连续开启了n天游戏
     */
    public static int getSequentOpenAppDays(Context context) {
        return PrefsManager.getInstance(context).getPrefs().getInt("sequent_open_app_day",0);
    }
}
