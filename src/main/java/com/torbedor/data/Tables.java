/*
 * Names the bookmark table and its columns: page number, mark info and magazine id, plus the
 * BaseColumns fields.
 */
package com.torbedor.data;

import android.provider.BaseColumns;

/**
 * 数据库表。
 */
public class Tables {
	
	
	public final static String TABLE_MARK="table_mark";
	
	public class Columns implements BaseColumns {

		public static final String MARK_PAGE_NUM = "mark_page_num";
		public static final String MARK_INFO = "mark_info";
		public static final String MAGAZINE_ID = "magazine_id";

	}
}
