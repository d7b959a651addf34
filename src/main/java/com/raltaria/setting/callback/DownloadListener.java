/*
 * Callbacks a download task uses to report progress, completion, failure and cancellation.
 */
package com.raltaria.setting.callback;

import java.io.File;

public interface DownloadListener {
	void onDownloading(int progress);	// progress: 当前  已下载进度值,  0 - 100
	void onDownloaded(File file);
	void onDownloadError(File file);
	void onCancel();
}
