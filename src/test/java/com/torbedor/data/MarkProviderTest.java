/*
 * Exercises MarkProvider through a ContentResolver. Bookmark rows with a magazine id, a page
 * number and text are inserted, then queried, updated and deleted. Each of these goes either
 * through the collection URI with a selection or through an item URI that ends in a row id. setUp
 * registers the provider under its authority, which must happen before any resolver call can reach
 * it.
 */
package com.torbedor.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.torbedor.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MarkProviderTest {
	private ContentResolver resolver;

	@Before
	public void setUp() {
		resolver = Device.setUp().getContentResolver();
		Robolectric.setupContentProvider(MarkProvider.class, MarkProvider.AUTHORITY);
	}

	/**
	 * Inserts one bookmark and returns the URI the provider gives back; the tests use it as the
	 * item URI of the new row.
	 */
	private Uri mark(long magazine, int page, String info) {
		ContentValues v = new ContentValues();
		v.put("magazine_id", magazine);
		v.put("mark_page_num", page);
		v.put("mark_info", info);
		return resolver.insert(MarkProvider.CONTENT_URI, v);
	}

	/**
	 * Returns the number of rows for the URI and selection, and closes the cursor so each call
	 * leaves nothing open.
	 */
	private int count(Uri uri, String selection) {
		Cursor c = resolver.query(uri, null, selection, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void marksAreQueriedUpdatedAndDeletedByMagazineOrId() {
		Uri first = mark(1, 2, "a");
		mark(1, 3, "b");
		mark(2, 2, "c");
		assertEquals(2, count(MarkProvider.CONTENT_URI, "magazine_id=1"));
		assertEquals(1, count(first, null));
		// The first mark is on page 2, so its item URI restricted to page 3 matches nothing. This
		// shows the id and the selection are combined, and neither one replaces the other.
		assertEquals("the id and the selection both apply", 0, count(first, "mark_page_num=3"));
		assertEquals(MarkProvider.CONTENT_ITEM_TYPE, resolver.getType(first));

		ContentValues v = new ContentValues();
		v.put("mark_info", "new");
		assertEquals(1, resolver.update(first, v, null, null));
		assertEquals(1, count(MarkProvider.CONTENT_URI, "mark_info='new'"));

		// Two marks belong to magazine 1, so deleting them leaves only magazine 2's mark. The
		// first mark's item URI then deletes zero rows, because that row is already gone.
		assertEquals(2, resolver.delete(MarkProvider.CONTENT_URI, "magazine_id=1", null));
		assertEquals(1, count(MarkProvider.CONTENT_URI, null));
		long id = ContentUris.parseId(first);
		assertEquals(0, resolver.delete(ContentUris.withAppendedId(MarkProvider.CONTENT_URI, id), null, null));
	}

	@Test
	public void anUnknownUriIsRefused() {
		// A path under the authority that the provider does not match must raise
		// IllegalArgumentException with a message naming an unknown URI; getting past the try
		// without it fails the test.
		Uri other = Uri.parse("content://" + MarkProvider.AUTHORITY + "/other");
		try {
			resolver.query(other, null, null, null, null);
		} catch (IllegalArgumentException expected) {
			assertTrue(expected.getMessage().contains("Unknown URI"));
			return;
		}
		throw new AssertionError("queried an unknown URI");
	}
}
