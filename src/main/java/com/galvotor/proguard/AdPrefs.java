/*
 * Reads and writes small ad counters and flags in two private SharedPreferences files. The
 * "dl_ad_data" file holds the show count, the new-user value and the s-number, and putInt and
 * putLong always write into it. The "unware_sfs_limit_config" file holds the hybrid order index
 * and the instant-user flag. Every write goes through applyEditor, so the commit mode is chosen in
 * one place.
 */
package com.galvotor.proguard;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;


public class AdPrefs {
    private static final String DL_AD_DATA = "dl_ad_data";
    private static final String KEY_DL_IS_NEW_NO = "key_dl_is_new_no";
    private static final String KEY_DL_IS_S_NUM_NO = "key_dl_is_s_num_no";



    private static final String KEY_DL_VD_SHOW_NUM = "key_dl_vd_show_num";
    private static final String KEY_DL_VD_NEW_USER = "key_dl_vd_new_user";

    private static final String UNWARE_SFS_LIMIT_CONFIG = "unware_sfs_limit_config";
    private static final String HYBRID_ORDER_INDEX = "hybrid_order_index";
    private static final String KEY_IS_INSTANT_USER = "key_is_instant_user";

    /**
     * apply() exists only from API level 9, so API 8 and below fall back to the synchronous
     * commit(). Newer devices write asynchronously, and the call returns before the value reaches
     * disk.
     */
    public static void applyEditor(SharedPreferences.Editor editor) {
        if (Build.VERSION.SDK_INT <= 8) {
            editor.commit();
        } else {
            editor.apply();
        }
    }
    public static int getVdShowNum(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                DL_AD_DATA, Context.MODE_PRIVATE);
        // Returns 0 when nothing has been stored yet.
        int adNum = sharedPreferences.getInt(KEY_DL_VD_SHOW_NUM,0);
        return adNum;
    }
    public static int getHybridOrderIndex(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                UNWARE_SFS_LIMIT_CONFIG, Context.MODE_PRIVATE);
        int adNum = sharedPreferences.getInt(HYBRID_ORDER_INDEX,0);
        return adNum;
    }
    /**
     * Defaults to true, so a device with no stored flag counts as an instant user.
     */
    public static boolean isInstantUser(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                UNWARE_SFS_LIMIT_CONFIG, Context.MODE_PRIVATE);
        boolean isInstant = sharedPreferences.getBoolean(KEY_IS_INSTANT_USER,true);
        return isInstant;
    }
    public static void setVdNewUser(Context context, int newUser) {
        putInt(context, KEY_DL_VD_NEW_USER , newUser);
    }
    /**
     * Writes to the limit-config file, not dl_ad_data, matching the file getHybridOrderIndex
     * reads.
     */
    public static void setHybridOrderIndex(Context context, int index) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                UNWARE_SFS_LIMIT_CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt(HYBRID_ORDER_INDEX,index);
        applyEditor(edit);
    }
    public static int getSNum(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                DL_AD_DATA, Context.MODE_PRIVATE);
        int adNum = sharedPreferences.getInt(KEY_DL_IS_S_NUM_NO,0);
        return adNum;
    }

    /**
     * Stores newNo only while the stored value is still 0 or absent. Example: a first call with 5
     * stores 5, and a later call with 7 leaves 5. A call with 0 writes 0, so a later call can
     * still set the value.
     */
    public static void setIsNewNoOnce(Context context,int newNo) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                DL_AD_DATA, Context.MODE_PRIVATE);
        int adNum = sharedPreferences.getInt(KEY_DL_IS_NEW_NO,0);
        if (adNum == 0) {
            putInt(context, KEY_DL_IS_NEW_NO , newNo);
        }
    }

    /**
     * Always targets dl_ad_data, so keys read from the limit-config file cannot be written through
     * here.
     */
    public static void putInt(Context context,String key,int value){
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                DL_AD_DATA, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt(key,value);
        applyEditor(edit);
    }

    public static void putLong(Context context,String key, long value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                DL_AD_DATA, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putLong(key,value);
        applyEditor(edit);
    }
}
