// Stand-in for Unity Ads' extended listener: the project only extends it and calls none of its
// callbacks, so it declares none.
package com.unity3d.ads.mediation;

public interface IUnityAdsExtendedListener {
}
