/*
 * Callbacks for a download's cancellation, failure, completion with its file, and progress
 * percentage.
 */
package com.raltaria.launcher.download;

import java.io.File;

public abstract interface DownloadListener
{
  public abstract void onCancelled();

  public abstract void onDownloadError(File file);

  public abstract void onDownloaded(File file);

  public abstract void onDownloading(int progress);
}
