/*
 * Wraps a Data record as a Native ad, serving its fields as ad content and handling clicks on the
 * views the host registers. Registration attaches one TouchClickListener to each clickable view
 * and records the root view in a static weak map, so a view belongs to at most one ad; it also
 * sends show and preload reports. A click opens the ad through a BrowserLauncher. If the data
 * needs a preparse result that is not ready, the click instead listens for a local broadcast and
 * arms a 4-second timeout. unregisterView and destroy detach the listeners and drop the map entry.
 */
package com.galvotor.proguard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvotor.PkxDataCallBack;
import com.galvotor.PkxNative;
import com.galvotor.entity.Data;
import com.galvotor.entity.strategy.Native;
import com.galvotor.entity.video.PkxVideoController;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;

public class DataNativeAd implements Native {
    public Data data;
    public PkxDataCallBack callback;
    public PkxVideoController videoController;
    public Context context;
    /**
     * Root view of the current registration; when it is null, unregisterView has nothing to do.
     */
    public View registeredView;
    public TouchClickListener clickListener;
    public View.OnTouchListener touchListener;
    /**
     * Every view that was given the click listener, so clearClickListeners can detach exactly
     * those.
     */
    public List<View> clickableViews;
    /**
     * Shared by all instances: maps each registered root view to the ad that owns it, with weak
     * keys and weakly referenced values.
     */
    public static WeakHashMap<View, WeakReference<DataNativeAd>> nativeByView;
    public BrowserLauncher loader;
    /**
     * True while a click waits for the preparse result; a further click in that state starts no
     * second wait.
     */
    public boolean clickPending;
    /**
     * Bound to the main looper, so the click timeout runs on the UI thread.
     */
    public static Handler mainHandler;
    public Runnable timeoutRunnable;
    public BroadcastReceiver receiver;

    public DataNativeAd(Context context, Data data, PkxDataCallBack callback) {
        this.timeoutRunnable = new ClickTimeoutTask(this);
        this.receiver = new PreparseCacheReceiver(this);
        this.data = data;
        this.context = context;
        this.callback = callback;
        // Data is dereferenced here, so the constructor needs a non-null Data even though the
        // getters allow for null.
        if (!TextUtils.isEmpty(this.data.videoUrl)) {
            // The video controller exists only for data with a non-empty video url; otherwise
            // getVideoController returns null.
            this.videoController = new PkxVideoController(data.videoId, data.videoUrl, data.videoInfo);
        }

        this.clickableViews = new ArrayList();
    }

    public void onCloseState(int s) {
    }

    @Override
    public View getCardView() {
        return null;
    }

    @Override
    public Object getRealData() {
        return this.data;
    }

    @Override
    public int getAdmobAdType() {
        return -1;
    }

    @Override
    public String getGifUrl() {
        return !this.hasData() ? null : this.data.gifUrl;
    }

    @Override
    public String getBrand() {
        return null;
    }

    @Override
    public PkxVideoController getVideoController() {
        return this.videoController;
    }

    @Override
    public String getId() {
        return !this.hasData() ? null : String.valueOf(this.data.id);
    }

    @Override
    public int getSid() {
        // Returns -1002 as the sid when no data is held.
        return this.data != null ? this.data.sid : -1002;
    }

    @Override
    public String getPkgName() {
        return !this.hasData() ? null : this.data.pkgName;
    }

    @Override
    public void setPkxCarpListener(PkxDataCallBack callback) {
        this.callback = callback;
    }

    @Override
    public String getAdCoverImageUrl() {
        return !this.hasData() ? null : this.data.imageUrl;
    }

    @Override
    public String getAdTitle() {
        return !this.hasData() ? null : this.data.title;
    }

    @Override
    public String getAdSocialContext() {
        return !this.hasData() ? null : this.data.socialContext;
    }

    @Override
    public String getAdIconUrl() {
        return !this.hasData() ? null : this.data.iconUrl;
    }

    @Override
    public String getAdBody() {
        return !this.hasData() ? null : this.data.body;
    }

    @Override
    public String getAdCallToAction() {
        return !this.hasData() ? null : this.data.callToAction;
    }

    @Override
    public String getAdSource() {
        // An adType of "native" reports as "download"; any other type reports as "online".
        return !this.hasData() ? null : (this.data.adType.equals("native") ? "download" : "online");
    }

    @Override
    public String getSourceType() {
        if (!this.hasData()) {
            return null;
        }
        if (TextUtils.isEmpty(this.data.adSubType)) {
            return this.data.adType;
        }
        // For example, adType "native" with subtype "app" gives "native_app". An empty or null
        // subtype gives just the type.
        return this.data.adType + "_" + this.data.adSubType;
    }

    @Override
    public int getAdChannelType() {
        // Always channel 1, whatever the data holds.
        return 1;
    }

    @Override
    public float getAdStarRating() {
        return !this.hasData() ? 0.0F : this.data.starRating;
    }

    @Override
    public void registerViewForInteraction(View view) {
        List<View> views = new ArrayList();
        // Collects the view and all its descendants, so every view in the tree becomes clickable.
        this.addClickableViews(views, view);
        // A null view still reaches this check, because addClickableViews adds it as a single
        // element and skips the child walk.
        if (view == null) {
            throw new IllegalArgumentException("Must provide a view");
        } else if (views.size() == 0) {
            throw new IllegalArgumentException("Invalid set of clickable views");
        } else {
            this.hasData();
            // Clears this ad's previous registration before taking the new view.
            if (this.registeredView != null) {
                this.unregisterView();
            }

            // If another live ad still owns this view, that ad is unregistered first, so the view
            // ends up with a single owner.
            if (nativeByView.containsKey(view) && nativeByView.get(view).get() != null) {
                nativeByView.get(view).get().unregisterView();
            }

            this.clickListener = new TouchClickListener();
            this.registeredView = view;
            Iterator iterator = views.iterator();

            while (iterator.hasNext()) {
                View clickableView = (View) iterator.next();
                this.clickableViews.add(clickableView);
                // Each view uses the same listener for clicks and touches, so a touch-down marks
                // the listener before its click arrives.
                clickableView.setOnClickListener(this.clickListener);
                clickableView.setOnTouchListener(this.clickListener);
            }

            // Stored only after the listeners are attached; unregisterView later requires this
            // entry to point back to this ad.
            nativeByView.put(view, new WeakReference(this));
            // Exact class match, so subclasses of Data skip the native show report.
            if (this.data.getClass() == Data.class) {
                StatsReporter.reportNativeShow(this.context, new AdItem(this.data));
            }

            // Show urls are preloaded only when present and the network is up at registration
            // time.
            if (this.data.showUrls != null && this.data.showUrls.length > 0 && AppUtils.isNetworkAvailable(this.context)) {
                StatsReporter.scheduleWebPreload(this.context, this.data);
            }

        }
    }

    /**
     * Depth-first, with each view before its children. For example, a layout holding two buttons
     * yields layout, button one, button two.
     */
    public final void addClickableViews(List<View> result, View view) {
        result.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int count = group.getChildCount();

            for (int i = 0; i < count; ++i) {
                View child = group.getChildAt(i);
                this.addClickableViews(result, child);
            }

        }
    }

    public final boolean hasData() {
        return this.data != null;
    }

    @Override
    public void registerViewForInteraction(View view, List<View> clickableViews) {
        // Unlike the single-view overload, only the given views get listeners, and a null or empty
        // list is rejected.
        if (view == null) {
            throw new IllegalArgumentException("Must provide a view");
        } else if (clickableViews != null && clickableViews.size() != 0) {
            this.hasData();
            if (this.registeredView != null) {
                this.unregisterView();
            }

            if (nativeByView.containsKey(view) && nativeByView.get(view).get() != null) {
                nativeByView.get(view).get().unregisterView();
            }

            this.clickListener = new TouchClickListener();
            this.registeredView = view;
            Iterator iterator = clickableViews.iterator();

            while (iterator.hasNext()) {
                View clickableView = (View) iterator.next();
                this.clickableViews.add(clickableView);
                clickableView.setOnClickListener(this.clickListener);
                clickableView.setOnTouchListener(this.clickListener);
            }

            nativeByView.put(view, new WeakReference(this));
            if (this.data.getClass() == Data.class) {
                StatsReporter.reportNativeShow(this.context, new AdItem(this.data));
            }

            if (this.data.showUrls != null && this.data.showUrls.length > 0 && AppUtils.isNetworkAvailable(this.context)) {
                StatsReporter.scheduleWebPreload(this.context, this.data);
            }
        } else {
            throw new IllegalArgumentException("Invalid set of clickable views");
        }
    }

    @Override
    public void unregisterView() {
        if (this.registeredView == null) {
            return;
        }

        // Throws when the map has no entry for the registered view or the entry points to a
        // different ad.
        if (!nativeByView.containsKey(this.registeredView) || nativeByView.get(this.registeredView).get() != this) {
            throw new IllegalArgumentException("View not regitered with this Native");
        }

        nativeByView.remove(this.registeredView);
        this.clearClickListeners();
        this.registeredView = null;
    }

    @Override
    public void destroy() {
        // Unlike unregisterView, this removes the map entry without checking ownership, and it
        // also drops the callback.
        this.callback = null;
        this.clearClickListeners();
        if (this.registeredView != null) {
            nativeByView.remove(this.registeredView);
            this.registeredView = null;
        }

    }

    public final void clearClickListeners() {
        Iterator iterator = this.clickableViews.iterator();

        while (iterator.hasNext()) {
            View view = (View) iterator.next();
            view.setOnClickListener((View.OnClickListener) null);
            view.setOnTouchListener((View.OnTouchListener) null);
        }

        // Emptied so that a later registration starts from an empty list.
        this.clickableViews.clear();
    }

    public final void startListening() {
        try {
            // Listens for the preparse cache result broadcast while a click is pending; any
            // exception from registering is swallowed.
            LocalBroadcastManager.getInstance(this.context).registerReceiver(this.receiver, new IntentFilter("action_notify_preparse_cache_result"));
        } catch (Exception exception) {
        }

    }

    public final void stopListening() {
        try {
            // Exceptions from unregistering are ignored.
            LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.receiver);
        } catch (Exception exception) {
        }

    }

    public static PkxDataCallBack getCallback(DataNativeAd ad) {
        return ad.callback;
    }

    public static BrowserLauncher getLoader(DataNativeAd ad) {
        return ad.loader;
    }

    public static BrowserLauncher setLoader(DataNativeAd ad, BrowserLauncher loader) {
        ad.loader = loader;
        return loader;
    }

    public static View getRegisteredView(DataNativeAd ad) {
        return ad.registeredView;
    }

    public static View.OnTouchListener getTouchListener(DataNativeAd ad) {
        return ad.touchListener;
    }

    public static void stopListeningFor(DataNativeAd ad) {
        ad.stopListening();
    }

    public static void startListeningFor(DataNativeAd ad) {
        ad.startListening();
    }

    public static Context getContext(DataNativeAd ad) {
        return ad.context;
    }

    public static boolean hasDataOf(DataNativeAd ad) {
        return ad.hasData();
    }

    public static Data getData(DataNativeAd ad) {
        return ad.data;
    }

    // Opens the ad and, when online, preloads its click urls
    public static void handleClick(DataNativeAd ad) {
        BrowserLauncher loader = ad.loader;
        // Does nothing unless a launcher already exists and data is present. Unlike the listener's
        // click, it never defers for a preparse result.
        if (loader != null) {
            Data data = ad.data;
            if (data != null) {
                loader.launch(new AdItem(data), true);
                String[] clickUrls = ad.data.clickUrls;
                if (clickUrls != null && clickUrls.length > 0 && AppUtils.isNetworkAvailable(ad.context)) {
                    StatsReporter.schedulePreload(ad.context, ad.data);
                }
            }
        }
    }

    public static boolean isClickPending(DataNativeAd ad) {
        return ad.clickPending;
    }

    public static boolean setClickPending(DataNativeAd ad, boolean pending) {
        ad.clickPending = pending;
        return pending;
    }

    public static Runnable getTimeoutRunnable(DataNativeAd ad) {
        return ad.timeoutRunnable;
    }

    static {
        PkxNative.class.getSimpleName();
        nativeByView = new WeakHashMap();
        // The handler is created on the main looper, so it targets the UI thread whatever thread
        // loads the class.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * One instance per registration, shared by all clickable views of that registration.
     */
    class TouchClickListener implements View.OnClickListener, View.OnTouchListener {
        public boolean touched;

        public TouchClickListener() {
        }

        @Override
        public void onClick(View view) {
            // The host callback hears of the click before any launch or deferral.
            if (DataNativeAd.this.callback != null) {
                DataNativeAd.this.callback.onClick();
            }

            boolean touched = this.touched;
            // The launcher is created on the first click and reused afterwards.
            if (DataNativeAd.this.loader == null) {
                DataNativeAd.this.loader = new BrowserLauncher(DataNativeAd.this.context);
            }

            if (DataNativeAd.this.hasData()) {
                // Wait for the preparse result before opening the ad, giving up after a timeout
                if (Data.isPreparseRequired(DataNativeAd.this.data) && ExitAdCache.getInstance(DataNativeAd.this.context).isBlocked(DataNativeAd.this.data)) {
                    // For example, two taps during the wait start only one listener and one
                    // timeout, because the second tap finds clickPending already set.
                    if (!DataNativeAd.this.clickPending) {
                        DataNativeAd.this.clickPending = true;
                        DataNativeAd.this.startListening();
                        // The timeout runs after 4000 ms on the main thread unless it is removed
                        // first.
                        DataNativeAd.mainHandler.postDelayed(DataNativeAd.this.timeoutRunnable, 4000L);
                    }
                } else {
                    // Not blocked: opens the ad now and preloads the click urls when online.
                    DataNativeAd.this.loader.launch(new AdItem(DataNativeAd.this.data), true);
                    if (DataNativeAd.this.data.clickUrls != null && DataNativeAd.this.data.clickUrls.length > 0 && AppUtils.isNetworkAvailable(DataNativeAd.this.context)) {
                        StatsReporter.schedulePreload(DataNativeAd.this.context, DataNativeAd.this.data);
                    }
                }
            }

        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Action 0 is ACTION_DOWN; only a press while a view is registered marks the listener
            // as touched.
            if (event.getAction() == 0 && DataNativeAd.this.registeredView != null) {
                DataNativeAd.this.registeredView.getWidth();
                DataNativeAd.this.registeredView.getHeight();
                int[] vi = new int[2];
                DataNativeAd.this.registeredView.getLocationInWindow(vi);
                int original_clicked_x = vi[0];
                int original_clicked_y = vi[1];
                Rect rect = new Rect();
                DataNativeAd.this.registeredView.getGlobalVisibleRect(rect);
                rect.width();
                rect.height();
                int[] vi1 = new int[2];
                view.getLocationInWindow(vi1);
                event.getX();
                int clicked_global_x = vi1[0];
                int origin_x = vi[0];
                event.getY();
                int clicked_global_y = vi1[1];
                int origin_y = vi[1];
                this.touched = true;
            }

            // Returns false when no extra touch listener is set, so the view's own click handling
            // still runs.
            return DataNativeAd.this.touchListener != null && DataNativeAd.this.touchListener.onTouch(view, event);
        }
    }
}
