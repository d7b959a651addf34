/*
 * Two helpers for small text files: one reads a whole file into a JSON object, the other
 * overwrites a file with a string. The installer uses the writer to drop its shell script.
 */
package com.raltaria.launcher.download;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

import com.raltaria.utils.app.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUtils {

	/**
	 * Returns null when the file is missing or cannot be read or parsed. Lines are joined with no
	 * separator, so line breaks between JSON tokens are simply dropped.
	 */
	public static JSONObject readJsonFile(String path)
	{
		JSONObject jsonObject = null;
	    File file = new File(path);
	    if(file.exists())
	    {
		    try {
				FileInputStream fis = new FileInputStream(file);
			    StringBuffer sb = new StringBuffer();
			    InputStreamReader reader = new InputStreamReader(fis);
			    BufferedReader br = new BufferedReader(reader);
			    String line = null;
			    while((line = br.readLine()) != null)
			    {
			        sb.append(line);
			    }
			    br.close();
			    reader.close();
				jsonObject = new JSONObject(sb.toString());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
	    }
	    return jsonObject;
	}
	
	
	/**
	 * Deletes and recreates an existing file before writing. Any exception is logged and reported
	 * as false, so callers can try another path.
	 */
	public static boolean writeTextFile(String path,String content) {
		FileWriter fw;
		try {
			File file = new File(path);
			if (!file.exists()) {
				file.createNewFile();
			} else {
				if(file.delete()){
					file.createNewFile();
				}
			}
			fw = new FileWriter(file);
			BufferedWriter bw = new BufferedWriter(fw);
			bw.write(content);
			bw.close();
			return true;
		} catch (Exception e) {
			Logger2.logError("FileUtils","contentToTxt(String filePath, String content)",e);
		}
		return false;
	}
}
