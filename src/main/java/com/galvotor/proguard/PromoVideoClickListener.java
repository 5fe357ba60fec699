/*
 * Click handler for a promo video. It reports event "tctc" and opens the ad through
 * ChromeTabOpener, at most once every 2 seconds per manager. It calls the manager's callback
 * onClicked on every click.
 */
package com.galvotor.proguard;

import android.view.View;

import com.weldedex.promo.sf.stump.Data;

public class PromoVideoClickListener implements View.OnClickListener {
    public final PromoVideoManager owner;
    public final Data data;

    public PromoVideoClickListener(PromoVideoManager manager, Data data) {
        this.owner = manager;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        // The timestamp updates only when a click acts: clicks at t, t+1.5 s and t+2.5 s act on
        // the first and third only.
        if (System.currentTimeMillis() - PromoVideoManager.getLastTime(owner) > 2000) {
            AdItem adItem = new AdItem(data.entity);
            PromoVideoManager.setLastTime(owner, System.currentTimeMillis());
            StatsReporter.reportKeEvent(owner.context, "tctc", adItem);
            ChromeTabOpener opener = new ChromeTabOpener(owner.context);
            opener.launch(adItem, false);
        }
        // onClicked runs for throttled clicks too; a null callback throws NullPointerException
        // here.
        VideoCallback callback = PromoVideoManager.getCallback(owner);
        callback.onClicked();
    }
}
