/*
 * Builds small JSON event records with org.json's JSONStringer and hands them to
 * VideoSdkCore.bridge. Per-network show events go through reportEvent to reportShow, which writes
 * key "show" with sid, vs, ts, optional extra Params and vpt, then sends the record through the
 * bridge's reportClick using the network name (such as "facebook", "unity" or "download") as the
 * tag. Records that carry co, and often tsi, go through sendRaw to the bridge's reportBehavior.
 * reportTimeCheck goes through sendReport to reportImpression. JSON errors are caught and the
 * event is dropped.
 */
package com.elterio.carp;

import android.content.Context;

import com.elterio.carp.video.PkxVideoSDK;

import org.json.JSONException;
import org.json.JSONStringer;

public final class EventReporter {
    /**
     * Tag "applovinvideo"; a vpt of -1 is not positive, so reportShow writes no vpt field.
     */
    public static void reportApplovinVideo(Context context, int sid, int type) {
        reportEvent(context, "applovinvideo", sid, type, -1L);
    }

    /**
     * Key/value pair appended to a show record; reportShow writes it only when the value is a
     * String, an Integer (int arguments autobox to this) or a long[], and leaves any other type
     * out.
     */
    static final class Param {
        public String key;
        public Object value;

        public Param(String key, Object value) {
            this.key = key;
            this.value = value;
        }
    }

    public static void reportBuv(Context context, int sid, int type) {
        reportEvent(context, "buv", sid, type, -1L);
    }

    /**
     * Unlike the show methods, this uses VideoSdkCore.appContext instead of a caller context, and
     * writes type under co and vsi under tsi.
     */
    public static void reportFbVideo(int sid, int type, long vsi) {
        try {
            String str = new JSONStringer().object().key("key")
                    .value("fbve")
                    .key("sid").value(sid)
                    .key("co").value(type)
                    .key("tsi").value(vsi)
                    .key("ts").value(System.currentTimeMillis())
                    .endObject().toString();
            sendRaw(VideoSdkCore.appContext, str);
        } catch (JSONException ignore) {
        }
    }

    /**
     * Record with key "rbh" that carries the rch string and has no co field.
     */
    public static void reportChannelRate(int sid, String rch) {
        try {
            String str = new JSONStringer().object().key("key")
                    .value("rbh")
                    .key("sid").value(sid)
                    .key("rch").value(rch)
                    .key("ts").value(System.currentTimeMillis())
                    .endObject().toString();
            sendRaw(VideoSdkCore.appContext, str);
        } catch (JSONException ignore) {
        }
    }

    /**
     * Behavior record with key "ute"; the JSON layout is built by reportBehavior.
     */
    public static void reportUte(Context context, int sid, int type) {
        reportBehavior(context, sid, type, "ute");
    }

    /**
     * 带有时间的 事件
     */
    private static void reportUnity(Context context, int sid, int type, long vpt) {
        reportEvent(context, "unity", sid, type, vpt);
    }

    /**
     * 主要 用来 上报 行为相关的事件
     */
    private static void reportBehavior(final Context context, int sid, int type, String event) {
        // Builds {key: event, sid, co: type, ts}, with ts taken from System.currentTimeMillis at
        // call time, and sends it through sendRaw; a JSONException drops the event.
        try {
            String out = new JSONStringer().object().key("key")
                    .value(event)
                    .key("sid").value(sid)
                    .key("co").value(type)
                    .key("ts").value(System.currentTimeMillis())
                    .endObject().toString();
            sendRaw(context, out);
        } catch (JSONException ignored) {

        }
    }

    public static void reportDownload(Context context, int sid, int type,
                                      String id, long vgid, int mute, int ot) {
        // The single vgid is wrapped in a one-element long[] so reportShow writes it as a JSON
        // array, e.g. vgid 42 becomes "ids":[42]; logid, mute and ot follow as String or Integer
        // params.
        reportEvent(context, "download", sid, type, -1L,
                new Param("logid", id),
                new Param("ids", new long[]{vgid}),
                new Param("mute", mute),
                new Param("ot", ot));
    }

    /**
     * Carries no sid; the record holds PkxVideoSDK.getVersionName() under v.
     */
    public static void reportVideoVersion(final Context context, int type, long vsi) {
        try {
            String out = new JSONStringer().object().key("key").value("vce")
                    .key("co").value(type)
                    .key("v").value(PkxVideoSDK.getVersionName())
                    .key("tsi").value(vsi)
                    .key("ts").value(System.currentTimeMillis())
                    .endObject().toString();
            sendRaw(context, out);
        } catch (JSONException ignore) {

        }
    }

    /**
     * Success maps to type 2 and failure to 3; the other *Show helpers use the same mapping.
     */
    public static void reportFacebookShow(Context context, int sid, boolean success) {
        reportFacebook(context, sid, success ? 2 : 3);
    }

    /**
     * vpt is passed through unchanged, and reportShow writes it only when it is greater than 0.
     */
    public static void reportUnityShow(Context context, int sid, boolean success, long vpt) {
        reportUnity(context, sid, success ? 2 : 3, vpt);
    }

    /**
     * Behavior events go through the bridge's reportBehavior, which drops them unless the log
     * level is at least 3.
     */
    public static void sendRaw(Context context, String raw) {
        VideoSdkCore.bridge.reportBehavior(context, raw);
    }

    /**
     * Unlike the other records, this one goes out through sendReport (the bridge's
     * reportImpression) under the caller's tag, not through sendRaw.
     */
    public static void reportTimeCheck(Context context, String tag, int sid) {
        try {
            String out = new JSONStringer().object().key("key")
                    .value("tctc").key("sid")
                    .value(sid).key("ts")
                    .value(System.currentTimeMillis())
                    .endObject().toString();
            sendReport(context, tag, out);
        } catch (Exception ignore) {
            // 出错就丢弃
        }
    }

    /**
     * 上报 show 事件，附加参数按类型写入
     */
    private static void reportShow(final Context context, String tag, int sid, int type, long vpt,
                                   Param... extraParams) {
        try {
            // The top-level key is always "show"; the network name travels only as the bridge tag,
            // and type is written as vs rather than co.
            JSONStringer stringer = new JSONStringer().object().key("key")
                    .value("show").key("sid")
                    .value(sid).key("vs")
                    .value(type).key("ts")
                    .value(System.currentTimeMillis());
            if (extraParams != null && extraParams.length > 0) {
                for (Param kv : extraParams) {
                    // Integer covers int arguments after autoboxing; a Long or any other type
                    // falls through both branches and is left out.
                    if (kv.value instanceof String || kv.value instanceof Integer) {
                        stringer.key(kv.key).value(kv.value);
                    } else if (kv.value instanceof long[]) {
                        // Writes the key, then opens a JSON array holding each long in order; an
                        // empty long[] yields [].
                        stringer = stringer.key(kv.key).array();
                        for (long cid : (long[]) kv.value) {
                            stringer.value(cid);
                        }
                        stringer.endArray();
                    }
                }
            }
            // Callers pass -1 for untimed events, so the field appears only for positive timings;
            // 0 is also omitted.
            if (vpt > 0) {
                stringer.key("vpt").value(vpt);
            }
            // endObject must follow all keys. Any exception here, including one from the bridge,
            // is swallowed.
            stringer.endObject();
            String out = stringer.toString();
            VideoSdkCore.bridge.reportClick(context, tag, out);
        } catch (Exception ignore) {

        }
    }

    /**
     * 事件上报 的 具体实现方法
     */
    private static void sendReport(final Context context, String tag, String raw) {
        VideoSdkCore.bridge.reportImpression(context, tag, raw);
    }

    /**
     * Same layout as reportFbVideo, with key "buve".
     */
    public static void reportBuve(int sid, int type, long vsi) {
        try {
            String str = new JSONStringer().object().key("key")
                    .value("buve")
                    .key("sid").value(sid)
                    .key("co").value(type)
                    .key("tsi").value(vsi)
                    .key("ts").value(System.currentTimeMillis())
                    .endObject().toString();
            sendRaw(VideoSdkCore.appContext, str);
        } catch (JSONException ignore) {
        }
    }

    public static void reportUnityDefault(Context context, int sid, int type) {
        reportEvent(context, "unity", sid, type, -1L);
    }

    /**
     * Same layout as reportFbVideo, with key "aplve".
     */
    public static void reportAplve(int sid, int type, long vsi) {
        try {
            String str = new JSONStringer().object().key("key")
                    .value("aplve")
                    .key("sid").value(sid)
                    .key("co").value(type)
                    .key("tsi").value(vsi)
                    .key("ts").value(System.currentTimeMillis())
                    .endObject().toString();
            sendRaw(VideoSdkCore.appContext, str);
        } catch (JSONException ignore) {
        }
    }

    /**
     * Behavior record with key "ise".
     */
    public static void reportIse(Context context, int sid, int type) {
        reportBehavior(context, sid, type, "ise");
    }

    /**
     * 带有时间的 事件
     */
    private static void reportIronsourceWithTime(Context context, int sid, int type, long vpt) {
        reportEvent(context, "ironsource", sid, type, vpt);
    }

    public static void reportApplovinVideoShow(Context context, int sid, boolean success) {
        reportApplovinVideo(context, sid, success ? 2 : 3);
    }

    public static void reportIronsourceTimedShow(Context context, int sid, boolean success, long vpt) {
        reportIronsourceWithTime(context, sid, success ? 2 : 3, vpt);
    }

    /**
     * Forwards unchanged to reportShow; tag becomes the bridge tag, and a vpt of -1 means the
     * event is untimed.
     */
    private static void reportEvent(final Context context, String tag, int sid, int type, long vpt,
                                    Param... extraParams) {
        reportShow(context, tag, sid, type, vpt, extraParams);
    }

    public static void reportIronsource(Context context, int sid, int type) {
        reportEvent(context, "ironsource", sid, type, -1L);
    }

    public static void reportFacebook(Context context, int sid, int type) {
        reportEvent(context, "facebook", sid, type, -1L);
    }

    public static void reportAdmobv(Context context, int sid, int type) {
        reportEvent(context, "admobv", sid, type, -1L);
    }
}
