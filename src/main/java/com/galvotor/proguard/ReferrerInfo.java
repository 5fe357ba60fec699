package com.galvotor.proguard;

/**
 * The install referrer as reported: its text, the click and install-begin times (seconds) and the
 * retry it was confirmed on.
 */
public class ReferrerInfo {
    /**
     * Until set, the text is null and the times and the retry are 0.
     */
    public String installReferrer;
    public long refCt;
    public long refInst;
    public int refRep;
}
