/*
 * Opens the app's SQLite database through SQLiteOpenHelper, creating on first open a single
 * image_crop table that holds an auto-numbered id, a path string and an image blob.
 */
package com.dordalix.hbsdrone.cut.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	/**
	 * 数据库名称
	 */
	public static final String DATABASE_NAME = "alretra.db";
	/**
	 * 数据库版本(更新数据库时加一)
	 */
	private static final int DATABASE_VERSION = 1;

	public DBHelper(Context context) {
		// CursorFactory设置为null,使用默认值
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// 创建数据库
	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS makes the statement do nothing when the table is already there;
		// AUTOINCREMENT keeps SQLite from handing out a deleted id again.
		db.execSQL("CREATE TABLE IF NOT EXISTS image_crop" +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT,"+
                "image_path VARCHAR(200)," +
                "img BLOB)");
	}

	// 更新数据库
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("ALTER TABLE base_info ADD COLUMN other STRING");
	}

}
