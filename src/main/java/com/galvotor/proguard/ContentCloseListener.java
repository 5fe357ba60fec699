package com.galvotor.proguard;

import android.view.View;

import com.galvotor.InterstitialAlmondActivity;

public class ContentCloseListener implements View.OnClickListener {

    public final InterstitialAlmondActivity activity;
    
    public ContentCloseListener(InterstitialAlmondActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        InterstitialAlmondActivity.dismissFor(activity, true);
    }

}
