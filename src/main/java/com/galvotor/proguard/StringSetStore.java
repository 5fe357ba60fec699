/*
 * Holds an in-memory string set that starts empty. The constructor does not use its context.
 */
package com.galvotor.proguard;

import android.content.Context;

import java.util.HashSet;

public class StringSetStore extends AppConstants {

    private static final String LT = StringSetStore.class.getSimpleName();

    public HashSet<String> values = new HashSet<>();

    public StringSetStore(Context context) {
    }

}
