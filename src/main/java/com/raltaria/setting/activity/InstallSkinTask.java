/*
 * Background thread that installs the skin package at skinPath and reports to InstallSkinActivity
 * through a broadcast with isSucc and message extras. After a fixed 3 s pause it unzips into
 * StoragePaths.skinDir and renames the expected shitouSkin folder to a timestamp-named folder
 * recorded in activity.skinPath. It then checks Configure.json and every listed file, and deletes
 * older folders with the same theme_id. Each handled failure leaves isSucc false with a message
 * for the error box.
 */
package com.raltaria.setting.activity;

import android.content.Intent;

import com.raltaria.launcher.download.FileUtils;
import com.raltaria.model.StoragePaths;
import com.raltaria.setting.device.ZipUtil;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class InstallSkinTask extends Thread {
    final InstallSkinActivity activity;
    /**
     * Holds the source package path; the destination folder is kept in activity.skinPath.
     */
    final String skinPath;
    InstallSkinTask(InstallSkinActivity activity,final String currentPath) {
        super();
        this.activity = activity;
        this.skinPath = currentPath;
    }
    @Override
    public void run() {
        boolean isSucc = false;
        String message = "";
        try {
            // An interrupt only shortens the pause; the stack trace is printed and the install
            // continues.
            sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // A millisecond timestamp gives each install a separate folder name, so older folders are
        // never overwritten by the new one.
        String fileName = System.currentTimeMillis() + "";
        // Written on this thread and read by applyTheme only after the result broadcast has been
        // delivered.
        activity.skinPath = StoragePaths.skinDir + fileName + "/";
        
        File f = new File(skinPath);
        if(f.exists()){
            try {
                // The archive is expected to contain a top-level shitouSkin folder; renameTo's
                // result is ignored, so a differently named folder only shows up through the
                // Configure.json check below.
                ZipUtil.unzip(f, StoragePaths.skinDir);
                
                File unpackedDir = new File(StoragePaths.skinDir + "shitouSkin/");
                unpackedDir.renameTo(new File(activity.skinPath));
                
                JSONObject skinConfig = FileUtils.readJsonFile(activity.skinPath + "Configure.json");
                // 没有 Configure.json 的包按安装失败处理
                if(skinConfig == null) throw new JSONException("Configure.json missing");
                // theme_id and urls are required; a missing key throws JSONException, which ends
                // in the generic failure message.
                int themeId = skinConfig.getInt("theme_id");
                JSONArray jArray = skinConfig.getJSONArray("urls");
                // every file listed in "urls" must exist in the unpacked skin
                boolean filesComplete = true;
                if(jArray!=null){
                    // Each listed value must resolve to a canonical path under the canonical skin
                    // folder, so an entry such as ../x fails the check just as a missing file
                    // does.
                    String skinBase = new File(activity.skinPath).getCanonicalPath() + File.separator;
                    for (int j = 0; j < jArray.length(); j++) {
                        JSONObject jsonObject = jArray.getJSONObject(j);
                        String value = jsonObject.getString("value");
                        File entry = new File(activity.skinPath + value);
                        if(!entry.getCanonicalPath().startsWith(skinBase) || !entry.exists()){
                            filesComplete = false;
                            break;
                        }
                    }
                }else{
                    filesComplete = false;
                    message = "安装失败，皮肤包配置错误！";
                }
                
                if(filesComplete){
                    // Reached only when the new folder is complete, so a failed install never
                    // removes older skins.
                    File dir = new File(StoragePaths.skinDir);
                    if (dir.exists() && dir.isDirectory()){
                        File[] listFiles = dir.listFiles();
                        for (int k = 0; k < listFiles.length; k++) {
                            if(listFiles[k].isDirectory()){
                                // getAbsolutePath has no trailing slash, so comparing against
                                // skinDir + fileName skips the folder just installed.
                                if(!listFiles[k].getAbsolutePath().equals(StoragePaths.skinDir + fileName)){
                                    JSONObject mJsonObj = FileUtils.readJsonFile(listFiles[k].getAbsolutePath() + "/Configure.json");
                                    // Only the newest copy of a given theme_id remains in skinDir;
                                    // folders without Configure.json are left alone.
                                    if(mJsonObj != null && themeId==mJsonObj.getInt("theme_id")){
                                        File file = new File(listFiles[k].getAbsolutePath());
                                        if (file.exists() && file.isDirectory())
                                            InstallSkinActivity.deleteRecursive(file);
                                    }
                                }
                            }
                        }
                    }
                    isSucc = filesComplete;
                }else{
                    // The incomplete unpacked folder is removed; older skins stay untouched.
                    InstallSkinActivity.deleteRecursive(new File(activity.skinPath));
                    message = "安装失败，皮肤包配置错误！";
                }
            }
            catch (ZipException e) {
                message = "安装失败！";
                e.printStackTrace();
            } catch (IOException e) {
                message = "安装失败！";
                e.printStackTrace();
            } catch (JSONException e) {
                message = "安装失败！";
                e.printStackTrace();
            }
        }else{
            message = "安装失败，皮肤包不存在！";
        }
        // Reached after each handled outcome, including a missing package, so the activity leaves
        // its progress state.
        Intent intent = new Intent();
        intent.putExtra("isSucc", isSucc);
        intent.putExtra("message", message);
        intent.setAction(activity.broadcastAction);
        activity.sendBroadcast(intent);
    }
}
