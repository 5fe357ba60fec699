package com.galvotor.entity;

/**
 * A Facebook Audience Network native ad's record (adType "facebook"), so the stats can report it
 * like the SDK's own ads.
 */
public class FilbertData extends Data {
    /**
     * 1 when the ad's package may be reported.
     */
    public int pkgReportFlag;
    public String adSource;
    public String placementId;

    public FilbertData() {
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }
}
