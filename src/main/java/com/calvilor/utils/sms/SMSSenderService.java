package com.calvilor.utils.sms;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.calvilor.bubbles.utils.Utils;

public class SMSSenderService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Only respond-via-message intents send. The number is the part after the scheme, so
        // "smsto:555" gives "555".
        if (TelephonyManager.ACTION_RESPOND_VIA_MESSAGE.equals(intent.getAction())) {
            String number = intent.getData().getSchemeSpecificPart();
            Utils.sendSMSMessage(this,number,intent.getStringExtra(Intent.EXTRA_TEXT));

        }
        stopSelf(startId);
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent i) {
        return null;
    }
}
