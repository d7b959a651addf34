/*
 * Bundles a numeric task id and a parameter map with the GameDownloadInfo being downloaded and the
 * AppDownloadTask that runs it. Both constructors leave the download info and the runnable null
 * until their setters are called.
 */
package com.raltaria.launcher.models;

import com.raltaria.launcher.logit.dowload.AppDownloadTask;
import com.raltaria.launcher.models.game.GameDownloadInfo;

import java.util.Map;

public class Task {
    private int taskId;
    /**
     * Values are typed Object, so each reader must cast them to the type it expects.
     */
    private Map<String, Object> taskParams;
    private GameDownloadInfo downloadInfo;
    private AppDownloadTask runnable;

    public Task(){

    }

    public Task(int taskId, Map<String, Object> taskParams){
        this.taskId = taskId;
        // Keeps the caller's map itself, so later changes to that map show up through
        // getTaskParams.
        this.taskParams = taskParams;
    }

    public GameDownloadInfo getDownloadInfo() {
        return downloadInfo;
    }
    public AppDownloadTask getRunnable() {
        return runnable;
    }
    public int getTaskId() {
        return taskId;
    }
    public Map<String, Object> getTaskParams() {
        return taskParams;
    }

    public void setDownloadInfo(GameDownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }
    public void setRunnable(AppDownloadTask runnable) {
        this.runnable = runnable;
    }
    public void setTaskId(int task_id) {
        this.taskId = task_id;
    }
    /**
     * Replaces the whole map reference rather than merging entries.
     */
    public void setTaskParams(Map<String, Object> taskparams) {
        taskParams = taskparams;
    }

}
