/*
 * Declares no members beyond those of IUnityBannerListener.
 */
package com.galvotor.proguard;

import com.unity3d.services.banners.IUnityBannerListener;

public interface UnityBannerAdListener extends IUnityBannerListener { }
