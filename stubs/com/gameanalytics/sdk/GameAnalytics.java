// Stand-in for the GameAnalytics SDK, which can't be had here: it sends nothing; it keeps the build
// and game key it is given and each design or progression event, so a run can read them back.
package com.gameanalytics.sdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GameAnalytics {
    public static String build;
    public static String gameKey;
    public static String secretKey;
    public static final List<String> events = Collections.synchronizedList(new ArrayList<>());

    public static void configureBuild(String build) {
        GameAnalytics.build = build;
    }

    public static void initializeWithGameKey(Activity activity, String gameKey, String secretKey) {
        GameAnalytics.gameKey = gameKey;
        GameAnalytics.secretKey = secretKey;
    }

    public static void addDesignEventWithEventId(String eventId) {
        events.add("design " + eventId);
    }

    public static void addDesignEventWithEventId(String eventId, double value) {
        events.add("design " + eventId + " " + value);
    }

    public static void addProgressionEventWithProgressionStatus(GAProgressionStatus status, String progression) {
        events.add(status + " " + progression);
    }

    public static void addProgressionEventWithProgressionStatus(GAProgressionStatus status, String progression, double score) {
        events.add(status + " " + progression + " " + score);
    }
}
