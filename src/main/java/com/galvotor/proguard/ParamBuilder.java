package com.galvotor.proguard;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The parameters every request to the SDK's server carries: the app's license, package and
 * version, and the device's system and locale.
 */
public class ParamBuilder {

    public static List<AudienceItem> build(Context context, String license) {
        List<AudienceItem> params = new ArrayList<>();
        // The list is a mutable ArrayList, so callers append their own parameters to it.
        params.add(new AudienceItem("license", license));
        params.add(new AudienceItem("pkg", context.getPackageName()));
        // When the package cannot be found, vc is sent as 0 instead of failing the request.
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        params.add(new AudienceItem("vc", String.valueOf(versionCode)));
        params.add(new AudienceItem("os", String.valueOf(Build.VERSION.SDK_INT)));
        // Locale.toString gives forms like en_US, not language tags like en-US.
        params.add(new AudienceItem("locale", Locale.getDefault().toString()));
        return params;
    }
}
