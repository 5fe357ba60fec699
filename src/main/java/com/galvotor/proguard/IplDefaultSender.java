/*
 * Sends install and activity facts as encrypted ipl_ua stats events. Each report becomes a JSON
 * object, and buildEncryptedPayload stamps it with the time and version. It then encrypts the
 * object with a fresh 128-bit AES key, encrypts that key with an RSA public key, and wraps the
 * results as fields b and c, with publicKey as field a. reportJson and reportKeyValue send the
 * result through ToolStatsCore, using the reporter context from IPLLib. The constructor stores the
 * application context in a static weak reference that install, referrer and organic reports read
 * later.
 */
package com.galvotor.proguard;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Base64;

import com.ipl.iplclient.basic.IPLLib;
import com.galvotor.stats.ToolStatsCore;

import trailer.Digests;

import java.lang.ref.WeakReference;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class IplDefaultSender implements IplSender {
    /**
     * Computed once from the bytes of the same key text used for RSA below, and sent as field a of
     * every payload.
     */
    public static final String publicKey;
    public static final IPLLib.e<JSONObject> jsonCallback;
    public static final IPLLib.e<Boolean> booleanCallback;
    /**
     * Static, so each new instance replaces the context for all of them; it is held weakly, so
     * get() can return null.
     */
    public static WeakReference<Context> appContext;

    static {
        publicKey = KeyHelper.sha1Hex(
                "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCF9P5D27sAsiT90o6fo8NmdEbXCICBa4oduh9TTZ05hqGdOlofJObJu7gG0Sqi+4SndzufzSlcFGqhysMgLq3IfXLU/7XTdNg4+aZdnyVroIMTikvLE6ZraJYBggrYOgLxkOb/HPcfGib8I6kz1yZziPTbrpcZlprne+FIvOP28QIDAQAB".getBytes());

        // Both callbacks are shared by every instance and are created once here.
        jsonCallback = new TokenStatusReporter();
        booleanCallback = new OrganicCheckCallback();
    }

    /**
     * Only the application context is kept; the config argument is not stored.
     */
    public IplDefaultSender(Context context, IPLLib.c config) {
        // Get and save application context
        appContext = new WeakReference<>(context.getApplicationContext());
    }

    /**
     * Wraps a single pair in JSON and sends it; if a JSONException occurs it is printed and
     * nothing is sent.
     */
    public static void reportKeyValue(String key, String val) {
        try {
            JSONObject json_org = new JSONObject();
            json_org.put(key, val);
            ContextProvider reporter = IPLLib.getReporter();
            String encryptedData = buildEncryptedPayload(json_org);
            ToolStatsCore.getInstance(reporter.context)
                    .reportEvent("ipl_ua", encryptedData, 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * json_org is changed in place, gaining et and v before encryption. If a put throws, the
     * partly filled outer object is still returned, e.g. "{}" when the first put fails.
     */
    public static String buildEncryptedPayload(JSONObject json_org) {
        JSONObject json = new JSONObject();
        try {
            json_org.put("et", System.currentTimeMillis());
            json_org.put("v", "2.6.0.0");

            if (LogConfig.debugEnabled) {
                SdkUtils.logDebug("IPLLibDefaultSender",
                        "time: " + System.currentTimeMillis() + " js: " + json_org.toString());
            }
            // A new AES key is made for each payload; field b carries it RSA-encrypted so the
            // holder of the private key can recover it and decrypt c.
            String aesKey = generateAesKey();
            String encryptedKey = encryptRsa(aesKey,
                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCF9P5D27sAsiT90o6fo8NmdEbXCICBa4oduh9TTZ05hqGdOlofJObJu7gG0Sqi+4SndzufzSlcFGqhysMgLq3IfXLU/7XTdNg4+aZdnyVroIMTikvLE6ZraJYBggrYOgLxkOb/HPcfGib8I6kz1yZziPTbrpcZlprne+FIvOP28QIDAQAB");
            json.put("a", publicKey);
            json.put("b", encryptedKey);
            json.put("c", encryptAes(json_org.toString(), aesKey));

        } catch (JSONException e) {
            if (LogConfig.debugEnabled) {
                SdkUtils.logErrorMessage("IPLLibDefaultSender", e.toString());
            }
        }
        if (LogConfig.debugEnabled) {
            SdkUtils.logDebug("IPLLibDefaultSender", "time: " + System.currentTimeMillis() + " Encrypted json: " + json.toString());
        }
        return json.toString();
    }

    /**
     * Returns a fresh Base64 key. If generation throws, it falls back to a key kept in KeyHelper,
     * creating that key on the first failure; it returns null if that attempt also fails.
     */
    public static String generateAesKey() {
        String aesKey;
        try {
            KeyGenerator kg = KeyGenerator.getInstance("AES");
            kg.init(128);
            byte[] key = kg.generateKey().getEncoded();
            aesKey = Base64.encodeToString(key, Base64.DEFAULT);

        } catch (Exception e) {
            if (LogConfig.debugEnabled) {
                SdkUtils.logErrorMessage("IPLLibDefaultSender", e.toString());
            }
            // The fallback is created once, so every later payload whose generation fails reuses
            // the same key.
            if (KeyHelper.aesKey == null) {
                try {
                    KeyGenerator kg = KeyGenerator.getInstance("AES");
                    kg.init(128);
                    KeyHelper.aesKey = kg.generateKey().getEncoded();
                    KeyHelper.aesKeyBase64 = Base64.encodeToString(KeyHelper.aesKey,
                            Base64.DEFAULT);
                } catch (Exception ignored) {
                }
            }
            aesKey = KeyHelper.aesKeyBase64;
        }
        return aesKey;
    }

    public void sendJson(JSONObject data) {
        reportJson(data);
    }

    /**
     * Reports the level; every level except LEVEL_6 also reports a start and begins periodic
     * status reporting.
     */
    @Override
    public void reportActive(Type level) {
        if (LogConfig.debugEnabled) {
            SdkUtils.logInfo("IPLLibDefaultSender",
                    "report active" + level.name());
        }

        reportKeyValue("ipl_active", level.name());

        if (!level.equals(Type.LEVEL_6)) {
            if (LogConfig.debugEnabled) {
                SdkUtils.logInfo("IPLLibDefaultSender", "report start");
            }
            reportKeyValue("ipl_start", "start");
            // Start periodic status reporting
            IPLLib.tryReportPeriodStatus();
        }
    }

    @Override
    public void reportEmpty(String data) {
        reportKeyValue("ipl_event", data);
    }

    @Override
    public void reportAlive() {
        if (LogConfig.debugEnabled) {
            SdkUtils.logInfo("IPLLibDefaultSender", "report alive");
        }

        reportKeyValue("ipl_alive", "alive");
    }

    /**
     * Starts the organic check, whose result goes to OrganicCheckCallback, then sends token info:
     * at once if TokenInfo is ready, or after a background task has initialized it.
     */
    public void checkOrganic() {
        if (LogConfig.debugEnabled) {
            SdkUtils.logDebug("IPLLibDefaultSender", "Start confirming organic status...now: " + IPLLib.isOrganicUser());
        }
        IPLLib.confirmIsOrganicUser(booleanCallback);

        Context context = appContext.get();

        if (TokenInfo.initialized) {
            jsonCallback.a(TokenInfo.toJson());
        } else {
            ThreadHelper.postBackground(new TokenInfoInitTask(context, jsonCallback));
        }
    }

    public void reportPair(String key, String data) {
        reportKeyValue(key, data);
    }

    /**
     * Blank input is returned unchanged, and on any exception the raw text comes back; success
     * gives the ciphertext in hex. Both encrypt methods lock the class, so they run one at a time.
     */
    public synchronized static String encryptRsa(String raw, String publicKey) {
        String encrypted = raw;

        if (raw == null || raw.trim().length() == 0) {
            return raw;
        }

        try {
            // X509EncodedKeySpec expects the decoded bytes to be a DER SubjectPublicKeyInfo.
            byte[] keyBytes = Base64.decode(publicKey.getBytes(), Base64.DEFAULT);

            X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey key = keyFactory.generatePublic(x509KeySpec);
            Cipher cipher = Cipher.getInstance("RSA/NONE/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] cipherBytes = cipher.doFinal(raw.getBytes("utf-8"));
            encrypted = Digests.toHex(cipherBytes);
        } catch (Exception e) {
            if (LogConfig.debugEnabled) {
                SdkUtils.logError("stat.EncryptionUtil", "Failed to encrypt via RSA.", e);
            }
        }
        return encrypted;
    }

    /**
     * Same contract as encryptRsa. With ECB and PKCS5 padding, 20 bytes of UTF-8 text give 32
     * bytes of ciphertext, which is 64 hex characters.
     */
    public synchronized static String encryptAes(String raw, String aesKey) {
        String enc = raw;

        if (raw == null || raw.trim().length() == 0) {
            return raw;
        }

        try {
            byte[] keyBytes = Base64.decode(aesKey, Base64.DEFAULT);
            // Decode the encoded AES secret key.
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            byte[] ciphertext = cipher.doFinal(raw.getBytes("utf-8"));
            enc = Digests.toHex(ciphertext);
        } catch (Exception e) {
            if (LogConfig.debugEnabled) {
                SdkUtils.logError("stat.EncryptionUtil", "Failed to encrypt via AES.", e);
            }
        }

        return enc;
    }

    /**
     * Encrypts eventData, which also gains et and v, and sends it as an ipl_ua event with 0 as the
     * last argument.
     */
    public static void reportJson(JSONObject eventData) {
        ContextProvider reporter = IPLLib.getReporter();
        String encryptedData = buildEncryptedPayload(eventData);
        ToolStatsCore.getInstance(reporter.context)
                .reportEvent("ipl_ua", encryptedData, 0);
    }

    /**
     * Collects the install facts and the installer package into one object, then nests it as a
     * JSON string under ipl_install_info.
     */
    public void reportInstallInfo(InstallInfo info) {
        try {
            JSONObject json = new JSONObject();
            json.put("install_time", info.installTime);
            json.put("sign", info.sign);
            json.put("lc", info.lc);
            json.put("referrer", info.referrer);
            json.put("deep_link", info.deepLink);
            json.put("deep_link_time", info.deepLinkTime);
            json.put("deep_link_retry", info.deepLinkRetry);
            json.put("aid", info.aid);
            json.put("gaid", info.gaid);

            Context context = appContext.get();
            String pkg = context.getPackageName();
            String installer = SdkUtils.getInstallerPackage(context, pkg);
            // A missing installer is sent as an empty string rather than being left out.
            if (installer == null) {
                installer = "";
            }

            json.put("installer", installer);

            JSONObject body = new JSONObject();
            body.put("ipl_install_info", json.toString());
            reportJson(body);
        } catch (JSONException e) {
            if (LogConfig.debugEnabled) {
                SdkUtils.logError("IPLLibDefaultSender", e.toString(), e);
            }
        }
    }

    @Override
    public void reportReferrer(ReferrerInfo info) {
        try {
            JSONObject json = new JSONObject();
            json.put("ipl_install_referrer", info.installReferrer);
            json.put("ipl_ref_ct", info.refCt);
            json.put("ipl_ref_inst", info.refInst);
            json.put("ipl_ref_rep", info.refRep);
            // Referrer fields are sent flat; ipl_ref_play_vn is empty when getPackageInfo returns
            // null.
            PackageInfo pkgInfo = DeviceInfo.getPackageInfo(appContext.get());
            if (pkgInfo == null) {
                json.put("ipl_ref_play_vn", "");
            } else {
                json.put("ipl_ref_play_vn", pkgInfo.versionName);
            }
            reportJson(json);
        } catch (JSONException e) {
            if (LogConfig.debugEnabled) {
                SdkUtils.logError("IPLLibDefaultSender", e.toString(), e);
            }
        }
    }

    @Override
    public void reportSign(String signKey) {
        reportKeyValue("ipl_sign", signKey);
    }

    @Override
    public void reportInstaller(Context context) {
        // Uses the given context, not the stored one.
        String installerPkg = SdkUtils.getInstallerPackage(context, context.getPackageName());
        if (installerPkg == null) {
            installerPkg = "";
        }
        reportPair("ipl_installer", installerPkg);
    }
}
