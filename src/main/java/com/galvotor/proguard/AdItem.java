/*
 * Builds an ad record from a JSON response and copies selected fields of its Data into flat public
 * fields. fromJson reads the nested "data" object and accepts only three channel values. It fills
 * a new Data, using defaults for missing keys, and passes it to the constructor. The constructor
 * mirrors id, package, sid, type, open type, play URL, log id and ttc, and keeps the whole Data
 * reachable through the data field.
 */
package com.galvotor.proguard;

import com.galvotor.entity.Data;

import org.json.JSONException;
import org.json.JSONObject;

public class AdItem {

    public Data data;

    public int sid;
    public String sType;

    public long id;
    public String pkg;

    public int openType;
    public String playUrl;
    public int ttc;

    public String logId;

    /**
     * Neither the constructor nor fromJson sets this, so it starts false.
     */
    public boolean enabled;


    /**
     * Values are copied once, at construction: later changes to the Data's fields do not reach
     * sid, id, pkg and the other copies, although the data reference itself is shared.
     */
    public AdItem(Data data) {
        sid = data.sid;
        sType = data.adType;

        this.data = data;

        id = data.id;
        pkg = data.pkgName;

        openType = data.openType;
        playUrl = data.playUrl;
        logId = data.logId;
        ttc = data.ttc;
    }

    public static AdItem fromJson(JSONObject jsonObject) throws JSONException {
        // A null object yields null instead of an exception.
        if (jsonObject == null) {
            return null;
        }

        // Unlike the opt calls below, getJSONObject throws JSONException when "data" is missing or
        // is not an object.
        JSONObject dataJson = jsonObject.getJSONObject("data");
        // Any other channel, including a missing one, falls through to return null.
        if ("download".equals(dataJson.optString("channel"))
            || "facebook".equals(dataJson.opt("channel"))
            || "facebook1".equals(dataJson.opt("channel"))) {
            Data data = new Data();
            // Missing keys take the opt defaults, 0 for numbers and an empty string for text,
            // except sType ("native"), vUrl (null), tto (-1), pp and rcp (0).
            data.channel = dataJson.optString("channel");
            data.id = dataJson.optLong("id");
            data.title = dataJson.optString("name");
            data.pkgName = dataJson.optString("pkg");
            data.desc = dataJson.optString("desc");
            data.body = dataJson.optString("sdesc");
            data.position = dataJson.optInt("pos");
            data.openType = dataJson.optInt("opentype");
            data.urlSource = dataJson.optString("urlsource");
            data.iconUrl = dataJson.optString("icon");
            data.playUrl = dataJson.optString("playurl");
            // optDouble gives NaN for a missing key, so pts and starRating become NaN rather than
            // 0.
            data.pts = (float) dataJson.optDouble("pts");
            data.points = dataJson.optInt("points");
            data.downloads = dataJson.optLong("down");
            data.starRating = (float) dataJson.optDouble("rating");
            data.logId = dataJson.optString("logId");
            data.sourceId = dataJson.optString("sourceId");
            data.license = dataJson.optString("license");
            data.sid = dataJson.optInt("sid");
            data.adType = dataJson.optString("sType", "native");
            data.label = dataJson.optInt("label");
            data.ttc = dataJson.optInt("ttc");
            data.cate = dataJson.optString("cate");
            data.exg = dataJson.optString("exg");
            data.showUrls = Data.toList(dataJson.optJSONArray("impUrls"));
            data.clickUrls = Data.toList(dataJson.optJSONArray("cUrls"));
            data.pp = dataJson.optInt("pp", 0);
            data.brand = dataJson.optString("brand");
            data.videoUrl = dataJson.optString("vUrl", null);
            data.tto = dataJson.optInt("tto", -1);
            data.rcp = dataJson.optInt("rcp", 0);

            data.parseType = dataJson.optInt("parseType", 0);
            data.lad = dataJson.optString("lad");
            data.tau = dataJson.optString("tau");

            return new AdItem(data);
        }

        return null;
    }
}
