/*
 * Receives the detail response for the game at the owner's current index. It logs when the
 * server's version_code is higher than the stored one. On success and on failure alike it posts
 * message 1 to the owner's handler, so a failed request does not stop the remaining checks.
 */
package com.raltaria.launcher.logit.update;

import android.util.Log;

import com.raltaria.common.data.http.ResultCallback;
import com.raltaria.launcher.models.game.GameDownloadInfo;
import com.raltaria.launcher.models.game.GameInfo;
import com.raltaria.utils.app.Logger2;

class GameUpdateCallback extends ResultCallback<GameInfo> {

    final CheckGameUpdate owner;

    GameUpdateCallback(CheckGameUpdate checkgameupdate) {
        super();
        owner = checkgameupdate;
    }

    @Override
    public void onFailure() {
        Logger2.logInfo("CheckGameUpdate", "Enter the checkGameHandler.HttpFailHandler()");
        owner.handler.sendEmptyMessage(1);
    }

    @Override
    public void onSuccess(GameInfo game) {
        Logger2.logInfo("CheckGameUpdate", "Enter the checkGameHandler.HttpSucessHandler()");
        // owner.index still points at the game this response belongs to, because it is only
        // advanced after message 1 is handled.
        GameDownloadInfo info = owner.downloadList.get(owner.index);
        // Example: stored version_code 3 and server 5 logs an update; equal or lower values log
        // nothing.
        if(game.getVersion_code() > info.getVersion_code()){
            Log.v("CheckGameUpdate", "have update game " + info.getName());
        }
        owner.handler.sendEmptyMessage(1);
        
    }

}
