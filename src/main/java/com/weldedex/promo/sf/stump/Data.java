/*
 * Holds one promotional ad entry, built either from a server JSON object or from a Parcel, and
 * written back to a Parcel so it can cross component boundaries. The JSON constructor copies
 * top-level fields, then scans a nested description list for image and video links and derives
 * hasVideo from the video link. The Parcel constructor and writeToParcel must handle the same
 * fields in the same order, with the nested entity last.
 */
package com.weldedex.promo.sf.stump;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.galvotor.proguard.DataParcelCreator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Data implements Parcelable {
    public String sourceId;

    public String appId;

    public int channel;

    public String placementId;

    public int adId;

    public String shortDesc;

    public String title;

    /**
     * Default caption. The JSON constructor also falls back to "PLAY" when buttonDes is absent.
     */
    public String buttonText = "PLAY";

    public String packageName;

    public String adUrl;

    public int openType;

    public String priority;

    public String backgroundImage;

    /**
     * button内图案
     */
    public String buttonImage;

    /**
     * icon地址，无视频时展示
     */
    public String iconUrl;

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * 视频地址
     */
    public String videoUrl;

    /**
     * 是否含有视频
     */
    public boolean hasVideo = false;

    public boolean videoDone = false;

    /**
     * 广告是否可用
     */
    public boolean available = true;

    public String getBackgroundImage() {
        return backgroundImage;
    }

    /**
     * PromoVideo.show clears this flag when the entry is displayed.
     */
    public void setAvailable(boolean available) {
        this.available = available;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(sourceId);
        parcel.writeString(appId);
        parcel.writeInt(channel);
        parcel.writeString(placementId);
        parcel.writeInt(adId);
        parcel.writeString(shortDesc);
        parcel.writeString(title);
        parcel.writeString(buttonText);
        parcel.writeString(packageName);
        parcel.writeString(adUrl);
        parcel.writeInt(openType);
        parcel.writeString(priority);
        parcel.writeString(backgroundImage);
        parcel.writeString(buttonImage);
        parcel.writeString(iconUrl);
        parcel.writeString(videoUrl);
        parcel.writeByte(hasVideo ? (byte) 1 : (byte) 0);
        parcel.writeByte(videoDone ? (byte) 1 : (byte) 0);
        parcel.writeByte(available ? (byte) 1 : (byte) 0);
        // The nested entity goes last. A null entity is written as a null marker and reads back as
        // null.
        parcel.writeParcelable(entity, i);
    }

    public static final Parcelable.Creator<Data> CREATOR = new DataParcelCreator();

    public com.galvotor.entity.Data entity;

    public Data(Parcel parcel) {
        sourceId = parcel.readString();
        appId = parcel.readString();
        channel = parcel.readInt();
        placementId = parcel.readString();
        adId = parcel.readInt();
        shortDesc = parcel.readString();
        title = parcel.readString();
        buttonText = parcel.readString();
        packageName = parcel.readString();
        adUrl = parcel.readString();
        openType = parcel.readInt();
        priority = parcel.readString();
        backgroundImage = parcel.readString();
        buttonImage = parcel.readString();
        iconUrl = parcel.readString();
        videoUrl = parcel.readString();
        // Any non-zero byte reads as true, matching the 1/0 written above.
        hasVideo = parcel.readByte() != 0;
        videoDone = parcel.readByte() != 0;
        available = parcel.readByte() != 0;
        entity = parcel.readParcelable(com.galvotor.entity.Data.class.getClassLoader());
    }

    public Data() {
        super();
    }

    /**
     * Missing keys do not fail here: optInt yields 0 and optString yields an empty string, except
     * buttonText, which falls back to "PLAY". The entity is built first from the same arguments.
     */
    public Data(String sourceId, String appId, int channel, String placementId, JSONObject object)
            throws JSONException {
        entity = new com.galvotor.entity.Data(sourceId, channel, placementId, appId, object);
        this.sourceId = sourceId;
        this.appId = appId;
        this.channel = channel;
        this.placementId = placementId;
        adId = object.optInt("id");
        shortDesc = object.optString("shortDesc");
        title = object.optString("title");
        buttonText = object.optString("buttonDes", "PLAY");
        packageName = object.optString("pkg");
        adUrl = object.optString("adUrl");
        openType = object.optInt("openType");
        priority = object.optString("p_priority");
        // The description value is itself JSON text holding a "description" array. If that text is
        // not valid JSON, new JSONObject throws and the constructor fails with JSONException.
        String description = object.optString("description");
        JSONObject jsonObject = new JSONObject(description);
        JSONArray descriptionArray = jsonObject.optJSONArray("description");
        // Each entry is a name/value pair. Names other than the four below are ignored, and a
        // repeated name overwrites the earlier value. Example:
        // {"name":"video_url","value":"a.mp4"} sets videoUrl to "a.mp4".
        for (int i = 0; i < descriptionArray.length(); i++) {
            JSONObject temp = descriptionArray.optJSONObject(i);
            String nameString = temp.optString("name");
            if (TextUtils.equals(nameString, "bkg_img")) {
                backgroundImage = temp.optString("value");
            }

            if (TextUtils.equals(nameString, "button_img")) {
                buttonImage = temp.optString("value");
            }

            if (TextUtils.equals(nameString, "video_url")) {
                videoUrl = temp.optString("value");
            }

            if (TextUtils.equals(nameString, "icon_url")) {
                iconUrl = temp.optString("value");
            }
        }
        // hasVideo becomes true only for a non-empty video link. Otherwise it keeps its false
        // default, and show() falls back to the icon image.
        if (!TextUtils.isEmpty(videoUrl)) {
            hasVideo = true;
        }
    }
}
