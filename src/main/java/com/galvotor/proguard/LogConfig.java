/*
 * Global mutable flags. testEnabled, true by default, gates DeeplinkLoader's deferred link fetch.
 */
package com.galvotor.proguard;

/**
 * log配置
 */
public class LogConfig {
    public static String domain = "prod";
    public static boolean debugEnabled = true;
    public static boolean testEnabled = true;

    public LogConfig() {
    }

}
