/*
 * Starts the TTAdSdk once for the process and then hands out its ad manager. init and doInit build
 * a config with buildConfig, call TTAdSdk.init and set sInit. get checks sInit before returning
 * TTAdSdk.getAdManager(). Callers must run init before get, or get throws a RuntimeException.
 */
package com.galvotor.buis;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.galvotor.proguard.FilePathUtils;
import com.galvotor.proguard.SettingsStore;

public class TTAdManagerHolder {
    public static final String TAG = "TTAdManagerHolder";

    /**
     * Starts false and is set only after TTAdSdk.init returns. If init throws, the flag stays
     * false and the next call tries again.
     */
    public static boolean sInit;

    /**
     * Delegates to doInit, so both entry points share the same run-once guard.
     */
    public static void init(Context context) {
        doInit(context);
    }

    //初始化穿山甲广告sdk，只执行一次
    public static void doInit(Context context) {
        if (!sInit) {
            FilePathUtils.newBuilder("APP KEY : ").append(SettingsStore.getInstance(context).kbKey).toString();
            TTAdSdk.init(context, buildConfig(context));
            sInit = true;
        }
    }

    public static TTAdConfig buildConfig(Context context) {
        // The app id comes from SettingsStore's kbKey and the app name is the package name.
        return new TTAdConfig.Builder()
                .appId(SettingsStore.getInstance(context).kbKey)
                .appName(context.getPackageName())
                .useTextureView(false) //不使用TextureView控件播放视频
                .needClearTaskReset()
                .build();
    }

    /**
     * 获取TTAdManager单例：
     *
     * @return TTAdManager实例，可以由此来获取广告的加载对象，操作渲染广告的一些事件
     */
    public static TTAdManager get() {
        // The check relies only on the flag, so get fails until init has completed at least once.
        if (!sInit) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }
}
