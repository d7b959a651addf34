/*
 * Turns media state broadcasts into a Message whose what is 32 and whose arg1 is 33 for mounted or
 * checking and 34 for any other action. The filter is built in the constructor and kept in a
 * public field for whoever registers the receiver.
 */
package com.raltaria.launcher.mountsmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;

public class UsbStatesReceiver extends BroadcastReceiver {

	public IntentFilter intentFilter = new IntentFilter();

	public UsbStatesReceiver(Context context) {
		intentFilter.addAction("android.intent.action.MEDIA_CHECKING");
		intentFilter.addAction("android.intent.action.MEDIA_MOUNTED");
		intentFilter.addAction("android.intent.action.MEDIA_EJECT");
		intentFilter.addAction("android.intent.action.MEDIA_REMOVED");
		// Media intents carry a file: URI for the volume, so without this data scheme the filter
		// would not match them.
		intentFilter.addDataScheme("file");
	
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		Message msg = new Message();
		msg.what = 32;
		
		// Of the four actions in intentFilter, eject and removed both reach the else branch.
		if (intent.getAction().equals("android.intent.action.MEDIA_MOUNTED")
				|| intent.getAction()
						.equals("android.intent.action.MEDIA_CHECKING")) {

			intent.getDataString();
			msg.arg1 = 33;
		} else {
			msg.arg1 = 34;
		}
		

	}

}
