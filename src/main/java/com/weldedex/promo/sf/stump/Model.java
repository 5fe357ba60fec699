package com.weldedex.promo.sf.stump;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvotor.entity.strategy.Native;
import com.galvotor.proguard.ModelParcelCreator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One answer of the SDK's ad server to a promo request (DownloadAdLoader): the "list" of promo ads
 * of one slot, each read by Data.
 */
public class Model implements Parcelable {
    public static final Parcelable.Creator<Model> CREATOR = new ModelParcelCreator();

    public String userId;
    public String logId;
    public int slotId;
    public String slotType;
    public int page;
    public int pageSize;
    public List<Data> dataList = new ArrayList<>();

    public Model(String userId, String logId, int slotId, String slotType, int page, int pageSize, JSONObject datas)
            throws JSONException {
        this.userId = userId;
        this.logId = logId;
        this.slotId = slotId;
        this.slotType = slotType;
        this.page = page;
        this.pageSize = pageSize;
        JSONArray list = datas.optJSONArray("list");
        // A missing or non-array "list" leaves dataList empty rather than throwing.
        for (int i = 0; list != null && i < list.length(); i++) {
            // The SDK's own ads are of the download channel.
            dataList.add(new Data(logId, userId, Native.CHANNEL_TYPE_DL, String.valueOf(slotId), list.getJSONObject(i)));
        }
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; changing one side alone
     * breaks unparcelling.
     */
    public Model(Parcel in) {
        userId = in.readString();
        logId = in.readString();
        slotId = in.readInt();
        slotType = in.readString();
        page = in.readInt();
        pageSize = in.readInt();
        // Fills the field's own list in place.
        in.readTypedList(dataList, Data.CREATOR);
    }

    public List<Data> getDataList() {
        return dataList;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(userId);
        out.writeString(logId);
        out.writeInt(slotId);
        out.writeString(slotType);
        out.writeInt(page);
        out.writeInt(pageSize);
        out.writeTypedList(dataList);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags.
        return 0;
    }
}
