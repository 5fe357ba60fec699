/*
 * Turns ad, fill and show events into one-object JSON strings with a key and a millisecond ts,
 * usually with a sid, and passes each to ToolStatsCore.reportEvent with a channel name such as
 * behavior, facebook, an ad type or the item's sType. The third argument is 1 only in
 * reportNoEvent, reportClzBehavior, reportKeyValue, reportExceptionEvent, reportBehaviorEvent and
 * reportPromoShow, all on the behavior channel; elsewhere it is 0. reportFillStart, reportFillEnd
 * and reportShowEnd also update a per-sid status in PrefsManager, and several tap and show methods
 * tell RequestContext first.
 */
package com.galvotor.proguard;

import android.content.Context;
import android.text.TextUtils;

import com.galvotor.entity.Data;
import com.galvotor.entity.FilbertData;
import com.galvotor.stats.ToolStatsCore;
import com.galvotor.stump.PkxAudience;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * Builds JSON events and hands them to ToolStatsCore. Most methods return early when the
 * PrefsManager level is below a threshold, usually 1. JSON errors are swallowed, so a failed
 * build drops only that one event.
 */
public class StatsReporter {
    private static final String TAG = StatsReporter.class.getSimpleName();

    /**
     * The RequestContext call runs whatever the level, because the level check is inside
     * reportKeEvent.
     */
    public static void reportTapWithNative(Context context, AdItem ke) {
        // Sends a tctc event on the item's own sType channel; sType must be non-null, since equals
        // is called on it outside any try.
        reportKeEvent(context, "tctc", ke);
        if (ke.sType.equals("native")) {
            // onTap runs only for native items, after the tctc event.
            RequestContext.getInstance(context).onTap(ke);
        }
    }

    public static void reportThistaNative(Context context, String adpkg, int adId) {
        int level = com.galvotor.proguard.PrefsManager.getInstance(context).getLevel();
        // Level 0 or below sends nothing; adpkg and the int id under ac are the only ad fields
        // sent, with no sid.
        if (1 > level) {
            return;
        }

        com.galvotor.stats.ToolStatsCore statsCore = com.galvotor.stats.ToolStatsCore
                .getInstance(context);
        try {
            JSONStringer sTringer = new JSONStringer().object().key("key")
                    .value("thista").key("adpkg").value(adpkg).key("ac").value(adId)
                    .key("ts").value(System.currentTimeMillis());
            sTringer.endObject();
            // The channel is native whatever the ad's type, unlike reportKeEvent, which uses the
            // item's sType.
            statsCore.reportEvent("native", sTringer.toString(), 0);
        } catch (JSONException ignored) {}
    }

    public static void reportStoreTap(Context context, AdItem ke) {
        // The click is recorded for the next request before the level check, so encoding happens even when no
        // event is sent.
        RequestContext.getInstance(context).markClicked(ke);
        reportKeEvent(context, "tctp", ke);
    }

    public static void reportBrowserTap(Context context, AdItem ke) {
        // Same order as reportStoreTap, with key tctb: the click is marked before the level check
        // can drop the event.
        RequestContext.getInstance(context).markClicked(ke);
        reportKeEvent(context, "tctb", ke);
    }

    public static void reportClzEvent(Context context, String adType, int sid) {
        // No level check and no null check on context, so clz events go out at every level; the
        // catch takes any Exception, so a failure inside reportEvent is dropped along with JSON
        // errors.
        com.galvotor.stats.ToolStatsCore statsCore = com.galvotor.stats.ToolStatsCore.getInstance(context);
        try {
            JSONStringer jsonStringer = new JSONStringer().object().key("key").value("clz")
                    .key("sid").value(sid).key("ts").value(System.currentTimeMillis());
            jsonStringer.endObject();
            statsCore.reportEvent(adType, jsonStringer.toString(), 0);
        } catch (Exception ignored) {
        }
    }

    public static void reportNoEvent(Context context, int sid) {
        // A null context returns quietly here, unlike most methods, which have no such check.
        if (context == null) {
            return;
        }

        int reportLevel = com.galvotor.proguard.PrefsManager.getInstance(context).getLevel();
        // Needs level 3 or more, the highest threshold after reportExceptionEvent's 4.
        if (3 > reportLevel) {
            return;
        }
        com.galvotor.stats.ToolStatsCore statsCore = com.galvotor.stats.ToolStatsCore.getInstance(context);
        try {
            JSONStringer jsonStringer = new JSONStringer().object().key("key").value("ne")
                    .key("sid").value(sid).key("ts").value(System.currentTimeMillis());
            jsonStringer.endObject();
            // Sent on behavior with third argument 1; the payload is only key ne, sid and ts.
            statsCore.reportEvent("behavior", jsonStringer.toString(), 1);
        } catch (JSONException ignored) {}
    }

    public static void reportClzBehavior(Context context, int sid) {
        if (context == null) {
            return;
        }
        int reportLevel = com.galvotor.proguard.PrefsManager.getInstance(context).getLevel();
        // Same clz payload as reportClzEvent, but on the behavior channel, with third argument 1
        // and only at level 2 or more.
        if (2 <= reportLevel) {
            com.galvotor.stats.ToolStatsCore statsCore = com.galvotor.stats.ToolStatsCore
                    .getInstance(context);
            try {
                JSONStringer sTringer = new JSONStringer().object().key("key")
                        .value("clz").key("sid").value(sid).key("ts")
                        .value(System.currentTimeMillis());
                sTringer.endObject();
                statsCore.reportEvent("behavior", sTringer.toString(), 1);
            } catch (JSONException e) {
            }
        }
    }

    public static void reportFillStart(Context context, int sid) {
        // Status 1 is stored before the level check, so the fill state is tracked even when
        // nothing is reported.
        com.galvotor.proguard.PrefsManager.getInstance(context).setStatus(sid, 1);
        int reportLevel = com.galvotor.proguard.PrefsManager.getInstance(context).getLevel();
        if (1 > reportLevel) {
            return;
        }
        com.galvotor.stats.ToolStatsCore statsCore = com.galvotor.stats.ToolStatsCore
                .getInstance(context);
        try {
            JSONStringer sTringer = new JSONStringer().object().key("key")
                    .value("is_fill").key("sid").value(sid).key("st")
                    .value("start").key("ts").value(System.currentTimeMillis());
            sTringer.endObject();
            statsCore.reportEvent("behavior", sTringer.toString(), 0);
        } catch (Exception ignored) {}
    }

    public static void reportShowEvent(Context context, int i) {
        // Sends is_show with st start; unlike reportFillStart it leaves the stored status alone.
        int m = PrefsManager.getInstance(context).getLevel();
        if (1 > m) {
            return;
        }
        com.galvotor.stats.ToolStatsCore statsCore = ToolStatsCore
                .getInstance(context);
        try {
            JSONStringer sTringer = new JSONStringer().object().key("key")
                    .value("is_show").key("sid").value(i).key("st")
                    .value("start").key("ts").value(System.currentTimeMillis());
            sTringer.endObject();
            // Same payload as reportFillStart except for the key is_show, on behavior with third
            // argument 0.
            statsCore.reportEvent("behavior", sTringer.toString(), 0);
        } catch (Exception ignored) {
        }
    }

    public static void reportFillEnd(Context context, int sid, String errorMsg) {
        // errorMsg must be non-null. The status becomes 2 for every message except 908, which
        // leaves the stored status unchanged.
        if (!errorMsg.equals("908")) {
            com.galvotor.proguard.PrefsManager.getInstance(context).setStatus(sid, 2);
        }

        int reportLevel = com.galvotor.proguard.PrefsManager.getInstance(context).getLevel();
        if (1 > reportLevel) {
            return;
        }
        com.galvotor.stats.ToolStatsCore statsCore = com.galvotor.stats.ToolStatsCore.getInstance(context);
        try {
            JSONStringer jsonStringer = new JSONStringer().object().key("key")
                    .value("is_fill").key("sid").value(sid).key("st").value("end")
                    .key("info").value(errorMsg).key("ts").value(System.currentTimeMillis());
            jsonStringer.endObject();
            // info carries errorMsg as given, including 908, even though 908 skipped the status
            // update.
            statsCore.reportEvent("behavior", jsonStringer.toString(), 0);
        } catch (Exception e) {}
    }

    public static void reportShowEnd(Context context, int sid, String errorCode) {
        com.galvotor.proguard.PrefsManager configManager = com.galvotor.proguard.PrefsManager.getInstance(context);
        // Example: a sid still at 1 after reportFillStart keeps 1; one at 2 after reportFillEnd,
        // or at any other value, drops to 0.
        if (configManager.getStatus(sid) != 1) {
            configManager.setStatus(sid, 0);
        }
        int reportLevel = PrefsManager.getInstance(context).getLevel();
        if (1 > reportLevel) {
            return;
        }
        com.galvotor.stats.ToolStatsCore statsCore = com.galvotor.stats.ToolStatsCore
                .getInstance(context);
        try {
            JSONStringer sTringer = new JSONStringer().object().key("key")
                    .value("is_show").key("sid").value(sid).key("st").value("end")
                    .key("info").value(errorCode).key("ts").value(System.currentTimeMillis());
            sTringer.endObject();
            // info carries errorCode as given; AdxAdListener.onAdOpened, for one, passes 670.
            statsCore.reportEvent("behavior", sTringer.toString(), 0);
        } catch (Exception e) {}
    }

    public static void reportIsisClick(Context context, int sid) {
        // The isis, fbis, admobis and alis helpers only choose a channel: Click and Hit send tctc,
        // Show sends clz, and Impression sends show.
        reportTctcEvent(context, "isis", sid);
    }

    public static void reportIsisShow(Context context, int sid) {
        // Goes through reportClzEvent, so it sends even at level 0.
        reportClzEvent(context, "isis", sid);
    }

    public static void reportIsisImpression(Context context, int sid) {
        reportShowOnChannel(context, "isis", sid);
    }

    public static void reportFbisClick(Context context, int sid) {
        reportTctcEvent(context, "fbis", sid);
    }

    public static void reportFbisShow(Context context, int sid) {
        reportClzEvent(context, "fbis", sid);
    }

    public static void reportFbisImpression(Context context, int sid) {
        reportShowOnChannel(context, "fbis", sid);
    }

    public static void reportAdmobClick(Context context, int sid) {
        reportTctcEvent(context, "admobis", sid);
    }

    public static void reportAdmobShow(Context context, int sid) {
        reportClzEvent(context, "admobis", sid);
    }

    public static void reportAdmobImpression(Context context, int sid) {
        reportShowOnChannel(context, "admobis", sid);
    }

    public static void reportAlisHit(Context context, int sid) {
        reportTctcEvent(context, "alis", sid);
    }

    public static void reportAlisShow(Context context, int sid) {
        reportClzEvent(context, "alis", sid);
    }

    public static void reportFacebookClick(Context context, AdItem ad) {
        int reportLevel = PrefsManager.getInstance(context)
                .getLevel();
        // The level is checked before markClicked, so at level 0 no click is recorded, unlike
        // reportStoreTap.
        if (1 > reportLevel)
            return;
        Data ae = ad.data;
        if (ae instanceof FilbertData) {
            FilbertData d = (FilbertData) ae;
            // RequestContext hears of the click only for FilbertData whose pkgReportFlag is 1, the
            // same test that adds adpkg below.
            if (d.pkgReportFlag == 1) {
                RequestContext.getInstance(context).markClicked(ad);
            }
        }
        com.galvotor.stats.ToolStatsCore statsCore = com.galvotor.stats.ToolStatsCore
                .getInstance(context);
        try {
            JSONStringer sTringer = new JSONStringer().object().key("key")
                    .value("tctc").key("sid").value(ad.sid).key("ts")
                    .value(System.currentTimeMillis());
            if (ae instanceof FilbertData) {
                FilbertData d = (FilbertData) ae;
                if (d.pkgReportFlag == 1) {
                    sTringer.key("adpkg").value(ad.pkg);
                }
            }
            // A null data throws here and the catch drops the event; markClicked cannot have run,
            // since null fails the instanceof test.
            String platformAppId = ae.fbId;
            // fbid is added only when non-null and non-empty, as TextUtils.isEmpty returns true
            // for both.
            if (!TextUtils.isEmpty(platformAppId)) {
                sTringer.key("fbid").value(platformAppId);
            }
            sTringer.endObject();
            // The channel is facebook for every ad type that reaches here.
            statsCore.reportEvent("facebook", sTringer.toString(), 0);
        } catch (Exception e) {}
    }

    public static void reportAdmobbTap(Context context, int sid, long cursor) {
        int reportLevel = com.galvotor.proguard.PrefsManager.getInstance(context).getLevel();
        if (1 > reportLevel) {
            return;
        }

        com.galvotor.stats.ToolStatsCore statsCore = com.galvotor.stats.ToolStatsCore.getInstance(context);
        try {
            JSONStringer sTringer = new JSONStringer().object()
                    .key("key").value("tctc")
                    .key("sid").value(sid)
                    .key("ts").value(System.currentTimeMillis())
                    .key("id").value(cursor);
            sTringer.endObject();
            statsCore.reportEvent("admobb", sTringer.toString(), 0);
        } catch (Exception ignored) {
        }
    }

    public static void reportTapcEvent(Context context, int i) {
        int m = PrefsManager.getInstance(context).getLevel();
        if (1 > m) {
            return;
        }
        com.galvotor.stats.ToolStatsCore statsCore = ToolStatsCore
                .getInstance(context);
        try {
            JSONStringer sTringer = new JSONStringer().object()
                    .key("key").value("tctc")
                    .key("sid").value(i)
                    .key("ts").value(System.currentTimeMillis());
            sTringer.endObject();
            // Same payload as reportTctcEvent, with channel isb.
            statsCore.reportEvent("isb", sTringer.toString(), 0);
        } catch (Exception ignored) {}
    }

    /**
     * Unlike reportFacebookClick, adpkg comes from the data's pkgName and nothing is encoded.
     * A null data drops the event in the catch.
     */
    public static void reportFacebookShow(Context context, AdItem adKe) {
        if (1 <= PrefsManager.getInstance(context).getLevel()) {
            com.galvotor.stats.ToolStatsCore statsCore = com.galvotor.stats.ToolStatsCore
                    .getInstance(context);
            try {
                JSONStringer sTringer = new JSONStringer().object()
                        .key("key").value("show")
                        .key("sid").value(adKe.sid)
                        .key("ts").value(System.currentTimeMillis());
                Data ae = adKe.data;
                if (ae instanceof FilbertData) {
                    FilbertData d = (FilbertData) ae;
                    if (d.pkgReportFlag == 1) {
                        sTringer.key("adpkg").value(d.pkgName);
                    }
                }
                String platformAppId = ae.fbId;
                if (!TextUtils.isEmpty(platformAppId)) {
                    sTringer.key("fbid").value(platformAppId);
                }
                sTringer.endObject();
                // Same facebook channel as reportFacebookClick, with key show instead of tctc.
                statsCore.reportEvent("facebook", sTringer.toString(), 0);
            } catch (Exception e){}
        }
    }

    /**
     * General form behind the Impression helpers: a show event for sid on the given channel.
     */
    public static void reportShowOnChannel(Context context, String channelId, int sid) {
        int reportLevel = com.galvotor.proguard.PrefsManager.getInstance(context).getLevel();
        if (1 > reportLevel) {
            return;
        }
        com.galvotor.stats.ToolStatsCore statsCore = com.galvotor.stats.ToolStatsCore.getInstance(context);
        try {
            JSONStringer jsonStringer = new JSONStringer().object().key("key").value("show")
                    .key("sid").value(sid).key("ts").value(System.currentTimeMillis());
            jsonStringer.endObject();
            statsCore.reportEvent(channelId, jsonStringer.toString(), 0);
        } catch (Exception ignored) {
        }
    }

    public static void reportShowWithIds(Context context, int sid, String reqId, long id) {
        int reportLevel = com.galvotor.proguard.PrefsManager.getInstance(context).getLevel();
        if (1 > reportLevel) {
            return;
        }

        com.galvotor.stats.ToolStatsCore statsCore = com.galvotor.stats.ToolStatsCore.getInstance(context);
        try {
            JSONStringer jsonStringer = new JSONStringer().object().key("key").value("show")
                    .key("sid").value(sid).key("ts").value(System.currentTimeMillis());
            // ids is a one-element array holding id; reqId is used as the channel name.
            jsonStringer.key("ids").array().value(id).endArray();
            jsonStringer.endObject();
            statsCore.reportEvent(reqId, jsonStringer.toString(), 0);
        } catch (JSONException ignored) {
        }
    }

    /**
     * General form behind the Click and Hit helpers: a tctc event on the given channel.
     */
    public static void reportTctcEvent(Context context, String channelId, int sid) {
        int reportLevel = com.galvotor.proguard.PrefsManager.getInstance(context).getLevel();
        if (1 > reportLevel) {
            return;
        }
        com.galvotor.stats.ToolStatsCore statsCore = com.galvotor.stats.ToolStatsCore.getInstance(context);
        try {
            JSONStringer jsonStringer = new JSONStringer().object().key("key").value("tctc")
                    .key("sid").value(sid).key("ts").value(System.currentTimeMillis());
            jsonStringer.endObject();
            statsCore.reportEvent(channelId, jsonStringer.toString(), 0);
        } catch (Exception ignored) {
        }
    }

    public static void reportKeyValue(Context context, String key, String value) {
        int reportLevel = com.galvotor.proguard.PrefsManager.getInstance(context).getLevel();
        if (1 > reportLevel) {
            return;
        }
        com.galvotor.stats.ToolStatsCore statsCore = com.galvotor.stats.ToolStatsCore.getInstance(context);
        try {
            // Unlike the other builders, the caller's key becomes the event key, value holds the
            // string, and no sid is sent.
            JSONStringer sTringer = new JSONStringer().object().key("key").value(key)
                    .key("value").value(value).key("ts").value(System.currentTimeMillis());
            sTringer.endObject();
            // Sent on behavior with third argument 1.
            statsCore.reportEvent("behavior", sTringer.toString(), 1);
        } catch (Exception ignored) {
        }
    }

    /**
     * Shared builder for item events such as tct, tctc, tctp and tctb; keyName becomes the key and
     * adItem.sType the channel. Fields follow a fixed order: key, ts, optional logid and pos, id,
     * optional adpkg and referrer, sid, directgp for tctp, and fbid.
     */
    public static void reportKeEvent(Context context, String keyName, AdItem adItem) {
        int reportLevel = com.galvotor.proguard.PrefsManager.getInstance(context).getLevel();
        if (1 > reportLevel) {
            return;
        }

        com.galvotor.stats.ToolStatsCore statsCore = com.galvotor.stats.ToolStatsCore.getInstance(context);
        try {
            JSONStringer sTringer = new JSONStringer().object().key("key").value(keyName)
                    .key("ts").value(System.currentTimeMillis());
            // logid is skipped when null or empty.
            if (!TextUtils.isEmpty(adItem.logId)) {
                sTringer.key("logid").value(adItem.logId);
            }
            Data data = adItem.data;
            if (data != null) {
                int advPosition = data.position;
                // A position of -1 leaves pos out.
                if (advPosition != -1) {
                    sTringer.key("pos").value(advPosition);
                }
            }
            // id is always sent, even when logid and pos are absent.
            sTringer.key("id").value(adItem.id);
            int cpmAid = adItem.ttc;
            // sType must be non-null: equals is called on it and only JSONException is caught, so
            // a null would reach the caller. adpkg goes out only for online, cmbrand, facebook and
            // facebook1.
            if (adItem.sType.equals("online") ||
                    adItem.sType.equals("cmbrand") || adItem.sType.equals("facebook") ||
                    adItem.sType.equals("facebook1")) {
                sTringer.key("adpkg").value(adItem.pkg);
            }
            String referrer = PkxAudience.getReferrer();
            // The referrer is sent only for thi events and only when PkxAudience has one.
            if ("thi".equals(keyName) && referrer != null) {
                sTringer.key("referrer").value(referrer);
            }
            sTringer.key("sid").value(adItem.sid);
            if (keyName.equals("tctp")) {
                // directgp carries adItem.enabled only on the tctp event that reportStoreTap
                // sends.
                sTringer.key("directgp").value(adItem.enabled);
            }
            if (data != null) {
                String platformAppId = data.fbId;
                if (!TextUtils.isEmpty(platformAppId)) {
                    // fbid, like pos, needs a non-null data; a null data only drops these two
                    // fields.
                    sTringer.key("fbid").value(platformAppId);
                }
            }
            sTringer.endObject();
            // The channel is the item's own sType, so one builder serves native, online, facebook
            // and other item types.
            statsCore.reportEvent(adItem.sType, sTringer.toString(), 0);
        } catch (JSONException ignored) {
        }
    }

    public static void reportExceptionEvent(Context context, AdItem adItem, String message) {
        int reportLevel = com.galvotor.proguard.PrefsManager.getInstance(context).getLevel();
        // Exception events need level 4, the highest threshold here; message goes out as exm next
        // to the item id.
        if (4 > reportLevel) {
            return;
        }
        com.galvotor.stats.ToolStatsCore statsCore = com.galvotor.stats.ToolStatsCore.getInstance(context);
        try {
            JSONStringer sTringer = new JSONStringer().object().key("key").value("ex")
                    .key("id").value(adItem.id).key("ts").value(System.currentTimeMillis())
                    .key("exm").value(message);
            sTringer.endObject();
            statsCore.reportEvent("behavior", sTringer.toString(), 1);
        } catch (JSONException ignored) {
        }
    }

    public static void reportBehaviorEvent(Context context, String key, int sid) {
        // A null context and a level below 2 both return; the caller's key becomes the event key
        // on the behavior channel.
        if (context == null) {
            return;
        }
        int reportLevel = com.galvotor.proguard.PrefsManager.getInstance(context).getLevel();
        if (2 > reportLevel) {
            return;
        }
        com.galvotor.stats.ToolStatsCore statsCore = com.galvotor.stats.ToolStatsCore.getInstance(context);
        try {
            JSONStringer sTringer = new JSONStringer().object().key("key").value(key)
                    .key("sid").value(sid).key("ts").value(System.currentTimeMillis());
            sTringer.endObject();
            statsCore.reportEvent("behavior", sTringer.toString(), 1);
        } catch (JSONException ignored) {
        }
    }

    public static void reportPromoShow(Context context, int sid, String info) {
        int m = PrefsManager.getInstance(context).getLevel();
        if (1 > m) {
            return;
        }
        com.galvotor.stats.ToolStatsCore statsCore = ToolStatsCore
                .getInstance(context);
        try {
            // st is show and info carries the caller's text; sent on behavior with third argument
            // 1.
            JSONStringer sTringer = new JSONStringer().object().key("key")
                    .value("is_promo").key("sid").value(sid).key("st")
                    .value("show").key("info").value(info).key("ts")
                    .value(System.currentTimeMillis());
            sTringer.endObject();
            statsCore.reportEvent("behavior", sTringer.toString(), 1);
        } catch (Exception ignored) {
        }
    }

    public static void reportShowNamed(Context context, int sid, String name) {
        int reportLevel = com.galvotor.proguard.PrefsManager.getInstance(context).getLevel();
        if (1 > reportLevel) {
            return;
        }

        com.galvotor.stats.ToolStatsCore statsCore = com.galvotor.stats.ToolStatsCore.getInstance(context);
        try {
            JSONStringer jsonStringer = new JSONStringer().object().key("key").value("show")
                    .key("sid").value(sid).key("ts").value(System.currentTimeMillis());
            jsonStringer.endObject();
            // name is used only as the channel; the payload matches reportShowOnChannel.
            statsCore.reportEvent(name, jsonStringer.toString(), 0);
        } catch (JSONException ignored) {
        }
    }

    public static void reportTapEvent(Context context, AdItem ke) {
        // Plain tap: the tct key through reportKeEvent, with no RequestContext call.
        reportKeEvent(context, "tct", ke);
    }

    public static void reportAlisImpression(Context context, int i) {
        reportShowOnChannel(context, "alis", i);
    }

    public static void scheduleWebPreload(final Context context, final Data data) {
        // WebViewPreloader creates WebViews, so it is handed to MainThreadRunner instead of being
        // run here.
        MainThreadRunner.runOnMainThread(new WebViewPreloader(data, context));
    }

    public static void schedulePreload(final Context context, final Data data) {
        // Same hand-off as scheduleWebPreload, but with a TrackingUrlLoader for the Data.
        MainThreadRunner.runOnMainThread(new TrackingUrlLoader(data, context));
    }

    /**
     * RequestContext hears of native shows before the level check. adpkg is sent only for online
     * and cmbrand, not for the facebook types that reportKeEvent includes.
     */
    public static void reportNativeShow(Context context, AdItem ks){
        // sType must be non-null, as equals is called on it before the try.
        if (ks.sType.equals("native")){
            RequestContext.getInstance(context).onShow(ks);
        }
        int level = com.galvotor.proguard.PrefsManager.getInstance(context).getLevel();
        if(1 > level){
            return;
        }

        ToolStatsCore statsCore = com.galvotor.stats.ToolStatsCore.getInstance(context);
        try {

            JSONStringer sTringer = new JSONStringer().object().key("key").value("show")
                    .key("sid").value(ks.sid).key("ts").value(System.currentTimeMillis());
            // logid is skipped when null or empty, as in reportKeEvent.
            if (!TextUtils.isEmpty(ks.logId)) {
                sTringer.key("logid").value(ks.logId);
            }
            // ids is a one-element array with the item id, as in reportShowWithIds; the channel is
            // the item's sType.
            sTringer.key("ids").array().value(ks.id).endArray();
            if (ks.sType.equals("online") || ks.sType.equals("cmbrand")) {
                sTringer.key("adpkg").value(ks.pkg);
            }
            sTringer.endObject();
            statsCore.reportEvent(ks.sType, sTringer.toString(), 0);
        } catch(JSONException e){}
    }

}
