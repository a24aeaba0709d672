/*
 * Drives the magazine reader under Robolectric, starting from the shelf that Device prepares, and
 * checks what the user sees: the page label, the cached HTML file each page loads from, the title
 * bar, bookmarks, media links and screen dimming. Each test first stores the turn-page effect with
 * Tool.setValue, then opens the reader through Device.reader, because the reader picks its page
 * container from that value when it is created. The page and shownUrl helpers read the label and
 * the loaded URL from whichever container the chosen effect uses. Touch events are built by touch
 * and fed directly to the page views or to the curl surface.
 */
package com.torbedor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.view.MagaWebView;
import com.torbedor.Device;
import com.torbedor.data.DBService;
import com.torbedor.iReader.online.activity.Cfg;
import com.torbedor.newspaper.R;
import com.torbedor.tools.Tool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderTest {
	/**
	 * Folder the reader extracts issue pages and media into; page N (zero-based) is expected at
	 * N.html inside it.
	 */
	private static final String CACHE = Cfg.maggCacheDir + "temp/";
	private MagaListActivity shelf;
	/**
	 * Record id of the first issue on the shelf, taken from its grid item's view id and passed to
	 * DBService to set and read the last-read page.
	 */
	private long id;

	@Before
	public void setUp() {
		Device.setUp();
		shelf = Device.shelf().get();
		// Needs the shelf to show at least one issue, otherwise getChildAt(0) is null and every
		// test fails here.
		id = ((android.widget.AdapterView<?>) shelf.findViewById(R.id.shelf)).getChildAt(0).getId();
	}

	/**
	 * The effect must be stored before the reader is created, because the reader reads "trunmode"
	 * only while it starts; 0, 1 and 2 are the values SettingsTest and shownUrl tie to fade,
	 * ViewFlipper paging and the page curl.
	 */
	private ActivityController<ReadActivity> open(int effect) {
		Tool.setValue("trunmode", effect, shelf);
		return Device.reader(shelf);
	}

	private static String page(ReadActivity reader) {
		return ((TextView) reader.findViewById(R.id.page_no)).getText().toString();
	}

	private static String shownUrl(ReadActivity reader) {
		// With effect 2 the visible page is child 2 of the webviews container rather than the
		// flipper's current view.
		WebView shown = reader.turnpageEffectType == 2 ? (WebView) reader.webviews.getChildAt(2)
				: (WebView) reader.viewFlipper.getCurrentView();
		return shadowOf(shown).getLastLoadedUrl();
	}

	private static MotionEvent touch(int action, float x) {
		// Down time and event time are both 0 and y is fixed at 200, so only the action and the x
		// position differ between calls.
		return MotionEvent.obtain(0, 0, action, x, 200, 0);
	}

	@Test
	public void theReaderOpensAtTheLastReadPageExtractedToTheCache() {
		// Stored page numbers are zero-based: index 2 should open as label "-3-" and load 2.html.
		new DBService(shelf).updateLastReadNo(id, 2);
		ReadActivity reader = open(0).get();
		assertEquals("-3-", page(reader));
		assertEquals("file://" + CACHE + "2.html", shownUrl(reader));
		assertTrue(new File(CACHE + "2.html").exists());
		TextView title = (TextView) reader.findViewById(R.id.read_title_magatitle);
		assertEquals("掌上报刊创刊号", title.getText().toString());
		// Checks layout rather than text: the title must fit on one line and stay within the gap
		// between the list button on its left and the text-size button on its right.
		assertTrue("the title keeps to one line between the buttons", title.getLineCount() == 1
				&& title.getLeft() >= reader.findViewById(R.id.read_title_magalist).getRight()
				&& title.getRight() <= reader.findViewById(R.id.read_title_textsize).getLeft());
	}

	@Test
	public void edgeFlingsTurnPagesAndWrapAround() {
		ReadActivity reader = open(1).get();
		MagaWebView shown = (MagaWebView) reader.viewFlipper.getCurrentView();
		int width = reader.getWindow().getDecorView().getWidth();
		// WebView gets no size under Robolectric: give the page the one the phone's layout would.
		ReflectionHelpers.callInstanceMethod(shown, "onSizeChanged", ClassParameter.from(int.class, width),
				ClassParameter.from(int.class, reader.viewFlipper.getHeight()), ClassParameter.from(int.class, 0),
				ClassParameter.from(int.class, 0));
		// A fling that starts 10 px from the left edge, starting on the first page, is expected to
		// wrap backwards to the last page, index 3.
		shown.onFling(touch(MotionEvent.ACTION_DOWN, 10), touch(MotionEvent.ACTION_UP, 200), 900, 0);
		assertEquals("-4-", page(reader));
		assertEquals("file://" + CACHE + "3.html", shownUrl(reader));
		// A fling starting 10 px from the right edge on the last page wraps forward to the first
		// page.
		shown.onFling(touch(MotionEvent.ACTION_DOWN, width - 10), touch(MotionEvent.ACTION_UP, 100), -900, 0);
		assertEquals("-1-", page(reader));
		// Starts at mid-width, so neither edge zone matches and the page stays at "-1-".
		shown.onFling(touch(MotionEvent.ACTION_DOWN, width / 2), touch(MotionEvent.ACTION_UP, 10), -900, 0);
		assertEquals("a fling away from the edges turns nothing", "-1-", page(reader));
	}

	@Test
	public void thePageCurlFollowsTheFingerAndTurnsThePage() {
		// A fresh curl effect has no animation running, so computeScroll reports false.
		assertFalse("no curl runs before a turn", new com.vellelor.iReader.core.bookeffect.PageCurlEffect().computeScroll());
		ReadActivity reader = open(2).get();
		int width = reader.sv.getWidth();
		// Pressing near the right edge already prepares the next page, which is why the label
		// reads "-2-" before the finger moves.
		reader.sv.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, width - 20));
		assertEquals("-2-", page(reader));
		reader.sv.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, width - 60));
		reader.sv.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, width - 150));
		// Renders the curl surface into an ARGB bitmap; a fully transparent frame would mean
		// nothing was drawn while dragging.
		Bitmap frame = Bitmap.createBitmap(width, reader.sv.getHeight(), Bitmap.Config.ARGB_8888);
		reader.sv.draw(new Canvas(frame));
		assertTrue("the curl is drawn while dragging", drawn(frame) > 0);
		reader.sv.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, width - 150));
		// Gives the release animation time to finish before the page views are expected to be
		// visible again, now showing 1.html.
		Device.spin(600);
		assertEquals(View.VISIBLE, reader.webviews.getVisibility());
		assertEquals("file://" + CACHE + "1.html", shownUrl(reader));
	}

	/**
	 * Samples every fourth pixel in both directions and counts those that are not fully
	 * transparent black; a 320 by 480 bitmap gives 80 times 120, so 9600 samples.
	 */
	private static int drawn(Bitmap b) {
		int count = 0;
		for (int x = 0; x < b.getWidth(); x += 4) {
			for (int y = 0; y < b.getHeight(); y += 4) {
				if (b.getPixel(x, y) != 0) {
					count++;
				}
			}
		}
		return count;
	}

	@Test
	public void aTapShowsTheBarsAndTheButtonsAndDotsJump() {
		ReadActivity reader = open(0).get();
		MagaWebView shown = (MagaWebView) reader.viewFlipper.getCurrentView();
		shown.onSingleTapUp(touch(MotionEvent.ACTION_UP, 100));
		assertEquals(View.VISIBLE, reader.read_title.getVisibility());
		reader.findViewById(R.id.read_title_magalist).performClick();
		assertEquals("-2-", page(reader));

		View dots = reader.findViewById(R.id.navigation_bg);
		// The dots run across the navigation bar, so four fifths of the window width falls on the
		// last dot; on a 480 px window that is x = 384, and the jump goes to "-4-".
		int lastDot = reader.getWindow().getDecorView().getWidth() * 4 / 5;
		dots.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, lastDot, 10, 0));
		dots.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, lastDot, 10, 0));
		assertEquals("-4-", page(reader));

		// The two taps toggle the bars twice, and the test expects them hidden afterwards; the
		// my-magazines button is then clicked while the bars are hidden.
		shown.onSingleTapUp(touch(MotionEvent.ACTION_UP, 100));
		shown.onSingleTapUp(touch(MotionEvent.ACTION_UP, 100));
		assertEquals(View.INVISIBLE, reader.read_title.getVisibility());
		reader.findViewById(R.id.read_title_mymaga).performClick();
		Intent back = shadowOf(reader).getNextStartedActivity();
		assertEquals(MagaListActivity.class.getName(), back.getComponent().getClassName());
		// The shelf is reopened with FLAG_ACTIVITY_CLEAR_TOP, so it takes the place of the reader
		// rather than stacking on top of it.
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	/**
	 * Opens the bookmark menu and presses add; the note dialog is awaited and filled only when a
	 * note is given.
	 */
	private void markThisPage(ReadActivity reader, String note) throws InterruptedException {
		reader.findViewById(R.id.read_title_mark).performClick();
		reader.findViewById(R.id.markdialog_add).performClick();
		// A null note is for a page that is already marked, where no note dialog is expected, only
		// a toast.
		if (note == null) {
			return;
		}
		// The dialog appears asynchronously, so the test polls until it is showing before typing
		// into it.
		Device.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.mark_info)).setText(note);
		Device.confirm();
	}

	@Test
	public void bookmarksAreAddedListedJumpedToAndDeleted() throws Exception {
		ReadActivity reader = open(0).get();
		reader.findViewById(R.id.read_title_mark).performClick();
		reader.findViewById(R.id.markdialog_list).performClick();
		// With no bookmarks stored, listing them only shows a toast asking the user to add one.
		Device.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(reader.getString(R.string.pleaseaddmark), ShadowToast.getTextOfLatestToast());

		// An empty note is rejected with a toast while the dialog stays open, so the test
		// dismisses it before trying again.
		markThisPage(reader, "");
		assertEquals(reader.getString(R.string.markinfoisnotblank), ShadowToast.getTextOfLatestToast());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		markThisPage(reader, "封面很好看");
		assertEquals(reader.getString(R.string.addmarksuccess), ShadowToast.getTextOfLatestToast());
		Device.waitFor(() -> marks(reader) == 1);
		// Marking the same page again is refused with the already-marked toast, and no new row is
		// added.
		markThisPage(reader, null);
		Device.waitFor(() -> reader.getString(R.string.havemark).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(reader.getString(R.string.havemark), ShadowToast.getTextOfLatestToast());

		reader.jumpPage(2);
		reader.findViewById(R.id.markdialog_list).performClick();
		Device.waitFor(() -> reader.listMarkDialog != null);
		ListView marks = reader.listMarkDialog.getListView();
		Device.idle(50);
		// A row shows the one-based page label followed by the note; clicking it jumps back to
		// page "-1-" even though the reader is on index 2.
		assertEquals("第1页 : 封面很好看", ((TextView) marks.getChildAt(0).findViewById(R.id.mark_info)).getText().toString());
		marks.getChildAt(0).performClick();
		assertEquals("-1-", page(reader));

		reader.findViewById(R.id.markdialog_list).performClick();
		Device.waitFor(() -> reader.listMarkDialog.isShowing());
		// Confirming the list with nothing ticked deletes nothing and only shows a toast.
		Device.confirm();
		assertEquals(reader.getString(R.string.selectnomark), ShadowToast.getTextOfLatestToast());
		reader.findViewById(R.id.markdialog_list).performClick();
		Device.waitFor(() -> reader.listMarkDialog.isShowing());
		marks = reader.listMarkDialog.getListView();
		Device.idle(50);
		((CheckBox) marks.getChildAt(0).findViewById(R.id.isCheck)).setChecked(true);
		// A one-row cursor for a different record, id 99, bound into the same row view, checks
		// that the tick follows the record and not the reused row.
		android.database.MatrixCursor other = new android.database.MatrixCursor(new String[] {"_id", "mark_page_num", "mark_info"});
		other.addRow(new Object[] {99, 3, "另一条"});
		other.moveToFirst();
		View row = marks.getChildAt(0);
		com.torbedor.adapter.ListMarkAdapter adapter = ReflectionHelpers.getField(reader, "listMarkAdapter");
		adapter.bindView(row, reader, other);
		assertFalse("a reused row shows its own record's tick", ((CheckBox) row.findViewById(R.id.isCheck)).isChecked());
		// Binding the adapter's own first record again must restore the tick set above, so the
		// tick state is kept per record rather than in the view.
		adapter.bindView(row, reader, (Cursor) adapter.getItem(0));
		assertTrue(((CheckBox) row.findViewById(R.id.isCheck)).isChecked());
		Device.confirm();
		// Confirming with the first mark ticked deletes it; the delete runs off the main thread,
		// hence the polling.
		Device.waitFor(() -> marks(reader) == 0);
		assertEquals(0, marks(reader));
	}

	private static int marks(ReadActivity reader) {
		// Counts every bookmark row through the provider for all issues and closes the cursor
		// before returning.
		Cursor c = reader.getContentResolver().query(com.torbedor.data.MarkProvider.CONTENT_URI, null, null, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void theGalleryOpensAtTheCurrentPage() {
		ReadActivity reader = open(3).get();
		reader.jumpPage(2);
		// Effect 3 shows a gallery whose selected position follows the page index set by jumpPage.
		assertEquals(2, Device.find(reader.getWindow().getDecorView(), android.widget.Gallery.class, null).getSelectedItemPosition());
	}

	@Test
	public void theTextSizeAppliesToThePages() {
		ReadActivity reader = open(0).get();
		reader.findViewById(R.id.read_title_textsize).performClick();
		reader.findViewById(R.id.textsizedialog_sbutton).performClick();
		// The small button of the text-size dialog sets the current page to LARGER.
		assertEquals(WebSettings.TextSize.LARGER, ((WebView) reader.viewFlipper.getCurrentView()).getSettings().getTextSize());
		((MagaWebView) reader.viewFlipper.getCurrentView()).onFling(touch(MotionEvent.ACTION_DOWN, 10),
				touch(MotionEvent.ACTION_UP, 200), 900, 0);
		// After a fling the new page at child 0 must pick up the chosen size as well, not only the
		// page that was showing.
		assertEquals("a new page takes the chosen size", WebSettings.TextSize.LARGER,
				((WebView) reader.viewFlipper.getChildAt(0)).getSettings().getTextSize());
	}

	@Test
	public void linksOpenPagesPlayMusicAndHandVideoToAViewer() {
		ReadActivity reader = open(0).get();
		WebView shown = (WebView) reader.viewFlipper.getCurrentView();
		// A link to another cached page is handled in the reader as a jump: 3.html opens label
		// "-4-".
		shadowOf(shown).getWebViewClient().shouldOverrideUrlLoading(shown, "file://" + CACHE + "3.html");
		assertEquals("-4-", page(reader));
		MediaPlayer player = ReflectionHelpers.getField(ReflectionHelpers.getField(reader, "player"), "mMediaPlayer");
		// EMULATE makes calls in an invalid player state behave as the real player does instead of
		// passing silently.
		shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		for (String song : new String[] { "media/song.mp3", "media/song2.mp3" }) {
			DataSource source = DataSource.toDataSource(reader, Uri.parse("file://" + CACHE + song));
			// Registers each song with a 1000 ms duration and no preparation delay so the shadow
			// player can prepare and start it.
			ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(1000, 0));
			shadowOf(shown).getWebViewClient().shouldOverrideUrlLoading(shown, "file://" + CACHE + song);
			Device.idle(50);
			assertTrue(new File(CACHE + song).exists());
			assertTrue(song + " plays", player.isPlaying());
			assertEquals(source, shadowOf(player).getDataSource());
		}
		// Before playing, the reader broadcasts the pause command of the system music player, and
		// it is the first broadcast sent.
		assertEquals("com.android.music.musicservicecommand.pause",
				shadowOf(reader.getApplication()).getBroadcastIntents().get(0).getAction());
		// Video links are extracted to the cache and handed to another app with ACTION_VIEW and
		// the video/mp4 type instead of being played in the reader.
		shadowOf(shown).getWebViewClient().shouldOverrideUrlLoading(shown, "file://" + CACHE + "media/clip.mp4");
		Intent video = shadowOf(reader).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("video/mp4", video.getType());
		assertTrue(new File(CACHE + "media/clip.mp4").exists());
	}

	@Test
	public void leavingSavesThePageAndTheScreenGoesOffAfterTheChosenTime() {
		Tool.setValue("lockscreenprogress", 1, shelf);
		// 102 of the 0 to 255 range is 0.4, the brightness the volume key must restore below.
		android.provider.Settings.System.putInt(shelf.getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, 102);
		ActivityController<ReadActivity> controller = open(0);
		ReadActivity reader = controller.get();
		reader.jumpPage(3);
		// Pausing writes the current page index, 3, back to the issue's record.
		controller.pause();
		assertEquals(3, new DBService(shelf).getLastReadNo(id));
		controller.resume();
		// A lock time value of 1 is one minute, so after 60000 ms of idling the window brightness
		// is set to 0.
		Device.idle(60000);
		assertEquals("the screen goes dark after the chosen minute", 0f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
		// Any key press restores the system brightness: 102 / 255 = 0.4.
		reader.onKeyDown(android.view.KeyEvent.KEYCODE_VOLUME_UP, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN,
				android.view.KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals("a key brings it back", 0.4f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
	}
}
