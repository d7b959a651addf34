/*
 * Checks games stored in the download database with status "4" for newer versions, one game at a
 * time. The Context constructor builds an UpdateMessageHandler on the main looper and starts the
 * check immediately. Each result from GameDetailRequest goes to GameUpdateCallback, which posts
 * message 1 whether the request worked or failed. The handler then advances index and requests the
 * next game, so requests go out one after another rather than in parallel, and the chain ends
 * after the last entry.
 */
package com.raltaria.launcher.logit.update;

import android.content.Context;
import android.os.Handler;

import com.raltaria.common.data.http.ResultCallback;
import com.raltaria.launcher.data.database.game.DBGameDownloadFactory;
import com.raltaria.launcher.logit.http.game.GameDetailRequest;
import com.raltaria.launcher.models.game.GameDownloadInfo;
import com.raltaria.launcher.models.game.GameInfo;

import java.util.List;

public class CheckGameUpdate {
    private final String tag = "CheckGameUpdate";
    private Context context = null;
    /**
     * Snapshot of the stored entries, shared with GameUpdateCallback and UpdateMessageHandler,
     * which both read it at position index.
     */
    List<GameDownloadInfo> downloadList = null;
    /**
     * Position of the entry whose request is outstanding; starts at 0 and only
     * UpdateMessageHandler advances it.
     */
    int index = 0;
    /**
     * Same what code as the literal 1 that GameUpdateCallback sends and UpdateMessageHandler
     * switches on.
     */
    private final int nextMessage = 1;
    Handler handler = null;
    /**
     * A single request object is reused for every game, with the callback attached once in
     * startCheck.
     */
    GameDetailRequest requester = null;
    
    public CheckGameUpdate() {
        
    }
    
    public CheckGameUpdate(Context context) {
        this.context = context;
        // Bound to the main looper, so handleMessage and each following request start run on the
        // main thread.
        handler = new UpdateMessageHandler(this,context.getMainLooper());
        startCheck();
    }
    
    public void startCheck() {
        // 读取已下载的游戏，逐个请求详情检查是否有新版本
        downloadList = new DBGameDownloadFactory(context).findAllByColumn("status", "4");
        requester = new GameDetailRequest();
        // Attached before the first execute so that the first result already reaches
        // GameUpdateCallback.
        requester.setCallback(callback);
        
        // On a null or empty list no request is sent and no message is ever posted, so nothing
        // more happens.
        if (downloadList != null && !downloadList.isEmpty()) {
            GameDownloadInfo info = downloadList.get(index);
            requester.execute(info.getGameid());
        }
    }
    
    /**
     * Field initializers run before the constructor body, so this is already set when the
     * constructor calls startCheck.
     */
    private ResultCallback<GameInfo> callback = new GameUpdateCallback(this);
}
