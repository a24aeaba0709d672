/*
 * Runs the update check, feedback and usage-log upload against the stub server, and reads what the
 * server received from files under Stubs.RECORDS. Each test runs Device.setUp, clears the shared
 * preferences, so the release reminder Device suppressed can appear again, and starts the stubs.
 * Some tests write files into the records directory to change the server's replies; tearDown
 * removes release.json so the next test gets the default release again.
 */
package com.torbedor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.torbedor.Device;
import com.torbedor.Stubs;
import com.torbedor.iReader.online.activity.Cfg;
import com.torbedor.iReader.online.activity.MainApp;
import com.torbedor.newspaper.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** Update check, feedback and usage log against the stub servers. */
@RunWith(RobolectricTestRunner.class)
public class NetworkJobsTest {
	/**
	 * Writing this file changes the release check's reply, as the tests below show.
	 */
	private static final File NO_RELEASE = new File(Stubs.RECORDS, "release.json");

	@Before
	public void setUp() throws Exception {
		// Clearing the preferences removes the reminder count that Device.setUp wrote, so the
		// shelf shows its release reminder again.
		Device.setUp().getSharedPreferences("maga_shared_preferences", 0).edit().clear().commit();
		Stubs.start();
		Stubs.RECORDS.mkdirs();
	}

	@After
	public void tearDown() {
		NO_RELEASE.delete();
	}

	private static List<String> records(String name) throws Exception {
		File f = new File(Stubs.RECORDS, name);
		// A missing file counts as no records, so counts taken before the first request are 0.
		return f.exists() ? Files.readAllLines(f.toPath()) : java.util.Collections.<String>emptyList();
	}

	private static AlertDialog dialogWith(Context context, int message) throws InterruptedException {
		String text = context.getString(message);
		Device.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& text.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(text, String.valueOf(shadowOf(dialog).getMessage()));
		return dialog;
	}

	@Test
	public void theMenuCheckOffersTheNewReleaseOrSaysThereIsNone() throws Exception {
		MagaListActivity shelf = Device.shelf().get();
		// Selecting the item with id 2 starts the check this test asserts on.
		shelf.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(2));
		dialogWith(shelf, R.string.confirm_update_software);
		Device.confirm();
		Intent browser = shadowOf(shelf).getNextStartedActivity();
		// Confirming opens the browser on the release's download address, compared exactly.
		assertEquals("http://mobi.update.example:15000/release/newspaper-1.2.0.0.apk", browser.getDataString());

		// A reply of "{}" names no release, so the app answers with the last-version dialog.
		Files.write(NO_RELEASE.toPath(), "{}".getBytes());
		shelf.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(2));
		dialogWith(shelf, R.string.last_version);
	}

	@Test
	public void aReplyThatIsNotTheReleaseJsonIsTakenAsABusyNetwork() throws Exception {
		// The reply is a JSON string rather than an object, which the app reports with the
		// busy-network toast.
		Files.write(NO_RELEASE.toPath(), "\"<html>服务器忙</html>\"".getBytes("UTF-8"));
		MagaListActivity shelf = Device.shelf().get();
		shelf.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(2));
		String busy = shelf.getString(R.string.netbusy);
		Device.waitFor(() -> busy.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(busy, ShadowToast.getTextOfLatestToast());
		// Lets the remaining posted work run before the next test resets the device.
		Device.idle(100);
	}

	@Test
	public void theShelfRemindsOfANewReleaseThreeTimesADayAndDownloadsIt() throws Exception {
		MagaListActivity shelf = Device.shelf().get();
		// Nothing is tapped: the reminder comes by itself once the preferences are cleared.
		Device.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog remind = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(String.valueOf(shadowOf(remind).getMessage()).startsWith("1.2.0.0\n新增画廊浏览模式"));
		Device.confirm();
		File apk = new File(Cfg.TEMP + "/maga.apk");
		long size = new File("../stubs/release/newspaper-1.2.0.0.apk").length();
		// The download counts as complete when its length matches the stub's file.
		Device.waitFor(() -> apk.length() == size);
		assertEquals(size, apk.length());
		NotificationManager nm = (NotificationManager) shelf.getSystemService(Context.NOTIFICATION_SERVICE);
		// The download posts exactly one notification.
		assertEquals(1, shadowOf(nm).getAllNotifications().size());

		// Each new shelf is another start on the same day: the first shelf showed reminder 1, i =
		// 2 and 3 get a new dialog, and i = 4 must not, since three a day are allowed.
		for (int i = 2; i <= 4; i++) {
			AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
			Robolectric.buildActivity(MagaListActivity.class).setup();
			// Up to 20 rounds of 50 ms looper time plus 50 ms sleep, about 2 s, for a new dialog
			// to appear.
			for (int wait = 0; wait < 20 && ShadowAlertDialog.getLatestAlertDialog() == before; wait++) {
				Device.idle(50);
				Thread.sleep(50);
			}
			assertEquals("reminder " + i, i <= 3, ShadowAlertDialog.getLatestAlertDialog() != before);
		}
	}

	@Test
	public void feedbackIsSentAndAnEmptyMessageIsAskedFor() throws Exception {
		int before = records("feedback.log").size();
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		feedback.findViewById(R.id.submitcontent).performClick();
		// An empty message brings up a dialog with this title and sends nothing.
		assertEquals(feedback.getString(R.string.feedbacknull), shadowOf(ShadowDialog.getLatestDialog()).getTitle());
		assertEquals(before, records("feedback.log").size());

		((EditText) feedback.findViewById(R.id.messagebox)).setText("希望增加夜间模式");
		((EditText) feedback.findViewById(R.id.phonenumbox)).setText("13800000000");
		((EditText) feedback.findViewById(R.id.qqbox)).setText("10001");
		feedback.findViewById(R.id.submitcontent).performClick();
		// The record count is read right after the click, before any wait.
		assertEquals("the request does not hold up the screen", before, records("feedback.log").size());
		Device.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(feedback.getString(R.string.feedback_ok), ShadowToast.getTextOfLatestToast());
		assertTrue(feedback.isFinishing());
		List<String> sent = records("feedback.log");
		assertEquals(before + 1, sent.size());
		// The server records the request as one JSON line: p holds the message box, m the phone
		// box and q the qq box.
		assertEquals("{\"club\": \"F\", \"t\": \"1\", \"p\": \"希望增加夜间模式\", \"m\": \"13800000000\", \"q\": \"10001\"}",
				sent.get(sent.size() - 1));
	}

	@Test
	public void aLogUploadCutOffResumesAtItsFirstUnsentLine() throws Exception {
		MagaListActivity shelf = Device.shelf().get();
		File log = new File(Cfg.LOGPATH);
		// Waits until the app has written its own log, then replaces its content with three known
		// lines.
		Device.waitFor(() -> log.length() > 0);
		Files.write(log.toPath(), java.util.Arrays.asList("第一行", "第二行", "第三行"), java.nio.charset.StandardCharsets.UTF_8);
		File refuse = new File(Stubs.RECORDS, "log-refuse");
		// The stub refuses a log line equal to this file's text, so the upload stops at the second
		// line.
		Files.write(refuse.toPath(), "第二行".getBytes("UTF-8"));
		int before = records("usage.log").size();
		com.torbedor.iReader.online.tools.WriteLogTool upload = new com.torbedor.iReader.online.tools.WriteLogTool(shelf);
		try {
			upload.sendLogToServer();
		} finally {
			// Removed even if sending throws, so the second attempt is accepted.
			refuse.delete();
		}
		assertTrue("kept until all is sent", log.length() > 0);
		// First attempt records line one and stops at line two; the second sends lines two and
		// three, giving exactly three records with no repeat of line one.
		upload.prepareSend();
		upload.sendLogToServer();
		List<String> sent = records("usage.log").subList(before, records("usage.log").size());
		assertEquals(3, sent.size());
		for (int i = 0; i < 3; i++) {
			assertTrue(sent.get(i), sent.get(i).contains(new String[] { "[第一行]", "[第二行]", "[第三行]" }[i]));
		}
		// After a complete upload the log file is deleted.
		assertFalse(log.exists());
	}

	@Test
	public void theUsageLogIsUploadedWhenTheStoreFirstOpensThenCleared() throws Exception {
		MagaListActivity shelf = Device.shelf().get();
		File log = new File(Cfg.LOGPATH);
		Device.waitFor(() -> log.length() > 0);
		List<String> lines = Files.readAllLines(log.toPath());
		int before = records("usage.log").size();
		Device.openStore(shelf);
		Device.waitFor(() -> log.length() == 0);
		assertEquals(0, log.length());
		List<String> sent = records("usage.log");
		assertEquals(before + lines.size(), sent.size());
		// Quotes in the last line are escaped with a backslash because the records hold the line
		// in JSON-escaped form.
		String last = lines.get(lines.size() - 1).replace("\"", "\\\"");
		assertTrue(sent.get(sent.size() - 1).contains("[" + last + "]"));
		// After this first upload the store does not send again; Device.setUp sets the flag back
		// to true for the next test.
		assertFalse(MainApp.canSend);
	}
}
