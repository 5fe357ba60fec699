/*
 * Builds log lines prefixed with the current thread's name and a tag. Debug lines go to standard
 * output only while the static logDebug flag is set. Errors always go to Logcat with their
 * throwable.
 */
package com.elterio.carp;

import android.util.Log;

import com.elterio.carp.video.PkxVideoSDK;

public final class LogFormatter {
    /**
     * 格式化为 {线程名}[tag] msg
     */
    public static String format(String tag, String msg) {
        // Example: tag "Net" and msg "ok" on thread "main" give "{main}[Net] ok".
        StringBuffer target = new StringBuffer();
        target.append("{")
                .append(Thread.currentThread().getName())
                .append("}")
                .append("[")
                .append(tag)
                .append("]")
                .append(" ")
                .append(msg);
        return target.toString();
    }

    /**
     * 打印开发时需要的信息
     */
    public static void printDebug(String msg) {
        if (PkxVideoSDK.logDebug) {
            System.out.println(format("ACME_VIDEO", msg));
        }
    }

    /**
     * 打印开发时需要的信息
     */
    public static void debug(String tag, String msg) {
        // The message is formatted twice, once with the caller's tag and again with the fixed tag
        // inside printDebug.
        printDebug(format(tag, msg));
    }

    /**
     * 打印开发时需要的错误
     */
    public static void error(String tag, String msg, Throwable tr) {
        Log.e("ACME-vSDK", format(tag, msg), tr);
    }

}
