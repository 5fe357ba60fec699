/*
 * Keeps one SQLite row per key of device id, type and content, holding a count and a timestamp.
 * Callers insert a row with count 1, read its count or time, overwrite the count or reset it to
 * zero with a fresh time, and purge rows older than the retention window. Each method opens its
 * own database handle through the helper and passes it to DbUtils.closeQuietly in a finally block,
 * so the handle is released on both success and failure. The helper builds the table and an index
 * over the key columns, and rebuilds both when the version rises.
 */
package trailer;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.galvotor.proguard.FilePathUtils;

public final class CrashStore
{
    /**
     * 2,592,000,000 ms is 30 days (30 × 86,400,000), the age past which deleteExpired removes a
     * row.
     */
    public static final Long RETENTION_MS = 2592000000L;

    public static final String TAG = "stat.CrashDatabase";

    public CrashDbHelper helper;

    public Context context;

    public String tableName;

    public static final String COLUMN_ID = "a";
    public static final String COLUMN_KEY = "b";
    public static final String COLUMN_COUNT = "c";
    public static final String COLUMN_TIME = "d";
    public static final String COLUMN_MD5 = "e";
    public static final String COLUMN_VERSION = "f";

    /**
     * Column order must match the whereArgs built below (device id, type, content); reordering
     * either side compares values against the wrong columns.
     */
    public String[] KEY_COLUMNS = new String[]{"e", "f", "b"};
    /**
     * Paired in order with resetRecord's values of 0 and the current time.
     */
    public String[] VALUE_COLUMNS = new String[]{"c", "d"};

    public CrashStore(Context ctx, String tableName) {
        this.helper = new CrashDbHelper(ctx, tableName);
        this.context = ctx;
        this.tableName = tableName;
    }

    /**
     * Inserts a fresh row with count 1 and the current time, without checking for an existing row
     * with the same key. Returns true for a non-negative row id, and false when insert gives -1 or
     * a SQLiteException is thrown.
     */
    public boolean insertRecord(AppRecord row) {
        SQLiteDatabase db = null;

        try {
            db = this.helper.getWritableDatabase();
            DbUtils.prepareTable(this.context, db, this.tableName, "a");
            ContentValues values = new ContentValues();
            values.put("b", row.getContent());
            values.put("c", Integer.valueOf(1));
            values.put("d", Long.valueOf(System.currentTimeMillis()));
            values.put("e", row.getDeviceId());
            values.put("f", Integer.valueOf(row.getType()));
            return db.insert(tableName, null, values) >= 0L;
        } catch (SQLiteException ex) {
        } finally {
            DbUtils.closeQuietly(db);
        }

        return false;
    }

    /**
     * Reads column c for the matching key; there is no catch here, so a failure to open or query
     * reaches the caller.
     */
    public long queryCount(AppRecord row) {
        SQLiteDatabase db = null;

        try {
            db = this.helper.getReadableDatabase();
            String[] columns = new String[]{"c"};
            String[] whereArgs = new String[]{row.getDeviceId(), String.valueOf(row.getType()), row.getContent()};
            return DbUtils.queryLong(db, tableName, columns, this.KEY_COLUMNS, whereArgs);
        } finally {
            DbUtils.closeQuietly(db);
        }

    }

    /**
     * Same key lookup as queryCount, but reads the time column d; failures likewise propagate to
     * the caller.
     */
    public long queryTime(AppRecord row) {
        SQLiteDatabase db = null;

        try {
            db = this.helper.getReadableDatabase();
            String[] columns = new String[]{"d"};
            String[] whereArgs = new String[]{row.getDeviceId(), String.valueOf(row.getType()), row.getContent()};
            return DbUtils.queryLong(db, tableName, columns, this.KEY_COLUMNS, whereArgs);
        } finally {
            DbUtils.closeQuietly(db);
        }

    }

    /**
     * Sets count to 0 and time to now on the matching rows while keeping the rows; any exception
     * is swallowed.
     */
    public void resetRecord(AppRecord row) {
        SQLiteDatabase db = null;

        try {
            db = this.helper.getWritableDatabase();
            String[] values = new String[]{String.valueOf(0), String.valueOf(System.currentTimeMillis())};
            String[] whereArgs = new String[]{row.getDeviceId(), String.valueOf(row.getType()), row.getContent()};
            DbUtils.update(db, tableName, this.VALUE_COLUMNS, values, this.KEY_COLUMNS, whereArgs);
        } catch (Exception e) {
        } finally {
            DbUtils.closeQuietly(db);
        }
    }

    /**
     * Overwrites only the count and leaves the time as it was; a database error is swallowed, so
     * the caller cannot tell it from success.
     */
    public void updateCount(AppRecord row, long count) {
        SQLiteDatabase db = null;

        try {
            db = this.helper.getWritableDatabase();
            String[] columns = new String[]{"c"};
            String[] values = new String[]{String.valueOf(count)};
            String[] whereArgs = new String[]{row.getDeviceId(), String.valueOf(row.getType()), row.getContent()};
            DbUtils.update(db, tableName, columns, values, this.KEY_COLUMNS, whereArgs);
        } catch (Exception ex) {
        } finally {
            DbUtils.closeQuietly(db);
        }
    }

    public void deleteExpired() {
        SQLiteDatabase db = null;

        try {
            db = this.helper.getWritableDatabase();
            // Example: at now = 3,000,000,000 the cutoff is 408,000,000; a row with d =
            // 400,000,000 is deleted, while a row with d = 408,000,000 stays because the test is
            // strict.
            Long cutoff = System.currentTimeMillis() - RETENTION_MS;
            String[] whereArgs = new String[]{String.valueOf(cutoff)};
            db.delete(this.tableName, "d<?", whereArgs);
        } catch (Exception ex) {
        } finally {
            DbUtils.closeQuietly(db);
        }
    }

    class CrashDbHelper extends SQLiteOpenHelper {
        public static final int DB_VERSION = 2;
        public final String TAG = "stat.CrashDBHelper";
        public String createTableSql;
        public String createIndexSql;
        public String tableName;

        public CrashDbHelper(Context context, String tableName) {
            // The database file is named after the table; raising DB_VERSION triggers onUpgrade.
            super(context, tableName, null, DB_VERSION);
            StringBuilder sql = new StringBuilder("CREATE TABLE ");
            sql.append(tableName).append(" (").append("a").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ").append("b").append(" TEXT, ").append("c").append(" INTEGER, ").append("d").append(" INTEGER, ").append("e").append(" TEXT,");
            this.createTableSql = FilePathUtils.appendBoth(sql, "f", " INTEGER);");
            this.createIndexSql = "CREATE INDEX MD5_INDEX ON " + tableName + "(b, e, f);";
            this.tableName = tableName;
        }

        public void onCreate(SQLiteDatabase db) {
            db.execSQL(this.createTableSql);
            db.execSQL(this.createIndexSql);

        }

        /**
         * Drops and recreates the table whatever the old and new versions are, so every stored row
         * is lost on a version change.
         */
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            StringBuilder sql = FilePathUtils.newBuilder("DROP TABLE IF EXISTS ");
            sql.append(this.tableName);
            String dropTableSql = sql.toString();

            db.execSQL(dropTableSql);
            db.execSQL(this.createTableSql);
            db.execSQL(this.createIndexSql);

        }
    }
}
