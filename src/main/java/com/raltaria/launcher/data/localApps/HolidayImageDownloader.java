/*
 * Downloads a holiday-show image to local storage and checks it against an expected MD5. buildUrl
 * must run first: it stores the HolidayShowInfo taken from the first parameter. parseObject then
 * uses that stored info to name the file, write the stream to a temporary file, compare digests
 * and rename the file on a match. The result is the same info object with its image path set, or
 * null when the digests differ.
 */
package com.raltaria.launcher.data.localApps;

import com.raltaria.common.data.http.StreamObjectFactoryBase;
import com.raltaria.common.data.util.FileDigest;
import com.raltaria.launcher.mountsmanager.StorageUtils;
import com.raltaria.launcher.models.holidayShow.HolidayShowInfo;
import com.raltaria.utils.app.Logger2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class HolidayImageDownloader extends StreamObjectFactoryBase {
	private static final String TAG = HolidayImageDownloader.class
			.getSimpleName();
	/**
	 * Shared between buildUrl and downloadImage, so the info stored by the last buildUrl call is
	 * the one the download uses.
	 */
	private HolidayShowInfo hsInfo;
	@Override
	protected Object parseObject(InputStream is) {
		return downloadImage(is);
	}

	@Override
	protected String buildUrl(Object... params) {
		hsInfo = (HolidayShowInfo)params[0];
		String url = hsInfo.getImage_url();
		Logger2.logInfo(TAG, "begin request " + url);
		return url;
	}
	
	private String getFileName(String url){
		// Takes the text after the last slash; with no slash lastIndexOf gives -1 and the whole
		// string is returned, e.g. a/b/x.png gives x.png.
		String fileName = url.substring(url.lastIndexOf("/") + 1);
		Logger2.logInfo(TAG,"file name is " + fileName);
		return fileName;
	}
	
	protected HolidayShowInfo downloadImage(InputStream is){
		try {
			String urlStr = hsInfo.getImage_url();
			String path = StorageUtils.getHolidayShowPath(getFileName(urlStr));
			// Writing to a _tmp name first means the final path receives a file only after it has
			// passed the digest check.
			String tempPath = StorageUtils.getHolidayShowPath(getFileName(urlStr) + "_tmp");
			File imageFile = new File(tempPath);
			boolean create;
			if (imageFile.exists()) {
				Logger2.logInfo(TAG,"iamgeFile exists ! delete " + imageFile.delete());
				create = imageFile.createNewFile();
			} 
			// This local shadows the field; it stays null unless the digest matches, which makes
			// null the failure result.
			HolidayShowInfo hsInfo = null;
			FileOutputStream fos = null;
			this.hsInfo.setImage_path(path);
			try {
				fos = new FileOutputStream(imageFile);
				int len = -1;
				byte[] buff = new byte[1024];
				while ((len = is.read(buff)) != -1) {
					fos.write(buff, 0, len);
				}
				fos.flush();
			} finally {
				if (fos != null)
					fos.close();
			}
			String localMD5 = FileDigest.fileMd5(tempPath);
			String netMD5 = this.hsInfo.getImage_md5();
			// equalsIgnoreCase lets hex digests in either case match; a null expected MD5 never
			// matches.
			if (localMD5.equalsIgnoreCase(netMD5)) {
				boolean renameTo = imageFile.renameTo(new File(path));
				Logger2.logInfo(TAG,"md6 check success , download success! renameTo " + renameTo);
				hsInfo = this.hsInfo;
			} else {
				Logger2.logInfo(TAG,"md5 check failed!");
				imageFile.delete();
			}
			return hsInfo;
		} catch (Throwable e) {
			// Any failure, including a checked IOException, propagates unchanged without being
			// declared.
			throw HolidayImageDownloader.<RuntimeException>sneakyThrow(e);
		}
	}

	// Rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased, so no cast happens at runtime and the original throwable is
		// thrown; the return type only lets callers write throw in front of the call.
		throw (T) thrown;
	}

}
