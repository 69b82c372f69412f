/*
 * Opens a SQLite database with one table, tmpfiles, where each row has an autoincrement id and
 * five text columns, each of them UNIQUE. The constructors chain down to SQLiteOpenHelper, and the
 * shortest one uses version 1. onUpgrade is empty, so a higher version leaves the table unchanged.
 */
package com.syvaria.android.model.crypto.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TmpFilesDatabaseHelper extends SQLiteOpenHelper {

	public TmpFilesDatabaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	public TmpFilesDatabaseHelper(Context context, String name, int version) {
		this(context, name, null, version);
	}

	public TmpFilesDatabaseHelper(Context context, String name) {
		this(context, name, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase sqlitedatabase) {
		sqlitedatabase
				.execSQL("create table if not exists tmpfiles("
						+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "_data TEXT UNIQUE," + "item1 TEXT UNIQUE,"
						+ "item2 TEXT UNIQUE," + "item3 TEXT UNIQUE,"
						+ "item4 TEXT UNIQUE);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqlitedatabase, int i, int j) {

	}
}
