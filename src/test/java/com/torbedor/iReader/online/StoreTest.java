package com.torbedor.iReader.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.Device;
import com.torbedor.Stubs;
import com.torbedor.activity.MagaListActivity;
import com.torbedor.iReader.online.activity.Explainer;
import com.torbedor.iReader.online.activity.MainApp;
import com.torbedor.newspaper.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
	private MagaListActivity shelf;

	@Before
	public void setUp() throws Exception {
		Device.setUp();
		Stubs.start();
		shelf = Robolectric.buildActivity(MagaListActivity.class).setup().get();
	}

	static ArrayList<String> texts(View v, ArrayList<String> out) {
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

	@Test
	public void theStoreOpensDrawsItsPageAndLoadsItsImages() throws Exception {
		MainApp store = Device.openStore(shelf);
		ArrayList<String> shown = texts(store.getWindow().getDecorView(), new ArrayList<String>());
		assertTrue(shown.contains("掌上书城"));
		assertTrue(shown.contains("旅行杂志"));
		Device.waitFor(() -> store.bitmaps.size() >= 3);
		assertTrue(store.bitmaps.size() >= 3);
		assertFalse(Explainer.isConnectNewPage);
	}
}
