/*
 * Keeps one row per downloaded file in the newstable table of news.db and reads rows back in
 * several orders. The constructor opens a writable database through the nested open helper, which
 * creates the table or adds the av column on upgrade, and every later method uses that one handle.
 * Insert and update methods copy fields from a PbkMagaFile into ContentValues; a download state of
 * 2 marks a finished file. The find methods return raw cursors, which callers must close.
 */
package com.torbedor.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import java.util.Date;

public class DBService {

	SQLiteDatabase db;
	Context mContext;

	public DBService(Context context) {
		this.mContext = context;
		MagaSQLiteDataBase m = new MagaSQLiteDataBase(mContext);
		// On first use, getWritableDatabase creates or upgrades the file, so constructing this
		// class can run onCreate or onUpgrade.
		db = m.getWritableDatabase();
	}

	public static final String DB_NAME = "news.db";
	public static final String TABLE_NAME = "newstable";
	/**
	 * Raising this triggers onUpgrade, which handles only the step from 1 to 2.
	 */
	public static final int VER = 2;

	/**
	 * These strings must match the names typed into the create statement below, which does not use
	 * these constants; _ID comes from BaseColumns as _id.
	 */
	public final class ColumnsName implements BaseColumns {
		public static final String MAGANAME = "maganame";
		public static final String LASTREADTIME = "readtime";
		public static final String DOWNLOADSTATE = "downloadstate";
		public static final String PATH = "path";
		public static final String URL = "url";
		public static final String FILE_TOTAL_LENGTH = "file_total_length";
		public static final String ICON1 = "suolietu";
		public static final String ICON2 = "shitu";
		public static final String AV = "av";
		public static final String SUBJECT = "subject";
		public static final String INFO1 = "info1";
		public static final String INFO2 = "info2";
		public static final String INFO3 = "info3";
		public static final String LAST_READ_NO = "last_read_no";
		public static final String DOWNLOADTIME = "downloadtime";
	}

	class MagaSQLiteDataBase extends SQLiteOpenHelper {

		public MagaSQLiteDataBase(Context context) {
			super(context, DB_NAME, null, VER);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// path and url are declared not null, so an insert without them fails and insert
			// returns -1.
			String createDb = "Create table newstable ( _id integer not null primary key,maganame text,readtime text,last_read_no integer,downloadtime text,"
					+ "downloadstate integer,path text not null,url text not null ,file_total_length integer,suolietu text,"
					+ "shitu text,av integer DEFAULT 0,subject text,info1 text,info2 text,info3 text)";
			db.execSQL(createDb);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any other version pair leaves the schema unchanged.
			if (oldVersion == 1 && newVersion == 2) {
				String sql = "ALTER TABLE " + TABLE_NAME + " " + "ADD COLUMN "
						+ ColumnsName.AV + " " + "INTEGER DEFAULT 0 ";
				db.execSQL(sql);
			}
		}
	}

	public long insertRecord(PbkMagaFile pbm) {
		ContentValues values = new ContentValues();
		// New rows start in download state 0; findRecordNotComplete treats only the value 2 as
		// finished.
		values.put(ColumnsName.DOWNLOADSTATE, 0L);
		values.put(ColumnsName.MAGANAME, pbm.getName());
		values.put(ColumnsName.PATH, pbm.getPath());
		values.put(ColumnsName.URL, pbm.getUrl());
		values.put(ColumnsName.ICON1, pbm.getIcon1(mContext));
		values.put(ColumnsName.ICON2, pbm.getIcon2(mContext));
		values.put(ColumnsName.FILE_TOTAL_LENGTH, pbm.getFileTotalLength());
		return db.insert(TABLE_NAME, null, values);
	}

	public long insertCompleteRecord(PbkMagaFile pbm, long downLoadedContentLengthNo) {
		ContentValues values = new ContentValues();
		// The object's state is set to 2 as well, so it agrees with the stored row.
		pbm.setState(2L);
		values.put(ColumnsName.DOWNLOADSTATE, 2L);
		values.put(ColumnsName.MAGANAME, pbm.getName());
		values.put(ColumnsName.PATH, pbm.getPath());
		values.put(ColumnsName.URL, pbm.getUrl());
		values.put(ColumnsName.ICON1, pbm.getIcon1(mContext));
		values.put(ColumnsName.ICON2, pbm.getIcon2(mContext));
		// This puts maganame a second time, so the title replaces the name put above.
		values.put(ColumnsName.MAGANAME, pbm.getTitle());
		// Download time is stored as milliseconds since the epoch.
		values.put(ColumnsName.DOWNLOADTIME, new Date().getTime());
		values.put(ColumnsName.SUBJECT, pbm.getSubject());
		values.put(ColumnsName.INFO1, pbm.getDescription(0));
		values.put(ColumnsName.INFO2, pbm.getDescription(1));
		values.put(ColumnsName.INFO3, pbm.getDescription(2));
		values.put(ColumnsName.AV, pbm.getAV());
		// The total length column receives the downloaded length passed in, not a length read from
		// the object.
		values.put(ColumnsName.FILE_TOTAL_LENGTH, downLoadedContentLengthNo);
		return db.insert(TABLE_NAME, null, values);
	}

	public void delAllRecord() {
		db.execSQL("delete from " + TABLE_NAME);
	}

	public void delRecordById(int id) {
		db.delete(TABLE_NAME, ColumnsName._ID + "=" + id, null);
	}

	public void updateRecordOnDownLoad(long id, PbkMagaFile mds) {
		ContentValues values = new ContentValues();
		// Unlike updateRecord, this takes the state from the object instead of forcing it to 2.
		values.put(ColumnsName.DOWNLOADSTATE, mds.getState());
		values.put(ColumnsName.ICON1, mds.getIcon1(mContext));
		values.put(ColumnsName.ICON2, mds.getIcon2(mContext));
		db.update(TABLE_NAME, values, ColumnsName._ID + "=" + id, null);
	}

	public void updateRecord(long id, PbkMagaFile mds) {
		ContentValues values = new ContentValues();
		values.put(ColumnsName.DOWNLOADSTATE, 2L);
		values.put(ColumnsName.MAGANAME, mds.getTitle());
		values.put(ColumnsName.DOWNLOADTIME, new Date().getTime());
		values.put(ColumnsName.SUBJECT, mds.getSubject());
		values.put(ColumnsName.INFO1, mds.getDescription(0));
		values.put(ColumnsName.INFO2, mds.getDescription(1));
		values.put(ColumnsName.INFO3, mds.getDescription(2));
		values.put(ColumnsName.AV, mds.getAV());
		values.put(ColumnsName.ICON1, mds.getIcon1(mContext));
		values.put(ColumnsName.ICON2, mds.getIcon2(mContext));
		db.update(TABLE_NAME, values, ColumnsName._ID + "=" + id, null);
	}

	public void updateReadTime(long id, String time) {
		ContentValues values = new ContentValues();
		values.put(ColumnsName.LASTREADTIME, time);
		db.update(TABLE_NAME, values, ColumnsName._ID + "=" + id, null);
	}

	public void updateLastReadNo(long id, int No) {
		ContentValues values = new ContentValues();
		values.put(ColumnsName.LAST_READ_NO, No);
		db.update(TABLE_NAME, values, ColumnsName._ID + "=" + id, null);
	}

	public int getLastReadNo(long id) {
		String sql = "select " + " " + ColumnsName.LAST_READ_NO + " "
				+ " from " + TABLE_NAME + " " + "where" + " " + ColumnsName._ID
				+ " " + "=" + " " + id;
		Cursor c = this.db.rawQuery(sql, null);
		// If no row has this id, the cursor is left unpositioned and getInt then throws.
		c.moveToFirst();
		int index = c.getColumnIndex(ColumnsName.LAST_READ_NO);
		int No = c.getInt(index);
		c.close();
		return No;
	}

	public void deleteRecord(long id) {
		String sql = "delete from " + TABLE_NAME + " " + "where"
				+ " " + ColumnsName._ID + " " + "=" + " " + id;
		db.execSQL(sql);
	}

	public Cursor findRecordById(long id) {
		String sql = "select " + " " + "*" + " " + "from" + " " + TABLE_NAME
				+ " " + "where" + " " + ColumnsName._ID + " " + "=" + " " + id;
		return this.db.rawQuery(sql, null);
	}

	public Cursor findRecordNotComplete() {
		// Rows whose state is null are excluded too, because a comparison with null is never true
		// in SQL.
		String sql = "select " + " " + "*" + " " + "from" + " " + TABLE_NAME
				+ " " + "where " + ColumnsName.DOWNLOADSTATE + " <> "
				+ 2 + " order by "
				+ ColumnsName.DOWNLOADTIME + " desc ";
		return this.db.rawQuery(sql, null);
	}

	public Cursor findRecordDescReadTime() {
		String sql = "select " + " " + "*" + " " + "from" + " " + TABLE_NAME
				+ " " + "order by" + " " + ColumnsName.LASTREADTIME + " "
				+ "desc ";
		return this.db.rawQuery(sql, null);
	}

	public Cursor findRecordDescDownloadTime() {
		String sql = "select " + " " + "*" + " " + "from" + " " + TABLE_NAME
				+ " " + "order by" + " " + ColumnsName.DOWNLOADTIME + " "
				+ "desc ";
		return this.db.rawQuery(sql, null);
	}

	/**
	 * Rows are ordered by read time, newest first, and by ascending id only among equal read
	 * times.
	 */
	public Cursor findRecordAscId() {
		String sql = "select " + " " + "*" + " " + "from" + " " + TABLE_NAME
				+ " " + "order by" + " " + ColumnsName.LASTREADTIME + " "
				+ "desc ," + ColumnsName._ID + " asc ";
		return this.db.rawQuery(sql, null);
	}

	public Cursor findRecordByDownloadState(int downloadstate) {
		// The state is quoted as text; the column's integer affinity converts it, so '2' still
		// matches a stored 2.
		String sql = "select " + " " + "*" + " " + "from" + " " + TABLE_NAME
				+ " " + "where" + " " + ColumnsName.DOWNLOADSTATE + " " + "="
				+ " " + '\'' + downloadstate + '\'';
		return this.db.rawQuery(sql, null);
	}

	public Cursor findRecordDescName() {
		String sql = "select " + " " + "*" + " " + "from" + " " + TABLE_NAME
				+ " " + "order by" + " " + ColumnsName.MAGANAME + " "
				+ "desc ";
		return this.db.rawQuery(sql, null);
	}
}
