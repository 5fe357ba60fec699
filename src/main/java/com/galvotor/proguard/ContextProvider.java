/*
 * A Callback that only carries a Context, fixed at construction.
 */
package com.galvotor.proguard;

import android.content.Context;

public final class ContextProvider implements Callback {
    public final Context context;

    public ContextProvider(Context context) {
        this.context = context;
    }
}
