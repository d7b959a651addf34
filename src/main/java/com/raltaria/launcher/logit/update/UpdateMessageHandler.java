/*
 * Advances CheckGameUpdate to its next game each time message 1 arrives, ignoring other codes.
 */
package com.raltaria.launcher.logit.update;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class UpdateMessageHandler extends Handler {
    final CheckGameUpdate owner;

    UpdateMessageHandler(CheckGameUpdate checkgameupdate, Looper looper){
        super(looper);
        owner = checkgameupdate;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch(msg.what){
            case 1:
                // 检查下一个游戏
                owner.index++;
                // Example with 3 entries: the first two messages move index to 1 and 2 and each
                // sends a request; the third sets index to 3 and sends nothing, ending the run.
                if (owner.index < owner.downloadList.size()) {
                    owner.requester.execute(owner.downloadList.get(owner.index).getGameid());
                } 
                break;
        }
    }
}
