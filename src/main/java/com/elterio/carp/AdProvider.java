package com.elterio.carp;

import android.content.Context;

import com.galvotor.list.ListArrivalListener;

import java.util.List;

/**
 * What the video SDK asks of its host: params, per-sid channel priorities, house ad lists and
 * stats.
 */
public interface AdProvider {
    List<SdkParam> getParams();

    /**
     * The sid's channel names for the named waterfall, in the order they are tried.
     */
    List<String> getPriority(int sid, String waterfall);

    void loadList(Context context, int sid, ListArrivalListener listener);

    void reportBehavior(Context context, String json);

    void reportImpression(Context context, String tag, String json);

    void reportClick(Context context, String tag, String json);
}
