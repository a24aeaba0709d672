/*
 * Opens newspaper.db, whose table_mark rows tie a magazine id to a page number and optional text,
 * through one shared helper instance.
 */
package com.torbedor.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MagazineDataBase extends SQLiteOpenHelper {
	
	private static MagazineDataBase mInstance = null;
	
	/**
	 * Synchronized so that concurrent first calls build a single helper; later calls ignore the
	 * context they pass.
	 */
	static synchronized MagazineDataBase getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new MagazineDataBase(context);
		}
		return mInstance;
	}
	

	private static final String DATABASE_NAME = "newspaper.db";
	private static final int DATABASE_VERSION = 1;
	
	private static final String CREATE_MARK_TABLE = 
		"CREATE TABLE table_mark ( " +
				"_id INTEGER NOT NULL PRIMARY KEY, " +
				"magazine_id INTEGER NOT NULL," +
				"mark_page_num INTEGER NOT NULL, " +
				"mark_info TEXT " +
		")";
	
	public MagazineDataBase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_MARK_TABLE);
	}
	

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table, so all stored rows are lost.
		db.execSQL("DROP TABLE IF EXISTS table_mark");
		onCreate(db);

	}
}
