/*
 * Creates the three cache tables of tough_cache.db with one shared column layout: an autoincrement
 * id, a url, a package, a second url, an integer type and a timestamp.
 */
package com.galvotor.proguard;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Owns tough_cache.db: tables tbvc (clicks), cache and appcache (preparse), in the column layout
 * of pool.db's tables.
 */
public class CacheDbHelper extends SQLiteOpenHelper {

    public CacheDbHelper(Context context) {
        super(context, "tough_cache.db", null, 1);
    }

    public CacheDbHelper(Context context, DbErrorHandler errorHandler) {
        super(context, "tough_cache.db", null, 1, errorHandler);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets onUpgrade rerun this on an existing database without error; tables
        // already there keep their rows unchanged.
        for (String table : new String[]{"tbvc", "cache", "appcache"}) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table + "(_id INTEGER primary key autoincrement,_url TEXT,pkg TEXT,p_url TEXT,type INTEGER,ts INTEGER);");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
