/*
 * Wraps the GameAnalytics SDK: init configures the build and starts the SDK with a key and secret
 * from SettingsStore, and the remaining static methods turn game actions into design or
 * progression events. Design events take an id and an optional number; progression events name the
 * level as "Level" followed by its number.
 */
package com.eldedor.ga;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.gameanalytics.sdk.GAProgressionStatus;
import com.gameanalytics.sdk.GameAnalytics;
import com.galvotor.proguard.SettingsStore;

import trailer.BuildHelper;

/**
 * GameAnalytics 提供的SDK
 */
public class GameAnalyticsWrapper {

    public static void init(Activity act) {

        Context context = act.getApplicationContext();
        // The build is configured before the key check, so it is set even when initialization is
        // skipped.
        GameAnalytics.configureBuild(BuildHelper.getBuild(context));
        String key = SettingsStore.getInstance(context).gaKey;
        String secret = SettingsStore.getInstance(context).gaSecret;
        // Both the key and the secret must be non-empty; if either is missing the SDK is not
        // initialized.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(secret)) {
            GameAnalytics.initializeWithGameKey(act, SettingsStore.getInstance(context).gaKey, SettingsStore.getInstance(context).gaSecret);
        }

    }

    public static void customerEvent(String event) {
        // Design event ids are passed through as given, with no prefix added.
        GameAnalytics.addDesignEventWithEventId(event);
    }

    public static void customerEvent(String event, int value) {
        GameAnalytics.addDesignEventWithEventId(event, value);
    }

    /**
     * 玩家达到的最高分
     * @param score  分数
     */
    public static void highestScore(float score) {
        GameAnalytics.addDesignEventWithEventId("HighestScore", score);
    }

    /**
     * 玩家达到的最高关卡
     * @param level  关卡
     */
    public static void highestLevel(int level) {
        GameAnalytics.addDesignEventWithEventId("HighestLevel", level);
    }


    /**
     * 开始一个level
     * @param i
     */
    public static void levelStart(int i) {
        // For example, i = 3 sends the progression name "Level3", the same form that levelComplete
        // and levelFail use.
        GameAnalytics.addProgressionEventWithProgressionStatus(GAProgressionStatus.Start, "Level" + i);
    }

    /**
     *  level 完成
     *
     * @param i  level
     * @param score 分数
     */
    public static void levelComplete(int i, float score) {
        GameAnalytics.addProgressionEventWithProgressionStatus(GAProgressionStatus.Complete, "Level" + i, score);
    }

    /**
     *  level fail
     *
     * @param i  level
     * @param score 分数
     */
    public static void levelFail(int i, float score) {
        GameAnalytics.addProgressionEventWithProgressionStatus(GAProgressionStatus.Fail, "Level" + i, score);
    }
}
