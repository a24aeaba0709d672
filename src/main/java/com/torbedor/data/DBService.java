package com.torbedor.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import java.util.Date;

/**
 * Wrapper over newstable in news.db. The constructor opens a writable database, which may create
 * or upgrade the file.
 */
public class DBService {

	SQLiteDatabase db;
	Context mContext;

	public DBService(Context context) {
		this.mContext = context;
		MagaSQLiteDataBase m = new MagaSQLiteDataBase(mContext);
		db = m.getWritableDatabase();
	}

	public static final String DB_NAME = "news.db";
	public static final String TABLE_NAME = "newstable";
	/**
	 * Version 2 added the av column. Raising VER needs a matching branch in onUpgrade.
	 */
	public static final int VER = 2;

	/**
	 * These names must match the literals in the CREATE statement in onCreate.
	 */
	public final class ColumsName implements BaseColumns {
		public static final String MAGANAME = "maganame";
		public static final String LASTREADTIME = "readtime";
		public static final String DOWLOADSTATE = "downloadstate";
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
			// path and url are NOT NULL, so an insert without them fails and db.insert returns -1.
			String createDb = "Create table newstable ( _id integer not null primary key,maganame text,readtime text,last_read_no integer,downloadtime text,"
					+ "downloadstate integer,path text not null,url text not null ,file_total_length integer,suolietu text,"
					+ "shitu text,av integer DEFAULT 0,subject text,info1 text,info2 text,info3 text)";
			db.execSQL(createDb);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Only the 1→2 step is handled; any other version pair leaves the schema as it is. av
			// gets the same default 0 as onCreate, so upgraded and fresh tables match.
			if (oldVersion == 1 && newVersion == 2) {
				String sql = "ALTER TABLE " + TABLE_NAME + " " + "ADD COLUMN "
						+ ColumsName.AV + " " + "INTEGER DEFAULT 0 ";
				db.execSQL(sql);
			}
		}
	}

	public long insertRecord(PbkMagaFile pbm) {
		ContentValues values = new ContentValues();
		// New rows start in download state 0. State 2 means complete, as findRecordNotComplete
		// filters on <> 2.
		values.put(ColumsName.DOWLOADSTATE, 0L);
		values.put(ColumsName.MAGANAME, pbm.getName());
		values.put(ColumsName.PATH, pbm.getPath());
		values.put(ColumsName.URL, pbm.getUrl());
		values.put(ColumsName.ICON1, pbm.getIcon1(mContext));
		values.put(ColumsName.ICON2, pbm.getIcon2(mContext));
		values.put(ColumsName.FILE_TOTAL_LENGTH, pbm.getFile_total_length());
		return db.insert(TABLE_NAME, null, values);
	}

	public long insertCompleteRecord(PbkMagaFile pbm, long downLoadedContentLengthNo) {
		ContentValues values = new ContentValues();
		pbm.setState(2L);
		values.put(ColumsName.DOWLOADSTATE, 2L);
		values.put(ColumsName.MAGANAME, pbm.getName());
		values.put(ColumsName.PATH, pbm.getPath());
		values.put(ColumsName.URL, pbm.getUrl());
		values.put(ColumsName.ICON1, pbm.getIcon1(mContext));
		values.put(ColumsName.ICON2, pbm.getIcon2(mContext));
		// This overrides the name put above, so maganame ends up holding the title.
		values.put(ColumsName.MAGANAME, pbm.getTitle());
		// Stored as milliseconds since the epoch; ordering by downloadtime desc lists the newest
		// first.
		values.put(ColumsName.DOWNLOADTIME, new Date().getTime());
		values.put(ColumsName.SUBJECT, pbm.getSubject());
		values.put(ColumsName.INFO1, pbm.getDescription(0));
		values.put(ColumsName.INFO2, pbm.getDescription(1));
		values.put(ColumsName.INFO3, pbm.getDescription(2));
		values.put(ColumsName.AV, pbm.getAV());
		// Stores the downloaded byte count passed in, not pbm's own total length.
		values.put(ColumsName.FILE_TOTAL_LENGTH, downLoadedContentLengthNo);
		return db.insert(TABLE_NAME, null, values);
	}

	public void delAllRecord() {
		db.execSQL("delete from " + TABLE_NAME);
	}

	public void delRecordById(int id) {
		db.delete(TABLE_NAME, ColumsName._ID + "=" + id, null);
	}

	/**
	 * Changes only the state and icons; every other column keeps its value.
	 */
	public void upDataRecordOnDownLoad(long id, PbkMagaFile mds) {
		ContentValues values = new ContentValues();
		values.put(ColumsName.DOWLOADSTATE, mds.getState());
		values.put(ColumsName.ICON1, mds.getIcon1(mContext));
		values.put(ColumsName.ICON2, mds.getIcon2(mContext));
		db.update(TABLE_NAME, values, ColumsName._ID + "=" + id, null);
	}

	/**
	 * Marks the row complete (state 2) and refreshes its metadata. path, url and length are left
	 * unchanged.
	 */
	public void upDataRecord(long id, PbkMagaFile mds) {
		ContentValues values = new ContentValues();
		values.put(ColumsName.DOWLOADSTATE, 2L);
		values.put(ColumsName.MAGANAME, mds.getTitle());
		values.put(ColumsName.DOWNLOADTIME, new Date().getTime());
		values.put(ColumsName.SUBJECT, mds.getSubject());
		values.put(ColumsName.INFO1, mds.getDescription(0));
		values.put(ColumsName.INFO2, mds.getDescription(1));
		values.put(ColumsName.INFO3, mds.getDescription(2));
		values.put(ColumsName.AV, mds.getAV());
		values.put(ColumsName.ICON1, mds.getIcon1(mContext));
		values.put(ColumsName.ICON2, mds.getIcon2(mContext));
		db.update(TABLE_NAME, values, ColumsName._ID + "=" + id, null);
	}

	public void updataReadTime(long id, String time) {
		ContentValues values = new ContentValues();
		values.put(ColumsName.LASTREADTIME, time);
		db.update(TABLE_NAME, values, ColumsName._ID + "=" + id, null);
	}

	public void updataLastReadNo(long id, int No) {
		ContentValues values = new ContentValues();
		values.put(ColumsName.LAST_READ_NO, No);
		db.update(TABLE_NAME, values, ColumsName._ID + "=" + id, null);
	}

	/**
	 * Precondition: a row with this id exists, because the first row is read straight away.
	 */
	public int getLastReadNo(long id) {
		String sql = "select " + " " + ColumsName.LAST_READ_NO + " "
				+ " from " + TABLE_NAME + " " + "where" + " " + ColumsName._ID
				+ " " + "=" + " " + id;
		Cursor c = this.db.rawQuery(sql, null);
		c.moveToFirst();
		int index = c.getColumnIndex(ColumsName.LAST_READ_NO);
		int No = c.getInt(index);
		c.close();
		return No;
	}

	public void deleteRecord(long id) {
		String sql = "delete from " + TABLE_NAME + " " + "where"
				+ " " + ColumsName._ID + " " + "=" + " " + id;
		db.execSQL(sql);
	}

	/**
	 * The caller owns the returned cursor and must close it.
	 */
	public Cursor findRecordById(long id) {
		String sql = "select " + " " + "*" + " " + "from" + " " + TABLE_NAME
				+ " " + "where" + " " + ColumsName._ID + " " + "=" + " " + id;
		return this.db.rawQuery(sql, null);
	}

	public Cursor findRecordNotComplete() {
		String sql = "select " + " " + "*" + " " + "from" + " " + TABLE_NAME
				+ " " + "where " + ColumsName.DOWLOADSTATE + " <> "
				+ 2 + " order by "
				+ ColumsName.DOWNLOADTIME + " desc ";
		return this.db.rawQuery(sql, null);
	}

	/**
	 * Rows never read have a NULL readtime and sort last under desc in SQLite.
	 */
	public Cursor findRecordDescReadTime() {
		String sql = "select " + " " + "*" + " " + "from" + " " + TABLE_NAME
				+ " " + "order by" + " " + ColumsName.LASTREADTIME + " "
				+ "desc ";
		return this.db.rawQuery(sql, null);
	}

	public Cursor findRecordDescDownloadTime() {
		String sql = "select " + " " + "*" + " " + "from" + " " + TABLE_NAME
				+ " " + "order by" + " " + ColumsName.DOWNLOADTIME + " "
				+ "desc ";
		return this.db.rawQuery(sql, null);
	}

	/**
	 * Most recently read first; rows with equal read times, including unread ones, follow in
	 * ascending id order.
	 */
	public Cursor findRecordascId() {
		String sql = "select " + " " + "*" + " " + "from" + " " + TABLE_NAME
				+ " " + "order by" + " " + ColumsName.LASTREADTIME + " "
				+ "desc ," + ColumsName._ID + " asc ";
		return this.db.rawQuery(sql, null);
	}

	public Cursor findRecordByDownloadState(int downloadstate) {
		String sql = "select " + " " + "*" + " " + "from" + " " + TABLE_NAME
				+ " " + "where" + " " + ColumsName.DOWLOADSTATE + " " + "="
				+ " " + '\'' + downloadstate + '\'';
		return this.db.rawQuery(sql, null);
	}

	public Cursor findRecordDsecName() {
		String sql = "select " + " " + "*" + " " + "from" + " " + TABLE_NAME
				+ " " + "order by" + " " + ColumsName.MAGANAME + " "
				+ "desc ";
		return this.db.rawQuery(sql, null);
	}
}
