/*
 * Inserts one row of statistics values into the content URI that PkxCacheProvider builds for code
 * 4 on the core's context. Any exception is swallowed, so a failed insert drops the row without
 * notice.
 */
package com.galvotor.proguard;

import android.content.ContentValues;

import com.galvotor.stats.PkxCacheProvider;
import com.galvotor.stats.ToolStatsCore;

public class StatsInsertTask implements Runnable {

public final ContentValues values;
public final ToolStatsCore core;

    public StatsInsertTask(ToolStatsCore core, ContentValues values) {
        this.core = core;
        this.values = values;
    }

    public void run() {
        try {
            core.mContext.getContentResolver().insert(PkxCacheProvider.getContentUri(this.core.mContext, 4), this.values);
        } catch (Exception e) {
        }
    }
}
