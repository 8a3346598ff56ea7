package com.calvilor.utils.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.calvilor.database.DbHelper;

/**
 * This is the base for send-status receivers. The result code is read in onReceive, then both
 * database updates run in the background, one after the other.
 */
public abstract class SendStatusReceiver extends BroadcastReceiver {

    protected static final int NO_ERROR_CODE = -1;

    @Override
    public void onReceive(final Context context, final Intent intent) {

        // The result code has to be read here, during onReceive, before the work moves to another
        // thread.
        final int resultCode = getResultCode();

        // update the databases off the main thread
        DbHelper.runOnBg(context, new DbHelper.RunOnBgListener() {
            @Override
            public void onBackground(Handler mainThreadHandler) {

                // The system store is updated first, so a subclass's updateAppDb can use state
                // that updateAndroidDb set.
                updateAndroidDb(context, intent, resultCode);
                updateAppDb(context, intent, resultCode);
            }
        });
    }

    /**
     * Updates the system message store with the send result given by resultCode.
     */
    abstract void updateAndroidDb(Context context, Intent intent, int resultCode);

    /**
     * Updates the app's own message database with the send result given by resultCode.
     */
    abstract void updateAppDb(Context context, Intent intent, int resultCode);
}
