package com.galvotor.proguard;

/**
 * Shows the ads of one sid and tells its listener, by sid, when one is displayed or dismissed.
 */
public class AdShowManager {
    public int sid;
    public ShowListener listener;

    public interface ShowListener {
        void onDisplayed(int sid);

        void onDismissed(int sid);
    }

    /**
     * Static accessors over a given manager's fields; a null manager throws.
     */
    public static ShowListener getListener(AdShowManager manager) {
        return manager.listener;
    }

    public static int getSid(AdShowManager manager) {
        return manager.sid;
    }
}
