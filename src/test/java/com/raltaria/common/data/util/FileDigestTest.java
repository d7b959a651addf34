package com.raltaria.common.data.util;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;

public class FileDigestTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void givesLowercaseHexMd5OfTheFile() throws Exception {
		File file = folder.newFile();
		FileOutputStream out = new FileOutputStream(file);
		out.write("abc".getBytes("UTF-8"));
		out.close();
		assertEquals("900150983cd24fb0d6963f7d28e17f72", FileDigest.fileMd5(file.getPath()));
	}
}
