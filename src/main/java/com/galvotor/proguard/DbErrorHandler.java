package com.galvotor.proguard;

import android.database.DatabaseErrorHandler;
import android.database.DefaultDatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

/**
 * On corruption the database file is deleted, so the helper creates it anew.
 */
public class DbErrorHandler implements DatabaseErrorHandler {
    @Override
    public void onCorruption(SQLiteDatabase db) {
        // After the file is deleted, onCreate builds the three tables again on the next open.
        new DefaultDatabaseErrorHandler().onCorruption(db);
    }
}
