/*
 * Holds an AES key made when the class loads and computes SHA-1 hex digests. Each class load
 * generates a new random 128-bit key and keeps it as raw bytes and as Base64 text.
 */
package com.galvotor.proguard;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import trailer.Digests;

/**
 * 密钥相关
 */
public class KeyHelper {

    public static byte[] aesKey;

    public static String aesKeyBase64;

    static {

        try {

            // If key generation throws, the exception is swallowed and both fields stay null.
            if (aesKey == null) {
                KeyGenerator kgen = KeyGenerator.getInstance("AES");
                kgen.init(128);
                SecretKey secretKey = kgen.generateKey();
                aesKey = secretKey.getEncoded();
                aesKeyBase64 = Base64.encodeToString(aesKey, Base64.DEFAULT);
            }

        } catch (Exception e) {

        }

    }

    /**
     * Returns the SHA-1 digest as hex text from Digests.toHex. It returns an empty string when
     * data is null or SHA-1 is unavailable.
     */
    public static synchronized String sha1Hex(byte[] data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(data);
            return Digests.toHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
        } catch (NullPointerException e) {
        }

        return "";
    }
}
