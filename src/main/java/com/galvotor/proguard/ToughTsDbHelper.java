/*
 * Opens the version 3 "tough_ts.db" database, which holds the srecord and brecord tables.
 * Creation, upgrade and downgrade all run the same CREATE TABLE IF NOT EXISTS statements. A
 * version change therefore keeps existing tables, columns and rows, and only adds tables that are
 * missing. Overriding onDowngrade replaces the SQLiteOpenHelper default, which throws when the
 * stored version is higher.
 */
package com.galvotor.proguard;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ToughTsDbHelper extends SQLiteOpenHelper {
    public ToughTsDbHelper(Context context) {
        super(context, "tough_ts.db", null, 3);
    }

    public ToughTsDbHelper(Context context, DbErrorHandler errorHandler) {
        super(context, "tough_ts.db", null, 3, errorHandler);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // srecord stores timestamped BLOB content with text tags; brecord links log and ad ids and
        // a package to show and click timestamps.
        db.execSQL("CREATE TABLE IF NOT EXISTS srecord(_id INTEGER primary key autoincrement,ts INTEGER,ls TEXT,child TEXT,stype TEXT,content BLOB);");
        db.execSQL("CREATE TABLE IF NOT EXISTS brecord(_id INTEGER primary key autoincrement,logid INTEGER,adid INTEGER,pkg TEXT,show_ts INTEGER,click_ts INTEGER);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("CREATE TABLE IF NOT EXISTS srecord(_id INTEGER primary key autoincrement,ts INTEGER,ls TEXT,child TEXT,stype TEXT,content BLOB);");
        db.execSQL("CREATE TABLE IF NOT EXISTS brecord(_id INTEGER primary key autoincrement,logid INTEGER,adid INTEGER,pkg TEXT,show_ts INTEGER,click_ts INTEGER);");
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("CREATE TABLE IF NOT EXISTS srecord(_id INTEGER primary key autoincrement,ts INTEGER,ls TEXT,child TEXT,stype TEXT,content BLOB);");
        db.execSQL("CREATE TABLE IF NOT EXISTS brecord(_id INTEGER primary key autoincrement,logid INTEGER,adid INTEGER,pkg TEXT,show_ts INTEGER,click_ts INTEGER);");
    }
}
