/*
 * Downloads one file over HTTP into the external storage root as baseName plus extension, resuming
 * a partial file with a Range request and accepting it only when its MD5 matches. run calls
 * download, which picks a start offset from any existing file and hands off to downloadOneFile;
 * that method streams into a RandomAccessFile, reports whole-percent changes and stops early once
 * cancelled is set from another thread. run then fires exactly one listener callback, checking
 * cancellation first. filePath and targetFile are set in download and read by downloadOneFile and
 * run, so download must come first.
 */
package com.raltaria.setting.download;

import android.os.Environment;

import com.raltaria.common.data.util.FileDigest;
import com.raltaria.setting.callback.DownloadListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class AppDownloadTask  implements Runnable {
	private String tag = "AppDowloadTask";
	private DownloadListener listener = null;
	private String filePath = "";	// 下载到本地的文件的完整路径
	/**
	 * Set from another thread, hence volatile; the copy loop checks it only after each write, so
	 * one more 2048-byte chunk can land after cancelling.
	 */
	public volatile boolean cancelled = false;	// 用户取消了下载，true	
	private boolean failed = false;		// 下载失败了，true	
	/**
	 * Last reported whole percent; a callback fires only when the newly computed value differs
	 * from it.
	 */
	private int progress = 0;			// 当前已下载的进度，  0 - 100
	private File targetFile = null;
	private String storageDir = "";		// apk 下载到的本地目录
	private String md5;
	
	String url = "";		//下载的 app 的 url
	String baseName = "";	// app 名，不包含后缀
	String extension = "";	// apk文件的后缀(扩展名）
	
	public AppDownloadTask(String url, String baseName, String extension, String md5,
			 DownloadListener listener) {
		this.url = url;
		this.baseName = baseName;
		this.extension = extension;
		this.md5 = md5;
		this.listener = listener;
	}

	

	/**
	 * 下载
	 * 
	 * @param url  	:
	 * @param start	: 下载起始位置
	 * @param file	: 需要下载到的文件
	 * @return		: 下载是否完成
	 */
	@SuppressWarnings("resource")
	private boolean downloadOneFile(URL url, long start, File file) {
		com.raltaria.utils.app.Logger2.logInfo(tag, "Enter the private downloadOneFile()");
		com.raltaria.utils.app.Logger2.logInfo(tag, "download one file from pos "+start);

		com.raltaria.utils.app.Logger2.logInfo(tag, "from " + url.toString());
		com.raltaria.utils.app.Logger2.logInfo(tag, "to " + file.toString());
		HttpURLConnection connection = null;	//每次使用后 需要调用  connection.disconnect();
		InputStream inputStream = null;			//每次使用后 需要调用  inputStream.close();
		RandomAccessFile randomAccessFile = null;	// RandomAccessFile 类是用于输入和输出的随机访问文件的类.

		int length = 0, totalLength = 0;
		try {
			connection = (HttpURLConnection) url.openConnection();
			com.raltaria.utils.app.Logger2.logVerbose(tag, "open connection...");
			connection.setConnectTimeout(15000);
			
			//从已下载的位置开始请求
			connection.setRequestProperty("RANGE", "bytes=" + start + "-");	
			// 服务器不支持断点续传（未返回 206）时送来整个文件，从头写入
			if (connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
				// Without a 206 the body is the whole file, so writing restarts at offset zero and
				// the length below counts from zero.
				start = 0;
			}
			// Content-Length covers only the bytes sent, so the bytes already on disk are added
			// back; e.g. 3000 on disk and 7000 sent gives 10000.
			totalLength = connection.getContentLength() + (int) start;// 文件总长度
			com.raltaria.utils.app.Logger2.logVerbose(tag, "before getInputStream...");

			//开始下载文件流
			inputStream = connection.getInputStream();

			com.raltaria.utils.app.Logger2.logVerbose(tag, "before seek...");
			//打开本地文件
			randomAccessFile = new RandomAccessFile(file, "rw");
			randomAccessFile.seek(start);
			com.raltaria.utils.app.Logger2.logVerbose(tag, "property of connection saved...");

			byte[] bytes = new byte[2048];
			length = (int) start;
			int len = -1;
			try {
				while ( (len = inputStream.read(bytes)) > 0) {
					length += len;
					// Float division keeps the ratio from truncating to zero; e.g. 5048 of 10000
					// bytes gives 50.
					int temp = (int) ( ( (float) length / totalLength) * 100);
					if (progress != temp) {
						progress = temp;
						onDownloading(progress);	// 通知上层 下载进度	
					}
					
					randomAccessFile.write(bytes, 0, len);
					
					if(cancelled) {
						break;
					}
				}
				// The MD5 covers the whole file at filePath, including bytes from an earlier run,
				// and a mismatch returns false; a cancelled download skips the check and returns
				// true, leaving run to report the cancel.
				if(!cancelled){
					String fileMd5 = FileDigest.fileMd5(filePath);
					if(!fileMd5.equals(md5)){
						failed = true;
						return !failed;
					}else{
						failed = false;
					}
					
				}
					
			} catch (IOException e) {
				com.raltaria.utils.app.Logger2.logError(tag, "IOException from private downloadOneFile() . ", e);
				return false;
			}
			com.raltaria.utils.app.Logger2.logInfo(tag, "downloadOneFile Done! " + length + " bytes downloaded");
	
			return true;
		} catch (IOException ioex) {
			com.raltaria.utils.app.Logger2.logError(tag, "IOException from private downloadOneFile() . ", ioex);
			return false;
		} catch (Exception ex) {
			com.raltaria.utils.app.Logger2.logError(tag, "Exception from private downloadOneFile() . ", ex);
			return false;
		} finally {
			try {
				if (randomAccessFile != null)
					randomAccessFile.close();
			} catch (Exception e) {
			}
			try {
				if (inputStream != null) {
					inputStream.close();
					inputStream = null;
					System.gc();
				}
			} catch (Exception e) {
			}
			try {
				if (connection != null) {
					connection.disconnect();
					connection = null;
					System.gc();
				}
			} catch (Exception e) {
			}
		}
	}


	// 通过文件名和url下载  downloadOneFile
	private boolean download() {
		storageDir = Environment.getExternalStorageDirectory().toString(); // 获取存储路径
		filePath = storageDir + "/" + baseName + extension;					// 获取文件存储路径
		targetFile = new File(filePath);									// 获取文件 
		try {
			// Canonical paths resolve any .. in baseName, so a name that would land outside the
			// storage directory is refused before any network access.
			if (!isInsideDir(new File(storageDir), targetFile)) {
				com.raltaria.utils.app.Logger2.logError(tag, "download error", new IOException("invalid file name: " + baseName + extension));
				return false;
			}
			URL connectUrl = new URL(url);
			// The full length comes from a separate connection and decides whether the file on
			// disk is complete.
			if (targetFile.exists()) {
				long contentLen = targetFile.length();
				HttpURLConnection connection = (HttpURLConnection) connectUrl.openConnection();
				long totalLen = connection.getContentLength();
				connection.disconnect();
				/*
				 * 如果文件已经存在， 比较文件的大小是否和完整的文件长度相同， 
				 * 如果相同，则不再下载；否则，继续下载文件。 
				 */
				if (contentLen < totalLen) { // 文件尚未下载完全
					// Resumes from the current file length; e.g. 3000 of 10000 bytes sends a Range
					// request starting at byte 3000.
					return downloadOneFile(connectUrl, contentLen, targetFile);
				} 
				else {	//播放安装的 apk 已经完全下载，再通过MD5 校验文件的完整性
					// A file at least as long as the server length counts as complete only if its
					// MD5 matches; otherwise it is deleted and fetched again from zero.
					if(md5.equals(FileDigest.fileMd5(targetFile.toString()))){	//md5 相符
						return true;
					}else{
						//验证失败，删除文件 ，重新下载
						targetFile.delete();
						return downloadOneFile(connectUrl, 0, targetFile);
					}
				}
			} 
			else {
				return downloadOneFile(connectUrl, 0, targetFile);	
			}
		} catch (Exception ex) {
			com.raltaria.utils.app.Logger2.logError(tag, "download error", ex);
			return false;
		}
	}

	
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		// The trailing separator keeps a sibling such as /sdcard2/x from passing as inside
		// /sdcard.
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * 用户取消了下载 的 回调
	 */
	public void onCancel() {
		com.raltaria.utils.app.Logger2.logInfo(tag, "~~Enter the onCancle()");
		listener.onCancel();
	}
	
	/**
	 * 下载 进度改变时，的 回调
	 * @param progress : 当前 已下载  的进度值,  0 - 100
	 */
	public void onDownloading(int progress) {
		com.raltaria.utils.app.Logger2.logInfo(tag, "~~Enter the onDownloading("+progress+")");
		listener.onDownloading(progress);
	}
	
	
	/**
	 * 完全下载 完毕 的 回调
	 */
	public void  onDownloaded(File file) {
		com.raltaria.utils.app.Logger2.logInfo(tag, "~~Enter the onDownloaded("+file.toString()+")");
		listener.onDownloaded(file);
	}

	/**
	 * 下载  过程中，出错的 回调
	 */
	public void onDownloadError(File file) {
		com.raltaria.utils.app.Logger2.logInfo(tag, "~~Enter the onDownloadError("+file.toString()+")");
		listener.onDownloadError(file);
	}

	@Override
	public void run() {
		// Cancellation is tested before the result, so a cancelled download reports only onCancel
		// even when download returned true.
		failed = !download();
		if (cancelled) {
			onCancel();
		}else if (failed) {
			onDownloadError(targetFile);
		}
		else {
			onDownloaded(targetFile);
		}
	}

	
}
