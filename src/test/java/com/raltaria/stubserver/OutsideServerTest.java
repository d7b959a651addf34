/*
 * Checks that the stub server answers a range request sent to the app's own download URL:
 * bytes=100- must return 206 along with the file minus its first 100 bytes.
 */
package com.raltaria.stubserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;

public class OutsideServerTest {
	/** A resumed download as the app's downloaders make it: the app's own URL, reached through the proxy settings. */
	@Test
	public void rangeRequestThroughProxyGivesTheRest() throws Exception {
		OutsideServer.start();
		byte[] file = Files.readAllBytes(Paths.get("stubs/outside/files/update/shitouui_15.apk"));
		HttpURLConnection conn = (HttpURLConnection) new URL("http://download.tvstore.example/update/shitouui_15.apk").openConnection();
		// Requests an open-ended range from offset 100. For a file of n bytes the reply must be
		// 206 with a length of n - 100, and the body is compared byte for byte below.
		conn.setRequestProperty("RANGE", "bytes=100-");
		assertEquals(206, conn.getResponseCode());
		assertEquals(file.length - 100, conn.getContentLength());
		try (InputStream in = conn.getInputStream()) {
			assertArrayEquals(Arrays.copyOfRange(file, 100, file.length), in.readAllBytes());
		}
	}
}
