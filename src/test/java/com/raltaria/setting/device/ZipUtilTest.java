/*
 * Checks that ZipUtil.unzip rejects an archive entry whose path climbs out of the target folder by
 * throwing ZipException, and that nothing lands outside that folder.
 */
package com.raltaria.setting.device;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

public class ZipUtilTest {

	@Test
	public void refusesAnEntryThatLeavesTheTargetFolder() throws Exception {
		File root = Files.createTempDirectory("zip").toFile();
		File zip = new File(root, "skin.stsk");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		// With the target root/Skin/, the entry ../escaped.txt would resolve to root/escaped.txt,
		// which is the file the catch block checks is absent.
		out.putNextEntry(new ZipEntry("../escaped.txt"));
		out.write(1);
		out.close();
		try {
			ZipUtil.unzip(zip, root + "/Skin/");
			fail();
		} catch (ZipException e) {
			assertFalse(new File(root, "escaped.txt").exists());
		}
	}
}
