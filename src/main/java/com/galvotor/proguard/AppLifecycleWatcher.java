/*
 * Ties the shared promo video player to activity lifecycle events. It pauses the player when an
 * activity that contains the manager's view pauses, or when the manager's own context activity
 * pauses. On resume it restarts the player only from PAUSED or IDLE, and it destroys the player
 * when an activity containing the view is destroyed. Each callback reads the PromoVideoManager
 * singleton afresh, so it acts on whatever player is current; the other callbacks do nothing.
 */
package com.galvotor.proguard;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

final public class AppLifecycleWatcher implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityPaused(Activity activity) {
        PromoVideoManager manager = PromoVideoManager.getInstance();
        VideoPlayer visibilityListener = manager.videoView;
        if (visibilityListener != null) {
            // The view is looked up by its id in this activity's hierarchy, so manager.view must
            // be set whenever videoView is.
            if (activity.findViewById(manager.view.getId()) != null) {
                visibilityListener.pause();
            } else if (manager.context == activity) {
                visibilityListener.pause();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        PromoVideoManager manager = PromoVideoManager.getInstance();
        VideoPlayer visibilityListener = manager.videoView;
        if (visibilityListener != null) {
            if (activity.findViewById(manager.view.getId()) != null) {
                PlayerState state = visibilityListener.getState();
                // Any other state is left as it is, so resuming does not restart a player that is
                // already running.
                if (state == PlayerState.PAUSED || state == PlayerState.IDLE) {
                    visibilityListener.start();
                }
            } else if (manager.context == activity) {
                PlayerState state = visibilityListener.getState();
                if (state == PlayerState.PAUSED || state == PlayerState.IDLE) {
                    visibilityListener.start();
                }
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        PromoVideoManager manager = PromoVideoManager.getInstance();
        VideoPlayer visibilityListener = manager.videoView;
        if (visibilityListener != null) {
            // Destruction checks only the view lookup, not the manager's context.
            if (activity.findViewById(manager.view.getId()) != null) {
                visibilityListener.destroy();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }
}
