/*
 * Exposes table_mark from the shared MagazineDataBase helper as a content provider, with .../mark
 * for the whole table and .../mark/<number> for one row. Query, update and delete choose the
 * whole-table or single-row form by matching the URI. Insert goes through an insert helper made in
 * onCreate. Changes notify observers of CONTENT_URI, which every returned cursor watches.
 */
package com.torbedor.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

public class MarkProvider extends ContentProvider {
	public static final String AUTHORITY= "com.torbedor.provider.mark1";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/mark");
	public static final String CONTENT_TYPE="vnd.android.cursor.dir/vnd.torbedor.provider";
	public static final String CONTENT_ITEM_TYPE="vnd.android.cursor.item/vnd.torbedor.provider";
	
	public static final int ITEM = 1;
	public static final int ITEM_ID = 2;
	
	private static final UriMatcher sMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		sMatcher.addURI(AUTHORITY, "mark", ITEM);
		// # matches only digits, so the id segment read in the single-row cases is numeric.
		sMatcher.addURI(AUTHORITY, "mark/#", ITEM_ID);
	}
	
	private SQLiteOpenHelper mOpenHelper;
	private DatabaseUtils.InsertHelper mInsertHelper;

	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = 0;
		switch (sMatcher.match(uri)) {
		case ITEM:
			count = mOpenHelper.getWritableDatabase().delete("table_mark", selection, selectionArgs);
			break;
		case ITEM_ID:
			String noteId=uri.getPathSegments().get(1);
			// The row id is ANDed with the caller's selection, which is wrapped in parentheses so
			// that an OR inside it cannot widen the match; e.g. mark/7 with selection
			// mark_page_num=3 gives _id=7 AND (mark_page_num=3).
			count = mOpenHelper.getWritableDatabase().delete("table_mark", BaseColumns._ID+"="+noteId+(TextUtils.isEmpty(selection)?"":" AND ("+selection+")"), selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI : "+uri);
		}
		// Observers are notified even when nothing was deleted.
		notifyChange();
		return count;
	}

	@Override
	public String getType(Uri uri) {
		String type;
		
		switch (sMatcher.match(uri)) {
		case ITEM:
			type= CONTENT_TYPE;
			break;
		case ITEM_ID:
			type= CONTENT_ITEM_TYPE;
			break;
		default:
			throw new IllegalArgumentException("Unknown URI : "+uri);
		}
		return type;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id;
		// The URI is not matched here, so any URI that reaches this method inserts into
		// table_mark.
		id = mInsertHelper.insert(values);
		
		Uri rowUri = null;
		// The helper returns -1 on failure, and in that case the method returns null without
		// notifying.
		if(id>0) {
			notifyChange();
			rowUri = ContentUris.withAppendedId(uri, id);
		}
		return rowUri;
	}
	
	protected void notifyChange() {
		// This always notifies the table URI, even for single-row changes.
		getContext().getContentResolver().notifyChange(CONTENT_URI, null);
	}
	
	@Override
	public boolean onCreate() {
		mOpenHelper = MagazineDataBase.getInstance(getContext());
		
		// The writable database is opened while the provider is created rather than on first use.
		mInsertHelper = new DatabaseUtils.InsertHelper(mOpenHelper.getWritableDatabase(),"table_mark");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sort) {
		Cursor c;
		switch (sMatcher.match(uri)) {
		case ITEM:
			c = mOpenHelper.getReadableDatabase().query("table_mark", projection, selection, selectionArgs, null, null, sort);
			break;
		case ITEM_ID:
			String noteId = uri.getPathSegments().get(1);
			c = mOpenHelper.getReadableDatabase().query("table_mark", projection, BaseColumns._ID+"="+noteId+(TextUtils.isEmpty(selection)?"":" AND ("+selection+")"), selectionArgs, null, null, sort);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI : "+uri);
		}
		// Cursors watch the table URI, so they see every change this provider reports.
		c.setNotificationUri(getContext().getContentResolver(), CONTENT_URI);
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int count=0;
		switch (sMatcher.match(uri)) {
		case ITEM:
			count = mOpenHelper.getWritableDatabase().update("table_mark", values, selection, selectionArgs);
			break;
		case ITEM_ID:
			String noteId = uri.getPathSegments().get(1);
			count = mOpenHelper.getWritableDatabase().update("table_mark", values, BaseColumns._ID+"="+noteId+(TextUtils.isEmpty(selection)?"":" AND ("+selection+")"),selectionArgs);
			break;			
		default:
			throw new IllegalArgumentException("Unknown URI : "+uri);
		}
		// Unlike delete, update notifies only when at least one row changed.
		if (count>0) {
			notifyChange();
		}
		return count;
	}
}
