/*
 * Builds the Robolectric phone the tests run on and drives the app's screens on it. setUp must run
 * first in every test: it reports a mounted card, an active Wi-Fi connection, free space, a device
 * id and a SIM serial, wipes the app's card directory and resets static fields of app classes, so
 * each test starts like a new process. shelf, reader and openStore then build activities in the
 * order a user reaches them, each followed by idle so posted work runs. idle, spin and waitFor
 * advance the main looper in three different ways, and draw, texts and find read the resulting
 * views.
 */
package com.torbedor;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torbedor.activity.LoadActivity;
import com.torbedor.activity.MagaListActivity;
import com.torbedor.activity.ReadActivity;
import com.torbedor.data.MagazineDataBase;
import com.torbedor.iReader.online.activity.Cfg;
import com.torbedor.iReader.online.activity.Explainer;
import com.torbedor.iReader.online.activity.MainApp;
import com.torbedor.iReader.online.activity.Parser;
import com.torbedor.newspaper.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** The phone the app runs on in the tests: SD card, Wi-Fi, free space, device id and SIM. */
public final class Device {
	private Device() {
	}

	/**
	 * Call before building any activity so the states set here are in place when the app reads
	 * them; the application is returned so callers can reach its shared preferences.
	 */
	public static Application setUp() {
		Application app = RuntimeEnvironment.getApplication();
		// Frames come every 16 ms of the looper's clock, so running animations end.
		ShadowChoreographer.setPaused(true);
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Arguments after the state: type Wi-Fi, subtype 0, available, and the connected state.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// The type name is written straight into the field so getTypeName answers "WIFI" as well
		// as the TYPE_WIFI type.
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf(cm).setActiveNetworkInfo(wifi);
		// 100000 blocks in all with 90000 free and 90000 available, so StatFs on the card reports
		// nine tenths free.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 90000, 90000);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("861234567890123");
		shadowOf(tm).setSimSerialNumber("89860012345678901234");
		// Granted because reading the device id and SIM serial needs READ_PHONE_STATE on newer
		// SDKs.
		shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		// A fresh card: the app's paths were fixed when its classes loaded.
		deleteTree(new File(Cfg.maggDir).getParentFile());
		// A fresh process: the app's static state starts over.
		ReflectionHelpers.setStaticField(MagazineDataBase.class, "mInstance", null);
		ReflectionHelpers.setStaticField(Parser.class, "IGNORE", false);
		ReflectionHelpers.setStaticField(Explainer.class, "isOverConn", true);
		Explainer.clear();
		Explainer.parser = null;
		// The last test's store stops loading its images.
		com.torbedor.iReader.online.imgstruct.ImageThreadPool.close();
		MainApp.mainapp = null;
		MainApp.canSend = true;
		MagaListActivity.isLocalToNet = false;
		MagaListActivity.dlm = null;
		MagaListActivity.cursor = null;
		MagaListActivity.isCloseFlag = false;
		MagaListActivity.canstartMainApp = true;
		// Today's three update reminders were shown already, so none comes over another dialog.
		app.getSharedPreferences("maga_shared_preferences", 0).edit().putString("Update_day_times",
				android.text.format.DateFormat.format("yyyyMMdd", new java.util.Date()) + "|3").commit();
		return app;
	}

	/** The app after its first start: the sample issue imported, the shelf open. */
	public static ActivityController<MagaListActivity> shelf() {
		// Only onCreate runs on LoadActivity; the shelf is then built as its own activity without
		// an intent.
		Robolectric.buildActivity(LoadActivity.class).create();
		ActivityController<MagaListActivity> shelf = Robolectric.buildActivity(MagaListActivity.class).setup();
		// idle(100) runs seven 16 ms steps (t = 0 through 96), so 112 ms of looper time pass.
		idle(100);
		return shelf;
	}

	/** Taps the shelf's first issue, which opens it in the reader. */
	public static ActivityController<ReadActivity> reader(MagaListActivity shelf) {
		AdapterView<?> grid = (AdapterView<?>) shelf.findViewById(R.id.shelf);
		// Needs at least one issue laid out on the shelf; otherwise getChildAt(0) is null and this
		// throws.
		grid.performItemClick(grid.getChildAt(0), 0, grid.getChildAt(0).getId());
		ActivityController<ReadActivity> reader = Robolectric.buildActivity(ReadActivity.class,
				shadowOf(shelf).getNextStartedActivity()).setup();
		idle(100);
		return reader;
	}

	/** Opens the store from the shelf's title button, as a user does. */
	public static MainApp openStore(Activity shelf) throws Exception {
		shelf.findViewById(R.id.title_leftbutton).performClick();
		// A one-element array because the lambda can only capture effectively final locals.
		Intent[] next = new Intent[1];
		// Polled rather than read once, since the click's work may start the store after
		// performClick returns.
		waitFor(() -> (next[0] = shadowOf(shelf).getNextStartedActivity()) != null);
		// Reached with null only after waitFor's roughly 10 s limit ran out.
		assertNotNull("the store page did not arrive", next[0]);
		MainApp store = Robolectric.buildActivity(MainApp.class, next[0]).setup().get();
		idle(100);
		draw(store);
		return store;
	}

	/** Taps the positive button of the dialog on top. */
	public static void confirm() {
		// Needs a dialog on top; with none, getLatestAlertDialog gives null and this throws.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
	}

	/** Runs the main looper for the given time, a frame (16 ms) at a time, as the phone's clock would. */
	public static void idle(long millis) {
		// Time is rounded up to whole frames: 100 gives 7 steps (112 ms), 16 gives one, 0 gives
		// none.
		for (long t = 0; t < millis; t += 16) {
			shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * Runs the main looper task by task while time goes by (a millisecond a task), for a handler
	 * that keeps posting to itself, as the page curl's animation does.
	 */
	public static void spin(long millis) {
		// The cast holds only in Robolectric's paused looper mode.
		ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
		for (long t = 0; t < millis; t++) {
			// Unlike idle, which runs every task due within 16 ms, this lets at most one task run
			// per millisecond, so a handler that reposts itself cannot run ahead of the clock; 100
			// ms allow at most 100 tasks.
			ShadowSystemClock.advanceBy(1, TimeUnit.MILLISECONDS);
			if (!looper.isIdle()) {
				looper.runOneTask();
			}
		}
	}

	/** Runs the main looper while other threads (the network) work, until done() or 10 s. */
	public static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		// At most 200 rounds of 16 ms looper time plus 34 ms real sleep, about 10 s of wall time
		// and 3.2 s of looper time; on timeout it returns quietly, so callers assert afterwards.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			idle(16);
			// The real sleep gives background threads time to finish while the main looper stands
			// still.
			Thread.sleep(34);
		}
	}

	/** Draws the activity's window, as the screen does each frame, and returns the picture. */
	public static Bitmap draw(Activity activity) {
		View window = activity.getWindow().getDecorView();
		// A frame's time, which running animations read.
		Object attachInfo = ReflectionHelpers.getField(window, "mAttachInfo");
		// Null while the window is not attached; then the frame time is left alone.
		if (attachInfo != null) {
			ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
		}
		// Width and height are at least 1 because createBitmap rejects zero sizes, as before the
		// first layout.
		Bitmap screen = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()),
				Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(screen));
		return screen;
	}

	/** The texts that a view shows, in drawing order. */
	public static ArrayList<String> texts(View v, ArrayList<String> out) {
		// isShown skips views that are hidden themselves or under a hidden parent; the walk is
		// depth-first, parent before children, and returns out for chaining.
		if (v instanceof TextView && v.isShown()) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
		return out;
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T find(View v, Class<T> type, String text) {
		// Depth-first, first match wins: a ViewGroup of the type that contains a visible TextView
		// with exactly this text matches before its inner views; a null text matches on type
		// alone, and null comes back when nothing matches.
		if (type.isInstance(v) && (text == null || texts(v, new ArrayList<String>()).contains(text))) {
			return (T) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static void deleteTree(File f) {
		// listFiles gives null for a plain file or a missing path, which ends the recursion;
		// children go first because File.delete fails on a non-empty directory, and failed deletes
		// are ignored.
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				deleteTree(c);
			}
		}
		f.delete();
	}
}
