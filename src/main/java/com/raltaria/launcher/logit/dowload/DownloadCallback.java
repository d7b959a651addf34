package com.raltaria.launcher.logit.dowload;

import java.io.File;

public interface DownloadCallback {
	/**
	 * Called when a download has finished.
	 * @param file the downloaded file, or null if the download failed
	 */
	void onDownloaded(File file);
}
