// Stand-in for the AppsFlyer attribution SDK, which can't be had here: it sends nothing and keeps
// each event it is sent, as "name" or "name {values}", so a run can read them back.
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    public final List<String> events = Collections.synchronizedList(new ArrayList<>());

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        events.add(eventValues == null ? eventName : eventName + " " + eventValues);
    }
}
