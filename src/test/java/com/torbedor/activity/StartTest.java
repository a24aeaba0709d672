/*
 * Drives the app's start screen under Robolectric. Pressing the splash's enter control leads to a
 * shelf that holds one sample issue. A failed copy of that issue is tried again on a later start.
 * A missing storage card makes the splash show an error dialog and close. Each test starts from
 * Device.setUp, and the shelf checks read the adapter of the shelf GridView; only the copy test
 * also queries DBService.
 */
package com.torbedor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;
import android.widget.TextView;

import com.torbedor.Device;
import com.torbedor.newspaper.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Before
	public void setUp() {
		// Runs before every test, so each test starts from the state Device.setUp establishes.
		Device.setUp();
	}

	@Test
	public void enterOpensTheShelfWithTheSampleIssue() {
		ActivityController<LoadActivity> load = Robolectric.buildActivity(LoadActivity.class).setup();
		android.widget.FrameLayout content = (android.widget.FrameLayout) load.get().findViewById(android.R.id.content);
		android.view.ViewGroup splash = (android.view.ViewGroup) content.getChildAt(0);
		// The splash layout's third child is clicked as the enter control; reordering the splash
		// views would make this click a different view.
		splash.getChildAt(2).performClick();
		// The wait lets the work behind the click run, so a next started activity exists before it
		// is read.
		Device.idle(1000);
		Intent next = shadowOf(load.get()).getNextStartedActivity();
		assertEquals(MagaListActivity.class.getName(), next.getComponent().getClassName());
		MagaListActivity shelf = Robolectric.buildActivity(MagaListActivity.class, next).setup().get();
		Device.idle(100);
		GridView grid = (GridView) shelf.findViewById(R.id.shelf);
		assertEquals(1, grid.getAdapter().getCount());
		TextView title = (TextView) grid.getChildAt(0).findViewById(R.id.maga_title);
		assertEquals("掌上报刊", title.getText().toString());
		assertTrue(load.get().isFinishing());
	}

	@Test
	public void aFailedCopyOfTheSampleIssueIsTriedAgainAtTheNextStart() throws Exception {
		java.io.File dir = new java.io.File(com.torbedor.iReader.online.activity.Cfg.maggDir);
		Device.deleteTree(dir);
		dir.getParentFile().mkdirs();
		// A plain file at the issues path makes it impossible to create that directory, so the
		// sample copy made while LoadActivity is created has to fail. The zero record count shows
		// that nothing was recorded for it.
		assertTrue("a file stands where the issues go", dir.createNewFile());
		Robolectric.buildActivity(LoadActivity.class).create();
		android.database.Cursor issues = new com.torbedor.data.DBService(RuntimeEnvironment.getApplication()).findRecordAscId();
		assertEquals(0, issues.getCount());
		issues.close();

		// With the blocking file gone, opening the shelf again must copy the sample and list
		// exactly one issue.
		dir.delete();
		MagaListActivity shelf = Device.shelf().get();
		assertEquals(1, ((GridView) shelf.findViewById(R.id.shelf)).getAdapter().getCount());
	}

	@Test
	public void withoutACardTheSplashShowsAnErrorAndCloses() {
		// Reporting the card as removed makes LoadActivity show its storage error dialog.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		LoadActivity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("---SD卡不可用---", shadowOf(error).getMessage());
		// The positive button of the error dialog finishes the splash, which is checked after a
		// short wait.
		error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.idle(50);
		assertTrue(load.isFinishing());
	}
}
