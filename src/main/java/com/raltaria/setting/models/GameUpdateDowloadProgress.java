/*
 * Pairs a game id with an integer progress and status so one download's state can be passed
 * around; fields are filled by the three-argument constructor or by the setters.
 */
package com.raltaria.setting.models;

/**
 * Game Update Download Progress 
 */
public class GameUpdateDowloadProgress {
  private String gameid;
  private int progress;
  private int status;

  /**
   * Leaves gameid null and progress and status at 0 until the setters run.
   */
  public  GameUpdateDowloadProgress(){
  }
  
  public  GameUpdateDowloadProgress(String gameid, int progress, int status){
    this.gameid = gameid;
    this.progress = progress;
    this.status = status;
  }
  
  public String getGameId() {
    return gameid;
  }
  
  public int getProgress() {
    return progress;
  }
  
  public int getStatus() {
    return status;
  }

  public void setGameId(String gameid) {
    this.gameid = gameid;
  }
  
  public void setProgress(int progress) {
    this.progress = progress;
  }
  
  public void setStatus(int status) {
    this.status = status;
  }

}
