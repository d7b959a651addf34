/*
 * Turns a hint broadcast into a status-bar toast, using the integer extra hint_type and the
 * optional string extra hint_extra. Type 1 shows the shortened extra followed by an
 * install-finished message. Type 5 shows a fixed upgrade message, and other types show nothing.
 */
package com.raltaria.systemUi.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.raltaria.systemUi.logic.AddToastUtil;
import com.raltaria.utils.text.StringUtils;

/**
 * 接受状态栏 toast 消息
 */
public class ToastReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        int type = intent.getIntExtra("hint_type", -1);
        String extra = intent.getStringExtra("hint_extra");
        // -1 is the default when hint_type is absent, so intents without it produce no toast.
        if (type != -1)
        {
            String info = (extra == null ? "" : StringUtils.truncate(extra));
            String text;
            switch (type)
            {
                case 1:
                    text = "安装完成";
                    AddToastUtil.showToast(context, type, info + text);
                    break;
                case 5:
                    text = "亲，有新版本升级哦！";
                    AddToastUtil.showToast(context, type, text);
                default:
                    break;
            }
        }
    }
}
