/*
 * Pairs a game id string with an integer status code; the no-argument constructor leaves gameid
 * null and status 0.
 */
package com.raltaria.launcher.models;

public class DownloadStatus {

       //此处用gameid作为游戏的唯一id
       private String gameid;
       private int status;

       public DownloadStatus() {

       }

       public DownloadStatus(String gameid, int status) {
           this.gameid = gameid;
           this.status = status;
       }

       /**
        * Accessor spelled GameId for the field gameid.
        */
       public String getGameId() {
           return gameid;
       }

       public int getStatus() {
           return status;
       }

       public void setGameId(String gameid) {
           this.gameid = gameid;
       }

       public void setStatus(int status) {
           this.status = status;
       }

   }
