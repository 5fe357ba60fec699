package com.galvotor.proguard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.facebook.ads.NativeAdsManager;
import com.galvotor.entity.strategy.Native;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The "facebook" source of PkxNativeManager: one NativeAdsManager load of up to count ads for the
 * placement's list id (the config's "fbids", an array whose first id is used, or a single id).
 * FacebookAdsListener fills nativeList.
 */
public class FacebookNativeSource extends NativeCache<List<Native>> {
    public String placementId;
    public NativeAdsManager adsManager;
    public final List<Native> nativeList = new ArrayList<>();
    public int loadedCount;
    public long loadStartTime;
    /**
     * Message 3 marks a load that took longer than waitTime; FacebookAdsListener clears it.
     */
    public Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        // Only message 3 acts, and only when a listener is set. Any other message is consumed and
        // ignored.
        if (msg.what == 3 && listener != null) {
            listener.onSourceTimedOut("facebook", loadPending);
        }
        return true;
    });

    public FacebookNativeSource(Context context, int sid, long timeout, int count) {
        super(context, sid, timeout);
        String ids = SettingsStore.getInstance(context).getFbIds(sid);
        try {
            // An array such as ["a","b"] yields "a". Any string that does not parse as a JSON
            // array is used as the id unchanged.
            placementId = new JSONArray(ids).getString(0);
        } catch (JSONException e) {
            placementId = ids;
        }
        // The manager's ad count is fixed here, so setEnabled cannot change it.
        adsManager = new NativeAdsManager(context, placementId, count);
        adsManager.setListener(new FacebookAdsListener(this));
    }

    @Override
    public int isAdReady() {
        synchronized (nativeList) {
            // Every access to nativeList locks on it, because FacebookAdsListener fills it.
            return nativeList.size();
        }
    }

    @Override
    public List<Native> createInterstitial() {
        synchronized (nativeList) {
            // A copy is returned, so callers can iterate without holding the lock.
            return new ArrayList<>(nativeList);
        }
    }

    @Override
    public void clearAd() {
        synchronized (nativeList) {
            nativeList.clear();
        }
    }

    @Override
    public void reloadIfNeeded() {
        // The loading flag keeps a second loadAds from starting while one is in flight.
        if (loading || !AppUtils.isNetworkAvailable(context)) {
            return;
        }
        failed = false;
        loading = true;
        requested = true;
        loadStartTime = SystemClock.elapsedRealtime();
        // The timeout is scheduled before loadAds, so it is pending even if the load reports at
        // once.
        handler.sendEmptyMessageDelayed(3, waitTime);
        adsManager.loadAds();
    }

    @Override
    public void setEnabled(int count) {
    }
}
