/*
 * Static helpers for storage setup, file reading, hashing and hex encoding, certificate
 * fingerprints, a byte-shift and Base64 encoder, broadcasts, asynchronous log writing, network
 * checks and device info. collectDeviceInfo is the composite entry point: it combines getDeviceId
 * (SHA-1 of the Wi-Fi MAC or a cached UUID), the build model, getRomChannel (parsed from a system
 * file through readFile) and getCurrentTime. The fixed-width pattern of getCurrentTime is what
 * toMinutes slices by character position. getPackageSignature chains getCertFingerprint,
 * toHexColon and md5, so a fingerprint is an uppercase MD5 of the public key written as
 * colon-separated lowercase hex.
 */
package com.raltaria.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.raltaria.launcher.models.log.JsLogObj;
import com.raltaria.launcher.mountsmanager.StorageInfo;
import com.raltaria.launcher.mountsmanager.StorageSelector;
import com.raltaria.model.StoragePaths;
import com.raltaria.preference.SysCacheFactory;
import com.raltaria.utils.dac.DacInfo;
import com.raltaria.utils.app.Logger2;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.TimeZone;

public class CommonUtils {
	/**
	 * The selected path must end with a separator, because "gamedownload/" is appended directly.
	 * Both directories are created when missing, and the same StorageInfo comes back with its path
	 * rewritten, e.g. "/sdcard/" becomes "/sdcard/gamedownload/".
	 */
	public static StorageInfo createDownloadDir(Context context) {
		StorageInfo storageInfo = StorageSelector.selectStorage(context);
		String path_3366 = storageInfo.getPath();
		File dir = new File(path_3366);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		dir = new File(path_3366 + "gamedownload/");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		storageInfo.setPath(path_3366
				+ "gamedownload/");
		return storageInfo;
	}

	/**
	 * Month, day, hour and minute always take two digits, and toMinutes depends on those fixed
	 * positions.
	 */
	public static String getCurrentTime() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd/HH:mm:ss");
		long time = System.currentTimeMillis();
		Date nowDate = new Date(time);
		return formatter.format(nowDate);
	}


	/**
	 * Returns "" when the file is missing. Otherwise each line is prefixed with "\n", so a
	 * one-line file "a=b" comes back as "\na=b".
	 */
	public static String readFile(int inputcode, String path) {
		File file = new File(path);
		String inputString = "";
		// 判断文件是否存在
		if (!file.exists()) {
			Logger2.logErrorMessage("CommonUtils", "read fileNotExists");
			return inputString;
		}
		// 加载文件
		try {
			BufferedReader bf = new BufferedReader(new FileReader(file));
			StringBuffer sb = new StringBuffer();
			String str = "";
			while ((str = bf.readLine()) != null) {
				sb.append("\n" + str);
			}
			bf.close();
			inputString = sb.toString();
		} catch (IOException e) {
			e.getStackTrace();
		}
		return inputString;
	}

	/**
	 * Only the first signing certificate is fingerprinted. Any exception, including an unknown
	 * package name, yields null.
	 */
	public static String getPackageSignature(Context context, String pkgname) {
		String md5 = null;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(pkgname,
					PackageManager.GET_SIGNATURES);
			md5 = getCertFingerprint(pi.signatures[0].toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return md5;
	}
	/**
	 * Hashes the string's bytes in the platform default charset and returns 32 uppercase hex
	 * characters, or "" if the digest fails.
	 */
	public static final String md5(String string) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(string.getBytes());
			return toHexString(digest.digest());
		} catch (Exception e) {
			Logger2.logError("CommonUtils",
					"Exception by byteArrayToHex .", e);
		}
		return "";
	}

	/**
	 * Each byte becomes two uppercase digits, high nibble first. Masking with 0xFF keeps negative
	 * bytes positive, so -1 gives "FF".
	 */
	private static String toHexString(byte[] bytes) {
		final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
		char[] c = new char[bytes.length * 2];
		int i = 0;
		for (byte b: bytes) {
			int elem = b & 0xFF;
			c[i++] = HEX_DIGITS[elem >>> 4];
			c[i++] = HEX_DIGITS[elem & 0x0F];
		}
		return new String(c);
	}

	/**
	 * Hashes the colon-hex text of the public key rather than the raw certificate, so two
	 * certificates with the same key give the same result. A parse failure returns null.
	 */
	public static String getCertFingerprint(byte[] cert) {
		String md5 = null;
		try {
			CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
			X509Certificate cfc = (X509Certificate) certFactory
					.generateCertificate(new ByteArrayInputStream(cert));
			md5 = md5(toHexColon(cfc.getPublicKey().getEncoded()));
		} catch (CertificateException e) {
		    Logger2.logError("CommonUtils",
					"Exception by parseSignature", e);
		}
		return md5;
	}

	/**
	 * A fire-and-forget broadcast; whatever receives this action decides how the type and the text
	 * are shown.
	 */
	public static void sendToast(Context context, int type, String text) {
		Intent intent = new Intent("raltaria.shitourom.action.TOAST");
		intent.putExtra("hint_extra", text);
		intent.putExtra("hint_type", type);
		context.sendBroadcast(intent);
	}

	/**
	 * A null log object is dropped. Every other call starts its own thread running LogWriteTask,
	 * so the caller never waits on file I/O.
	 */
	public static void writeLogAsync(JsLogObj logObj) {
		if (logObj != null) {
			String jsLogDir = StoragePaths.jsLogDir;
			synchronized (jsLogDir) {
				new Thread(new LogWriteTask(logObj)).start();
			}
		}
	}

	/**
	 * Reads the ro.serialno property by calling Build.getString through reflection. Any reflection
	 * failure leaves "". It is used only below Gingerbread.
	 */
	private final static String getSerialNumber() {
		String serial = "";
		try {
			Class<?> c = Class.forName("android.os.Build");
			Method get = c.getDeclaredMethod("getString",
					Class.forName("java.lang.String"));
			if (!get.isAccessible()) {
				get.setAccessible(true);
			}
			serial = (String) get.invoke(new Build(), "ro.serialno");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return serial;
	}

	/**
	 * Returns null for empty text. Each UTF-8 byte is added to the key byte at index i modulo the
	 * key length, and the cast wraps the sum into the signed byte range (0x7F plus 0x02 becomes
	 * 0x81). The result is Base64 without line breaks.
	 */
	public static String encrypt(String content) {
		byte[] byteSource = null;
		try {
			byteSource = content.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
		}

		if (byteSource == null || byteSource.length <= 0) {
			return null;
		}

		byte[] pKey = "PLACEHOLDER_KEY".getBytes();
		byte[] byteResult = new byte[byteSource.length];
		for (int i = 0; i < byteSource.length; ++i) {
			byteResult[i] = (byte) (byteSource[i] + pKey[i % pKey.length]);
			byteResult[i] %= 256;
		}

		byte[] encodeBase64 = Base64.encode(byteResult, Base64.NO_WRAP);
		return new String(encodeBase64);
	}
	/**
	 * Writes lowercase hex with ':' between bytes, so n bytes need 3n-1 chars; {0x0A, 0xFF} gives
	 * "0a:ff". The k + 2 check leaves out a separator after the last byte.
	 */
	private static String toHexColon(byte[] bytes) {
		int len = bytes.length * 3 - 1;
		char[] chars = new char[len];

		for (int i = 0; i < bytes.length; i++) {
			int b = bytes[i] & 0xff;
			int k = i * 3;
			int c = (b >> 4) & 0x0f;
			if (c >= 10) {
				c = c + 'a' - 10;
			} else {
				c = c + '0';
			}
			chars[k] = (char) c;
			c = b & 0x0f;
			if (c >= 10) {
				c = c + 'a' - 10;
			} else {
				c = c + '0';
			}
			chars[k + 1] = (char) c;
			if (k + 2 < chars.length) {
				chars[k + 2] = ':';
			}
		}

		return new String(chars);
	}
	/**
	 * Returns false for a null context, when there is no active network, or when the active
	 * network reports itself unavailable.
	 */
	public static boolean isNetworkAvailable(Context context) {
		if (context == null)
			return false;
		
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo() != null
				&& cm.getActiveNetworkInfo().isAvailable() ? true : false;
	}
	
	/**
	 * Expects the getCurrentTime pattern. Year and seconds are ignored, and a month counts as 30
	 * days. Month 03, day 05 and 10:20 give 20 + 600 + 7200 + 129600 = 137420. Other formats throw
	 * during substring or parseInt.
	 */
	public static int toMinutes(String datetime) {
		return Integer.parseInt(datetime.substring(14,16)) 
				+ Integer.parseInt(datetime.substring(11,13)) * 60
				+ Integer.parseInt(datetime.substring(8,10)) * 60 * 24
				+ Integer.parseInt(datetime.substring(5,7)) * 60 * 24 * 30;
	}
	
	public static DacInfo collectDeviceInfo(Context context) {
		DacInfo dacInfo = new DacInfo();
		dacInfo.uuid = getDeviceId(context);
		dacInfo.device = Build.MODEL;
		dacInfo.osver = getRomChannel(context);
		dacInfo.timestamp = getCurrentTime();
	 return dacInfo;
	}

	/**
	 * Uses the Wi-Fi MAC if a real one is reported, otherwise the cached UUID. Returns 40
	 * lowercase hex characters, or null if SHA-1 is unavailable.
	 */
	public static final String getDeviceId(Context context) {
		Context appCxt = context.getApplicationContext();
		TelephonyManager telephonyManager = (TelephonyManager) appCxt.getSystemService( Context.TELEPHONY_SERVICE );
		final String tmDevice, androidId, serial;
		tmDevice = telephonyManager.getDeviceId();

		androidId = Settings.Secure.getString(appCxt.getContentResolver(),
				Settings.Secure.ANDROID_ID );

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			serial = Build.SERIAL;
		} else {
			serial = getSerialNumber();
		}

		// Uses the passed context here, not appCxt. A null WifiInfo also leaves macAddr empty.
		WifiInfo wifiInfo = ((WifiManager)context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
		String macAddr = "";
		if (wifiInfo != null) {
			macAddr = wifiInfo.getMacAddress();
			// 新系统对应用只报固定的占位 MAC，按没有 MAC 处理
			if(macAddr == null || macAddr.equals("02:00:00:00:00:00")) {
				macAddr = "";
			}
		}

		String id = "";

		try {
			// The MAC is hashed as reported, colons included.
			if (macAddr.length() != 0) {
				id = macAddr;
			} else {
				id = new SysCacheFactory(context).getOrCreateUuid();
			}
			Logger2.logErrorMessage("CommonUtils", "device id:"+id);
			return sha1(id);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return null;
	}

	public static String formatDate(String dateFormat) {
		SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
		formatter.setTimeZone(TimeZone.getDefault());
		return formatter.format(new Date());
	}

	/**
	 * Takes the text after the last '=' in /system/shitou and cuts it at its last '.'. A file
	 * holding "x=ab.cd" yields "ab". A missing file gives "". With no '.', substring(0, -1)
	 * throws, the exception is caught, and the uncut text after '=' is returned.
	 */
	public static String getRomChannel(Context context) {
		String channel = "";
		try {
			String romChannel = readFile(1, "/system/shitou");
			if (!"".equals(romChannel)) {
				String[] splitArray = romChannel.split("=");
				if (splitArray.length > 0) {
					channel = splitArray[splitArray.length - 1];
					int position = channel.lastIndexOf(".");
					System.out.println(position);
					channel = channel.substring(0, position);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return channel;
	}

	/**
	 * Each byte is formatted with %02x, which treats a Byte as unsigned, so -1 prints "ff" and the
	 * result is 40 lowercase characters.
	 */
	private final static String sha1(String s) throws NoSuchAlgorithmException  {
		MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
		byte[] bytes = sha1.digest(s.getBytes());

		// 将得到的字节数组变成字符串返回
		Formatter formatter = new Formatter();
		try {
			for (byte b : bytes) {
				formatter.format("%02x", b);
			}
			return formatter.toString();
		} finally {
			formatter.close();
		}
	}
}
