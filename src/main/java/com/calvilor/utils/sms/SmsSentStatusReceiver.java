/*
 * Handles the sent-status broadcast for an SMS on the background thread that SendStatusReceiver
 * provides. updateAndroidDb marks the message in the system store as sent or failed and shows an
 * error toast on failure. updateAppDb then writes the same type into the app database row whose id
 * is the last segment of the intent's data URI, and signals a refresh. The status field carries
 * the type from updateAndroidDb into updateAppDb, so they must run in that order, as the base
 * class calls them.
 */
package com.calvilor.utils.sms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.util.Log;
import android.widget.Toast;

import com.calvilor.database.DatabaseClient;
import com.calvilor.database.DbHelper;
import com.calvilor.utils.SMSUtils;
import com.calvilor.wms.R;

public class SmsSentStatusReceiver extends SendStatusReceiver {
    /**
     * This holds -1 until updateAndroidDb sets it; updateAppDb reads it later.
     */
    int status = -1;
    @Override
    void updateAndroidDb(Context context, Intent intent, int resultCode) {
        // RESULT_OK maps to MESSAGE_TYPE_SENT; any other result maps to MESSAGE_TYPE_FAILED.
        status = resultCode == Activity.RESULT_OK ? Telephony.Sms.MESSAGE_TYPE_SENT : Telephony.Sms.MESSAGE_TYPE_FAILED;
        SMSUtils.updateSmsSendingStatus(context,
                intent.getData(),
                status);

        Log.e("mms", "why this is being called");

        // A missing errorCode extra yields NO_ERROR_CODE, which lets the result code choose the
        // message.
        maybeShowErrorToast(context, resultCode, intent.getIntExtra("errorCode", NO_ERROR_CODE));


    }

    @Override
    void updateAppDb(final Context context, Intent intent, int resultCode) {
        final Uri uri = intent.getData();
        if (uri != null) {
            String lastSection = uri.getLastPathSegment();
            if (lastSection != null) {
                long messageId = 0;
                try {
                    // A segment that is not numeric leaves messageId at 0.
                    messageId = Long.parseLong(lastSection);
                } catch (Exception e) {
                }
                final long finalMessageId = messageId;

                DbHelper.ensureBackgroundThread(new DbHelper.RunOnBgListener() {
                    @Override
                    public void onBackground(Handler mainThreadHandler) {


                        if (resultCode != Activity.RESULT_OK) {
                            final String errorMessage = "Couldn't send the message";
                            mainThreadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        // This writes the sent or failed type that updateAndroidDb stored in
                        // status.
                        DatabaseClient.getDatabaseClient(context).getAppCoreDatabase().messagesDao().updateType(finalMessageId, status);
                        SMSUtils.refreshMessages();

                    }
                });
            }
        }
    }

    public void maybeShowErrorToast(Context context, int resultCode, int errorCode) {
        if (resultCode != Activity.RESULT_OK) {

            final String message;

            // Any carrier error code takes precedence over the result code and gives the carrier
            // message.
            if (errorCode != NO_ERROR_CODE) {
                message = context.getString(R.string.carrier_send_error);
            } else {

                switch (resultCode) {
                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                        message = context.getString(R.string.error_radio_turned_off);
                        break;
                    case SmsManager.RESULT_ERROR_NO_SERVICE:
                        message = context.getString(R.string.error_service_is_unavailable);
                        break;
                    case SmsManager.RESULT_NO_DEFAULT_SMS_APP:
                        message = context.getString(R.string.sim_card_not_available);
                        break;
                    default:
                        // Unlisted codes are formatted into the generic message, so the user sees
                        // the number.
                        message = context.getString(R.string.unknown_error_occurred_sending_message, resultCode);
                        break;
                }
            }
            // This is called from the background thread, so the toast is posted to the main
            // looper.
            Handler mainThreadHandler = new Handler(Looper.getMainLooper());
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
