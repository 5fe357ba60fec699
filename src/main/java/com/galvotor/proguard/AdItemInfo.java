package com.galvotor.proguard;

public class AdItemInfo {
    // ad title
    public String title;
    // ad image url
    public String imageUrl;

    /**
     * No range is enforced on the rating here.
     */
    public float rating;
    // click target
    public String clickUrl;
}
