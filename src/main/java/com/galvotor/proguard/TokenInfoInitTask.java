/*
 * Fills TokenInfo's static identifiers the first time it runs, then passes TokenInfo.toJson() to
 * the callback on every run. The Android id, advertising id and install time are read only while
 * initialized is false. tk and ntkHash are computed only when they are empty, so values set before
 * the first run are kept. ntkHash is the Base64 form of the MD5 digest of the Android id's UTF-8
 * bytes.
 */
package com.galvotor.proguard;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.ipl.iplclient.basic.IPLLib;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.io.Analytics;

public final class TokenInfoInitTask implements Runnable {
    public final Context context;
    public final IPLLib.ResultCallback callback;

    public TokenInfoInitTask(Context context, IPLLib.ResultCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        Context context = this.context;
        if (!TokenInfo.initialized) {//只初始化一次
            TokenInfo.aid = DeviceInfo.getAndroidId(context);
            TokenInfo.gid = AdvertisingIdHelper.getAdvertisingId(context);
            TokenInfo.installTime = DeviceInfo.getInstallTime(context);
            // tk is fetched from Analytics only if nothing has set it yet.
            if (TextUtils.isEmpty(TokenInfo.tk)) {
                TokenInfo.tk = Analytics.getTK(context);
            }
            TokenInfo.tk = TokenInfo.tk;
            if (TextUtils.isEmpty(TokenInfo.ntkHash)) {//aid 的 MD5 摘要的 base64 编码，失败时保留 aid 原值
                // The Android id is read again here instead of reusing TokenInfo.aid.
                String str = DeviceInfo.getAndroidId(context);
                try {
                    MessageDigest instance = MessageDigest.getInstance("MD5");
                    instance.update(str.getBytes("UTF-8"));
                    // Base64.DEFAULT wraps lines, so the stored hash ends in a newline.
                    str = Base64.encodeToString(instance.digest(), Base64.DEFAULT);
                } catch (NoSuchAlgorithmException e) {
                    SdkUtils.logError("TokenInfoHelper", "Encoding#1 not found.", e);
                } catch (UnsupportedEncodingException e2) {
                    SdkUtils.logError("TokenInfoHelper", "Encoding#2 not found.", e2);
                }
                // ntkHash is set before initialized, so a later run never recomputes it.
                TokenInfo.ntkHash = str;
            }
            TokenInfo.ntkHash = TokenInfo.ntkHash;
            TokenInfo.initialized = true;
        }
        // Runs on every call, including after initialization. The callback receives null if toJson
        // hits a JSONException.
        this.callback.onResult(TokenInfo.toJson());
    }
}
