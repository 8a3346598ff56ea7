/*
 * Handles an alarm broadcast by restarting SocketService when it is not among the running
 * services. It checks the ActivityManager's list by class name, starts the service if it is
 * missing, and logs each step through DumpLogger with a fixed prefix.
 */
package com.calvilor.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hollywood.basics.log.DumpLogger;
import com.calvilor.bubbles.SocketService;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any exception is caught and logged, so onReceive does not throw back to the system.
		try {
			//	Wakeup the SocketService

			log(context, "ALARM has received Intent to Wakeup SocketService");

			if (isMyServiceRunning(context) == false) {
				log(context, "Restart the service");

				Intent socketIntent = new Intent(context, SocketService.class);
				// When the service is already running, the check above skips this call, so the
				// service gets no extra start command.
				context.startService(socketIntent);
			}
		}
		catch (Exception e) {
			log(context, "Received Alarm but there is an exception: " + e.getMessage());
		}
	}

	private boolean isMyServiceRunning(Context context) {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service, so no count limit can cut off the
		// match.
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (SocketService.class.getName().equals(
					service.service.getClassName())) {

				log(context, "Service already running.");
				return true;
			}
		}
		log(context, "Service NOT running.");
		return false;
	}

	private void log(Context context, String aString) {
		DumpLogger.log(context, "AlarmReceiver: "+aString);
	}

}
