/*
 * Static helpers for finding and preparing storage directories. listExternalStorages reads the
 * mount table and drops the data directory, the primary external storage and entries that fail
 * file checks. It keeps a mount only if a marker file can be created in it and its StatFs size
 * differs from every size already seen, using getTotalBytes for the sizes and createMarkerFile for
 * the write test. ensureDirectory and getHolidayShowPath make a directory exist before a path
 * inside it is handed out.
 */
package com.raltaria.launcher.mountsmanager;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.raltaria.utils.app.Logger2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.HashSet;

public class StorageUtils {

    private static final String TAG = StorageUtils.class.getSimpleName();

    /**
     * Size is block size times block count from StatFs; the 1l factor makes the product a long, so
     * large volumes do not overflow int. Any exception, such as a path StatFs cannot stat, yields
     * 0.
     */
    public static long getTotalBytes(String dir){
        long totalSize = 0l;
        try{
            final StatFs stat = new StatFs(dir);
            totalSize = 1l * stat.getBlockSize() * stat.getBlockCount();
        }catch(Exception e){
            e.printStackTrace();
        }
        return totalSize;
    }

    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * 枚举外部存储设备(内置SDCARD除外)
     */
    public static ArrayList<String> listExternalStorages(Context context) {
        String dataDir = Environment.getDataDirectory().getPath();
        String innerSdcard = getExternalStoragePath();
        ArrayList<String> mount_pathes = new ArrayList<>();
        
        // Sizes already seen; a mount whose total size equals that of the data partition, the
        // primary storage or an earlier kept mount is treated as the same volume and skipped. For
        // example, if /data and a candidate both report 8000000000 bytes, the candidate is
        // dropped.
        HashSet<Long> totalSizes = new HashSet<>();
        totalSizes.add(getTotalBytes(dataDir));
        totalSizes.add(getTotalBytes(innerSdcard));
        try {
            // Each /proc/mounts line is space-separated as device, mount point, type and options,
            // so tmps[1] is the mount point.
            Process process = Runtime.getRuntime().exec("cat /proc/mounts");   
            InputStream is = process.getInputStream();   
            LineNumberReader lnr = new LineNumberReader(new InputStreamReader(is));   
            String sLine;  

            while(true){  
                sLine = lnr.readLine();  

                if(sLine==null) break;  

                String[] tmps = sLine.split(" ");  
                File file = new File(tmps[1]);  

                // The name checks are substring matches on the last path segment, so any mount
                // whose final name contains obb, tmp, asec or secure is skipped.
                if (dataDir.equals(tmps[1]) // 跳过内部存储  
                        || innerSdcard.equals(tmps[1]) // 跳过内置SDCARD  
                        || !file.exists() || !file.canRead() || !file.canWrite() // 防止非SDCARD被当做SDCARD检索  
                        || file.getName().contains("obb")  
                        || file.getName().contains("tmp") 
                        || file.getName().contains("asec") 
                        || file.getName().contains("secure") 
                        || !file.isDirectory()  
                        || mount_pathes.contains(tmps[1])  
                        ){  
                    continue;  
                }  

                long newTotalSize = getTotalBytes(tmps[1]);
                long innerSize = getTotalBytes(innerSdcard);
                
                // The marker is written before the size checks, so each candidate that passes the
                // filters gets a file named shitou in its root even when it is then rejected.
                boolean markerCreated = createMarkerFile(tmps[1], "shitou");

                // Recording the size right away makes a later mount of the same size count as a
                // duplicate of this one.
                if(newTotalSize != innerSize && markerCreated && !totalSizes.contains(newTotalSize)) {
                	mount_pathes.add(tmps[1]);
                	totalSizes.add(newTotalSize);
                }
            }
        } catch (IOException e) {  
            // An IOException ends the scan, and the mounts kept so far are still returned.
            e.printStackTrace();  
        }  
        return mount_pathes;
    }

    /**
     * Deletes any file of that name first, so the result is true only when createNewFile makes a
     * new file now; an IOException gives false.
     */
    public static boolean createMarkerFile(String parent, String filename){
    	File markerFile = new File(parent + File.separator + filename);
    	if(markerFile.exists()){
    		markerFile.delete();
    	}
    	boolean created = false;
    	try {
    		created = markerFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
    	
    	return created;
    }
    
    /**
     * Creates the whole chain of directories when the path is missing; if a regular file sits
     * there it is deleted and a directory is made in its place. The results of mkdirs are not
     * checked.
     */
    public static void ensureDirectory(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		} else {
			if (dir.isFile()) {
				boolean result = dir.delete();
				Logger2.logInfo(TAG, dir.getAbsolutePath() + " is file delete " + result);
				dir.mkdirs();
			}
		}
	}
    
    /**
     * The directory shitouOS/holidayShow under primary external storage is created first; name is
     * appended as given, so an empty name returns the directory path itself.
     */
    public static String getHolidayShowPath(String name) {
		String filePath = Environment.getExternalStorageDirectory() + "/shitouOS/holidayShow/";
		ensureDirectory(filePath);
		return filePath + name;
	}
}
