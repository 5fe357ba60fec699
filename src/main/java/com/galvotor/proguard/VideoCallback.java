/*
 * Callback for a load success, a load error carrying a CarpError, and a click.
 */
package com.galvotor.proguard;

import com.galvotor.CarpError;

public interface VideoCallback {
    void onLoaded();

    void onError(CarpError error);

    void onClicked();
}
