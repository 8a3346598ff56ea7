package com.calvilor.bubbles;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

/**
 * 
 * We want to start up the SocketService to listen for incoming messages on reboot.
 * 
 *
 */

public class OnBootReceiver extends BroadcastReceiver {

	/**
	 * Runs with no check of the intent's action, so any broadcast routed here starts the service.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Toast.makeText(context, "Android Reboot. Start WeMessageSafe Service",
                Toast.LENGTH_LONG).show();
		
		// From API 26 a background start needs a foreground service.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // Android Oreo needs a foreground service 
		     context.startForegroundService(new Intent(context, SocketService.class));
		} else {
		     context.startService(new Intent(context, SocketService.class));
		}
		
		
	}

}
