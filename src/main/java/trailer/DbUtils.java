/*
 * SQLite helpers: they trim a table to MAX_ROWS rows before an insert, read or update rows matched
 * by equality on named columns, and close a database without throwing.
 */
package trailer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

public class DbUtils {
	public static final int MAX_ROWS = 500;

	/**
	 * Makes room for one more row: past MAX_ROWS the oldest rows (lowest idColumn) go.
	 */
	public static void prepareTable(Context context, SQLiteDatabase db, String table, String idColumn) {
		// Sorting ids descending with offset MAX_ROWS - 1 and limit 1 finds the 500th newest id;
		// with 499 rows or fewer the cursor is empty and nothing is deleted.
		Cursor c = db.query(table, new String[] {idColumn}, null, null, null, null, idColumn + " DESC", (MAX_ROWS - 1) + ",1");
		try {
			if (c.moveToFirst()) {
				// Deleting that id and every lower one leaves 499 rows; e.g. ids 1..600 give 101
				// here, and 102..600 remain.
				db.delete(table, idColumn + "<=?", new String[] {String.valueOf(c.getLong(0))});
			}
		} finally {
			c.close();
		}
	}

	public static void closeQuietly(SQLiteDatabase db) {
		if (db != null) {
			try {
				db.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The first column of the first row matching whereColumns = whereArgs, 0 when none does.
	 */
	public static long queryLong(SQLiteDatabase db, String table, String[] columns, String[] whereColumns, String[] whereArgs) {
		Cursor c = db.query(table, columns, where(whereColumns), whereArgs, null, null, null);
		try {
			// A missing row and a stored 0 both give 0.
			return c.moveToFirst() ? c.getLong(0) : 0;
		} finally {
			c.close();
		}
	}

	public static int update(SQLiteDatabase db, String table, String[] columns, String[] values, String[] whereColumns, String[] whereArgs) {
		ContentValues content = new ContentValues();
		for (int i = 0; i < columns.length; i++) {
			// values[i] is stored under columns[i], so values needs at least as many entries as
			// columns.
			content.put(columns[i], values[i]);
		}
		return db.update(table, content, where(whereColumns), whereArgs);
	}

	private static String where(String[] columns) {
		// Each column gets "=?": {"a","b"} gives "a=? AND b=?", so whereArgs must follow the same
		// order and count.
		return TextUtils.join("=? AND ", columns) + "=?";
	}
}
