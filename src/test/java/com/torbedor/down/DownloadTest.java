/*
 * Runs magazine downloads from start to finish. The test opens a magazine's store page, taps its
 * download card and confirms the charge prompt. The shelf's static DownLoadManager,
 * MagaListActivity.dlm, then writes the file while the DBService record moves to downloadstate
 * "2". Progress is read from that record and from downloads.log under Stubs.RECORDS, whose lines
 * give the offset each request asked for. The helpers share the shelf and store built in setUp.
 * The last test calls the manager directly to check that it runs at most five downloads at once.
 */
package com.torbedor.down;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torbedor.Device;
import com.torbedor.Stubs;
import com.torbedor.activity.MagaListActivity;
import com.torbedor.activity.ReadActivity;
import com.torbedor.data.DBService;
import com.torbedor.data.PbkMagaFile;
import com.torbedor.iReader.online.activity.MainApp;
import com.torbedor.iReader.online.ctrllor.MListItem;
import com.torbedor.newspaper.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Magazines downloaded from the store, through the shelf's download manager. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	/**
	 * Kept so the tests can pause and resume the shelf, which they do before reading its grid
	 * again.
	 */
	private ActivityController<MagaListActivity> shelfController;
	private MagaListActivity shelf;
	private MainApp store;

	@Before
	public void setUp() throws Exception {
		Device.setUp();
		Stubs.start();
		shelfController = Device.shelf();
		shelf = shelfController.get();
		// The store is opened from the shelf, and every download in these tests starts from its
		// pages.
		store = Device.openStore(shelf);
	}

	/** Opens a magazine's page from the store's list and taps its download card. */
	private void download(String title, String date) throws Exception {
		// Waits until the magazine's page shows its date, then lets the click cooldown pass before
		// tapping the download button.
		Device.find(store.getWindow().getDecorView(), MListItem.class, title).performClick();
		Device.waitFor(() -> Device.find(store.getWindow().getDecorView(), TextView.class, date) != null);
		Device.idle(1400);
		store.findViewById(R.id.downLoadButton).performClick();
	}

	/**
	 * Polls until the latest dialog's title is the charge prompt string; if another dialog is the
	 * latest one, it keeps waiting.
	 */
	private void chargePromptShown() throws InterruptedException {
		String title = store.getString(R.string.chargepromt);
		Device.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
	}

	/**
	 * Reads the last row of findRecordAscId and takes it as the record of the most recent
	 * download.
	 */
	private long newest() {
		Cursor c = new DBService(shelf).findRecordAscId();
		c.moveToLast();
		long id = c.getLong(c.getColumnIndex("_id"));
		c.close();
		return id;
	}

	/**
	 * Returns one text column of the record with the given id. It opens a fresh cursor on every
	 * call, because callers poll it while the download runs.
	 */
	private String column(long id, String name) {
		Cursor c = new DBService(shelf).findRecordById(id);
		c.moveToFirst();
		String value = c.getString(c.getColumnIndex(name));
		c.close();
		return value;
	}

	/** Back on the shelf, as after the store menu's "my magazines". */
	private View onShelf(long id) {
		store.onOptionsItemSelected(new RoboMenuItem(0));
		shelfController.pause().resume();
		Device.idle(100);
		AdapterView<?> grid = (AdapterView<?>) shelf.findViewById(R.id.shelf);
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (grid.getChildAt(i).getId() == id) {
				return grid.getChildAt(i);
			}
		}
		throw new AssertionError("not on the shelf: " + id);
	}

	private static List<String> downloads() throws Exception {
		File f = new File(Stubs.RECORDS, "downloads.log");
		return f.exists() ? Files.readAllLines(f.toPath()) : new ArrayList<String>();
	}

	@Test
	public void aPaidIssueDownloadsAfterTheChargePromptLandsOnTheShelfAndReads() throws Exception {
		download("旅行杂志", "2026-12-01");
		chargePromptShown();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(store.getString(R.string.chargepromt), shadowOf(prompt).getTitle());
		assertEquals("本期资费2元，由运营商代收。", shadowOf(prompt).getMessage());
		Device.confirm();
		assertEquals(store.getString(R.string.adddownsuccess), ShadowToast.getTextOfLatestToast());
		long id = newest();
		// downloadstate "2" marks a finished download; after it, the file opens as a four-page
		// issue.
		Device.waitFor(() -> "2".equals(column(id, "downloadstate")));
		assertEquals("2", column(id, "downloadstate"));
		PbkMagaFile issue = new PbkMagaFile(column(id, "path"));
		assertEquals(4, issue.getMagaNum());

		// Tapping download again after the download has finished shows the haveadddown toast
		// instead of starting a second download.
		store.findViewById(R.id.downLoadButton).performClick();
		Device.waitFor(() -> store.getString(R.string.haveadddown).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("already downloaded", store.getString(R.string.haveadddown), ShadowToast.getTextOfLatestToast());

		View item = onShelf(id);
		assertEquals("旅行杂志", ((TextView) item.findViewById(R.id.maga_title)).getText().toString());
		assertEquals("2026年12月号", ((TextView) item.findViewById(R.id.maga_subject)).getText().toString());
		// The suolietu column names the cover thumbnail file, which must not be empty.
		assertTrue(new File(column(id, "suolietu")).length() > 0);
		AdapterView<?> grid = (AdapterView<?>) item.getParent();
		// Clicking a finished item opens ReadActivity, whose title joins the magazine's title and
		// subject.
		grid.performItemClick(item, grid.indexOfChild(item), id);
		ReadActivity reader = Robolectric.buildActivity(ReadActivity.class, shadowOf(shelf).getNextStartedActivity()).setup().get();
		assertEquals("旅行杂志2026年12月号", ((TextView) reader.findViewById(R.id.read_title_magatitle)).getText().toString());
	}

	@Test
	public void aDownloadPausedOnTheShelfResumesFromWhereItStopped() throws Exception {
		int before = downloads().size();
		download("旅行杂志", "2026-12-01");
		chargePromptShown();
		Device.confirm();
		long id = newest();
		File file = new File(column(id, "path"));
		View item = onShelf(id);
		AdapterView<?> grid = (AdapterView<?>) item.getParent();
		// The click waits until some bytes have arrived, so the pause lands midway and leaves a
		// partial file.
		Device.waitFor(() -> file.length() > 0);
		grid.performItemClick(item, grid.indexOfChild(item), id);
		assertFalse("paused", MagaListActivity.dlm.isIsrunning(id));
		// The short sleep lets writing stop before the file size is taken as the stopped length.
		Thread.sleep(300);
		long stopped = file.length();
		assertTrue(stopped > 0 && stopped < Integer.parseInt(column(id, "file_total_length")));
		shelfController.pause().resume();
		Device.idle(100);
		item = grid.getChildAt(grid.getChildCount() - 1);
		ProgressBar progress = (ProgressBar) item.findViewById(R.id.itme_pb);
		// After the shelf reloads, the progress bar shows the stopped byte count.
		assertEquals("the shelf shows how far it got", stopped, progress.getProgress());
		assertEquals(View.VISIBLE, progress.getVisibility());

		grid.performItemClick(item, grid.indexOfChild(item), id);
		Device.waitFor(() -> "2".equals(column(id, "downloadstate")));
		assertEquals("2", column(id, "downloadstate"));
		// Takes the log lines written during this test. The first request asks from offset 0, and
		// a later one asks from the stopped length, which shows the second click resumed the
		// download instead of starting over.
		List<String> asked = downloads().subList(before, downloads().size());
		assertEquals("{\"m\": \"travel\", \"offset\": 0}", asked.get(0));
		assertTrue(asked.contains("{\"m\": \"travel\", \"offset\": " + stopped + "}"));
		assertEquals(4, new PbkMagaFile(file.getPath()).getMagaNum());
	}

	@Test
	public void atMostFiveDownloadAtOnceTheRestWait() throws Exception {
		DownLoadManager dlm = MagaListActivity.dlm;
		String url = "http://bookstore.example:15000/MTK/?a=file&m=travel";
		long[] ids = new long[6];
		for (int i = 0; i < 6; i++) {
			// Six downloads with a nonzero size each create a new record. Only the first five run,
			// and the sixth waits in state 1.
			dlm.startDownLoad(url, 234058, "杂志" + i + ".magg", "copy" + i + ".magg", shelf);
			ids[i] = newest();
		}
		for (int i = 0; i < 5; i++) {
			assertTrue(dlm.isIsrunning(ids[i]));
		}
		assertEquals("waiting", 1, dlm.notRunningState(ids[5]));
		// Pausing one download gives it state 2 and lets the waiting sixth one run. Removing that
		// paused one afterwards does not start the seventh, because it no longer held a slot.
		dlm.pauseThread(ids[0], shelf);
		assertEquals(2, dlm.notRunningState(ids[0]));
		assertTrue("the waiting one starts", dlm.isIsrunning(ids[5]));
		dlm.startDownLoad(url, 234058, "杂志6.magg", "copy6.magg", shelf);
		long waiting = newest();
		dlm.removetoList(ids[0], "", shelf);
		assertEquals("a stopped one frees no slot", 1, dlm.notRunningState(waiting));
		// A size of 0 is refused with an error toast.
		dlm.startDownLoad(url, 0, "坏文件.magg", "bad.magg", shelf);
		assertEquals("a zero size refuses", "杂志文件有误", ShadowToast.getTextOfLatestToast());
	}
}
