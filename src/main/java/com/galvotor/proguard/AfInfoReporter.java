/*
 * Runs as a task that gathers package, system and hardware details into one JSON object, turns
 * each non-string value into its string form and reports the result under the key "ipl_afc"
 * through IPLLib. After reporting, it stores the ConversionStore count plus one under "cnt_af". A
 * JSONException at any step skips both the report and the count.
 */
package com.galvotor.proguard;

import android.content.Context;
import android.content.SharedPreferences;

import com.ipl.iplclient.basic.IPLLib;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class AfInfoReporter implements Runnable {
  public final Context context;

  public AfInfoReporter(Context context) {
    this.context = context;
  }

  @Override
  public void run() {
    final Context context = this.context;

    // Start time, used for the time cost log in debug mode
    DeviceInfoCollector.appStartTime = System.currentTimeMillis();
    // All data are stored in a JSONObject before reporting

    try {
      final JSONObject json = new JSONObject();
      // All three collectors fill the same object, in this order, before any value is converted.
      DeviceInfoCollector.collectPackageInfo(context, json);
      DeviceInfoCollector.collectSystemInfo(context, json);
      DeviceInfoCollector.collectHardwareInfo(context, json);

      // Every value is reported as a string
      final Iterator<String> keys = json.keys();
      while (keys.hasNext()) {
        final String key = keys.next();
        final Object value = json.get(key);
        if (value instanceof String) {
          continue;
        }

        // Replacing the value of a key already present is not a structural change, so the key
        // iterator stays valid; a number 42 becomes "42", and a nested object becomes its JSON
        // text.
        json.put(key, String.valueOf(value));
      }

      if (LogConfig.debugEnabled) {
        SdkUtils.logFormatted("AFInfoHelper", "full json: %s", new Object[]{json.toString()});
        SdkUtils
            .logFormatted("AFInfoHelper", "Time cost: %d ms",
                new Object[]{System.currentTimeMillis() - DeviceInfoCollector.appStartTime});
      }

      final JSONObject infojson = new JSONObject();
      infojson.put("ipl_afc", json);
      IPLLib.reportJson(infojson);

      // Reached only when everything above finished without a JSONException, so the counter counts
      // completed reports.
      final ConversionStore store = ConversionStore.getInstance(context);
      final long countAf = store.getCount();
      SharedPreferences.Editor editor = store.preferences.edit();
      editor.putLong("cnt_af", countAf + 1L);
      editor.apply();
    } catch (JSONException e) {
      if (LogConfig.debugEnabled) {
        SdkUtils.logError("AFInfoHelper", "fill error", e);
      }
    }
  }
}
