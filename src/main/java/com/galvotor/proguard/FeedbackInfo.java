package com.galvotor.proguard;

/**
 * What a low rater sends from FeedbackDialog.
 */
public class FeedbackInfo {
    // what to improve
    public String content;
    // the rater's name
    public String name;

    /**
     * No range is enforced on the stars here.
     */
    public float stars;
    // the rater's email
    public String email;
}
