/*
 * Extends GameInfo with a download percent, a status code and a separate integer _id. toString
 * prints status, percent and the inherited id and gname.
 */
package com.raltaria.launcher.models.game;

public class GameDownloadInfo extends GameInfo{
    private int percent;
    public int status;
    /**
     * An int, distinct from the inherited String id.
     */
    public int _id;
    
    public int getPercent() {
        return percent;
    }
    public int getStatus() {
        return status;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }
    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "GameDownloadInfo [status=" + status + ", percent=" + percent
                + ", id=" + id + ", gname=" + gname+"]";
    }
}
