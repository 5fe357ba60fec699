/*
 * Four save methods parse server JSON and write values under fixed keys. Most of these writes go
 * into one editor on "ext_carp_data_pipe", which is applied only at the end, so a parse error
 * drops that editor's writes. The int getters read the same keys back with 0 as the default.
 * saveHybridConfig also hands each entry's video config to saveVideoConfig and sets rainbow
 * priority lists on PkxVideoManager videos. saveVideoConfig builds per-pid priority objects for
 * SdkUtils.saveSid and then initialises PkxVideoSDK with the whole string. saveAppInstallTime
 * keeps the first install time it stores.
 */
package com.galvotor.proguard;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galvotor.Interstitial;
import com.elterio.carp.video.PkxVideoManager;
import com.elterio.carp.video.PkxVideoSDK;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns server config strings into values in the "ext_carp_data_pipe" preferences and in
 * PrefsManager, and reads them back.
 */
public class CarpConfigStore {

  private static final String TAG = CarpConfigStore.class.getSimpleName();

  /**
   * Needs a non-null context, and an empty or null string writes nothing. The opt getters never
   * throw, so a JSONException can only come from parsing the string; in that case neither the
   * PrefsManager values nor the editor values are written.
   */
  public static void saveFullscreenConfig(final Context context, final String fullscreenConfig) {
    if (context == null) {
      return;
    }

    if (!TextUtils.isEmpty(fullscreenConfig)) {
      final SharedPreferences.Editor editor =
          context.getSharedPreferences("ext_carp_data_pipe", Context.MODE_PRIVATE).edit();
      JSONObject jsonObj;
      try {
        jsonObj = new JSONObject(fullscreenConfig);
        editor.putBoolean("fs_switch", jsonObj.optBoolean("fs_switch", false));
        editor.putBoolean("fs_org_switch", jsonObj.optBoolean("fs_org_switch", false));
        // The loop-native values go straight to PrefsManager rather than through the editor
        // applied at the end.
        String loopNativeSid = jsonObj.optString("amn_lp");
        PrefsManager.getInstance(context).putString("key_loop_native", loopNativeSid);
        // A missing "amn_lp_st" stores 0, and a missing "amn_lp" stores an empty string, since
        // optInt and optString fall back to those.
        int loopNativeShow = jsonObj.optInt("amn_lp_st");
        PrefsManager.getInstance(context).putInt("key_loop_native_st", loopNativeShow);
        boolean loopNativeCache = jsonObj.optBoolean("amn_lp_c_switch");
        PrefsManager.getInstance(context).putBoolean("key_loop_native_c", loopNativeCache);

        boolean almondNativeCache = jsonObj.optBoolean("amn_c_switch");
        PrefsManager.getInstance(context).putBoolean("key_almond_native_c", almondNativeCache);
        editor.putBoolean("fs_new_sw", jsonObj.optBoolean("fs_new_sw", false));
        editor.putBoolean("fs_new_org_sw", jsonObj.optBoolean("fs_new_org_sw", false));
        editor.putBoolean("fs_c_switch", jsonObj.optBoolean("fs_c_switch", false));
        int fsShowLimit = jsonObj.optInt("fs_show_limit");
        // optInt gives 0 when the key is missing, so a missing limit is stored as 0; only a
        // negative value is skipped, which leaves the earlier stored limit in place.
        if (fsShowLimit >= 0) {
          editor.putInt("fs_show_limit", fsShowLimit);
        }
        int fsOrgShowLimit = jsonObj.optInt("fs_org_show_limit");
        if (fsOrgShowLimit >= 0) {
          editor.putInt("fs_org_show_limit", fsOrgShowLimit);
        }
        // The four protect times default to 24 when missing; as with the limits, a negative value
        // keeps the earlier one.
        int fsProTime = jsonObj.optInt("fs_pro_time", 24);
        if (fsProTime >= 0) {
          editor.putInt("fs_pro_time", fsProTime);
        }
        int fsOrgProTime = jsonObj.optInt("fs_org_pro_time", 24);
        if (fsOrgProTime >= 0) {
          editor.putInt("fs_org_pro_time", fsOrgProTime);
        }
        int fsNewProTime = jsonObj.optInt("fs_new_pro_time", 24);
        if (fsNewProTime >= 0) {
          editor.putInt("fs_new_pro_time", fsNewProTime);
        }
        int fsNewOrgProTime = jsonObj.optInt("fs_new_org_pro_time", 24);
        if (fsNewOrgProTime >= 0) {
          editor.putInt("fs_new_org_pro_time", fsNewOrgProTime);
        }
        // Intervals must be at least 1: a value of 0 or below is skipped, while a missing one
        // stores the default 6.
        int fsIntervalTime = jsonObj.optInt("fs_interval_time", 6);
        if (fsIntervalTime >= 1) {
          editor.putInt("fs_interval_time", fsIntervalTime);
        }
        int fsOrgIntervalTime = jsonObj.optInt("fs_org_interval_time", 6);
        if (fsOrgIntervalTime >= 1) {
          editor.putInt("fs_org_interval_time", fsOrgIntervalTime);
        }
        // A missing "fs_user_div_t" stores Long.MAX_VALUE; only a negative value is skipped.
        long userDivTime = jsonObj.optLong("fs_user_div_t", Long.MAX_VALUE);
        if (userDivTime >= 0) {
          editor.putLong("fs_user_div_t", userDivTime);
        }
        AdPrefs.applyEditor(editor);
      } catch (JSONException e) {

      }
    }
  }

  /**
   * Expects a JSON array of objects. A non-object entry throws from getJSONObject and ends the
   * loop; the video configs saved and priorities set for earlier entries remain, but none of this
   * editor's writes are applied.
   */
  public static void saveHybridConfig(final Context context, final String hybridConfig) {
    if (!TextUtils.isEmpty(hybridConfig)) {
      final SharedPreferences.Editor editor =
          context.getSharedPreferences("ext_carp_data_pipe", Context.MODE_PRIVATE).edit();
      JSONArray hybridArray;
      try {
        hybridArray = new JSONArray(hybridConfig);
        JSONObject obj;
        for (int i = 0; i < hybridArray.length(); i++) {
          obj = hybridArray.getJSONObject(i);
          int hybridSwitch = obj.optInt("hybrid_switch", 0);
          int hybridNewUser = obj.optInt("hybrid_type", 0);
          int interstitialSid = obj.optInt("i_sid", 0);
          int videoSid = obj.optInt("v_sid", 0);

          String videoConfig = obj.optString("v_config");
          // Each entry's "v_config" goes through saveVideoConfig before that entry's own sids are
          // handled, whichever branch follows.
          if (!TextUtils.isEmpty(videoConfig)) {
            saveVideoConfig(context, videoConfig);
          }

          String hybridOrder = obj.optString("hybrid_order", "");
          boolean isNewUser = AdPrefs.isInstantUser(context);
          // An empty or missing order splits into one empty string, which every filter below
          // drops.
          String[] preKeys = hybridOrder.split("#");
          // A positive "i_sid" takes this branch even when "v_sid" is also set; the video sid is
          // then stored only under "i_sid_", and the order may also keep rainbow-priority keys.
          if (interstitialSid > 0) {
            // carp interstitial
            StringBuilder keyBuilder = new StringBuilder();
            editor.putInt("hybrid_switch_" + interstitialSid, hybridSwitch);
            editor.putInt("hybrid_type_" + interstitialSid, hybridNewUser);
            String finalKey = "";
            if (videoSid > 0) {
              editor.putInt("i_sid_" + interstitialSid, videoSid);
              // Keeps, in their original order, pieces that Interstitial.isSupported or
              // PkxVideoSDK.isRainbowPriority accepts, plus "n", each followed by "#".
              for (int j = 0; j < preKeys.length; j++) {
                if (!TextUtils.isEmpty(preKeys[j]) && (Interstitial.isSupported(preKeys[j])
                    || PkxVideoSDK.isRainbowPriority(preKeys[j]) || preKeys[j].equalsIgnoreCase("n"))) {
                  keyBuilder.append(preKeys[j]).append("#");
                }
                finalKey = keyBuilder.toString();
              }
            } else {
              // Without a video sid, rainbow-priority keys are dropped, and only supported
              // interstitial keys and "n" remain.
              for (int j = 0; j < preKeys.length; j++) {
                if (!TextUtils.isEmpty(preKeys[j]) && (Interstitial.isSupported(preKeys[j])
                    || preKeys[j].equalsIgnoreCase("n"))) {
                  keyBuilder.append(preKeys[j]).append("#");
                }
                finalKey = keyBuilder.toString();
              }
            }
            // Drops the last separator, so the pieces "n" and a supported key k give "n#k" rather
            // than "n#k#".
            if (finalKey.endsWith("#")) {
              finalKey = finalKey.substring(0, finalKey.length() - 1);
            }
            editor.putString("hybrid_order_" + interstitialSid, finalKey);
          } else if (videoSid > 0) {
            // video
            List<String> sortedKeys = new ArrayList<String>();
            // The type picks which users get the list: 1 means only instant users, 2 only the
            // others, and 3 everyone. With a switch of 0 or below, or no match, the list stays
            // empty.
            if ((hybridSwitch > 0 && (hybridNewUser == 1 && isNewUser || hybridNewUser == 2 && !isNewUser
                || hybridNewUser == 3))) {
              for (int j = 0; j < preKeys.length; j++) {
                if (!TextUtils.isEmpty(preKeys[j]) && PkxVideoSDK.isRainbowPriority(preKeys[j])) {
                  sortedKeys.add(preKeys[j]);
                }

              }
            }

            // Called even with an empty list, so a disabled or unmatched entry passes an empty
            // priority list for that video sid.
            PkxVideoManager.getVideo(context, videoSid).setRainbowPriority(sortedKeys);
          }
        }
        // Applied once after the loop, so the writes from every entry land together.
        AdPrefs.applyEditor(editor);
      } catch (JSONException e) {

      }
    }
  }

  /**
   * Each entry is written under "pro_<field>_<sid>_org" or "_non", with missing fields stored as
   * 0. For example, sid 5 in "organic" gives "pro_s_5_org". A missing array stores nothing.
   */
  public static void saveProConfig(final Context context, final String interstitialProConfig) {
    if (!TextUtils.isEmpty(interstitialProConfig)) {
      final SharedPreferences.Editor editor =
          context.getSharedPreferences("ext_carp_data_pipe", Context.MODE_PRIVATE).edit();
      JSONObject obj;
      try {
        obj = new JSONObject(interstitialProConfig);
        // optJSONArray returns null for a missing or non-array field, and the loop conditions
        // check for that, so either array may be absent.
        JSONArray orgArray = obj.optJSONArray("organic");
        JSONArray nonOrgArray = obj.optJSONArray("non_organic");
        JSONObject proObj;
        for (int i = 0; orgArray != null && i < orgArray.length(); i++) {
          // A non-object entry throws here and skips the apply below, so none of this call's
          // values are stored.
          proObj = orgArray.getJSONObject(i);
          int sid = proObj.optInt("sid", 0);
          int prosw = proObj.optInt("switch", 0);
          int new_time = proObj.optInt("new_time", 0);
          int time = proObj.optInt("time", 0);
          int old_time = proObj.optInt("old_time", 0);
          // An entry without "sid" is stored under sid 0, for example "pro_s_0_org".
          editor.putInt("pro_s_" + sid + "_" + "org", prosw);
          editor.putInt("pro_new_time_" + sid + "_" + "org", new_time);
          editor.putInt("pro_interval_time_" + sid + "_" + "org", time);
          editor.putInt("pro_old_time_" + sid + "_" + "org", old_time);

        }
        for (int i = 0; nonOrgArray != null && i < nonOrgArray.length(); i++) {
          proObj = nonOrgArray.getJSONObject(i);
          int sid = proObj.optInt("sid", 0);
          int prosw = proObj.optInt("switch", 0);
          int new_time = proObj.optInt("new_time", 0);
          int time = proObj.optInt("time", 0);
          int old_time = proObj.optInt("old_time", 0);
          editor.putInt("pro_s_" + sid + "_" + "non", prosw);
          editor.putInt("pro_new_time_" + sid + "_" + "non", new_time);
          editor.putInt("pro_interval_time_" + sid + "_" + "non", time);
          editor.putInt("pro_old_time_" + sid + "_" + "non", old_time);
        }
        AdPrefs.applyEditor(editor);

      } catch (JSONException e) {

      }
    }
  }

  /**
   * Expects an object with a "video" array. Each entry with a positive "pid" and a non-empty
   * "defPri" becomes a priority object saved through SdkUtils.saveSid. PkxVideoSDK.init receives
   * the whole string afterwards, but only when parsing did not throw.
   */
  public static void saveVideoConfig(Context context, String json) {
    try {
      JSONObject jsonObject = new JSONObject(json);
      JSONArray video = jsonObject.optJSONArray("video");
      if (video != null) {
        for (int i = 0; i < video.length(); i++) {
          JSONObject config = video.optJSONObject(i);
          int pid = config.optInt("pid");
          if (pid > 0) {
            String preKeys = config.optString("defPri");
            if (!TextUtils.isEmpty(preKeys)) {
              JSONObject object = new JSONObject();
              object.put("sid", pid);
              // weight
              JSONObject wt = new JSONObject();
              object.put("wt", wt);
              // priority
              JSONArray proArr = new JSONArray();
              // default
              String[] keyArray = preKeys.split("#");
              String key;

              // For "defPri" "a# b", the pieces "a" and " b" give the weights {"a":2000,"b":2000}
              // and the priority ["a","b"]. A blank piece such as " " is not empty, so after
              // trimming it adds an empty key.
              for (String value : keyArray) {
                if (!TextUtils.isEmpty(value)) {
                  key = value.trim();
                  wt.put(key, 2000);
                  proArr.put(key);
                }
              }

              object.put("priority", proArr);
              SdkUtils.saveSid(context, pid, object.toString());
            }
          }
        }
      }

      PkxVideoSDK.init(context, json);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * key is "org" or "non", matching saveProConfig's suffixes; a value never stored reads as 0.
   */
  public static int getProSwitch(Context context, int sid, String key) {
    final SharedPreferences prefs = context.getSharedPreferences("ext_carp_data_pipe", Context.MODE_PRIVATE);
    int switchpro = prefs.getInt("pro_s_" + sid + "_" + key, 0);
    return switchpro;
  }

  /**
   * Reads the video sid that saveHybridConfig stored under the "i_sid_" prefix for an interstitial
   * sid, through FilePathUtils.getIntPref with 0 as the default.
   */
  public static int getInterstitialSid(Context context, int sid) {
    final SharedPreferences prefs = context.getSharedPreferences("ext_carp_data_pipe", Context.MODE_PRIVATE);
    return FilePathUtils.getIntPref("i_sid_", sid, prefs, 0);

  }

  public static int getHybridType(Context context, int sid) {
    final SharedPreferences prefs = context.getSharedPreferences("ext_carp_data_pipe", Context.MODE_PRIVATE);
    return FilePathUtils.getIntPref("hybrid_type_", sid, prefs, 0);

  }

  public static int getProOldTime(Context context, int sid, String key) {
    final SharedPreferences prefs = context.getSharedPreferences("ext_carp_data_pipe", Context.MODE_PRIVATE);
    int old_time = prefs.getInt("pro_old_time_" + sid + "_" + key, 0);
    return old_time;
  }


  public static int getHybridSwitch(Context context, int sid) {
    final SharedPreferences prefs = context.getSharedPreferences("ext_carp_data_pipe", Context.MODE_PRIVATE);
    return FilePathUtils.getIntPref("hybrid_switch_", sid, prefs, 0);
  }

  /**
   * Uses the same key scheme and default as getProSwitch, with the "pro_new_time_" prefix.
   */
  public static int getProNewTime(Context context, int sid, String key) {
    final SharedPreferences prefs = context.getSharedPreferences("ext_carp_data_pipe", Context.MODE_PRIVATE);
    int new_time = prefs.getInt("pro_new_time_" + sid + "_" + key, 0);
    return new_time;
  }

  public static int getProIntervalTime(Context context, int sid, String key) {
    final SharedPreferences prefs = context.getSharedPreferences("ext_carp_data_pipe", Context.MODE_PRIVATE);
    int interval_time = prefs.getInt("pro_interval_time_" + sid + "_" + key, 0);
    return interval_time;
  }

  /**
   * A stored "a#n" gives ["a","n"]; with nothing stored the result is [""], one empty string
   * rather than an empty array.
   */
  public static String[] getHybridOrder(Context context, int sid) {
    final SharedPreferences prefs = context.getSharedPreferences("ext_carp_data_pipe", Context.MODE_PRIVATE);
    String orderStr = prefs.getString("hybrid_order_" + sid, "");
    String[] orderArr = orderStr.split("#");
    return orderArr;
  }

  /**
   * sdk安装时间
   */
  public static void saveAppInstallTime(Context context) {
    try {
      final SharedPreferences prefs = context.getSharedPreferences("ext_carp_data_pipe",
          Context.MODE_PRIVATE);
      long cacheTime = context.getSharedPreferences("ext_carp_data_pipe", Context.MODE_PRIVATE).getLong(
          "app_install_time", -1);
      // Once a time is stored, later calls leave it unchanged, even if it came from a fallback.
      if (cacheTime != -1) {
        // 已经保存过
        return;
      }
      // firstInstallTime is in epoch milliseconds, the same unit as the currentTimeMillis
      // fallbacks.
      long installTime = context.getApplicationContext().getPackageManager()
          .getPackageInfo(context.getPackageName(), 0).firstInstallTime;
      if (installTime == 0) {
        // 如果获取时间为0，就表示获取失败，取系统当前时间
        installTime = System.currentTimeMillis();
      }
      SharedPreferences.Editor editor = prefs.edit();
      editor.putLong("app_install_time", installTime);
      editor.apply();
    } catch (Exception e) {
      e.printStackTrace();
      // 即使获取sdk安装时间失败，也记录一个时间
      SharedPreferences.Editor editor = context.getSharedPreferences("ext_carp_data_pipe",
          Context.MODE_PRIVATE).edit();
      editor.putLong("app_install_time", System.currentTimeMillis());
      editor.apply();
    }
  }
}
