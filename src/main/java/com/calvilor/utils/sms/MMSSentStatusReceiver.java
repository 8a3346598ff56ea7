/*
 * Handles the sent-status broadcast for an MMS on the background thread that SendStatusReceiver
 * provides. updateAndroidDb moves the MMS named by the content_uri extra into the sent or failed
 * box of the system MMS store, then deletes the temporary file named by file_path. updateAppDb
 * runs next and only signals a refresh. Error toasts are posted to the main looper.
 */
package com.calvilor.utils.sms;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Telephony;
import android.util.Log;
import android.widget.Toast;

import com.calvilor.utils.SMSUtils;
import com.calvilor.wms.R;

import java.io.File;

public class MMSSentStatusReceiver extends SendStatusReceiver{

    private static final String EXTRA_CONTENT_URI = "content_uri";
    private static final String EXTRA_FILE_PATH = "file_path";
    @Override
    void updateAndroidDb(final Context context, Intent intent, int resultCode) {
        Log.e("mms","mms received");
        Uri uri = Uri.parse(intent.getStringExtra(EXTRA_CONTENT_URI));

        // message box to store the MMS in
        final int messageType;


            // Only RESULT_OK counts as sent; every other code files the MMS as failed and reports
            // the code in the toast text.
            if (resultCode == Activity.RESULT_OK) {
                messageType = Telephony.Mms.MESSAGE_BOX_SENT;
            } else {
                messageType = Telephony.Mms.MESSAGE_BOX_FAILED;
                final String errorMessage = context.getString(R.string.unknown_error_occurred_sending_message, resultCode);
                // This runs off the main thread, so the toast is posted to the main looper.
                Handler mainThreadHandler = new Handler(Looper.getMainLooper());
                mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
                    }
                });
            }

            // Only the message-box column is written, so the size hint is 1.
            ContentValues values = new ContentValues(1);
            values.put(Telephony.Mms.MESSAGE_BOX, messageType);
            try {
                context.getContentResolver().update(uri, values, null, null);
            } catch (SQLiteException e) {
                maybeShowErrorToast(context);
            }
            String filePath = intent.getStringExtra(EXTRA_FILE_PATH);
            // file_path is optional; when it is absent, no file is touched.
            if (filePath != null) {
                File fileToDelete = new File(filePath);
                fileToDelete.delete();
            }

    }

    @Override
    void updateAppDb(Context context, Intent intent, int resultCode) {
        // The result code and intent are not used here; the app only gets a refresh signal.
        SMSUtils.refreshMessages();
    }

    public void maybeShowErrorToast(Context context) {
        String message ="Couldn't send the mms";

        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
