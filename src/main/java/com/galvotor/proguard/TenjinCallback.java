/*
 * Tenjin callback that clears the instant-user state in the app context when the first flag passed
 * to onSuccess is true; the other arguments are ignored.
 */
package com.galvotor.proguard;

import com.galvotor.stump.PkxAudience;
import com.tenjin.android.Callback;

import java.util.Map;

public final class TenjinCallback implements Callback {
    @Override
    public void onSuccess(boolean flagA, boolean flagVal, Map<String, String> paraMap) {
        String tag = PkxAudience.LOG_TAG;
        String message = "=====tenjin b : " + flagA;
        if (flagA) {
            UserStateManager.clearInstantUser(AppUtils.appContext);
        }
    }
}
