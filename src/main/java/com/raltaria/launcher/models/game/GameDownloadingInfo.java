/*
 * Adds download progress fields to GameInfo: bytes downloaded, md5 check result, percent, status
 * and total length.
 */
package com.raltaria.launcher.models.game;

public class GameDownloadingInfo extends GameInfo {
    public int _id;
    public long downloadsize;
    // md5值检测结果
    public String md5result;

    // 下载进度百分比
    public int persent;

    // 任务的下载状态
    public int status;

    // 游戏的size
    public long length;

}
