/*
 * Walks the app's start from LoadActivity to the shelf on the phone that Device sets up, with the
 * stub server answering, and saves each screen through screen.
 */
package com.torbedor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.torbedor.activity.LoadActivity;
import com.torbedor.activity.MagaListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start on its host (run by ./start, not by the tests): LoadActivity on a phone with a
 * card, Wi-Fi and a SIM; the splash runs, Enter is tapped and the shelf opens. Each screen is
 * written as a PNG under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		Device.setUp();
		Stubs.start();
		// setup takes the splash through create, start, resume and visible before its first frame
		// is drawn.
		Activity splash = Robolectric.buildActivity(LoadActivity.class).setup().get();
		// The screen draws the splash's first frame, then the fade three seconds on.
		Device.draw(splash);
		Device.idle(3000);
		screen(splash, "splash");
		ViewGroup content = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
		// The last child of the content's root layout is tapped as the Enter button, so this
		// depends on the layout's child order.
		content.getChildAt(content.getChildCount() - 1).performClick();
		Intent[] next = new Intent[1];
		Device.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
		// The shelf is built from the intent the splash started, extras included.
		Activity shelf = Robolectric.buildActivity(MagaListActivity.class, next[0]).setup().get();
		Device.idle(1000);
		screen(shelf, "shelf");
	}

	static void screen(Activity activity, String name) throws Exception {
		Bitmap picture = Device.draw(activity);
		// Relative to the working directory, which is target/ when the tests run, giving
		// target/screens.
		File file = new File("screens", name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality 100 has no effect.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + file.getCanonicalPath());
	}
}
