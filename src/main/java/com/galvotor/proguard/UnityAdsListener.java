/*
 * Unity Ads extended listener that also exposes a placement id through getPlacementId.
 */
package com.galvotor.proguard;

import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

/**
 * UnityAds 广告
 */
public interface UnityAdsListener extends IUnityAdsExtendedListener {

    String getPlacementId();

}
