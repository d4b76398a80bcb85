/*
 * Checks AppFileUtil's dated upload paths, its base path and save type, and the unzipping of an
 * uploaded archive. The base path and save type come from either a servlet context or system
 * properties. Unzipping refuses an entry that leads outside the target folder and an upload whose
 * file name carries a folder. AppFileUtil keeps static state, so reset restores basePath, the
 * servlet context and both properties after each test.
 */
package com.lc.ibps.base.web.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lc.ibps.base.core.exception.BaseException;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.mock.web.MockServletContext;

public class AppFileUtilTest {
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@After
	public void reset() {
		// An empty basePath lets the next getBasePath derive the path again, which the second half
		// of basePathAndSaveTypeFollowTheConfiguration relies on.
		AppFileUtil.basePath = "";
		AppFileUtil.init(null);
		System.clearProperty("file.upload");
		System.clearProperty("file.saveType");
	}

	/**
	 * Each entry name is written both as the entry path and as its UTF-8 content, so an extracted
	 * file can be checked against its own name.
	 */
	private File zip(String... entries) throws Exception {
		File zip = temp.newFile("up.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			for (String entry : entries) {
				out.putNextEntry(new ZipEntry(entry));
				out.write(entry.getBytes("UTF-8"));
				out.closeEntry();
			}
		}
		return zip;
	}

	@Test
	public void datedPathUnderTempFolder() {
		String path = AppFileUtil.createFilePath(temp.getRoot().getPath(), "a.txt");
		// Expected folders are year, month and day, joined with the platform separator.
		String day = new SimpleDateFormat("yyyy/MM/dd").format(new Date()).replace("/", File.separator);
		assertEquals(new File(temp.getRoot(), day + File.separator + "a.txt").getPath(), path);
		assertTrue(new File(path).getParentFile().isDirectory());
	}

	@Test
	public void basePathAndSaveTypeFollowTheConfiguration() {
		assertEquals("disk", AppFileUtil.getSaveType());
		// With a servlet context rooted at the temp folder, the base path falls under
		// attachFiles/temp there.
		AppFileUtil.init(new MockServletContext("file:" + temp.getRoot().getPath()));
		assertEquals(new File(temp.getRoot(), "attachFiles/temp").getPath(), AppFileUtil.getBasePath());
		reset();
		// The trailing slash is dropped, and the save type is trimmed and lower-cased, so " FTP "
		// reads as ftp.
		System.setProperty("file.upload", temp.getRoot().getPath() + "/");
		System.setProperty("file.saveType", " FTP ");
		assertEquals(temp.getRoot().getPath(), AppFileUtil.getBasePath());
		assertEquals("ftp", AppFileUtil.getSaveType());
	}

	@Test
	public void uploadedZipIsExtractedAndRemoved() throws Exception {
		File to = new File(temp.getRoot(), "to");
		AppFileUtil.unZipFile(AppFileUtil.getMockMultipartFile("file", zip("a.txt", "sub/b.txt")), to.getPath() + File.separator);
		assertArrayEquals("sub/b.txt".getBytes("UTF-8"), Files.readAllBytes(new File(to, "sub/b.txt").toPath()));
		assertTrue(new File(to, "a.txt").isFile());
		// The uploaded zip itself is gone from the target folder after extraction.
		assertFalse(new File(to, "up.zip").exists());
	}

	@Test
	public void entryOutsideTheFolderIsRefused() throws Exception {
		File to = new File(temp.getRoot(), "to");
		try {
			AppFileUtil.unZipFile(AppFileUtil.getMockMultipartFile("file", zip("a.txt", "../evil.txt")), to.getPath() + File.separator);
			fail();
		} catch (BaseException e) {
			// Nothing is left behind, not even a.txt, which is listed before the bad entry.
			assertFalse(new File(to, "a.txt").exists());
			assertFalse(new File(temp.getRoot(), "evil.txt").exists());
		}
	}

	@Test(expected = BaseException.class)
	public void fileNameWithPathIsRefused() throws Exception {
		// The file name includes a folder, which is refused even though the content is empty.
		AppFileUtil.unZipFile(new MockMultipartFile("file", "x/up.zip", null, new byte[0]), temp.getRoot().getPath() + File.separator);
	}
}
