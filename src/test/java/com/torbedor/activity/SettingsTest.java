/*
 * Walks the settings screen row by row and checks that each choice is both stored through Tool and
 * applied by a reader opened afterwards from the shelf. The rows are reached by position: turn
 * effect, brightness, lock time, free space and clearing the cache. The tap and choose helpers
 * click a row or a dialog item and then idle so the dialog they open is the latest one available.
 */
package com.torbedor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torbedor.Device;
import com.torbedor.iReader.online.activity.Cfg;
import com.torbedor.newspaper.R;
import com.torbedor.tools.Tool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private MagaListActivity shelf;
	private SetActivity settings;
	private ListView rows;

	@Before
	public void setUp() {
		Device.setUp();
		shelf = Device.shelf().get();
		settings = Robolectric.buildActivity(SetActivity.class).setup().get();
		rows = (ListView) settings.findViewById(R.id.set_listview);
		// The rows are laid out asynchronously, so the list is idled before any test reaches
		// getChildAt.
		Device.idle(50);
	}

	private AlertDialog tap(int row) {
		rows.performItemClick(rows.getChildAt(row), row, row);
		Device.idle(50);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void choose(AlertDialog dialog, int item) {
		dialog.getListView().performItemClick(dialog.getListView().getChildAt(item), item, item);
		Device.idle(50);
	}

	@Test
	public void eachChoiceIsSavedAndTheReaderUsesIt() {
		// Picking the first turn-effect item stores 0; the default of 2 passed to getInt would
		// show if nothing had been saved.
		choose(tap(0), 0);
		assertEquals(0, Tool.getInt("trunmode", 2, settings));

		AlertDialog brightness = tap(1);
		((CheckBox) brightness.findViewById(R.id.brightnesscheck)).setChecked(false);
		((SeekBar) brightness.findViewById(R.id.brightness_sb)).setProgress(80);
		Device.confirm();
		choose(tap(2), 0);
		// The first lock-time item is stored as 1, which the reader reads into lockscreentime.
		assertEquals(1, Tool.getInt("lockscreenprogress", 0, settings));

		ReadActivity reader = Device.reader(shelf).get();
		assertEquals("fade chosen: pages flip in a ViewFlipper", 0, reader.turnpageEffectType);
		assertTrue(reader.viewFlipper.getCurrentView() != null);
		// With the system brightness unchecked, the seek bar value plus 20 is scaled to 0 to 1:
		// (80 + 20) / 255 is about 0.392.
		assertEquals((80 + 20) / 255f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
		assertEquals(1, reader.lockscreentime);

		Settings.System.putInt(settings.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 102);
		((CheckBox) tap(1).findViewById(R.id.brightnesscheck)).setChecked(true);
		Device.confirm();
		reader = Device.reader(shelf).get();
		// Checking the system box again makes the reader use the system value, 102 / 255 = 0.4.
		assertEquals("the system's brightness", 0.4f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
	}

	@Test
	public void theFreeSpaceRowAndClearingTheCache() {
		// The free-space row title ends with a colon, a space, a whole number and M.
		assertTrue(((TextView) rows.getChildAt(3).findViewById(R.id.set_title)).getText().toString().matches(".*: \\d+M"));
		// Opening a reader extracts the issue, which creates the cache folder that clearing must
		// then delete.
		Device.reader(shelf);
		assertTrue(new File(Cfg.maggCacheDir).exists());
		tap(4);
		Device.confirm();
		assertFalse(new File(Cfg.maggCacheDir).exists());
		assertEquals(settings.getString(R.string.clearsuccess), ShadowToast.getTextOfLatestToast());
	}
}
