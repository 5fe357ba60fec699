/*
 * Presents an AlmondNative as a Native and also acts as its AdListener, so one object both answers
 * content queries and receives the ad SDK's events. Each content getter checks hasAd and falls
 * back to null, 0 or a negative code when nativeAd is unset. Registering a view attaches no
 * listeners; it only reports an impression, rate-limited through shared preferences. SDK callbacks
 * are relayed to listener. On a load failure or an open, the loader reached through that listener
 * also gets the error, the click report and its data callback.
 */
package com.galvotor.proguard;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.galvotor.PkxDataCallBack;
import com.galvotor.almond.AlmondNative;
import com.galvotor.entity.strategy.Native;
import com.galvotor.entity.video.PkxVideoController;

import java.util.List;
import java.util.UUID;

/**
 * Wraps an AlmondNative and receives its load and click events as an AdListener. Those events go
 * to listener; a load failure or a click needs it to be an AdmobEventHandler, or the cast throws.
 */
public class AdmobNative extends AdListener implements Native {
    public AdEventListener listener;
    public AlmondNative nativeAd;
    public PkxDataCallBack callback;
    public Context context;
    public int sid;
    public long loadTime;

    public AdmobNative(Context context, int sid) {
        // Keeps the application context rather than the caller's context, so holding this object
        // does not hold on to an activity.
        this.context = context.getApplicationContext();
        this.sid = sid;
    }

    public final boolean hasAd() {
        return this.nativeAd != null;
    }

    @Override
    public void setPkxCarpListener(PkxDataCallBack callback) {
        this.callback = callback;
    }

    @Override
    public int getAdChannelType() {
        if (this.hasAd()) {
            // Install ads map to 22 and every other loaded ad to 23; 4 means no ad is held.
            return this.nativeAd.isInstallAd() ? 22 : 23;
        } else {
            return 4;
        }
    }

    @Override
    public String getId() {
        // A new random UUID is made on every call, so two calls on the same ad return different
        // ids.
        return !this.hasAd() ? null : UUID.randomUUID().toString();
    }

    @Override
    public String getSourceType() {
        return "admob";
    }

    @Override
    public String getAdSource() {
        return "admob";
    }

    @Override
    public int getAdmobAdType() {
        if (!this.hasAd()) {
            return -2;
        } else {
            // Install ads give 1 and content ads 0, an ad that is neither gives -10, and with no
            // ad the code is -2.
            return this.nativeAd.isInstallAd() ? 1 : (this.nativeAd.isContentAd() ? 0 : -10);
        }
    }

    @Override
    public String getAdIconUrl() {
        return !this.hasAd() ? null : this.nativeAd.getIconUrl();
    }

    @Override
    public String getAdTitle() {
        return !this.hasAd() ? null : this.nativeAd.getHeadLine();
    }

    @Override
    public String getAdBody() {
        return !this.hasAd() ? null : this.nativeAd.getBody();
    }

    @Override
    public String getAdSocialContext() {
        return null;
    }

    @Override
    public float getAdStarRating() {
        return !this.hasAd() ? 0.0F : this.nativeAd.getStarRating();
    }

    @Override
    public String getAdCoverImageUrl() {
        return !this.hasAd() ? null : this.nativeAd.getImageUrl();
    }

    @Override
    public String getGifUrl() {
        return null;
    }

    @Override
    public String getAdCallToAction() {
        return !this.hasAd() ? null : this.nativeAd.getCallToAction();
    }

    @Override
    public int getSid() {
        return this.sid;
    }

    @Override
    public Object getRealData() {
        return this.nativeAd;
    }

    @Override
    public PkxVideoController getVideoController() {
        return null;
    }

    @Override
    public void registerViewForInteraction(View view) {
        // The view gets no listeners; showing it only triggers the impression report.
        this.reportImpression(view);
    }

    @Override
    public void registerViewForInteraction(View view, List<View> clickableView) {
        // The clickable view list is ignored, so this behaves like the single-view overload.
        this.reportImpression(view);
    }

    /**
     * Nothing to undo, since registration attaches no listeners.
     */
    @Override
    public void unregisterView() {
    }

    /**
     * Reports the show on the channel, then sends headline and image under a daily window. If more
     * than 86400000 ms (24 h) passed since the stored time, the window restarts and a report is
     * sent. Otherwise reports are sent while the counter of the window's reports is below 2, so
     * two a day. With no stored time the difference equals the current epoch millis, so the first
     * call always restarts the window.
     */
    public final void reportImpression(View view) {
        // The channel show report is sent on every call; only the headline and image report below
        // is throttled.
        StatsReporter.reportShowOnChannel(this.context, "admob", this.sid);
        PrefsManager prefsManager = PrefsManager.getInstance(this.context);
        int rptC = prefsManager.getPrefs().getInt("am_" + "rpt_c", 0);
        // Elapsed millis since the last window start. For example, a start stored 25 hours ago
        // gives 90000000, which is past the one-day limit.
        long rptT = System.currentTimeMillis() - prefsManager.getPrefs().getLong("am_" + "rpt_t", 0L);
        boolean shouldReport = false;
        // The report counter and its timestamp are reset once a day
        if (rptT > 86400000L) {
            SharedPreferences.Editor editor2 = prefsManager.getPrefs().edit();
            editor2.putLong(FilePathUtils.concat("am_", "rpt_t"), System.currentTimeMillis());
            editor2.apply();
            SharedPreferences.Editor editor = prefsManager.getPrefs().edit();
            editor.putInt("am_" + "rpt_c", 0);
            editor.apply();
            // Counts this call as the first report of the new window.
            prefsManager.putInt("am_" + "rpt_c", prefsManager.getPrefs().getInt("am_" + "rpt_c", 0) + 1);
            shouldReport = true;
        } else if (rptT <= 86400000L && rptC < 2) {
            // For example, with the counter at 1 this stores 2 and reports, and the next call in
            // the same window sees 2 and sends nothing.
            prefsManager.putInt("am_" + "rpt_c", prefsManager.getPrefs().getInt("am_" + "rpt_c", 0) + 1);
            shouldReport = true;
        }

        if (shouldReport) {
            String amHeadline = !this.hasAd() ? null : this.nativeAd.getHeadLine();
            String amImage = this.hasAd() ? this.nativeAd.getImageUrl() : null;
            BehaviorReporter.reportAmInfo(this.context, amHeadline, amImage, this.sid);
        }

    }

    @Override
    public String getBrand() {
        return null;
    }

    @Override
    public String getPkgName() {
        return null;
    }

    @Override
    public View getCardView() {
        return null;
    }

    // True while the ad was loaded less than an hour ago
    public boolean isValid() {
        long w = System.currentTimeMillis() - this.loadTime;
        // A negative gap, where loadTime is later than now, also counts as invalid.
        return w >= 0L && w < 3600000L;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        if (this.listener != null) {
            AdmobEventHandler handler = (AdmobEventHandler) this.listener;
            // Error handling goes to the loader first. Then the loader's outcome listener hears
            // that the admob source failed, along with the loader's loadPending flag.
            AdmobNativeLoader.handleLoadError(handler.loader, this, errorCode);
            if (handler.loader.listener != null) {
                LoadOutcomeListener stateListener = handler.loader.listener;
                boolean refreshing = handler.loader.loadPending;
                stateListener.onSourceFailed("admob", refreshing);
            }
        }

    }

    @Override
    public void onAdOpened() {
        // An open is treated as a click. The ad's own callback fires first, then the loader's data
        // callback, so both may receive onClick for one open.
        if (this.callback != null) {
            this.callback.onClick();
        }

        if (this.listener != null) {
            AdmobEventHandler handler = (AdmobEventHandler) this.listener;
            // Reports the click against the loader's context and sid, not this ad's.
            StatsReporter.reportTctcEvent(handler.loader.context, "admob", handler.loader.sid);
            if (handler.loader.dataCallBack != null) {
                handler.loader.dataCallBack.onClick();
            }
        }

    }

    @Override
    public void onAdClosed() {
        // Close, leave-application and loaded events map to the listener's onClose, onFinish and
        // onStart.
        if (this.listener != null) {
            this.listener.onClose();
        }

    }

    @Override
    public void onAdLeftApplication() {
        if (this.listener != null) {
            this.listener.onFinish();
        }

    }

    @Override
    public void onAdLoaded() {
        if (this.listener != null) {
            this.listener.onStart();
        }

    }

    @Override
    public void destroy() {
        // Releases the wrapped SDK ad when one is held; with none it does nothing.
        if (this.hasAd()) {
            this.nativeAd.destroy();
        }

    }
}
