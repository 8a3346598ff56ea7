/*
 * Fills a compose screen from an incoming SENDTO intent and sends the typed text as an SMS through
 * Utils.sendSMSMessage. onCreate handles the launching intent, and onNewIntent handles later ones,
 * both through handleIntent. handleIntent reads the recipient from the URI and pre-fills the
 * message box. The Send button's listener captures that recipient, so a later sms or smsto intent
 * replaces the listener and, with it, the target number.
 */
package com.calvilor.utils.sms;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.calvilor.bubbles.utils.Utils;
import com.calvilor.wms.databinding.ActivityComposeSmsBinding;

/**
 * Listens for SENDTO intents from the system and sends the SMS when the user presses Send.
 * MMS schemes are accepted but not handled.
 */
public class ComposeSmsActivity extends Activity {

    ActivityComposeSmsBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityComposeSmsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        handleIntent(getIntent());
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An instance that is already running gets later intents here rather than in onCreate, so
        // they go through the same handling.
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
                    // The recipient is the part after the scheme, so "smsto:5550100" gives
                    // "5550100".
                    String number = intentUri.getSchemeSpecificPart();
                    // A missing or empty sms_body leaves the box as it was.
                    if (text != null && !text.isEmpty()) {
                        binding.editTextMessage.setText(text);
                    }
                    // The body, if any, only fills the box: the screen's Send button sends its text.
                    binding.buttonSend.setOnClickListener(v -> {
                        String typed = binding.editTextMessage.getText().toString();
                        // Empty text sends nothing.
                        if (!typed.isEmpty()) {
                            sendSms(number, typed);
                        }
                    });

                }
                else if (scheme.equals("mms")|| scheme.equals("mmsto")) {

                }


            }
        }
    }

    private void sendSms(String number, String text){

        Utils.sendSMSMessage(this,number,text);
        // The toast is shown as soon as the helper returns, because no result from it is checked.
        Toast.makeText(getApplicationContext(), "SMS sent.", Toast.LENGTH_LONG).show();

    }

}
