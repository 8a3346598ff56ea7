/*
 * Turns phone-state broadcasts into the app's own broadcasts: going off hook sends SocketService's
 * off-hook action, and returning to idle sends its on-hook action. Any other state, such as
 * ringing, sends nothing, and the new intents carry only their action.
 */
package com.calvilor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.calvilor.bubbles.SocketService;

public class PhoneCallBroadcastReceiver extends BroadcastReceiver {

	String incomingNumber = "";

	public PhoneCallBroadcastReceiver() {
		super();
	}

	@Override
	public void onReceive(Context aContext, Intent intent) {

		// The intent must carry EXTRA_STATE; without it, state is null and the comparisons below
		// throw.
		String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		log("PhoneCallBroadcastReceiver Action: " + intent.getAction()
				+ " State: " + state);

		if (state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
			log("PhoneCallBroadcastReceiver EXTRA_STATE_OFFHOOK");
			Intent phoneOffHook = new Intent();
			phoneOffHook.setAction(SocketService.BROADCAST_ACTION_PHONE_OFF_HOOK);
			aContext.sendBroadcast(phoneOffHook);
		} else if (state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE)) {
			log("PhoneCallBroadcastReceiver EXTRA_STATE_IDLE");
			Intent phoneOnHook = new Intent();
			phoneOnHook.setAction(SocketService.BROADCAST_ACTION_PHONE_ON_HOOK);
			aContext.sendBroadcast(phoneOnHook);
		}
	}

	private void log(String aString) {
		// Logs at debug level under a fixed tag.
		Log.d("HelloBubbles", aString);
	}
}
