/*
 * Turns InstallSkinTask's result broadcast into the dialog's next state. It freezes the progress
 * bar on a fixed frame and stops its animation, then shows either the yes/no buttons with yes
 * selected and focused, or the error box with the task's message and ok selected and focused.
 */
package com.raltaria.setting.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.raltaria.shitouui.R;

public class ReceiveBroadCast extends BroadcastReceiver{
    public ReceiveBroadCast(InstallSkinActivity activity) {
        super();
        this.activity = activity;
    }
    final InstallSkinActivity activity;
    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isSucc = intent.getBooleanExtra("isSucc", false);
        String msg = intent.getStringExtra("message");
        activity.progressBar.setImageResource(R.drawable.load1);
        if(isSucc){
            activity.titleText.setText("新主题安装完成！");
            activity.buttonBox.setVisibility(View.VISIBLE);
            activity.yesButton.setSelected(true);
            activity.yesButton.requestFocus();
            activity.progressAnim.stop();
        }else{
            activity.messageBox.setVisibility(View.VISIBLE);
            // Only failures use the message; it holds the text the task chose for that outcome.
            activity.messageInfo.setText(msg);
            activity.okButton.setSelected(true);
            activity.okButton.requestFocus();
            activity.progressAnim.stop();
        }
    }
}
