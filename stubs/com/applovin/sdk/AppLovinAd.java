// Stand-in for AppLovin's ad (legacy SDK): an ad made for a zone; it carries nothing the project reads.
package com.applovin.sdk;

public class AppLovinAd {
    final String zoneId;

    public AppLovinAd(String zoneId) {
        this.zoneId = zoneId;
    }
}
