/*
 * Parses stored JSON describing a sid's ordered ad-network names and per-network wait times. When
 * the text is empty or not valid JSON, it falls back to a single "admobv" entry.
 */
package com.elterio.carp;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 各个sid，对应的所使用媒体渠道
 *
 */
public final class SidPriority implements Serializable {

    public int sid;
    public List<String> priority = new ArrayList<String>();
    /**
     * Filled only for names in priority, each defaulting to 2000 when wt or its entry is missing.
     */
    public Map<String, Long> waitTimes = new HashMap<String, Long>();

    /**
     * 把json字符串转化为优先级对象
     *
     */
    public static SidPriority parseOrDefault(int sid, String s) {
        try {
            if (!TextUtils.isEmpty(s)) {
                JSONObject json = new JSONObject(s);
                return fromJson(json);
            }
        } catch (JSONException ignored) {
        }
        // The fallback keeps the caller's sid, and its waitTimes stays empty.
        SidPriority priority = new SidPriority();
        priority.sid = sid;
        priority.priority = new ArrayList<String>(2);
        priority.priority.add("admobv");
        return priority;
    }

    private static SidPriority fromJson(JSONObject json) {
        SidPriority sp = new SidPriority();
        // sid comes from the JSON, not from the parameter, and is 0 when absent.
        sp.sid = json.optInt("sid");
        JSONArray jarr = json.optJSONArray("priority");
        if (jarr != null && jarr.length() > 0) {
            int len = jarr.length();
            // 返回的是 广告系统 的名字
            for (int i = 0; i < len; i++) {
                sp.priority.add(jarr.optString(i));
            }
        }
        JSONObject wtObj = json.optJSONObject("wt");
        for (String key : sp.priority) {
            // E.g. priority ["facebook","unity"] with wt {"facebook":500} gives facebook 500 and
            // unity 2000.
            sp.waitTimes.put(key, wtObj != null ? wtObj.optLong(key, 2000L) : 2000L);
        }
        return sp;
    }
}
