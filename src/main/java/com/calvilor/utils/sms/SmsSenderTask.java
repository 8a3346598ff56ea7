/*
 * Sends one SMS on an AsyncTask background thread through SMSUtils.sendSMSMessage, with the body,
 * number and SIM subscription id from the constructor. Any exception from the send is caught, and
 * the task returns null.
 */
package com.calvilor.utils.sms;

import android.content.Context;
import android.os.AsyncTask;

import com.calvilor.utils.SMSUtils;

public class SmsSenderTask extends AsyncTask<Void, Void, Void> {

    Context context;
    String body;
    String phoneNumber;
    int subId;

    public SmsSenderTask(Context context, String body, String phoneNumber, int subId){
        this.context = context;
        this.body = body;
        this.phoneNumber = phoneNumber;
        this.subId = subId;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            SMSUtils.sendSMSMessage(context, body, phoneNumber, subId, false);
        } catch (Exception e) {

        }

        return null;
    }
}
