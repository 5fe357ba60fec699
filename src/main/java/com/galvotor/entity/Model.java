/*
 * Turns one ad server answer into a parcelable list of Data items. The JSON constructor reads
 * "logId" and the "list" array, builds each entry through AdItem.fromJson, fills in a missing sid
 * or logId from the answer and asks ExitAdCache to preparse items that need it. The parcel
 * constructor must read fields in the same order writeToParcel writes them.
 */
package com.galvotor.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.galvotor.proguard.AdItem;
import com.galvotor.proguard.ExitAdCache;
import com.galvotor.proguard.ModelCreator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One answer of the SDK's ad server for a sid: the "datas" object, whose "list" holds the ads, each
 * as AdItem.fromJson reads it ({"data": {...}}).
 */
public class Model implements Parcelable {
    public static final Parcelable.Creator CREATOR = new ModelCreator();

    public String license;
    public int sid;
    public String sType;
    public String logId;
    public long time;
    public List<Data> dataList = new ArrayList<>();

    /**
     * Items are kept in list order, and time is stored exactly as the caller gives it.
     */
    public Model(Context context, String license, int sid, String sType, JSONObject datas, long time) throws JSONException {
        this.license = license;
        this.sid = sid;
        this.sType = sType;
        this.time = time;
        logId = datas.optString("logId");
        JSONArray list = datas.optJSONArray("list");
        // A missing "list" leaves dataList empty, and entries for which fromJson returns null are
        // skipped.
        for (int i = 0; list != null && i < list.length(); i++) {
            AdItem item = AdItem.fromJson(list.optJSONObject(i));
            if (item != null) {
                // The items belong to the sid they were asked for and to this answer's log.
                if (item.data.sid == 0) {
                    // An item with sid 0 in an answer for sid 12 becomes sid 12; a nonzero sid
                    // from the item is kept.
                    item.data.sid = sid;
                }
                if (TextUtils.isEmpty(item.data.logId)) {
                    item.data.logId = logId;
                }
                dataList.add(item.data);
                // Preparse starts only after sid and logId have been filled in and the item added
                // to the list.
                if (Data.isPreparseRequired(item.data)) {
                    ExitAdCache.getInstance(context).preparse(context, item.data);
                }
            }
        }
    }

    public Model(Parcel in, ClassLoader loader) {
        license = in.readString();
        sid = in.readInt();
        sType = in.readString();
        logId = in.readString();
        time = in.readLong();
        // readTypedList fills dataList, which starts empty from its initializer, using
        // Data.CREATOR for each entry.
        in.readTypedList(dataList, Data.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(license);
        out.writeInt(sid);
        out.writeString(sType);
        out.writeString(logId);
        out.writeLong(time);
        // Each Data writes itself through its own writeToParcel, in the order its parcel
        // constructor reads.
        out.writeTypedList(dataList);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
