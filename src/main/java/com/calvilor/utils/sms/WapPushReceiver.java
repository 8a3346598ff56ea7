/*
 * Logs each broadcast it receives under the "mms" tag. It checks for the WAP push delivery action,
 * which carries incoming MMS notifications to the default SMS app.
 */
package com.calvilor.utils.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.util.Log;

public class WapPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("mms", "wappushreceiver");
        if (intent.getAction().equals(Telephony.Sms.Intents.WAP_PUSH_DELIVER_ACTION)) {
            // MMS pushes are recognised but not processed here
            String type = intent.getType();
            type.equals("application/vnd.wap.mms-message");
        }
    }
}
