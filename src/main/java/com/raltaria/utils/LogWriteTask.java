/*
 * Appends one line "time: tag: text" to a file inside StoragePaths.jsLogDir, named by the log
 * object, and creates the directory first when it is missing. Each run opens, writes, flushes and
 * closes its own writer. Failures are logged and never thrown to the caller.
 */
package com.raltaria.utils;

import com.raltaria.launcher.models.log.JsLogObj;
import com.raltaria.model.StoragePaths;
import com.raltaria.utils.app.Logger2;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

final class LogWriteTask implements Runnable {
  final JsLogObj logObj;

  LogWriteTask(JsLogObj pLogObj) {
    logObj = pLogObj;
  }

  @Override
  public void run() {
    FileWriter fw = null;
    try {
      File dir = new File(StoragePaths.jsLogDir);
      if (!dir.exists()) {
        boolean dirCreated =dir.mkdirs();
        Logger2.logInfo("CommonUtils", dir.getAbsolutePath() + " not exists createDir " + dirCreated);
      }
      File file = new File(dir, logObj.getFileName());
      // Append mode keeps earlier entries, and opening the writer already creates a missing file.
      fw = new FileWriter(file, true);
      if (!file.exists()) {
        boolean fileCreated = file.createNewFile();
        Logger2.logInfo("CommonUtils", "file not exists createNewFile " + fileCreated);
      }
      fw.append(logObj.getTime());
      fw.append(": ");
      fw.append(logObj.getTag());
      fw.append(": ");
      fw.append(logObj.getText());
      fw.append("\n");
      fw.flush();
    } catch (IOException e) {
      Logger2.logError("CommonUtils", "IOException ", e);
    } catch (Exception e) {
      Logger2.logError("CommonUtils", "Exception ", e);
    } finally {
      if (fw != null) {
        try {
          fw.close();
        } catch (IOException ignored) {
        }
      }
    }
  }
}
