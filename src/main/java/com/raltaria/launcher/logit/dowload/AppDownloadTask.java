/*
 * Downloads a game package on a worker thread, verifies it and hands it to the installer. `run()`
 * calls `download()`, which decides whether to resume a partial file, reuse a complete one or
 * start over. `download()` delegates the transfer and MD5 check to `downloadOneFile()`. `run()`
 * then calls exactly one of `onCancel`, `onDownloadError` or `onDownloaded`, and afterwards
 * releases the task from the service. `download()` sets the shared fields `downloadDir`,
 * `localFilePath`, `needsUnzip` and `downloadedFile`, and the completion callbacks read them, so
 * the callbacks only work after `download()` has run. `cancelled` is written from another thread
 * and polled by the transfer loop.
 */
package com.raltaria.launcher.logit.dowload;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.raltaria.common.data.util.FileDigest;
import com.raltaria.launcher.data.database.game.DBGameDownloadFactory;
import com.raltaria.launcher.data.database.theme.ipad.ThemeIPadHomeItemTableFactory;
import com.raltaria.launcher.models.game.GameDownloadInfo;
import com.raltaria.launcher.models.game.GameUpdateDowloadProgress;
import com.raltaria.launcher.models.theme.ipad.IPadAppItemInfo;
import com.raltaria.model.Java2JsBridge;
import com.raltaria.utils.CommonUtils;
import com.raltaria.utils.ImageSaver;
import com.raltaria.utils.PackageUtils;
import com.raltaria.utils.app.Logger2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * Each instance handles one game and is meant to run once. The constructor that takes the service
 * is required, because `run()` uses the context, the database factory and `gameInfo`.
 */
public class AppDownloadTask implements Runnable {
	private String TAG = "AppDowloadTask";
	private Context context = null;
	/**
	 * Fetched once when the task is created; every progress method skips the JS notification when
	 * this is null.
	 */
	private Java2JsBridge progressDispatcher = Java2JsBridge.getInstance();
	private DBGameDownloadFactory downloadFactory = null;
	private DownloadService downloadService = null;
	/**
	 * Set by `download()` to the download directory plus package name plus URL suffix.
	 * `downloadOneFile` hashes this path, and `onDownloaded` treats it as the archive to unpack.
	 */
	private String localFilePath = "";
	private boolean needsUnzip = false;
	/**
	 * Volatile so that a write from another thread is seen by the read loop in `downloadOneFile`
	 * and by `run()`.
	 */
	public volatile boolean cancelled = false;
	// 下載是否失敗
	private boolean downloadFailed = false;
	private GameUpdateDowloadProgress progressInfo = null;
	/**
	 * Last whole percentage published. `onCancel` stores it in the database.
	 */
	private int progress = 0;
	private GameDownloadInfo gameInfo = null;
	/**
	 * Starts as the downloaded file. `unzip` repoints it to the extracted package, so after
	 * unzipping it still equals the archive only if no `game.apk` entry existed.
	 */
	private File downloadedFile = null;
	private String downloadDir = "";
	private String fileSuffix = "";
	
	/**
	 * Leaves the context, service and game info null, so `run()` cannot be used on an instance
	 * built this way.
	 */
	public AppDownloadTask() {
		
	}

	/**
	 * constructor
	 * @param service put instance of DownloadService in constructor so that it can remove task from queue automatically. 
	 * @param gameInfo the game to download
	 */
	public AppDownloadTask(DownloadService service, GameDownloadInfo gameInfo) {
		super();
		this.downloadService = service;
		// The context comes from the service; both the database factory below and the broadcasts
		// in `onDownloaded` depend on it.
		this.context = this.downloadService.getContext();
		this.gameInfo = gameInfo;
		downloadFactory = new DBGameDownloadFactory(context);
	}
	
	/**
	 * Copies through 8 KB buffers and returns the number of bytes written. Both streams are closed
	 * before returning. An error during the copy is logged and the count reached so far is
	 * returned.
	 */
	private int copyStream(InputStream in, OutputStream out)
	{
		final int BUFFER_SIZE = 8192;// 8KB 
		
		byte[] buffer = new byte[BUFFER_SIZE];
		
		BufferedInputStream inBuff = null;
		BufferedOutputStream outBuff = null;
		
		inBuff = new BufferedInputStream(in, BUFFER_SIZE);
		outBuff = new BufferedOutputStream(out, BUFFER_SIZE);
		
		int len = 0;
		int readCount = 0;
		
		try
		{
			while ((readCount = inBuff.read ( buffer, 0, BUFFER_SIZE )) != -1)
			{
				outBuff.write(buffer, 0, readCount);
				len += readCount;
			}
			// flush buffer
			outBuff.flush();
		}
		catch (IOException e)
		{
			Logger2.logError( TAG, "IOException by zip.close()", e );
		}
		catch (Exception e)
		{
			// Do nothing
		}
		finally
		{
			try
			{
				outBuff.close();
			}
			catch (Exception e)
			{
				Logger2.logError( TAG, "Exception by out.close()", e );
			}
			
			try
			{
				inBuff.close();
			}
			catch (Exception e)
			{
				Logger2.logError( TAG, "Exception by out.close()", e );
			}
		}
		
		return len;
	}
	
	/**
	 * Canonical paths resolve ".." segments and symlinks before comparing. Appending the separator
	 * stops a sibling such as "/sdcard2" matching the base "/sdcard". For example, an entry "../x"
	 * under "/storage/emulated/0" resolves to "/storage/emulated/x" and is rejected.
	 */
	private static boolean isInsideDirectory(File baseDir, File file) throws IOException {
		String basePath = baseDir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return filePath.startsWith(prefix);
	}
	
	/**
	 * Returns the total bytes extracted, or -1 if opening or reading the archive throws. Only an
	 * entry named exactly `game.apk` goes into `outputDir`, renamed after the package. Every other
	 * file is written relative to external storage, and any entry that would land outside it is
	 * skipped.
	 */
	private long unzip(String strFile, String outputDir, boolean replaceAll) {
		
		Enumeration<? extends ZipEntry> entries = null;
		ZipFile zip = null;
		long length = 0;
		
		try {
			File zipFile = new File(strFile);
			zip = new ZipFile(zipFile);
			entries = zip.entries();
			
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				// Directory entries are skipped because parent folders are created for each file
				// below.
				if( entry.isDirectory() )
				{
					continue;
				}
				
				final String entryName = entry.getName();
				Logger2.logInfo( TAG, "unzip name : " + entryName );
				
				// the game package goes to the download directory, everything else to external storage
				File outputFile;
				if (entryName.equals("game.apk")) {
					downloadedFile = new File(outputDir, gameInfo.getPackagename() + ".apk");
					outputFile = downloadedFile;
				}
				else {
					File storageDir = Environment.getExternalStorageDirectory();
					outputFile = new File(storageDir, entryName);
					if (!isInsideDirectory(storageDir, outputFile)) {
						Logger2.logErrorMessage(TAG, "skip zip entry outside storage : " + entryName);
						continue;
					}
				}
				
				if( outputFile.getParentFile().exists() == false )
				{
					outputFile.getParentFile().mkdirs();
				}
				
				// An existing file is removed first so the new content replaces it completely.
				if( outputFile.exists() )
				{
					outputFile.delete();
				}
				
				FileOutputStream out = new FileOutputStream(outputFile);
				InputStream in = zip.getInputStream(entry);
				length += copyStream(in, out);
				
				out.flush();
				out.close();
				
			}
			return length;
		} catch (ZipException e) {
			Logger2.logError(TAG, "ZipException by unzip()", e);
		} catch (IOException e) {
			Logger2.logError(TAG, "IOException by unzip()", e);
		}
		catch (Exception e) {
			Logger2.logError(TAG, "Exception by unzip()", e);
		}
		finally {
			if (zip != null) {
				try {
					zip.close();
				} catch (IOException e) {
					Logger2.logError( TAG, "IOException by zip.close()", e );
				}
			}
		}
		// 解压出错
		return -1;
		
	}
	
	/**
	 * Downloads the remaining part of a file, starting at the given position.
	 * @param url URL
	 * @param downloadLen 已经下载的字节数
	 * @param destFile	保存下载文件的路径
	 * @return true : download ended without errors / false : download ended with errors
	 */
	private boolean downloadOneFile(URL url, long downloadLen, File destFile) {

		// `downloadOneFile` writes into `destFile` starting at `downloadLen` and reports progress
		// as it goes. When `gameInfo` has an MD5, it verifies the finished file before returning
		// true.
		HttpURLConnection connection = null;
		InputStream fis = null;
		RandomAccessFile output = null;

		Logger2.logInfo(TAG, "Enter the private downloadOneFile()");
		Logger2.logInfo( TAG, "download one file from pos " + downloadLen);
		Logger2.logInfo( TAG, "from " + url.toString() );
		Logger2.logInfo( TAG, "to " + destFile.getAbsolutePath() );
		// Return values : true : download ended without errors / false : download ended with errors
		boolean reVal = true;
		
		try {

			connection = (HttpURLConnection) url.openConnection();
			Logger2.logVerbose( TAG, "open connection...");

			// HTTP Header setting
			connection.setConnectTimeout(15 * 1000); // 15 seconds
			// Asks the server for the bytes from the given offset to the end; with 1000 bytes
			// already on disk this sends "bytes=1000-".
			connection.setRequestProperty( "RANGE", "bytes=" + downloadLen + "-" );
			// 服务器不支持断点续传（未返回 206）时送来整个文件，从头写入
			if (connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
				// Any answer other than 206 carries the whole file, so writing restarts at offset
				// zero.
				downloadLen = 0;
			}

			// total size including the part already downloaded
			int filelen = (int) (connection.getContentLength() + downloadLen);

			Logger2.logVerbose( TAG, "before getInputStream...");

			fis = connection.getInputStream();

			Logger2.logVerbose( TAG, "before seek...");
			// create file
			output = new RandomAccessFile( destFile, "rw" );
			// Seeking to the already-downloaded length makes the new bytes follow the existing
			// ones. Mode "rw" creates the file if it is missing and keeps its current content.
			output.seek(downloadLen);

			Logger2.logVerbose( TAG, "property of connection saved..." );

			// Counting starts from the existing bytes so the percentage covers the whole file. For
			// example, with 400 bytes on disk and a content length of 600, `filelen` is 1000, and
			// 100 newly read bytes give 500/1000 = 50.
			int totalDownloadCnt = (int)downloadLen;

			int buflen = 2048; // 2kb
			byte[] buf = new byte[buflen];
			int readcnt;
			while (true) {

				readcnt = fis.read( buf );
				totalDownloadCnt += readcnt;

				// update download status
				int comp_value = ((int) (((float) totalDownloadCnt / (float) filelen) * 100));

				// Progress is sent only when the whole percentage changes, not on every 2 KB read.
				if (progress != comp_value) {
					progress = comp_value;
					publishProgress( comp_value );
				}

				// A read of -1 marks the end of the stream. The percentage above is still computed
				// for that final read before the loop exits.
				if (readcnt <= 0) {
					break;
				}
				output.write(buf, 0, readcnt);

				// ユーザーが下載キャンセルを選択した場合、下載処理を停止
				if (cancelled == true) {
					// Cancellation is checked after each chunk is written. The partial file stays
					// on disk, and a later `download()` resumes from its length.
					break;
				}
			}

			// 下載ファイルのチェックサムをチェック（キャンセル時は行わない）
			if (cancelled != true && gameInfo.md5 != null && gameInfo.md5.length() != 0) {

				// Exact string comparison against the expected hash, so a hash in different letter
				// case counts as a mismatch. `localFilePath` names the same file as `destFile`
				// when called from `download()`.
				String lineMd5 = gameInfo.md5;

				// check MD5
				String filePath = localFilePath;
				String localMd5 = FileDigest.fileMd5(filePath);

				if (!localMd5.equals(lineMd5)) {
					Logger2.logErrorMessage(TAG, "MD5\u6821\u9a8c\u5931\u8d25_ ");
					Logger2.logErrorMessage(TAG, "MD5\u6821\u9a8c\u5931\u8d25_ localMd5 : [" + localMd5 + "] filePath: [" + filePath + "]");
					Logger2.logErrorMessage(TAG, "MD5\u6821\u9a8c\u5931\u8d25_ lineMd5  : " + lineMd5);

					// MD5値不っていれば下載失敗と判断
					reVal = false;
					// `run()` recomputes this flag from the return value, so `reVal` is what
					// decides the outcome.
					downloadFailed = true;
					Logger2.logInfo( TAG, "downloadOneFile Error! " + totalDownloadCnt + " bytes downloaded" );

				}
				else {
					Logger2.logErrorMessage(TAG, "MD5\u6821\u9a8c\u6210\u529f_ ");

					//MD5値一致ならば
					reVal = true;
					downloadFailed = false;
				}
			}

			if (reVal) {
				Logger2.logInfo( TAG, "downloadOneFile Done! " + totalDownloadCnt + " bytes downloaded" );
			}
		}
		catch( IOException e )
		{
			Logger2.logError(TAG, "IOException from private downloadOneFile() . ", e);
			// Network or file errors report failure but leave any partial file for a later resume.
			reVal = false;
			
		}
		catch( Exception e )
		{
			Logger2.logError(TAG, "Exception from private downloadOneFile() . ", e);
			reVal = false;
		}
		finally
		{
			
			if( output != null )
			{
				try
				{
					output.close();
				}
				catch (Exception e)
				{
				}
			}
			
			if( fis != null )
			{
				try
				{
					fis.close();
					System.gc();
				}
				catch (Exception e)
				{
				}
			}
			
			if( connection != null )
			{
				try
				{
					connection.disconnect();
					System.gc();
				}
				catch (Exception e)
				{
				}
			}
		}
		
		return reVal;
	}
	
	/**
	 * Downloads the package file, resuming a partial download if one exists.
	 * @return true if the file was downloaded and verified
	 */
	private boolean download() {
		boolean success = false;
		
		// `downloadDir` is joined to the file name without a separator below, so its path form
		// decides where the file lands.
		this.downloadDir = CommonUtils.createDownloadDir(this.context).getPath();
		// Takes the last four characters of the URL, such as ".zip" from "…/game.zip". Only a
		// case-insensitive ".apk" skips unzipping; any other ending, including one from a query
		// string, is treated as an archive.
		fileSuffix = gameInfo.getDownload_url().substring(gameInfo.getDownload_url().length() - 4, gameInfo.getDownload_url().length());
		if (fileSuffix.toLowerCase().equals(".apk")) {
			needsUnzip = false;
		} else {
			needsUnzip = true;
		}
		this.localFilePath = downloadDir + this.gameInfo.getPackagename() + fileSuffix;

		downloadedFile = new File(localFilePath);

		try {

			URL infoUrl = new URL(gameInfo.getDownload_url());
			// A connection is opened only to read the remote Content-Length, then dropped, to
			// compare it with the local size.
			if (downloadedFile.exists()) {
				long localFileLen = downloadedFile.length();
				int remote_filelen = 0;


				HttpURLConnection info_conn = null;
				info_conn = (HttpURLConnection) infoUrl.openConnection();
				remote_filelen = info_conn.getContentLength();
				info_conn.disconnect();

				// A shorter local file is resumed. For example, 300 of 1000 bytes makes the
				// request start at 300.
				if (localFileLen < remote_filelen) {
					// downloaded file is not fully downloaded.
					success = downloadOneFile(infoUrl, localFileLen, downloadedFile);
				} 
				else {
					
					// 既にチェックサムをチェックする.
					String lineMd5 = gameInfo.md5;
					String filePath = downloadedFile.toString();		
					String localMd5 = FileDigest.fileMd5( filePath );
					// A null expected hash never matches, so the file is deleted and downloaded
					// again from zero.
					if( localMd5.equals(lineMd5) == true )
					{
						Logger2.logErrorMessage(TAG, "MD5\u6821\u9a8c\u6210\u529f_ ");
						success = true;
					}
					else
					{
						// 既にあるファイルを削除して、最初から下載
						Logger2.logErrorMessage(TAG, "MD5\u6821\u9a8c\u5931\u8d25_ \u5220\u9664\u539f\u6587\u4ef6\uff0c\u76f4\u63a5\u91cd\u65b0\u4e0b\u8f7d");
						downloadedFile.delete( );
						success = downloadOneFile( infoUrl , 0 , downloadedFile);
					}
				}
			} else {
				// nothing downloaded yet
				success = downloadOneFile(infoUrl, 0, downloadedFile);
			}

		} catch (Exception e) {
			Logger2.logError(TAG, "download error", e);
			success = false;
		}
		return success;
	}
	
	public int getProgress(){
		
		return progress;
	}
	
	/**
	 * Functions like publishProgress() in AsyncTask
	 * @param prog
	 */
	public void publishProgress( int prog ) {
		
		// Progress is not sent, and the `progress` field is not updated here, when no bridge is
		// available.
		if( progressDispatcher == null ) return;
		Logger2.logDebug( TAG, "Enter the publishProgress(progress : " + prog + ")" );
		
		// Each call builds a fresh object with state 1 and drops it after dispatch.
		progressInfo = new GameUpdateDowloadProgress(
				gameInfo.getGameid(),
				prog,
				1);
		
		// notify JS
		progressDispatcher.updateDownloadProgress(progressInfo);
		
		progress = prog;

		progressInfo = null;
	}
	
	/**
	 * Functions like onPostExecute() in AsyncTask
	 * @param file
	 */
	public void onDownloaded(File file) {
		Logger2.logInfo( TAG, "Enter the onDownloaded(" + file.getAbsolutePath() + ")" );
		progressInfo = new GameUpdateDowloadProgress(gameInfo.getGameid(),
				100,
				8);

		// Broadcasts the game id with a downloaded flag before any unzip or install happens, so
		// receivers hear of it even if the later steps fail.
		Intent intent = new Intent("com.raltaria.launcher.activity.DialogActivity.onAppDownloaded");
		intent.putExtra("appId", gameInfo.getGameid());
		intent.putExtra("isDownloaded", true);
		context.sendBroadcast(intent);

		
		if( (progressDispatcher != null) ){
			progressDispatcher.updateDownloadProgress(progressInfo);

		}
		File archiveFile = new File(localFilePath);
		
		// Status 8 is stored before extracting into the download directory. The archive is deleted
		// afterwards whatever the result.
		if (needsUnzip) {
			this.downloadFactory.updateStatus(gameInfo.getGameid(),
					8);
			long unzipped = unzip(localFilePath, downloadDir, true);
			if (archiveFile.exists()) {
				boolean deleted = archiveFile.delete();
				Log.d(TAG, "delete " + archiveFile.getAbsolutePath() + " => " + deleted);
			}
			// 解压失败或压缩包里没有 game.apk：按下载失败处理，不安装
			if (unzipped < 0 || downloadedFile.equals(archiveFile)) {
				// This covers both an extraction error (-1) and an archive without `game.apk`,
				// where `downloadedFile` was never redirected. Both are handled as a failed
				// download and nothing is installed.
				onDownloadError(archiveFile);
				return;
			}
		}
		// Status 7 is stored before the package is inspected and installed.
		this.downloadFactory.updateStatus(gameInfo.getGameid(), 7);
			PackageManager pm = context.getPackageManager();
			// Reads the manifest straight from the file. If it cannot be parsed, `info` is null,
			// `packagename` stays empty, and no icon is saved.
			PackageInfo info = pm.getPackageArchiveInfo(downloadedFile.getAbsolutePath(),
					PackageManager.GET_ACTIVITIES);
			String packagename="";
			if (info != null) {
				ApplicationInfo appInfo = info.applicationInfo;
				packagename=appInfo.packageName;
				// Pointing the source paths at the file lets the package manager load the label
				// and icon from an uninstalled package.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					appInfo.sourceDir = downloadedFile.getAbsolutePath();
					appInfo.publicSourceDir = downloadedFile.getAbsolutePath();
				}
				String appName = pm.getApplicationLabel(appInfo).toString();
				System.out.println();
				String iconPath = Environment.getExternalStorageDirectory() + "/shitouOS/icon/" + packagename + ".png";
				Drawable icon = pm.getApplicationIcon(appInfo);
				// The icon is saved as a PNG named after the package under external storage.
				ImageSaver.saveDrawableAsPng(icon, iconPath);
			}

		// Every package except this one named package gets its home screen item, if any, switched
		// to the installing status with a fixed label before installation.
		if(!"org.cocos2dx.ShiTouMediaPlayer".equals(packagename)) {
			ThemeIPadHomeItemTableFactory dbFactory = new ThemeIPadHomeItemTableFactory(this.context);
			IPadAppItemInfo item=dbFactory.findByPackageName(packagename);
			if(item!=null){
				item.setStatus(IPadAppItemInfo.STATUS_INSTALLING);
				item.setLable("\u5b89\u88c5\u4e2d...");
				item.setPackageName(packagename);
				dbFactory.updateItem(item);
			}
		}
			// The install result code is only logged.
			int installResult = PackageUtils.installPackage(this.context, downloadedFile.getAbsolutePath());
		System.out.println("iiiiiiiiiiiiiiiiiiiiiiiiiiiiiinstall:"+installResult);
		Logger2.logInfo(TAG, "PackageUtils.install => " + installResult);
	}
	/**
	 * Functions like onCancelled() in AsyncTask
	 */
	public void onCancel () {
		Logger2.logInfo( TAG, "Enter the onCancle()" );
		// Stores status 5 together with the last percentage.
		this.downloadFactory.updateStatusAndPercent(this.gameInfo.getGameid(), 5, progress);
	}

	public void onDownloadError(final File file) {
		Logger2.logInfo( TAG, "Enter the onDownloadError(" + file.getAbsolutePath() + ")" );
		// Status 6 is stored in the database and sent to JS with progress 0.
		this.downloadFactory.updateStatus(gameInfo.getGameid(), 6);
		progressInfo = new GameUpdateDowloadProgress(gameInfo.getGameid(),
				0,
				6);
		if( progressDispatcher != null )
		{
			progressDispatcher.updateDownloadProgress(progressInfo);
		}

		// The home screen item is looked up by the package name from `gameInfo`, not one read from
		// the file, and removed. The one named package is excluded.
		if(!"org.cocos2dx.ShiTouMediaPlayer".equals(gameInfo.getPackagename())) {
			ThemeIPadHomeItemTableFactory dbFactory = new ThemeIPadHomeItemTableFactory(this.context);
			IPadAppItemInfo item = dbFactory.findByPackageName(gameInfo.getPackagename() );
			if (item != null) {
				int sortnum = item.getSortNum();
				int page = item.getPageIndex();
				dbFactory.removeById(item.getId());
			}
		}
	}

	@Override
	public void run() {
		// A cancelled transfer usually also returns true (unless the MD5 check is skipped), so
		// cancellation is checked first and takes precedence over success or failure.
		downloadFailed = !download();
		if( cancelled == true )
		{
			onCancel();
		}
		else
		{
			if( downloadFailed == true )
			{
				onDownloadError( downloadedFile );
			}
			else
			{
				onDownloaded( downloadedFile );
			}
		}		
		
		// Runs after whichever callback was chosen, including after a cancel.
		downloadService.releaseTask(gameInfo.getGameid());
	}

}
