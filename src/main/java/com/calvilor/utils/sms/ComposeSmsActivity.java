package com.calvilor.utils.sms;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.calvilor.bubbles.utils.Utils;
import com.calvilor.wms.R;

/**
 * Listens for SENDTO intents from the system and sends SMS messages directly.
 * MMS schemes are accepted but not handled.
 */
public class ComposeSmsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compose_sms);
        handleIntent(getIntent());
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        String action = intent.getAction();
        if(Intent.ACTION_SENDTO.equals(action)){
            Uri intentUri = intent.getData();
            String scheme = intentUri.getScheme();
            if(scheme!=null) {
                if (scheme.equals("sms") || scheme.equals("smsto")) {
                    String text = intent.getStringExtra("sms_body");
                    String number = intentUri.getSchemeSpecificPart();
                    sendSms(number, text);

                }
                else if (scheme.equals("mms")|| scheme.equals("mmsto")) {

                }


            }
        }
    }

    private void sendSms(String number, String text){

        Utils.sendSMSMessage(this,number,text);
        Toast.makeText(getApplicationContext(), "SMS sent.", Toast.LENGTH_LONG).show();

    }

}
