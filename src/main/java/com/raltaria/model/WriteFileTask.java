/*
 * The preference is saved before any file work, so it takes effect even when the file write fails.
 * Directory and file problems are logged and never thrown.
 */
package com.raltaria.model;

import com.raltaria.preference.LauncherSP;
import com.raltaria.utils.app.Logger2;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Saves configJsonStr through LauncherSP and writes it to the path StoragePaths.configFile, which
 * names a file called config.
 */
final class WriteFileTask implements Runnable
{
	final String configJsonStr;
    
    WriteFileTask(String configJsonStr) 
    {
    	this.configJsonStr = configJsonStr;
    }

    @Override
    public void run() 
    {
    	LauncherSP launcherSP = new LauncherSP(Js2Java.js2javacontext);
		// The whole config JSON string is stored through setPersonId.
		launcherSP.setPersonId(this.configJsonStr);
		
        File configFile = new File(StoragePaths.configFile);
		File dirFile = configFile.getParentFile(); //父目录
		// A missing parent directory is created with mkdirs; its boolean result is only logged.
		if (!dirFile.exists()) // 不存在
        {            
			//获取父目录的绝对路径
			String dirFilePath = dirFile.getAbsolutePath();
            boolean dirFileResult = dirFile.mkdirs();
            Logger2.logInfo(Js2Java.TAG, dirFilePath + " not exists createDir " + dirFileResult);
        } 
		else 
		{
            // If the parent path exists as a plain file, it is deleted and recreated as a
            // directory so the config file can be created under it.
            if (dirFile.isFile())// 是文件的话
            {
                String dirFilePath = dirFile.getAbsolutePath();
                boolean dirFileDeleteResult = dirFile.delete();
                Logger2.logInfo(Js2Java.TAG, dirFilePath + " is file delete " +dirFileDeleteResult);
                
                boolean dirFileMkdirsResult = dirFile.mkdirs();
                Logger2.logInfo(Js2Java.TAG, dirFilePath + " not exists createDir " +dirFileMkdirsResult);
            }
        }        	

		// Writes only when the file is absent; an existing config file keeps its old content.
		if(!configFile.exists())
		{
			FileWriter configFileWriter = null;
			
			try {
				configFileWriter = new FileWriter(configFile, false);
				configFileWriter.append(this.configJsonStr);
				configFileWriter.flush();
				// Closing here and again in finally does no harm, since closing a closed
				// FileWriter does nothing; finally covers the failure path.
				configFileWriter.close();
			} catch (IOException e) {
				Logger2.logError(Js2Java.TAG,"IOException ",e);
			} finally {
				if(configFileWriter != null)
				{
					try {
						configFileWriter.close();
					} catch (IOException e) {
						Logger2.logError(Js2Java.TAG,"IOException ",e);
					}
				}
			}
		}
    }//end run()
}
