/*
 * Answers the system's respond-via-message request by sending the EXTRA_TEXT body as an SMS to the
 * address in the intent's URI. It then stops itself.
 */
package com.calvilor.utils.sms;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.calvilor.bubbles.utils.Utils;

public class MMSService extends Service {

    private static final String TAG = "MMSService";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null && intent.getAction().equals(TelephonyManager.ACTION_RESPOND_VIA_MESSAGE)) {

            String message = intent.getStringExtra(Intent.EXTRA_TEXT);
            // For example, "smsto:5550100" gives "5550100".
            String address = intent.getData().getSchemeSpecificPart();

            sendMessage(message, address);

        }
        // stopSelf(startId) stops only if no newer start request has arrived. START_NOT_STICKY
        // means a killed service is not restarted.
        stopSelf(startId);
        return Service.START_NOT_STICKY;
    }

    private void sendMessage(String message, String address) {
        try {
                // Any exception from the helper is caught, so onStartCommand still reaches
                // stopSelf.
                Utils.sendSMSMessage(this, address, message);

        } catch (Exception e) {
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
