/*
 * Opens the SQLite database pool.db at schema version 6. It ensures two tables with identical
 * columns exist: td_parse and preparse_cache. Each has an autoincrement _id plus _url, pkg, p_url,
 * type and ts.
 */
package com.galvotor.proguard;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PoolDbHelper extends SQLiteOpenHelper {

  public PoolDbHelper(Context context) {
    super(context, "pool.db", null, 6);
  }

  /**
   * The handler is passed to SQLiteOpenHelper's error-handler constructor, which uses it when the
   * database is found to be corrupt.
   */
  public PoolDbHelper(Context context, DbErrorHandler dbErrorHandler) {
    super(context, "pool.db", null, 6, dbErrorHandler);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE IF NOT EXISTS td_parse(_id INTEGER primary key autoincrement,_url TEXT,pkg TEXT,p_url TEXT,type INTEGER,ts INTEGER);");
    db.execSQL("CREATE TABLE IF NOT EXISTS preparse_cache(_id INTEGER primary key autoincrement,_url TEXT,pkg TEXT,p_url TEXT,type INTEGER,ts INTEGER);");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      // This reruns the same IF NOT EXISTS statements, so existing tables and rows are kept as
      // they are and only missing tables are created. A changed column list would not be applied
      // to a database that already has the table.
      db.execSQL("CREATE TABLE IF NOT EXISTS td_parse(_id INTEGER primary key autoincrement,_url TEXT,pkg TEXT,p_url TEXT,type INTEGER,ts INTEGER);");
      db.execSQL("CREATE TABLE IF NOT EXISTS preparse_cache(_id INTEGER primary key autoincrement,_url TEXT,pkg TEXT,p_url TEXT,type INTEGER,ts INTEGER);");
  }

  @Override
  public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      // Overriding onDowngrade replaces SQLiteOpenHelper's default, which throws when the stored
      // version is higher than 6.
      db.execSQL("CREATE TABLE IF NOT EXISTS td_parse(_id INTEGER primary key autoincrement,_url TEXT,pkg TEXT,p_url TEXT,type INTEGER,ts INTEGER);");
      db.execSQL("CREATE TABLE IF NOT EXISTS preparse_cache(_id INTEGER primary key autoincrement,_url TEXT,pkg TEXT,p_url TEXT,type INTEGER,ts INTEGER);");
  }

}
