/*
 * Extends AppConstants with a constructor that takes a Context and builds a HashSet, a HashMap and
 * a Handler bound to the main thread's looper.
 */
package com.galvotor.proguard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;

public class ExtendedAppConstants extends AppConstants
{
    private static final String TAG = ExtendedAppConstants.class.getSimpleName();

    public ExtendedAppConstants(Context context)
    {
        new HashSet<>();
        new HashMap<>();
        new Handler(Looper.getMainLooper());
    }

}
