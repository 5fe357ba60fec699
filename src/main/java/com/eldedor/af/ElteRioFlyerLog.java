/*
 * Sends game milestones to AppsFlyer and, under the same event name, to BehaviorReporter, and
 * keeps launch and streak counters in PrefsManager for the startApp milestones. Every event method
 * passes a caller-supplied Context to both sinks. startApp reads the stored first-open and
 * last-open times, uses ElteRioFlyerHelper for the day tests and writes the updated counters back
 * before it reports.
 */
package com.eldedor.af;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.galvotor.proguard.BehaviorReporter;
import com.galvotor.proguard.PrefsManager;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ElteRioFlyerLog {

    public static void levelAchieved(Context context, int level) {
        // Only these four levels produce an event; any other level value sends nothing.
        if (
                level == 3 ||
                level == 5 ||
                level == 7 ||
                level == 10
        ) {
            String event = "af_level_" + level;
            AppsFlyerLib.getInstance().trackEvent(context, event, null);
            BehaviorReporter.reportAfcpKey(context, event);
        }
    }

    public static void enterStorePage(Context context) {
        String event = "af_enter_store_page";
        AppsFlyerLib.getInstance().trackEvent(context, event, null);
        BehaviorReporter.reportAfcpKey(context, event);
    }

    public static void clickPurchaseItem(Context context, String productId) {
        String event = "af_click_purchase_item";
        Map<String, Object> eventValue = new HashMap<>();
        // The product id travels under the key "tier", and this is the only event here that
        // carries values.
        eventValue.put("tier", productId);
        AppsFlyerLib.getInstance().trackEvent(context, event, eventValue);
        BehaviorReporter.reportAfcpKey(context, event);
    }

    public static void inPurchasingSuccess(Context context) {
        String event = "af_in_purchasing_success";
        AppsFlyerLib.getInstance().trackEvent(context, event, null);
        BehaviorReporter.reportAfcpKey(context, event);
    }

    public static void inPurchasingFail(Context context) {
        String event = "af_in_purchasing_fail";
        AppsFlyerLib.getInstance().trackEvent(context, event, null);
        BehaviorReporter.reportAfcpKey(context, event);
    }

    public static void exitStorePage(Context context) {
        String event = "af_exit_store_page";
        AppsFlyerLib.getInstance().trackEvent(context, event, null);
        BehaviorReporter.reportAfcpKey(context, event);
    }

    public static void showPayPage(Context context) {
        String event = "af_show_pay_page";
        AppsFlyerLib.getInstance().trackEvent(context, event, null);
        BehaviorReporter.reportAfcpKey(context, event); 
    }

    /**
     * Keeps two counters. One counts launches inside the day of the stored first open time; the
     * other counts consecutive days against the last open time it records.
     */
    public static void startApp(Context context) {
        PrefsManager prefsManager = PrefsManager.getInstance(context);
        // The count goes up only while the first open time is still inside its launch day;
        // otherwise it starts over at 1, so events 2, 4 and 6 mark repeat launches within that
        // day.
        int openAppCount = prefsManager.getOpenAppCount();

        // 24小时内启动app的次数统计
        if (ElteRioFlyerHelper.isWithinOneDay(prefsManager.getFirstOpenTime())) {
            openAppCount ++;
            prefsManager.setOpenAppCount(openAppCount);
            // Each milestone fires once, on the launch that raises the stored count to exactly
            // that value.
            switch (openAppCount) {
                case 2:
                case 4:
                case 6:
                    String event = "af_oneday_start_count_" + openAppCount;
                    AppsFlyerLib.getInstance().trackEvent(context, event, null);
                    BehaviorReporter.reportAfcpKey(context, event);
                    break;
                default:
                    break;
            }
        } else {
            prefsManager.setOpenAppCount(1);
        }

        // 使用过app的用户 连续打开天数
        PrefsManager prefsManager_sequent = PrefsManager.getInstance(context);
        // The streak is measured from the time of the last streak change, because the last open
        // time is written only when the streak grows or resets, not on a repeat launch in the same
        // day.
        long firstDayTime = prefsManager_sequent.getLastOpenTime();
        Date date_first_open = new Date(firstDayTime);

        long startTime = date_first_open.getTime();
        long endTime = System.currentTimeMillis();
        int endDay = Integer.parseInt(ElteRioFlyerHelper.formatDate(new Date(endTime), "yyyy-MM-dd HH:mm:ss").substring(8, 10));
        Calendar nextDay = Calendar.getInstance();
        nextDay.setTimeInMillis(startTime);
        // Calendar.add rolls over month ends, so a last open on the 31st gives a next day of 1,
        // which matches a current day-of-month of 1.
        nextDay.add(Calendar.DAY_OF_MONTH, 1);
        long diff = endTime - startTime;
        // Whole days only: 35 hours gives 1, which still passes the check below.
        long day = diff / (1000 * 60 * 60 * 24);

        boolean expired = false;

        // 已跨到下一天 (under two days, on the calendar day after the last open)
        if (day <= 1) {
            // Example: last open at 09:00 on day 4 and now 20:00 on day 5 gives 35 hours, so day
            // is 1, nextDay is 5 and endDay is 5, and the streak grows.
            if (nextDay.get(Calendar.DAY_OF_MONTH) == endDay) {
                expired = true;
            }
        }

        if (expired) {
            int sequent_days = prefsManager_sequent.getSequentDays();
            sequent_days ++;
            prefsManager_sequent.setSequentDays(sequent_days);
            // Moving the last open time to now makes the next increment need the calendar day
            // after today.
            prefsManager_sequent.setLastOpenTime(System.currentTimeMillis());
            // Streak milestones run daily for the first week, then at 15, 30 and 60 days; a streak
            // past 60 keeps counting without events.
            switch (sequent_days) {
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 15:
                case 30:
                case 60:
                    String event = "af_sequent_open_days_" + sequent_days;
                    AppsFlyerLib.getInstance().trackEvent(context, event, null);
                    BehaviorReporter.reportAfcpKey(context, event);
                    break;
                default:
                    break;
            }
        } else {
            // If 24 hours or more have passed since the last recorded open, the streak drops back
            // to 1. If still within that day, nothing changes.
            boolean firstOpenWithinOneDay = ElteRioFlyerHelper.isWithinOneDay(firstDayTime);

            // A second launch on the same calendar day within 24 hours leaves both the streak and
            // the last open time as they are.
            if (!firstOpenWithinOneDay)  {
                prefsManager_sequent.setLastOpenTime(System.currentTimeMillis());
                prefsManager_sequent.setSequentDays(1);
            }
        }
    }


    /**
     * The ad and revive events below follow the same pattern as the store events: one fixed name,
     * no values, both sinks.
     */
    public static void clickRewardVideo(Context context) {
        String event = "af_click_rewardvideo";
        AppsFlyerLib.getInstance().trackEvent(context, event, null);
        BehaviorReporter.reportAfcpKey(context, event);      
    }

    public static void clickInterstitial(Context context) {
        String event = "af_click_interstitial_ad";
        AppsFlyerLib.getInstance().trackEvent(context, event, null);
        BehaviorReporter.reportAfcpKey(context, event);
    }

    public static void rebornByWatchVideo(Context context) {
        String event = "af_reborn_video";
        AppsFlyerLib.getInstance().trackEvent(context, event, null);
        BehaviorReporter.reportAfcpKey(context, event);
    }

    public static void rebornByVirtualCurrency(Context context) {
        String event = "af_reborn_currency";
        AppsFlyerLib.getInstance().trackEvent(context, event, null);
        BehaviorReporter.reportAfcpKey(context, event);
    }

}
