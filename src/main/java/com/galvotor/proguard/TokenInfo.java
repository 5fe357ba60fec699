/*
 * Holds device identifiers in process-wide static fields and serializes them to JSON.
 * TokenInfoInitTask fills the fields once, and toJson reads whatever they hold at call time.
 */
package com.galvotor.proguard;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenInfo {
  public static String ntkHash = "";
  public static String tk = "";
  public static String gid;
  public static String aid;
  public static long installTime;
  public static boolean initialized;

  public static JSONObject toJson() {
    try {
      JSONObject root = new JSONObject();
      // JSONObject.put with a null value removes the key. So before initialization, gid and aid
      // are absent from the output, while ntk is an empty string and it is 0.
      root.put("gid", gid);
      root.put("ntk", ntkHash);
      root.put("aid", aid);
      root.put("osv", Build.VERSION.SDK_INT);
      root.put("it", installTime);
      return root;
    } catch (JSONException e) {
      if (LogConfig.debugEnabled) {
        SdkUtils.logError("TokenInfoHelper", "get IDs error", e);
      }
    }
    return null;
  }
}
