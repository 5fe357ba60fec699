// Stand-in for Unity Ads' banner listener: the project only extends it and calls none of its
// callbacks, so it declares none.
package com.unity3d.services.banners;

public interface IUnityBannerListener {
}
