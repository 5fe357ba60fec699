/*
 * Runs two independent steps: it stores a one-time audience-init flag in the "video_pref_def"
 * preferences, then builds audience parameters from the stored license and saves them. Each step
 * has its own try, so a failure in the first still lets the second run.
 */
package com.galvotor.proguard;

import android.content.Context;

import java.util.List;

public final class AudienceInitTask implements Runnable {
    public final Context context;

    public AudienceInitTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        try {
            // apply() writes the preference asynchronously, so this step does not wait on disk.
            context.getSharedPreferences("video_pref_def", Context.MODE_PRIVATE)
                    .edit().putInt("pkx_audience_init", 1).apply();
        } catch (Exception e) {
        }

        try {
            List<AudienceItem> params = ParamBuilder.build(context, SettingsStore.getInstance(context).getLicense());
            SdkUtils.saveVideoParams(context, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
