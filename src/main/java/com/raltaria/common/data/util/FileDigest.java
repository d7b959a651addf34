/*
 * Streams a file through MD5 in 8 KB chunks and formats the digest as fixed-width hex.
 */
package com.raltaria.common.data.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileDigest {
	/**
	 * 文件的 MD5，32 位小写十六进制
	 */
	public static String fileMd5(String path) throws IOException {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform is required to provide MD5, so this is treated as an impossible
			// state instead of a checked error.
			throw new IllegalStateException(e);
		}
		InputStream in = new FileInputStream(path);
		try {
			byte[] buff = new byte[8192];
			int len;
			while ((len = in.read(buff)) != -1) {
				digest.update(buff, 0, len);
			}
		} finally {
			in.close();
		}
		// Signum 1 keeps the number positive, and %032x restores leading zeros that BigInteger
		// drops, so a digest starting with byte 0x0f still prints "0f".
		return String.format("%032x", new BigInteger(1, digest.digest()));
	}
}
