/*
 * Drives the online store activity, MainApp, opened from the shelf after Stubs.start. The tests
 * cover the first page and its images, links, and the back key with its page cache. They also
 * cover image loading tied to a view's first draw, tab refreshes, the grid widgets, the pop-up
 * magazine page, search and the options menu. Pages are checked through the texts Device.texts
 * collects from the window. The page, drawn and back helpers wait until a text shows and then idle
 * before the next tap.
 */
package com.torbedor.iReader.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torbedor.Device;
import com.torbedor.Stubs;
import com.torbedor.activity.MagaListActivity;
import com.torbedor.iReader.online.activity.Explainer;
import com.torbedor.iReader.online.activity.MainApp;
import com.torbedor.iReader.online.activity.PopActivity;
import com.torbedor.iReader.online.ctrllor.ExpList;
import com.torbedor.iReader.online.ctrllor.MGallery;
import com.torbedor.iReader.online.ctrllor.MListItem;
import com.torbedor.iReader.online.ctrllor.TextGrid;
import com.torbedor.iReader.online.view.Opnp_View_Layout_GridImageLayout;
import com.torbedor.iReader.online.view.Opnp_View_Layout_Abstruct;
import com.torbedor.iReader.online.view.Opnp_View_Layout_Input;
import com.torbedor.iReader.online.view.Opnp_View_Parser;
import com.torbedor.newspaper.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
	private MagaListActivity shelf;
	private MainApp store;

	@Before
	public void setUp() throws Exception {
		Device.setUp();
		Stubs.start();
		shelf = Device.shelf().get();
		store = Device.openStore(shelf);
	}

	/**
	 * Collects every text in the store's view tree on each call, so the result reflects the page
	 * shown right now.
	 */
	private boolean shows(String text) {
		return Device.texts(store.getWindow().getDecorView(), new ArrayList<String>()).contains(text);
	}

	/** Waits for the store to show a page holding the text (the click cooldown passes meanwhile). */
	private void page(String text) throws InterruptedException {
		Device.waitFor(() -> shows(text));
		assertTrue("the store shows " + text + ": " + Device.texts(store.getWindow().getDecorView(), new ArrayList<String>()), shows(text));
		Device.idle(1400);
	}

	private <T extends View> T find(Class<T> type, String text) {
		return Device.find(store.getWindow().getDecorView(), type, text);
	}

	/**
	 * Sends the back key straight to onKeyDown, which is how the store returns to its previous
	 * page.
	 */
	private void pressBack() {
		store.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private void back(String home) throws InterruptedException {
		pressBack();
		page(home);
	}

	@Test
	public void theStoreOpensDrawsItsPageAndLoadsItsImages() throws Exception {
		for (String s : new String[] { "掌上书城", "推荐", "旅行杂志", "分类浏览", "下一页" }) {
			assertTrue(s, shows(s));
		}
		// Images arrive after the page text, so the test waits for at least three list bitmaps and
		// one gallery bitmap before checking that the progress dialog is closed.
		Device.waitFor(() -> store.bitmaps.size() >= 3 && store.gallery_bitmaps.size() >= 1);
		assertTrue(store.bitmaps.size() >= 3);
		assertFalse("the progress dialog is gone", store.sProgress != null && store.sProgress.isShowing());
	}

	@Test
	public void linksOpenPagesAndBackComesFromThePageCache() throws Exception {
		find(MListItem.class, "旅行杂志").performClick();
		page("2026-12-01");
		assertTrue(shows("雪山之旅、海岛假日，冬季出行指南。"));
		back("分类浏览");

		TextGrid categories = find(TextGrid.class, "旅行");
		// Clicks the category grid's second cell with position and id 1. This opens a category
		// page that must not list the other magazine.
		categories.performItemClick(categories.getChildAt(1), 1, 1);
		page("分类：旅行");
		assertFalse(shows("美食天地"));
		back("分类浏览");

		categories = find(TextGrid.class, "全部");
		categories.performItemClick(categories.getChildAt(3), 3, 3);
		page("全部分类");
		ExpList groups = find(ExpList.class, null);
		// Opens a magazine from the second group of the expandable list, using that row's own item
		// id.
		groups.performItemClick(groups.getChildAt(1), 1, groups.getItemIdAtPosition(1));
		page("2026-12-10");
		assertTrue(shows("芯片新品&开源世界，一周科技要闻。"));
		back("全部分类");
		// Records how many cached page names exist here. Going back once more must not add any,
		// which shows the earlier page came from the cache and was not fetched again.
		int cached = Explainer.getBufferUrlFileName().length;
		back("分类浏览");
		assertEquals("the pages came back from the cache", cached, Explainer.getBufferUrlFileName().length);

		find(TextView.class, "下一页").performClick();
		page("上一页");
	}

	/** Waits for a page holding the text and all its images, drawing a frame at a time as the phone does. */
	private void drawn(String text) throws InterruptedException {
		// Polls at most 600 times, sleeping 16 ms and drawing one frame each turn, which is about
		// 9.6 seconds of sleep. It polls this way because images here load only on a view's first
		// draw.
		for (int i = 0; i < 600 && !(shows(text) && imagesLoaded()); i++) {
			Thread.sleep(16);
			Device.draw(store);
			Device.idle(16);
		}
		assertTrue(text + " and its images are shown", shows(text) && imagesLoaded());
		Device.idle(1400);
	}

	private boolean imagesLoaded() {
		// Images count as loaded once the list and gallery bitmaps together reach the number of
		// image entries the parser recorded for the page.
		return store.bitmaps.size() + store.gallery_bitmaps.size() >= Opnp_View_Parser.imgStruct.length();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pagesFollowedWhileFramesAreDrawnLoadTheirImagesOnTheirOwnFirstDraw() throws Exception {
		TextGrid categories = find(TextGrid.class, "旅行");
		categories.performItemClick(categories.getChildAt(1), 1, 1);
		drawn("分类：旅行");
		find(MListItem.class, "旅行杂志").performClick();
		drawn("2026-12-01");
		// The first button inside the download card must have a width, and its right edge must lie
		// within the window; the cover must not push it out.
		Button download = Device.find(Opnp_View_Layout_Abstruct.mViewAbstruct, Button.class, null);
		int[] at = new int[2];
		download.getLocationOnScreen(at);
		assertTrue("the cover leaves room for the buttons",
				download.getWidth() > 0 && at[0] + download.getWidth() <= store.getWindow().getDecorView().getWidth());
		pressBack();
		drawn("分类：旅行");
		pressBack();
		drawn("分类浏览");
	}

	@Test
	public void aTabRedrawsOnlyItsPart() throws Exception {
		ViewGroup pageLayout = Explainer.getPageLayout();
		View tabs = pageLayout.getChildAt(0);
		find(Button.class, "最新").performClick();
		// Clicking the tab replaces the page layout object. The wait ends once a new layout exists
		// and lists the newer magazine first.
		Device.waitFor(() -> Explainer.getPageLayout() != pageLayout && newestFirst());
		assertTrue(newestFirst());
		ArrayList<String> shown = Device.texts(store.getWindow().getDecorView(), new ArrayList<String>());
		assertTrue("the tabs stay", shown.contains("推荐"));
		assertTrue("the rest of the page stays", shown.contains("分类浏览"));
		// The old tab row is still shown, so only the part below it was rebuilt.
		assertTrue(tabs.isShown());
	}

	private boolean newestFirst() {
		ArrayList<String> shown = Device.texts(store.getWindow().getDecorView(), new ArrayList<String>());
		return shown.indexOf("科技周刊") < shown.indexOf("旅行杂志");
	}

	@Test
	public void theImageGridAndTextGridKeepTheirCellsAndStreamedTextIsReadWhole() throws Exception {
		Opnp_View_Layout_GridImageLayout grid = find(Opnp_View_Layout_GridImageLayout.class, null);
		View row = grid.getChildAt(0);
		// Measuring the grid at exactly 480 pixels wide must reuse the existing row views and not
		// recreate them.
		grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		assertSame("a measure pass keeps the rows", row, grid.getChildAt(0));
		// Six names separated by # are split into cells, and the fifth one appears on the page.
		grid.imageGridItemArray[0].setText("甲#乙#丙#丁#戊#己");
		assertTrue(shows("戊"));

		TextGrid categories = find(TextGrid.class, "旅行");
		int cells = categories.getAdapter().getCount();
		// Removing the travel cell leaves the adapter one cell shorter.
		categories.removeItem(find(TextView.class, "旅行"));
		assertEquals(cells - 1, categories.getAdapter().getCount());

		// Each of the two characters takes three bytes in UTF-8. Splitting after byte 2 cuts the
		// first character in two streams, so readUTF8 must read the full length before it decodes.
		byte[] word = "旅行".getBytes("UTF-8");
		java.io.InputStream twoParts = new java.io.SequenceInputStream(new java.io.ByteArrayInputStream(word, 0, 2),
				new java.io.ByteArrayInputStream(word, 2, word.length - 2));
		assertEquals("旅行", com.torbedor.iReader.online.activity.FileRW.readUTF8(twoParts, word.length));
	}

	@Test
	public void galleryAndGridImagesOpenThePopUpPage() throws Exception {
		MGallery gallery = find(MGallery.class, null);
		// Clicking the gallery's selected picture starts PopActivity. The intent is polled because
		// it does not appear at once.
		gallery.performItemClick(gallery.getSelectedView(), gallery.getSelectedItemPosition(), 0);
		Intent[] next = new Intent[1];
		Device.waitFor(() -> (next[0] = shadowOf(store).getNextStartedActivity()) != null);
		assertEquals(PopActivity.class.getName(), next[0].getComponent().getClassName());
		PopActivity pop = Robolectric.buildActivity(PopActivity.class, next[0]).setup().get();
		ArrayList<String> shown = Device.texts(pop.getWindow().getDecorView(), new ArrayList<String>());
		assertTrue(shown.contains("旅行杂志") && shown.contains("杂志信息") && shown.contains("相关杂志") && shown.contains("科技周刊"));
		// The related-magazines grid on the pop-up holds exactly two cells.
		assertEquals("a row's cells", 2, Device.find(pop.getWindow().getDecorView(), TextGrid.class, null).getAdapter().getCount());
		View cover = pop.findViewById(R.id.downLoadImg);
		Device.draw(pop);
		// The cover view keeps its image in a private bitmap field, read here by reflection, which
		// is expected to be filled after the pop-up's first draw.
		Device.waitFor(() -> ReflectionHelpers.getField(cover, "bitmap") != null);
		assertNotNull("its first draw loads its images", ReflectionHelpers.getField(cover, "bitmap"));
		pop.findViewById(R.id.close_button).performClick();
		assertTrue(pop.isFinishing());
	}

	@Test
	public void searchFromTheTitleBarAndFromAnInputBox() throws Exception {
		// With the title input empty, search only shows a toast that asks for input.
		store.findViewById(R.id.rightButton).performClick();
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		((EditText) store.findViewById(R.id.title_input)).setText("旅");
		store.findViewById(R.id.rightButton).performClick();
		page("找到1本与“旅”有关的杂志");
		Drawable note = find(TextView.class, "找到1本与“旅”有关的杂志").getBackground();
		// The result note must not sit on a plain black ColorDrawable background.
		assertFalse("the note is not on black", note instanceof ColorDrawable && ((ColorDrawable) note).getColor() == Color.BLACK);
		assertTrue(shows("旅行杂志"));
		back("分类浏览");

		Opnp_View_Layout_Input box = find(Opnp_View_Layout_Input.class, null);
		// The query contains &, and it must still find exactly one magazine.
		box.et.setText("新品&开源");
		box.button.performClick();
		page("找到1本与“新品&开源”有关的杂志");
	}

	@Test
	public void theStoreMenuGoesBackToTheShelfOrExits() throws Exception {
		// Menu item 1 asks for confirmation. Accepting starts the shelf with isCloseFlag set, and
		// menu item 0 then finishes the store.
		store.onOptionsItemSelected(new RoboMenuItem(1));
		Device.confirm();
		Intent exit = shadowOf(store).getNextStartedActivity();
		assertEquals(MagaListActivity.class.getName(), exit.getComponent().getClassName());
		assertTrue(MagaListActivity.isCloseFlag);
		store.onOptionsItemSelected(new RoboMenuItem(0));
		assertTrue(store.isFinishing());
	}
}
