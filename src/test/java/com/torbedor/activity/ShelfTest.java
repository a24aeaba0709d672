/*
 * Checks the shelf of downloaded issues: how its items and list rows are filled, how the view mode
 * follows the title button and survives rotation, and what opening, details, deleting, downloading
 * and the options menu do. Device builds the shelf with one stored issue; the record helper reads
 * that issue's columns through DBService so files and paths can be checked on disk. Context menu
 * entries are reached by long-pressing the first grid item and then passing a RoboMenuItem with
 * the entry's index.
 */
package com.torbedor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbedor.Device;
import com.torbedor.data.DBService;
import com.torbedor.data.MarkProvider;
import com.torbedor.data.PbkMagaFile;
import com.torbedor.newspaper.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShelfTest {
	private ActivityController<MagaListActivity> controller;
	private MagaListActivity shelf;

	@Before
	public void setUp() {
		Device.setUp();
		controller = Device.shelf();
		shelf = controller.get();
	}

	private AdapterView<?> grid(int id) {
		// Idles first so that adapter views refreshed after a change are laid out before their
		// children are read.
		Device.idle(50);
		return (AdapterView<?>) shelf.findViewById(id);
	}

	private String record(String column) {
		// Reads the first record by ascending id, the same issue that is first on the shelf, and
		// closes the cursor after taking one column.
		Cursor c = new DBService(shelf).findRecordAscId();
		c.moveToFirst();
		String value = c.getString(c.getColumnIndex(column));
		c.close();
		return value;
	}

	private static String text(View item, int id) {
		return ((TextView) item.findViewById(id)).getText().toString();
	}

	/** Long-presses the first issue and picks a context menu entry. */
	private void contextMenu(int entry) {
		AdapterView<?> shelfGrid = grid(R.id.shelf);
		View first = shelfGrid.getChildAt(0);
		// The long press selects the item the context menu then acts on; entries 0, 1 and 2 are
		// details, delete one and delete all.
		shelf.onItemLongClick(shelfGrid, first, 0, first.getId());
		shelf.onContextItemSelected(new RoboMenuItem(entry));
		Device.idle(100);
	}

	@Test
	public void theShelfShowsEachIssueWithCoverTitleAndIssue() {
		View item = grid(R.id.shelf).getChildAt(0);
		assertEquals("掌上报刊", text(item, R.id.maga_title));
		assertEquals("创刊号", text(item, R.id.maga_subject));
		ImageView cover = (ImageView) item.findViewById(R.id.item_iv);
		assertNotNull(((BitmapDrawable) cover.getDrawable()).getBitmap());
		assertTrue(new File(record("suolietu")).exists());
		// The download button is hidden for an issue that is already downloaded.
		assertEquals(View.INVISIBLE, item.findViewById(R.id.button_down).getVisibility());
	}

	@Test
	public void theTitleButtonSwitchesViewModesAndRotationKeepsTheChosenOne() {
		shelf.findViewById(R.id.title_changviewmode).performClick();
		assertEquals("掌上报刊", text(grid(R.id.magalist_list).getChildAt(0), R.id.listitem_magatitle));
		shelf.findViewById(R.id.title_changviewmode).performClick();
		assertNotNull(grid(R.id.shelf));

		// Each orientation remembers its own view mode: landscape starts on the gallery, and one
		// click returns it to the shelf grid.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		assertNotNull(grid(R.id.magagallery_gf));
		shelf.findViewById(R.id.title_changviewmode).performClick();
		assertNotNull(grid(R.id.shelf));

		RuntimeEnvironment.setQualifiers("+port");
		controller.configurationChange();
		// Back in portrait one click moves from the grid to the list, and returning to landscape
		// must show the grid chosen there before, not the gallery.
		shelf.findViewById(R.id.title_changviewmode).performClick();
		assertNotNull(grid(R.id.magalist_list));
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		assertNotNull("the landscape shelf chosen before stays", grid(R.id.shelf));
		assertNull(grid(R.id.magagallery_gf));
	}

	@Test
	public void aReusedListRowShowsItsOwnIssuesMediaMarksAndTakesOneWithNoTitle() {
		android.database.MatrixCursor c = new android.database.MatrixCursor(new String[] {"_id", "maganame",
				"subject", "info1", "info2", "info3", "path", "av", "file_total_length", "downloadstate", "suolietu"});
		// The first row has av 0 and a title; the second has av 3 and a null title, to test
		// rebinding of one reused row.
		c.addRow(new Object[] {1, "甲刊", "一期", null, null, null, "a.magg", 0, 1, 2, null});
		c.addRow(new Object[] {2, null, null, null, null, null, "b.magg", 3, 1, 2, null});
		com.torbedor.adapter.ListCursorAdapter adapter = new com.torbedor.adapter.ListCursorAdapter(shelf, c, false);
		View row = adapter.getView(0, null, null);
		assertEquals(View.GONE, row.findViewById(R.id.audio).getVisibility());
		// Passing the first row back in must reuse that same view rather than inflate a new one.
		assertSame(row, adapter.getView(1, row, null));
		// Binding the av 3 record must turn the audio and video marks visible again after the
		// first row hid them.
		assertEquals(View.VISIBLE, row.findViewById(R.id.audio).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.video).getVisibility());
		// A null title is shown as a single space rather than left empty.
		assertEquals(" ", text(row, R.id.listitem_magatitle));
	}

	@Test
	public void aTappedIssueOpensInTheReaderAndAMissingFileGivesAMessage() {
		AdapterView<?> shelfGrid = grid(R.id.shelf);
		View first = shelfGrid.getChildAt(0);
		shelfGrid.performItemClick(first, 0, first.getId());
		Intent read = shadowOf(shelf).getNextStartedActivity();
		assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
		// The reader gets the issue's file path from the record through the "path" extra.
		assertEquals(record("path"), read.getStringExtra("path"));

		// Once the file is gone, a tap must not start the reader but show the not-exist toast.
		new File(record("path")).delete();
		shelfGrid.performItemClick(first, 0, first.getId());
		assertNull(shadowOf(shelf).getNextStartedActivity());
		assertEquals(shelf.getString(R.string.newspaperisnotexist), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void detailsShowTheIssueAndAnUndownloadedOneGivesAMessage() {
		contextMenu(0);
		Intent details = shadowOf(shelf).getNextStartedActivity();
		MagaInfo info = Robolectric.buildActivity(MagaInfo.class, details).setup().get();
		assertEquals("掌上报刊", ((TextView) info.findViewById(R.id.magainfo_title)).getText().toString());
		assertEquals("本期目录", ((TextView) info.findViewById(R.id.magainfo_info1)).getText().toString());
		// A never-opened issue ends its last-read line with the unread text.
		assertTrue(((TextView) info.findViewById(R.id.lastreadtime)).getText().toString().endsWith(info.getString(R.string.info_unread)));
		assertEquals(View.VISIBLE, info.findViewById(R.id.audio).getVisibility());
		info.findViewById(R.id.readButton).performClick();
		assertEquals(ReadActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());

		PbkMagaFile downloading = new PbkMagaFile(record("path"));
		// Marks the stored issue as not finished downloading, and details must then be refused
		// with a toast instead of opening.
		downloading.setState(PbkMagaFile.STATE_G);
		new DBService(shelf).updateRecordOnDownLoad(grid(R.id.shelf).getChildAt(0).getId(), downloading);
		contextMenu(0);
		assertNull(shadowOf(shelf).getNextStartedActivity());
		assertEquals(shelf.getString(R.string.cannotseedetail), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deletingOneRemovesItsRowFileIconsAndBookmarks() {
		String path = record("path");
		String icon = record("suolietu");
		// The item's view id is the record id, and the bookmark is tied to it through magazine_id
		// so deleting the issue can find it.
		long id = grid(R.id.shelf).getChildAt(0).getId();
		ContentValues mark = new ContentValues();
		mark.put("magazine_id", id);
		mark.put("mark_page_num", 2);
		mark.put("mark_info", "好文");
		shelf.getContentResolver().insert(MarkProvider.CONTENT_URI, mark);

		contextMenu(1);
		// Deleting asks first; after confirming, the record, the issue file, its icon and its
		// bookmarks must all be gone.
		Device.confirm();
		assertEquals(0, grid(R.id.shelf).getAdapter().getCount());
		assertFalse(new File(path).exists());
		assertFalse(new File(icon).exists());
		Cursor marks = shelf.getContentResolver().query(MarkProvider.CONTENT_URI, null, null, null, null);
		assertEquals(0, marks.getCount());
	}

	@Test
	public void deletingAllEmptiesTheShelfAndTheCard() {
		String path = record("path");
		contextMenu(2);
		// Deleting all also removes the issue file from storage, not only the shelf rows.
		Device.confirm();
		assertEquals(0, grid(R.id.shelf).getAdapter().getCount());
		assertFalse(new File(path).exists());
	}

	@Test
	public void aDownloadTakesAUrlWithAPortAndNoPathAndANetworkWithNoApnName() throws Exception {
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) shelf.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo ethernet = org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
				android.net.ConnectivityManager.TYPE_ETHERNET, 0, true, android.net.NetworkInfo.State.CONNECTED);
		// The shadow NetworkInfo gets a type name set directly, and no mobile network info is
		// registered, so the APN lookup has no name to find and returns an empty string.
		org.robolectric.util.ReflectionHelpers.setField(ethernet, "mTypeName", "ETHERNET");
		shadowOf(cm).setActiveNetworkInfo(ethernet);
		shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE, null);
		com.torbedor.down.HttpThread ht = new com.torbedor.down.HttpThread("http://bookstore.example:15000", 2, shelf);
		assertEquals("", ht.getApnType());
		// A URL whose query contains a colon must also be accepted by the constructor; the test
		// passes as long as nothing throws.
		new com.torbedor.down.HttpThread("http://bookstore.example/MTK/?a=file&t=12:00", 2, shelf);
	}

	@Test
	public void theOptionsMenuOpensSettingsFeedbackAboutAndAsksBeforeExit() {
		shelf.onOptionsItemSelected(new RoboMenuItem(0));
		assertEquals(SetActivity.class.getName(), shadowOf(shelf).getNextStartedActivity().getComponent().getClassName());
		shelf.onOptionsItemSelected(new RoboMenuItem(1));
		assertEquals(FeedbackActivity.class.getName(), shadowOf(shelf).getNextStartedActivity().getComponent().getClassName());
		// Menu ids 0, 1 and 3 open settings, feedback and about; 4 asks before exiting.
		shelf.onOptionsItemSelected(new RoboMenuItem(3));
		Intent about = shadowOf(shelf).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
		shelf.onOptionsItemSelected(new RoboMenuItem(4));
		assertEquals(shelf.getString(R.string.exitapp), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// Back with a null event while the exit dialog is up must leave the dialog showing.
		shelf.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void theAboutScreenShowsVersionCompanyAndDisclaimer() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		String info = ((TextView) about.findViewById(R.id.showAboutInfo_layout)).getText().toString();
		assertTrue(info.contains("5.2.00") && info.contains("示例企业"));
		assertTrue(((TextView) about.findViewById(R.id.disclaimer_tv)).getText().toString().contains(about.getString(R.string.disclaimer_content)));
		about.finish();
		assertTrue(about.isFinishing());
	}
}
