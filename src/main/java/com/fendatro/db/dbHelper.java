/*
 * Keeps a one-table SQLite store that maps package names to class id strings.
 * selectClassByPackageName reads it. insert and deleteByPackageName change it, and the helper
 * opens the database on first use.
 */
package com.fendatro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The class id ("1" to "4") the user gave each package name. */
public class dbHelper extends SQLiteOpenHelper {
	private static final String TABLE = "appclass";

	public dbHelper(Context context) {
		// Version 1 with an empty onUpgrade: the table exists only as created when appclass.db is
		// first made.
		super(context, "appclass.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// No key or unique rule, so inserting a package twice keeps both rows.
		db.execSQL("CREATE TABLE " + TABLE + " (classId TEXT, packageName TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** The package's class id, or "" when it has none. */
	public String selectClassByPackageName(String packageName) {
		Cursor c = getReadableDatabase().query(TABLE, new String[] { "classId" },
				"packageName=?", new String[] { packageName }, null, null, null);
		try {
			// Only the first matching row counts. The finally closes the cursor on every path.
			return c.moveToFirst() ? c.getString(0) : "";
		} finally {
			c.close();
		}
	}

	public void insert(String classId, String packageName) {
		ContentValues values = new ContentValues();
		values.put("classId", classId);
		values.put("packageName", packageName);
		getWritableDatabase().insert(TABLE, null, values);
	}

	public void deleteByPackageName(String packageName) {
		getWritableDatabase().delete(TABLE, "packageName=?", new String[] { packageName });
	}
}
