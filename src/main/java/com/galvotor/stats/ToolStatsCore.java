package com.galvotor.stats;

import android.content.ContentValues;
import android.content.Context;

import com.galvotor.proguard.StatsInsertTask;
import com.galvotor.proguard.ThreadPoolManager;

import java.nio.charset.StandardCharsets;

/**
 * The stats sink. Each event becomes one row of PkxCacheProvider's srecord table: its tag in
 * stype, its priority in ls and its JSON in content.
 */
public class ToolStatsCore {
    public static ToolStatsCore instance;
    public final Context mContext;

    private ToolStatsCore(Context context) {
        // The application context is kept, so the singleton never holds an activity.
        mContext = context.getApplicationContext();
    }

    public static synchronized ToolStatsCore getInstance(Context context) {
        if (instance == null) {
            instance = new ToolStatsCore(context);
        }
        return instance;
    }

    public void reportEvent(String tag, String json, int priority) {
        ContentValues values = new ContentValues();
        // Timestamped when reported, not when the insert runs on the pool.
        values.put("ts", System.currentTimeMillis());
        values.put("stype", tag);
        values.put("ls", String.valueOf(priority));
        // Stored as UTF-8 bytes; a null json throws here.
        values.put("content", json.getBytes(StandardCharsets.UTF_8));
        ThreadPoolManager.execute(new StatsInsertTask(this, values));
    }
}
