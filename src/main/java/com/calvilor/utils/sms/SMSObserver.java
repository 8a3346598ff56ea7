/*
 * Keeps a synchronized flag that turns true on every content change it observes. It does no other
 * work on change, and the flag stays true until something sets it back through setHasChanged.
 */
package com.calvilor.utils.sms;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.calvilor.app.WeMessageSafeApplication;
import com.calvilor.bubbles.SocketService;
import com.calvilor.db.Message;
import com.calvilor.db.SMSContactDataSource;

public class SMSObserver extends ContentObserver {

    private final Handler handler;
    private boolean hasChanged = false;

    public SMSObserver(Handler handler) {
        // The handler given to the base class decides which thread onChange runs on.
        super(handler);
        this.handler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        setHasChanged(true);

    }
    @Override
    public void onChange(boolean selfChange, Uri uri) {
        // The base two-argument onChange forwards to onChange(boolean), so one change may set the
        // flag twice; setting true again has no further effect.
        super.onChange(selfChange, uri);
        setHasChanged(true);

    }

    /**
     * The accessors are synchronized because onChange runs on the handler's thread, while readers
     * may be on another.
     */
    public synchronized void setHasChanged(boolean hasChanged) {
        this.hasChanged = hasChanged;
    }

    public synchronized boolean getHasChanged() {
        return hasChanged;
    }

    private void sendChangeBroadcast(){

        Context context = WeMessageSafeApplication.getAppContext();
        SMSContactDataSource smsContactDataSource = new SMSContactDataSource(context);
        Message message = smsContactDataSource.getMostRecentMessage();

        if(message!= null) {

            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction(SocketService.BROADCAST_ACTION_INCOMING_MESSAGE);
            broadcastIntent.putExtra(SocketService.EXTRA_INFO_TEXT_MESSAGE, message.getMessage());
            broadcastIntent.putExtra(SocketService.EXTRA_INFO_PHONE_NUMBER, message.getContactPhone());
            context.sendBroadcast(broadcastIntent);
        }
    }
}
