/*
 * Checks how PbkMagaFile reads MAGA archives from three sources: the bundled sample issue,
 * archives packed on the fly by a python script, and altered copies of a good archive. Each
 * altered copy must fail to open with its own return code. Page names come back with the cover
 * first and then in numeric order, and page descriptions come from desc.txt. PbkMagaData.decode
 * inflates a zlib stream only when given type 2. setUp gives every test a fresh temporary
 * directory, and both pack and write put their files there.
 */
package com.torbedor.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.torbedor.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.Deflater;

/** The MAGA archive as the reader reads it, packed by the archive writer of stubs/. */
@RunWith(RobolectricTestRunner.class)
public class PbkMagaFileTest {
	private File dir;

	@Before
	public void setUp() throws Exception {
		Device.setUp();
		dir = Files.createTempDirectory("maga").toFile();
	}

	/**
	 * Takes name and content arguments in alternating order, writes each as a UTF-8 file under an
	 * issue folder, and runs the packing script on that folder. A nonzero exit fails the test. For
	 * example, pack("cover.html", "x") yields a one-page issue.magg. The script path is relative,
	 * so the tests must run from a directory that sits beside stubs.
	 */
	private File pack(String... files) throws Exception {
		File folder = new File(dir, "issue");
		for (int i = 0; i < files.length; i += 2) {
			File f = new File(folder, files[i]);
			f.getParentFile().mkdirs();
			Files.write(f.toPath(), files[i + 1].getBytes("UTF-8"));
		}
		File out = new File(dir, "issue.magg");
		Process p = new ProcessBuilder("python3", "../stubs/maga.py", folder.getPath(), out.getPath()).inheritIO().start();
		assertEquals(0, p.waitFor());
		return out;
	}

	/**
	 * Holds two page descriptions only, so asking for a third page's description falls back to a
	 * default.
	 */
	private static final String DESC = "<magazine><title>周刊</title><subject>第1期</subject>"
			+ "<description1>目录</description1><description2>要闻</description2></magazine>";

	@Test
	public void theSampleIssueReadsItsPagesItemsAndDescription() throws Exception {
		PbkMagaFile issue = new PbkMagaFile("../src/main/res/raw/temp");
		assertEquals(4, issue.getMagaNum());
		assertEquals("cover.html", issue.getPageName(0));
		assertEquals("1.html", issue.getPageName(1));
		assertEquals("3.html", issue.getPageName(3));
		assertEquals("掌上报刊", issue.getTitle());
		assertEquals("创刊号", issue.getSubject());
		assertEquals(3, issue.getAV());
		assertEquals("城市新闻", issue.getDescription(1));
		assertArrayEquals(Files.readAllBytes(new File("../stubs/magazines/sample/images/icon1.jpg").toPath()), issue.getIcon1_bitmap());
		// An item name that is not in the archive gives null rather than an exception.
		assertNull(issue.getItemData("images/none.jpg"));
	}

	@Test
	public void pagesSortCoverFirstThenByNumber() throws Exception {
		PbkMagaFile issue = new PbkMagaFile(pack("10.html", "x", "2.html", "x", "cover.html", "x", "desc.txt", DESC,
				"images/a.jpg", "x").getPath());
		assertEquals("cover.html", issue.getPageName(0));
		assertEquals("2.html", issue.getPageName(1));
		assertEquals("10.html", issue.getPageName(2));
		// A file URL ending in 10.html maps to index 2, its sorted position, even though it was
		// packed first.
		assertEquals(2, issue.getIndex("file:///sdcard/newpaper/cache/issue/10.html"));
		assertEquals("要闻", issue.getDescription(1));
		// DESC has no description for page 2, so a default text ending in the page index is
		// returned.
		assertEquals("the last page has no description", "无简介2", issue.getDescription(2));
	}

	@Test
	public void aBadArchiveDoesNotOpen() throws Exception {
		File good = pack("cover.html", "x", "1.html", "x", "desc.txt", DESC);
		byte[] bytes = Files.readAllBytes(good.toPath());

		PbkMagaFile reader = new PbkMagaFile();
		// An archive with a page that is neither the cover nor a number is rejected with -2, the
		// same code a damaged table gives.
		assertEquals("a page that is not cover or a number", -2, reader.open(pack("intro.html", "x").getPath()));

		byte[] notMaga = bytes.clone();
		// A wrong first byte marks the file as not a MAGA archive, and open gives -1.
		notMaga[0] = 'Z';
		assertEquals(-1, reader.open(write(notMaga)));

		byte[] wrongSize = bytes.clone();
		// Byte 28 is raised by one, so the length stored in the header disagrees with what the
		// table decodes to.
		wrongSize[28]++;
		assertEquals("the table's decoded length must match its header", -2, reader.open(write(wrongSize)));

		byte[] corrupt = bytes.clone();
		// Flipping bits in bytes 50 to 59 damages the packed table, so opening gives -2. A path
		// that does not exist gives -3.
		for (int i = 50; i < 60; i++) {
			corrupt[i] ^= 0x55;
		}
		assertEquals(-2, reader.open(write(corrupt)));
		assertEquals(-3, reader.open(new File(dir, "missing.magg").getPath()));
	}

	private String write(byte[] bytes) throws Exception {
		File f = File.createTempFile("bad", ".magg", dir);
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(bytes);
		}
		return f.getPath();
	}

	@Test
	public void decodeInflatesZlibAndRefusesTheRest() throws Exception {
		// The text is deflated with default Deflater settings, which makes a zlib stream, and
		// decode with type 2 and the original length restores it. Type 1, or input that is not
		// compressed, gives null.
		byte[] text = "第一页的内容".getBytes("UTF-8");
		Deflater deflater = new Deflater();
		deflater.setInput(text);
		deflater.finish();
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		byte[] buf = new byte[256];
		while (!deflater.finished()) {
			zipped.write(buf, 0, deflater.deflate(buf));
		}
		assertArrayEquals(text, PbkMagaData.decode(zipped.toByteArray(), 2, text.length));
		assertNull(PbkMagaData.decode(zipped.toByteArray(), 1, text.length));
		assertNull(PbkMagaData.decode(text, 2, text.length));
	}
}
