/*
 * Carries a game id with a progress value and a status code. The three-argument constructor sets
 * all three, while the no-argument one leaves gameid null and both ints 0.
 */
package com.raltaria.launcher.models.game;

public class GameUpdateDowloadProgress {

    // 此处用gameid作为游戏的唯一id
    private String gameid;
    /**
     * Stored as given with no range check, so any int value is accepted.
     */
    private int progress;
    private int status;

    public GameUpdateDowloadProgress() {

    }

    /**
     * Arguments go in the order gameid, progress, status; swapping the two ints compiles but mixes
     * up the fields.
     */
    public GameUpdateDowloadProgress(String gameid, int progress, int status) {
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

    /**
     * No clamping, so negative or oversized values are kept as passed.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
