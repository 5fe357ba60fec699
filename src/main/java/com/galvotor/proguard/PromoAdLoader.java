package com.galvotor.proguard;

import android.content.Context;
import android.text.TextUtils;

import com.galvotor.CarpError;
import com.weldedex.promo.sf.interstitial.InterstitialPithListener;
import com.weldedex.promo.sf.stump.Data;
import com.weldedex.promo.sf.stump.Model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * PromoLoader's twin for the promo interstitial: keeps the promo ads of the dl_is pid that
 * DownloadAdLoader gets, and hands out the first one still unshown that has a background image.
 */
public class PromoAdLoader implements ResultCallback<Model> {
    public Context context;
    public int sid;
    /**
     * True from onStart until an answer or a failure arrives.
     */
    public boolean loading;
    public InterstitialPithListener listener;
    public final List<Data> items = new ArrayList<>();

    public PromoAdLoader(Context context, int sid, InterstitialPithListener listener) {
        this.context = context;
        this.sid = sid;
        this.listener = listener;
    }

    @Override
    public void onStart() {
        loading = true;
    }

    /**
     * Each answer replaces the list; an empty one is reported and ends in NO_FILL.
     */
    @Override
    public synchronized void onSuccess(int action, Model model) {
        loading = false;
        items.clear();
        // Ads are added in the order the answer lists them, which is the order nextReady tries
        // them in.
        items.addAll(model.getDataList());
        if (items.isEmpty()) {
            BehaviorReporter.reportDln(context, sid);
            listener.onError(CarpError.NO_FILL);
        } else {
            listener.onLoaded();
        }
    }

    /**
     * A failure leaves the ads of the last answer in the list.
     */
    @Override
    public void onFail(int code, String cause) {
        loading = false;
        listener.onError(new CarpError(code, cause));
    }

    /**
     * Drops from the front every ad that is unavailable or has no background image, up to the
     * first usable one, which stays; repeated calls return that same ad until it is marked
     * unavailable. Null when none is left.
     */
    public synchronized Data nextReady() {
        Iterator<Data> itor = items.iterator();
        while (itor.hasNext()) {
            Data item = itor.next();
            if (item.available && !TextUtils.isEmpty(item.backgroundImage)) {
                return item;
            }
            itor.remove();
        }
        return null;
    }
}
