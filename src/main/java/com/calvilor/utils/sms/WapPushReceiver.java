package com.calvilor.utils.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class WapPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("mms", "wappushreceiver");
        if (intent.getAction().equals("android.provider.Telephony.WAP_PUSH_DELIVER")) {
            // MMS pushes are recognised but not processed here
            String type = intent.getType();
            type.equals("application/vnd.wap.mms-message");
        }
    }
}
