/*
 * Builds small JSON event objects and hands each one to ToolStatsCore.reportEvent under the
 * "behavior" category. Most methods first read a level from PrefsManager and return without
 * reporting when that level is below the method's threshold (1, 2, 3 or 4), so the same call can
 * report on one install and do nothing on another. The many thin report*Event wrappers lead into
 * reportKeyedEvent and reportBehaviorEvent, which add an optional logId and, for download and
 * online keys, an encoded "ip" field. Every builder stamps "ts" with the current wall-clock time,
 * and a JSONException is swallowed, so a failed build sends nothing.
 */
package com.galvotor.proguard;

import android.content.Context;
import android.text.TextUtils;

import com.galvotor.stats.ToolStatsCore;

import org.json.JSONException;
import org.json.JSONStringer;

public class BehaviorReporter {

	static {
		BehaviorReporter.class.getSimpleName();
	}
	
	/**
	 * Sends key "dle" through reportBehaviorEvent, which also attaches the encoded "native"
	 * channel for this key.
	 */
	public static void reportDownloadEvent(Context context, int sid,
			int co, long tsi, String logId) {
		reportBehaviorEvent(context, sid, co, tsi, "dle", logId);
	}

	/**
	 * Sends key "ole". reportBehaviorEvent attaches the encoded "online" channel for this key.
	 */
	public static void reportOnlineEvent(Context context, int sid, int co,
			long tsi, String logId) {
		reportBehaviorEvent(context, sid, co, tsi, "ole", logId);
	}

	/**
	 * Key "tbe" gets no channel field, only the optional logId.
	 */
	public static void reportTbEvent(Context context, int sid, int co, long tsi, String logId){
		reportBehaviorEvent(context, sid, co, tsi, "tbe", logId);
	}
	
	/**
	 * Sends the same fields as reportBehaviorEvent with key "fbe", but builds them inline. It
	 * never adds logId or ip, and its parameter order puts sid last.
	 */
	public static void reportFbEvent(Context context, int co, long tsi, int sid){
		// Requires level 3 or higher. At level 2 it returns before touching ToolStatsCore.
		int level = PrefsManager.getInstance(context).getLevel();
    	if (3 > level) {
    		return;
    	}
		String event = null;
		
		try{
			ToolStatsCore client = ToolStatsCore.getInstance(context);
			JSONStringer stringer = new JSONStringer().object()
					.key("key").value("fbe")
					.key("sid").value(sid)	
					.key("co").value(co)
					.key("tsi").value(tsi)	
					.key("ts").value(System.currentTimeMillis());
			
			event = stringer
					.endObject()
					.toString();
			client.reportEvent("behavior", event, 1);
		}catch(JSONException e){
			
		}
	}	
	
	/**
	 * This reporter and the isise, adxise, alise, fbise, amise and admobbe reporters all go
	 * through reportKeyedEvent, so none of them sends a logId.
	 */
	public static void reportIsbeEvent(Context context, int sid, int co, long tsi) {
		reportKeyedEvent(context, sid, co, tsi, "isbe");
	}
	
	public static void reportIsiseEvent(Context context, int sid, int co, long tsi) {
		reportKeyedEvent(context, sid, co, tsi, "isise");
	}
	
	public static void reportAdxiseEvent(Context context, int sid, int co, long tsi){
		reportKeyedEvent(context, sid, co, tsi, "adxise");
	}
	
	public static void reportAliseEvent(Context context, int sid, int co, long tsi){
		reportKeyedEvent(context, sid, co, tsi, "alise");
	}
	
	public static void reportFbiseEvent(Context context, int sid, int co, long tsi){
		reportKeyedEvent(context, sid, co, tsi, "fbise");
	}
	
	public static void reportAmiseEvent(Context context, int sid, int co, long tsi){
		reportKeyedEvent(context, sid, co, tsi, "amise");
	}
	
	/**
	 * Unlike the keyed reporters around it, cmbe passes its logId through.
	 */
	public static void reportCmbeEvent(Context context, int sid, int co, long tsi, String logId){
		reportBehaviorEvent(context, sid, co, tsi, "cmbe", logId);
	}
	
	public static void reportAdmobBe(Context context, int sid, int co, long tsi){
		reportKeyedEvent(context, sid, co, tsi, "admobbe");
	}
	
	/**
	 * Passes a null logId, which TextUtils.isEmpty treats as empty, so the logId key is omitted.
	 */
	public static void reportKeyedEvent(Context context, int sid, int co, long tsi, String eventKey) {
		reportBehaviorEvent(context, sid, co, tsi, eventKey, null);
	}
	
	/**
	 * Shared builder: it always writes key, sid, co, tsi and ts, and adds logId and ip only when
	 * they are non-empty. eventKey must be non-null, because only JSONException is caught and the
	 * channel checks call eventKey.equals.
	 */
	public static void reportBehaviorEvent(Context context, int sid, int co,
			long tsi, String eventKey, String logId) {
		// Threshold 3: any level below 3, such as 2, drops the event.
		int level = PrefsManager.getInstance(context).getLevel();
    	if (3 > level) {
    		return;
    	}
		String event = null;
		
		try {
			ToolStatsCore client = ToolStatsCore.getInstance(context);
			JSONStringer stringer = new JSONStringer().object()
					.key("key").value(eventKey)
					.key("sid").value(sid)	
					.key("co").value(co)
					.key("tsi").value(tsi)	
					.key("ts").value(System.currentTimeMillis());
			
			// Null and "" both count as empty, so logId appears only when it has text.
			if (!TextUtils.isEmpty(logId)) {
				stringer.key("logId").value(logId);
			}
			
			// Download and online events also carry an encoded channel value
			String channel = "";
			// Both "dlhe" (high-priority download) and "dle" map to "native", and "ole" maps to
			// "online". Every other key leaves channel empty, so no ip field is written.
			if (eventKey.equals("dlhe") || eventKey.equals("dle")) {
				channel = "native";
			} else if (eventKey.equals("ole")) {
				channel = "online";
			}
			String ip = "";
			// Encoding runs only for a mapped channel. If RequestContext.encode returns null or
			// empty, the following check drops the ip key as well.
			if (!TextUtils.isEmpty(channel)) {
				ip = RequestContext.encode(channel);
			}
			if (!TextUtils.isEmpty(ip)) {
				stringer.key("ip").value(ip);
			}
			
			event = stringer.endObject().toString();
			client.reportEvent("behavior", event, 1);
		} catch (JSONException e) {
			
		}
	}
	
	/**
	 * Has no level check, so it reports at every level. stars is widened to double, and
	 * JSONStringer rejects NaN and infinite numbers with JSONException, so such a rating sends
	 * nothing.
	 */
	public static void reportRaterStars(Context context, int count, int en, float stars) {
		String event = null;
		try {
			ToolStatsCore client = ToolStatsCore.getInstance(context);
			event = new JSONStringer()
				.object()
				.key("key").value("rater")
				.key("count").value(count)
				.key("en").value(en)
				.key("stars").value(stars)
				.key("ts").value(System.currentTimeMillis())
			.endObject().toString();
			client.reportEvent("behavior", event, 1);
		} catch (JSONException e) {
			
		}
	}
	
	/**
	 * Writes sp into the "co" field and si into "tsi", reusing the field names of the behavior
	 * events, under key "srce". Requires level 3.
	 */
	public static void reportSource(Context context, int sp, long si) {
		int level = PrefsManager.getInstance(context).getLevel();
    	if (3 > level) {
    		return;
    	}
		String event = null;
		try {
			ToolStatsCore client = ToolStatsCore.getInstance(context);
			event = new JSONStringer()
				.object()
				.key("key").value("srce")
				.key("co").value(sp)
				.key("tsi").value(si)
				.key("ts").value(System.currentTimeMillis())
			.endObject().toString();
			client.reportEvent("behavior", event, 1);
		} catch (JSONException e) {
			
		}
	}
	
	/**
	 * Wraps a caller-supplied event string under key "afcpkey" for level 3 or higher.
	 * reportRaterFeedback, reportPushStatus and reportShareEvent build the same shape with keys
	 * "rater_feedback", "push" and "share".
	 */
	public static void reportAfcpKey(Context context, String event) {
		int level = PrefsManager.getInstance(context).getLevel();
    	if (3 > level) {
    		return;
    	}
		String eventJson = null;
		try {
			ToolStatsCore client = ToolStatsCore.getInstance(context);
			JSONStringer stringer = new JSONStringer()
				.object()
				.key("key").value("afcpkey")
				.key("event").value(event)
				.key("ts").value(System.currentTimeMillis());
			eventJson = stringer.endObject().toString();
			client.reportEvent("behavior", eventJson, 1);
		} catch (JSONException e) {
			
		}
	}

	
	/**
	 * reportRaterFeedbackDetail reuses the "rater_feedback" key but sends name, content, email and
	 * star_num instead of event.
	 */
	public static void reportRaterFeedback(Context context, String event) {
		
		int level = PrefsManager.getInstance(context).getLevel();
    	if (3 > level) {
    		return;
    	}
		String eventJson = null;
		try {
			ToolStatsCore client = ToolStatsCore.getInstance(context);
			JSONStringer stringer = new JSONStringer()
				.object()
				.key("key").value("rater_feedback")
				.key("event").value(event)
				.key("ts").value(System.currentTimeMillis());
			eventJson = stringer.endObject().toString();
			client.reportEvent("behavior", eventJson, 1);
		} catch (JSONException e) {
			
		}
	}

	/**
	 * Has no level check. The stars go under star_num. item must be non-null, because only
	 * JSONException is caught.
	 */
	public static void reportRaterFeedbackDetail(Context context, FeedbackInfo item) {
		String eventJson = null;
		try {
			ToolStatsCore client = ToolStatsCore.getInstance(context);
			JSONStringer stringer = new JSONStringer()
				.object()
				.key("key").value("rater_feedback")
				.key("ts").value(System.currentTimeMillis())
				.key("name").value(item.name)
				.key("content").value(item.content)
				.key("email").value(item.email)
				.key("star_num").value(item.stars);
			eventJson = stringer.endObject().toString();
			client.reportEvent("behavior", eventJson, 1);
		} catch (JSONException e) {
			
		}
	}
	
	public static void reportPushStatus(Context context, String status) {
		int level = PrefsManager.getInstance(context).getLevel();
    	if (3 > level) {
    		return;
    	}
		String event = null;
		try {
			ToolStatsCore client = ToolStatsCore.getInstance(context);
			JSONStringer stringer = new JSONStringer()
				.object()
				.key("key").value("push")
				.key("status").value(status)
				.key("ts").value(System.currentTimeMillis());
			event = stringer.endObject().toString();
			client.reportEvent("behavior", event, 1);
		} catch (JSONException e) {
			
		}
	}
	
	public static void reportShareEvent(Context context, String event) {
		int level = PrefsManager.getInstance(context).getLevel();
    	if (3 > level) {
    		return;
    	}
		String eventJson = null;
		try {
			ToolStatsCore client = ToolStatsCore.getInstance(context);
			eventJson = new JSONStringer()
				.object()
				.key("key").value("share")
				.key("event").value(event)
				.key("ts").value(System.currentTimeMillis())
			.endObject().toString();
			client.reportEvent("behavior", eventJson, 1);
		} catch (JSONException e) {
			
		}
	}
	
	/**
	 * Uses key "rater", which reportRaterStars also uses. The two payloads differ: this one has an
	 * event field and needs level 3, while reportRaterStars sends count, en and stars at any
	 * level.
	 */
	public static void reportRaterEvent(Context context, String event) {
		int level = PrefsManager.getInstance(context).getLevel();
    	if (3 > level) {
    		return;
    	}
		String eventJson = null;
		try {
			ToolStatsCore client = ToolStatsCore.getInstance(context);
			JSONStringer stringer = new JSONStringer()
				.object()
				.key("key").value("rater")
				.key("event").value(event)
				.key("ts").value(System.currentTimeMillis());
			eventJson = stringer.endObject().toString();
			client.reportEvent("behavior", eventJson, 1);
		} catch (JSONException e) {
			
		}
	}
	
	/**
	 * Has the lowest threshold and runs at level 1 or higher. ToolStatsCore is fetched outside the
	 * try, and the try catches every Exception, not just JSONException. The keys come out as
	 * am_info, am_title and am_img, pkg_name is always the literal "none", and reportEvent gets 0
	 * as its last argument where the other methods pass 1.
	 */
	public static void reportAmInfo(Context context, String title, String imageUrl, int sid){
		int level = PrefsManager.getInstance(context).getLevel();
    	if (1 > level) {
    		return;
    	}
		ToolStatsCore client = ToolStatsCore.getInstance(context);
		String event = null;
		try {
			event = new JSONStringer()
				.object()
				.key("key").value("am_"+"info")
				.key("sid").value(sid)
				.key("am_"+"title").value(title)
				.key("pkg_name").value("none")
				.key("am_"+"img").value(imageUrl)
				.key("ts").value(System.currentTimeMillis())
			.endObject().toString();
			client.reportEvent("behavior", event, 0);
		} catch (Exception e) {
			
		}
	}

	/**
	 * Generic status reporter for level 2 or higher. The caller picks the key, status goes under
	 * "st" and segmentId under "sid". reportDln and reportFbGrant send the same shape.
	 */
	public static void reportStatusEvent(Context context, String key,
			String status, int segmentId) {
		
		int level = PrefsManager.getInstance(context).getLevel();
    	if (2 > level) {
    		return;
    	}
    	
		try {
			ToolStatsCore core = ToolStatsCore.getInstance(context);
			JSONStringer stringer = new JSONStringer()
			.object()
				.key("key").value(key)
				.key("st").value(status)
				.key("sid").value(segmentId)	
				.key("ts").value(System.currentTimeMillis())
			.endObject();
			String result = stringer.toString();
			core.reportEvent("behavior", result, 1);
		} catch (JSONException e) {
			
		}
		
	}

	public static void reportDln(Context context, int segmentId) {
		// The status is the string "0", not the number 0, because it goes through
		// Integer.toString.
		reportStatusEvent(context, "dln", Integer.toString(0), segmentId);
	}
	
  /**
   * Same as reportStatusEvent, with the key fixed to "fbgr".
   */
  public static void reportFbGrant(Context context, String status, int segmentId) {
		
		int level = PrefsManager.getInstance(context).getLevel();
    	if (2 > level) {
    		return;
    	}
    	
		try {
			ToolStatsCore core = ToolStatsCore.getInstance(context);
			JSONStringer stringer = new JSONStringer()
			.object()
				.key("key").value("fbgr")
				.key("st").value(status)
				.key("sid").value(segmentId)	
				.key("ts").value(System.currentTimeMillis())
			.endObject();
			String result = stringer.toString();
			core.reportEvent("behavior", result, 1);
		} catch (JSONException e) {
			
		}
		
	}
	
	/**
	 * Only the exact, case-sensitive string "high" selects "dlhe". Null or any other value, such
	 * as "High", falls back to "dle". Both keys get the "native" channel in reportBehaviorEvent.
	 */
	public static void reportDownloadPriority(Context context, int sid,
			int co, long tsi, String priority, String logId) {
		
		if ("high".equals(priority)) {
			reportBehaviorEvent(context, sid, co, tsi, "dlhe", logId);
		} else {
			reportBehaviorEvent(context, sid, co, tsi, "dle", logId);
		}
	}
	
	/**
	 * Needs level 1. ToolStatsCore is fetched outside the try, and every Exception is caught.
	 * reportHsvKey mirrors this method with key "hsvkey" and field "hsvalue".
	 */
	public static void reportHlvKey(Context context, String hlvalue) {
		
		int level = PrefsManager.getInstance(context).getLevel();
    	if (1 > level) {
    		return;
    	}
    	
		ToolStatsCore core = ToolStatsCore.getInstance(context);
		
		try {
			JSONStringer stringer = new JSONStringer()
			.object()
				.key("key").value("hlvkey")
				.key("hlvalue").value(hlvalue)	
				.key("ts").value(System.currentTimeMillis())
			.endObject();
			String result = stringer.toString();
			core.reportEvent("behavior", result, 1);
		} catch (Exception e) {
			
		}
		
	}
	
	public static void reportHsvKey(Context context, String hsvalue) {
		
		int level = PrefsManager.getInstance(context).getLevel();
    	if (1 > level) {
    		return;
    	}
    	
		ToolStatsCore core = ToolStatsCore.getInstance(context);
		
		try {
			JSONStringer stringer = new JSONStringer()
			.object()
				.key("key").value("hsvkey")
				.key("hsvalue").value(hsvalue)	
				.key("ts").value(System.currentTimeMillis())
			.endObject();
			String result = stringer.toString();
			core.reportEvent("behavior", result, 1);
		} catch (Exception e) {
			
		}
		
	}
	
	/**
	 * Has the highest threshold in this class: level 4 or higher. item must be non-null. Its pkg
	 * goes through AppUtils.encodeBase64 before it lands in pkg_name, and item.enabled is sent as
	 * "directgp" alongside both URLs.
	 */
	public static void reportGpUrlInfo(Context context, AdItem item, String gpResultUrl, String gpRedirectUrl){
		
		int level = PrefsManager.getInstance(context).getLevel();
    	if (4 > level) {
    		return;
    	}
    	
		try{
			ToolStatsCore core = ToolStatsCore.getInstance(context);
			JSONStringer stringer = new JSONStringer()
			.object()
				.key("key").value("gp_url_info")
				.key("ts").value(System.currentTimeMillis())
				.key("pkg_name").value(AppUtils.encodeBase64(item.pkg))
				.key("logId").value(item.logId)
				.key("id").value(item.id)
				.key("sid").value(item.sid)
				.key("result_url").value(gpResultUrl)
				.key("redirect_url").value(gpRedirectUrl)
				.key("directgp").value(item.enabled)
			.endObject();
			String result = stringer.toString();
			core.reportEvent("behavior", result, 1);
		}catch(JSONException e){
			
		}
	}
	
/**
 * Sends the same item fields as reportGpUrlInfo, without the two URLs and directgp but with ldUrl
 * added. It needs only level 1.
 */
public static void reportLoadUrlInfo(Context context, AdItem item, String ldUrl){
		
		int level = PrefsManager.getInstance(context).getLevel();
    	if (1 > level) {
    		return;
    	}
    	
		try{
			ToolStatsCore core = ToolStatsCore.getInstance(context);
			JSONStringer stringer = new JSONStringer()
			.object()
				.key("key").value("load_url_info")
				.key("ts").value(System.currentTimeMillis())
				.key("pkg_name").value(AppUtils.encodeBase64(item.pkg))
				.key("logId").value(item.logId)
				.key("id").value(item.id)
				.key("sid").value(item.sid)
				.key("ldUrl").value(ldUrl)
			.endObject();
			String result = stringer.toString();
			core.reportEvent("behavior", result, 1);
		}catch(JSONException e){
			
		}
	}
}
