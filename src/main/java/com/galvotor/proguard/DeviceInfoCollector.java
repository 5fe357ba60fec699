package com.galvotor.proguard;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.core.content.ContextCompat;

import com.ipl.iplclient.basic.IPLLib;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoCollector {

    public static long appStartTime = -1L;

    /**
     * 收集系统信息，即用户的硬件信息
     */
    public static void collectHardwareInfo(Context context, JSONObject deviceInfo) throws JSONException {
        String modelStr = "";
        String brand = "";
        DisplayMetrics displayMetrics;
        String networkType = "none";

        try {
            brand = Build.MANUFACTURER;
        } catch (Exception e) {
            brand = "";
        }
        deviceInfo.put("hw_ma", brand);

        try {
            modelStr = Build.MODEL;
        } catch (Exception e) {
            modelStr = "";
        }
        deviceInfo.put("hw_mo", modelStr);
        deviceInfo.put("ba_l", SdkUtils.getBatteryLevel(context));
        deviceInfo.put("ba_t", SdkUtils.getBatteryTemperature(context));
        deviceInfo.put("ba_p", SdkUtils.getBatteryPlugged(context));
        long total = SdkUtils.getTotalStorage();
        long available = SdkUtils.getAvailableStorage();
        deviceInfo.put("sto_up", total == 0 ? 0 : 100 - available * 100 / total);
        deviceInfo.put(
                "sto_pg",
                ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE"));

        try {
            displayMetrics = SdkUtils.getDisplayMetrics(context);
            if (displayMetrics != null) {
                modelStr = String.valueOf(displayMetrics.heightPixels);
            } else {
                modelStr = "";
            }
        } catch (Exception e) {
            modelStr = "";
        }

        deviceInfo.put("d_h", modelStr);

        try {
            displayMetrics = SdkUtils.getDisplayMetrics(context);
            if (displayMetrics != null) {
                modelStr = String.valueOf(displayMetrics.widthPixels);
            } else {
                modelStr = "";
            }
        } catch (Exception e) {
            modelStr = "";
        }

        deviceInfo.put("d_w", modelStr);

        try {
            displayMetrics = SdkUtils.getDisplayMetrics(context);
            if (displayMetrics != null) {
                modelStr = Integer.toString(displayMetrics.densityDpi);
            } else {
                modelStr = "";
            }
        } catch (Exception e) {
            modelStr = "";
        }

        deviceInfo.put("d_dp", modelStr);

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                networkType = networkInfo.getTypeName();
                if ("mobile".equals(networkType.toLowerCase())) {
                    networkType = networkInfo.getSubtypeName();
                }
            }
        } catch (Exception e) {
            networkType = "none";
        }

        deviceInfo.put("n_s", networkType);
        deviceInfo.put("t_up", (int) (SystemClock.uptimeMillis() / 1000));
        int index = 0;
        StringBuilder identify = new StringBuilder();

        while (index < 4) {
            String msg;
            InputStream inputStream = null;
            InputStreamReader inputStreamReader = null;
            BufferedReader bufferedReader = null;
            msg = String.format("/system/bin/cat /sys/block/mmcblk%d/device/cid", index);
            try {
                Process process = Runtime.getRuntime().exec(msg);
                inputStream = process.getInputStream();
                inputStreamReader = new InputStreamReader(inputStream);
                bufferedReader = new BufferedReader(inputStreamReader);

                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    if (line.length() <= 0) {
                        break;
                    }

                    identify.append(line);
                    identify.append(" ");
                }
            } catch (Exception e) {
            } finally {
                SdkUtils.closeQuietly(inputStream);
                SdkUtils.closeQuietly(inputStreamReader);
                SdkUtils.closeQuietly(bufferedReader);
            }

            ++index;
        }

        deviceInfo.put("i_mmc", identify.toString());
    }

    /**
     * 收集有关包的信息
     */
    public static void collectPackageInfo(Context context, JSONObject jsonObject) throws JSONException {
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        PackageInfo packageInfo = null;

        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            if (LogConfig.debugEnabled) {
                SdkUtils.logError("AFInfoHelper", "not pkg", e);
            }
        }

        if (packageInfo != null) {
            jsonObject.put("t_in", packageInfo.firstInstallTime);
            jsonObject.put("t_lu", packageInfo.lastUpdateTime);
            jsonObject.put("t_rd", appStartTime - packageInfo.firstInstallTime);
            jsonObject.put("pkg_vn", packageInfo.versionName);
            jsonObject.put("pkg_vc", packageInfo.versionCode);
        }

        ConversionStore store = ConversionStore.getInstance(context);
        jsonObject.put("t_cu", AppUsedTimeTracker.getInstance().updateUsedTime());
        jsonObject.put("t_lltn", appStartTime - IPLLib.mLaunchTime);
        jsonObject.put("cnt_af", store.preferences.getLong("cnt_af", 0L));
        jsonObject.put("cnt_lnch", store.preferences.getLong("cnt_l", 0L));
        String installer = SdkUtils.getInstallerPackage(context, packageName);
        jsonObject.put("v_in", installer == null ? "" : installer);
        jsonObject.put("v_sgn", store.preferences.getString("sign", ""));
        if (store.hasReferrer()) {
            jsonObject.put("p_ref", store.getReferrerInfo().referrer);
        }
        if (store.hasDeepLink()) {
            jsonObject.put("p_dl", store.getDeepLink());
        }

        PackageInfo pluginInfo = DeviceInfo.getPluginPackageInfo(context);
        if (pluginInfo == null) {
            jsonObject.put("pkg_plvn", "");
            jsonObject.put("pkg_plsg", "");
        } else {
            jsonObject.put("pkg_plvn", pluginInfo.versionName);
            jsonObject.put("pkg_plsg",  DeviceInfo.getSignature(pluginInfo));
        }

    }

    /**
     * 收集有关安装的系统信息
     */
    public static void collectSystemInfo(Context context, JSONObject jsonObject) throws JSONException {
        String localeLang = "";
        try {
            localeLang = context.getResources().getConfiguration().locale.toString();
        } catch (Exception e) {
            localeLang = "";
        }
        jsonObject.put("e_l", localeLang);
        jsonObject.put("e_n", Locale.getDefault().getCountry());
        ConversionStore store = ConversionStore.getInstance(context);
        jsonObject.put("osv_in", store.preferences.getInt("osv_in", 0));
        jsonObject.put("osv_tg", store.preferences.getInt("osv_tg", 0));
        jsonObject.put("osv_n", Build.VERSION.SDK_INT);
        jsonObject.put("cnt_pkg", DeviceInfo.getInstalledPackageCount(context));
        int version = Build.VERSION.SDK_INT;
        jsonObject.put("s_dm", Settings.Secure.getInt(context.getContentResolver(), "adb_enabled", 0));

        int rooted = 0;
		if ((new File("/system/bin/su").exists() && SdkUtils.isExecutable("/system/bin/su"))
                || (new File("/system/xbin/su").exists() && SdkUtils.isExecutable("/system/xbin/su"))) {
            rooted = 1;
        }
        jsonObject.put("s_rt", rooted);

        int googleAdIdLimited = -1;
        try {
            googleAdIdLimited = AdvertisingIdHelper.getAdInfo(context).limitAdTracking ? 1 : 0;
        } catch (Exception e) {
            googleAdIdLimited = -1;
        }

        jsonObject.put("s_lgai", googleAdIdLimited);
        String inputService = "error";

        try {
            Class<?> clazz = Class.forName("android.os.ServiceManager");
            clazz = clazz.getMethod("getService", new Class[]{String.class}).invoke(clazz.newInstance(), new Object[]{"phone"}).getClass();
            inputService = clazz.getName();
        } catch (Exception e) {
            boolean debug = LogConfig.debugEnabled;
        }

        jsonObject.put("s_inp", inputService);
        jsonObject.put("i_ga", AdvertisingIdHelper.getAdvertisingId(context));
        jsonObject.put("i_a", DeviceInfo.getAndroidId(context));
        String fingerPrint = "";

        try {
            fingerPrint = Build.FINGERPRINT;
        } catch (Exception e) {
            fingerPrint = "";
        }

        jsonObject.put("i_fp", fingerPrint);
        String sn = "";

        try {
            Class<?> propertiesClass = Class.forName("android.os.SystemProperties");
            Method getMethod = propertiesClass.getMethod("get", String.class);
            sn = (String) getMethod.invoke(propertiesClass, "ro.serialno");
        } catch (Exception e) {

        }

        try {
            if (TextUtils.isEmpty(sn)) {
                sn = "";
            }
        } catch (Exception e) {
            sn = "";
        }

        jsonObject.put("i_sn", sn);
    }


}
