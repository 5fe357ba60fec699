package com.galvotor.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.galvotor.proguard.EntityDataCreator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One ad from the SDK's own server, as AdItem.fromJson parses it; DataNativeAd serves it as a
 * Native. Parcel order: writeToParcel and Data(Parcel) list the fields alike.
 */
public class Data implements Parcelable {
    public static final Parcelable.Creator<Data> CREATOR = new EntityDataCreator();

    public long id;
    public long downloads;
    public int sid;
    public int position;
    public int openType;
    public int points;
    public int label;
    public int ttc;
    public int pp;
    public int tto;
    public int rcp;
    public int parseType;
    public int dataType;
    public int I;
    public float pts;
    public float starRating;
    /**
     * "native" for the download source, anything else (the server's "online") for online.
     */
    public String adType;
    public String adSubType;
    public String channel;
    public String title;
    public String pkgName;
    public String desc;
    public String body;
    public String urlSource;
    public String iconUrl;
    public String imageUrl;
    public String gifUrl;
    public String socialContext;
    public String callToAction;
    /**
     * The ad's link, opened on click.
     */
    public String playUrl;
    public String logId;
    public String sourceId;
    public String license;
    public String cate;
    public String exg;
    public String brand;
    public String videoUrl;
    public String videoId;
    public String videoInfo;
    public String lad;
    public String tau;
    public String fbId;
    /**
     * Impression and click tracking urls.
     */
    public String[] showUrls;
    public String[] clickUrls;

    public Data() {
    }

    /**
     * A promo ad of the server (com.weldedex.promo.sf.stump.Data reads the rest of it).
     */
    public Data(String sourceId, int channel, String placementId, String appId, JSONObject object) {
        this.sourceId = sourceId;
        this.channel = String.valueOf(channel);
        this.license = appId;
        // parseInt throws NumberFormatException for a null or non-numeric placementId.
        sid = Integer.parseInt(placementId);
        // The opt getters fall back to 0 or "" for missing keys, so no field read from the object
        // is left null.
        id = object.optLong("id");
        title = object.optString("title");
        body = object.optString("shortDesc");
        callToAction = object.optString("buttonDes");
        pkgName = object.optString("pkg");
        playUrl = object.optString("adUrl");
        openType = object.optInt("openType");
        // A missing "sType" makes the ad a download-source ad.
        adType = object.optString("sType", "native");
    }

    public Data(Parcel in) {
        id = in.readLong();
        downloads = in.readLong();
        // Ints, floats and strings each travel as one array with fixed positions; a new field
        // needs the same index here and in writeToParcel, or every later field shifts.
        int[] n = in.createIntArray();
        sid = n[0]; position = n[1]; openType = n[2]; points = n[3]; label = n[4]; ttc = n[5];
        pp = n[6]; tto = n[7]; rcp = n[8]; parseType = n[9]; dataType = n[10]; I = n[11];
        float[] f = in.createFloatArray();
        pts = f[0];
        starRating = f[1];
        String[] s = in.createStringArray();
        adType = s[0]; adSubType = s[1]; channel = s[2]; title = s[3]; pkgName = s[4]; desc = s[5];
        body = s[6]; urlSource = s[7]; iconUrl = s[8]; imageUrl = s[9]; gifUrl = s[10];
        socialContext = s[11]; callToAction = s[12]; playUrl = s[13]; logId = s[14]; sourceId = s[15];
        license = s[16]; cate = s[17]; exg = s[18]; brand = s[19]; videoUrl = s[20]; videoId = s[21];
        videoInfo = s[22]; lad = s[23]; tau = s[24]; fbId = s[25];
        // Null url arrays survive the round trip: writeStringArray writes a -1 length and
        // createStringArray returns null.
        showUrls = in.createStringArray();
        clickUrls = in.createStringArray();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(id);
        out.writeLong(downloads);
        out.writeIntArray(new int[]{sid, position, openType, points, label, ttc, pp, tto, rcp, parseType, dataType, I});
        out.writeFloatArray(new float[]{pts, starRating});
        out.writeStringArray(new String[]{adType, adSubType, channel, title, pkgName, desc, body, urlSource,
                iconUrl, imageUrl, gifUrl, socialContext, callToAction, playUrl, logId, sourceId, license,
                cate, exg, brand, videoUrl, videoId, videoInfo, lad, tau, fbId});
        out.writeStringArray(showUrls);
        out.writeStringArray(clickUrls);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * An ad without a link can't be opened, so it is not served.
     */
    public boolean isValid() {
        // Both a null and an empty link count as invalid.
        return !TextUtils.isEmpty(playUrl);
    }

    /**
     * Ads with a parseType have their link resolved (preparsed) before a click opens it.
     */
    public static boolean isPreparseRequired(Data data) {
        // A null record, or a parseType of 0 or below, needs no preparse.
        return data != null && data.parseType > 0;
    }

    /**
     * The strings of a JSON array; null for a missing array.
     */
    public static String[] toList(JSONArray array) {
        if (array == null) {
            return null;
        }
        // An empty JSON array gives an empty list, not null; only a missing array gives null.
        String[] list = new String[array.length()];
        for (int i = 0; i < list.length; i++) {
            list[i] = array.optString(i);
        }
        return list;
    }
}
