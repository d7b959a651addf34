/*
 * Downloads a URL into a file on external storage, resuming a partial file when possible, and
 * reports the outcome to a DownloadListener. run calls prepareAndDownload, which chooses between
 * resuming, accepting an existing file by MD5, or starting over. downloadFromPosition then streams
 * bytes into the file, reports percentage progress and checks the MD5. The public cancelled flag
 * is polled after each chunk, and run reports exactly one of cancelled, error or downloaded, on
 * the thread that runs it.
 */
package com.raltaria.launcher.download;

import android.os.Environment;

import com.raltaria.utils.app.Logger2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader implements Runnable {
	private String tag = "AppDowloadRunnable";
	private DownloadListener listener = null;
	private String savePath = "";
	/**
	 * Set from outside to stop the copy loop; it is checked after each written chunk and takes
	 * priority over failure in run.
	 */
	public boolean cancelled = false;
	private boolean failed = false;;
	private int progress = 0;
	private File targetFile = null;
	private String Folder = "";
	String url = "";
	String folderName = "";
	String fileName = "";
	private String expectedMd5;

	public FileDownloader(String url, String folderName,
						  String fileName, String expectedMd5, DownloadListener listener) {

		this.url = url;
		this.folderName = folderName;
		this.fileName = fileName;
		this.expectedMd5 = expectedMd5;
		this.listener = listener;
	}

	/**
	 * Returns true when the copy finished and the file MD5 equals expectedMd5, or when it was
	 * cancelled while failed was still false; any exception returns false. The finally block
	 * closes the file, stream and connection and ignores their errors.
	 */
	private boolean downloadFromPosition(URL url, long pos, File targetFile) {
		Logger2.logInfo(tag, "Enter the private downloadOneFile()");
		Logger2.logInfo(tag, "download one file from pos " + pos);
		Logger2.logInfo(tag, "from " + url.toString());
		Logger2.logInfo(tag, "to " + targetFile.toString());
		InputStream inputStream = null;
		RandomAccessFile randomAccessFile = null;
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) url.openConnection();
			Logger2.logVerbose(tag, "open connection...");
			con.setConnectTimeout(15000);
			
			// The Range header must be set before getResponseCode, because that call sends the
			// request.
			con.setRequestProperty("RANGE", "bytes=" + pos + "-");
			// 服务器不支持断点续传（未返回 206）时送来整个文件，从头写入
			if (con.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
				pos = 0;
			}

			// Total size is the remaining length plus the bytes already on disk. For example, pos
			// 4000 with 6000 remaining gives 10000; after one 2048-byte chunk curent is 6048 and
			// progress is 60.
			int contentLength = (int) (con.getContentLength() + pos); //要下载文件大小
			
			Logger2.logVerbose(tag, "before getInputStream...");
			inputStream = con.getInputStream();
			Logger2.logVerbose(tag, "before seek...");
			randomAccessFile = new RandomAccessFile(targetFile, "rw");
			randomAccessFile.seek(pos);

			Logger2.logVerbose(tag, "property of connection saved...");

			byte[] buffer = new byte[2048];
			int curent = (int) pos;
			do {
				int numbuff = inputStream.read(buffer);
				if (numbuff <= 0)
					break;
				curent += numbuff;
				float fraction = (float) curent / contentLength;
				int prog = (int) (fraction * 100.0F);
				// Notifies only when the whole percentage changes, so the listener is not called
				// for every chunk.
				if (progress != prog) {
					progress = prog;
					notifyProgress(progress);
				}

				randomAccessFile.write(buffer, 0, numbuff);
			} while (!this.cancelled);

			if (!this.cancelled) {
				// The MD5 covers the whole file at savePath, including bytes kept from an earlier
				// run.
				String localMD5 = com.raltaria.common.data.util.FileDigest
						.fileMd5(savePath);

					if (localMD5.equals(this.expectedMd5)) {
						this.failed = false;
					} else {
						this.failed = true;
					}
				
			}
			Logger2.logInfo(tag, "downloadOneFile Done! " + curent
					+ " bytes downloaded");
			return !this.failed;
		} catch (IOException e) {
			Logger2.logError(tag,
					"IOException from private downloadOneFile() . ", e);
		} catch (Exception e) {
			Logger2.logError(tag, "Exception from private downloadOneFile() . ",
					e);
		} finally {
			if (null != randomAccessFile) {
				try {
					randomAccessFile.close();
				} catch (Exception e) {

				}
			}
			if (null != inputStream) {
				try {
					inputStream.close();
					System.gc();
				} catch (Exception e) {

				}
			}
			if (null != con) {
				try {
					con.disconnect();
					System.gc();
				} catch (Exception e) {

				}
			}
		}
		return false;
	}

	/**
	 * savePath joins folderName and fileName with no separator, so folderName needs a trailing
	 * slash for a subfolder: "apk/" plus "a.apk" gives <storage>/apk/a.apk. An existing file
	 * shorter than the server length is resumed from its size. Otherwise it is kept if its MD5
	 * matches, or deleted and fetched again from 0.
	 */
	private boolean prepareAndDownload() {
		this.Folder = Environment.getExternalStorageDirectory().toString();
		this.savePath = (this.Folder + "/" + folderName + fileName);
		this.targetFile = new File(this.savePath);
		try {
				URL url = new URL(this.url);

				if (this.targetFile.exists()) {
					long currentFileSize = this.targetFile.length();

					HttpURLConnection con = (HttpURLConnection) url.openConnection();
					// This separate connection is used only to learn the full size; -1 for an
					// unknown length means an existing file goes to the MD5 check.
					long totalFileSize = con.getContentLength();
					con.disconnect();
					if (currentFileSize < totalFileSize) {
						return downloadFromPosition(url, currentFileSize, this.targetFile);
					}

					String localMD5 = com.raltaria.common.data.util.FileDigest
								.fileMd5(this.targetFile.toString());
					if (this.expectedMd5.equals(localMD5)) {
						return true;
					}

					this.targetFile.delete();

					return downloadFromPosition(url, 0, this.targetFile);
				} else {
							return downloadFromPosition(url, 0, this.targetFile);
						}
		} catch (Exception e) {
			Logger2.logError(tag, "download error", e);
			return false;
		}
	}

	public void notifyCancelled() {
		Logger2.logInfo(tag, "~~Enter the onCancle()");

		this.listener.onCancelled();
	}

	public void notifyProgress(int progress) {
		Logger2.logInfo(tag, "~~Enter the onDownloading(" + progress + ")");

		this.listener.onDownloading(progress);
	}

	public void notifyDownloaded(File file) {
		Logger2.logInfo(tag, "~~Enter the onDownloaded(" + file.toString() + ")");

		this.listener.onDownloaded(file);

	}

	public void notifyError(File file) {
		Logger2.logInfo(tag, "~~Enter the onDownloadError(" + file.toString() + ")");

		this.listener.onDownloadError(file);
	}

	public void run() {
		// Cancellation is reported whatever prepareAndDownload returned; only when not cancelled
		// does failed choose between error and downloaded.
		this.failed = (!prepareAndDownload());
		if (this.cancelled)
			notifyCancelled();
		else if (this.failed)
			notifyError(this.targetFile);
		else
			notifyDownloaded(this.targetFile);
	}
}
