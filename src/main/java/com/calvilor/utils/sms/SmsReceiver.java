/*
 * Handles the SMS delivery broadcast. On a background thread it joins the parts of one incoming
 * SMS into a single body and writes it to the system SMS store through SMSUtils. It then sets the
 * conversation snippet in the app database and stores a MessagesTb row with the sender's contact
 * name and photo. Next it posts an SmsReceived event, and last it raises a notification on the
 * main thread. The contacts cursor is opened on the receiver's thread and closed by the background
 * task after handleMessage has used it for the name lookup.
 */
package com.calvilor.utils.sms;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.util.Log;

import androidx.loader.content.CursorLoader;

import com.hollywood.basics.log.DumpLogger;
import com.calvilor.app.WeMessageSafeApplication;
import com.calvilor.bubbles.SocketService;
import com.calvilor.database.DatabaseClient;
import com.calvilor.database.DbHelper;
import com.calvilor.database.entities.Conversation;
import com.calvilor.database.entities.MessagesTb;
import com.calvilor.db.Contact;
import com.calvilor.db.ContactDataSource;
import com.calvilor.events.AppEvents;
import com.calvilor.models.PhoneNumber;
import com.calvilor.models.SContact;
import com.calvilor.utils.AppUtils;
import com.calvilor.utils.ContactUtils;
import com.calvilor.utils.SMSUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SmsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only SMS_DELIVER_ACTION is handled; the system sends it only to the default SMS app.
        if (intent.getAction().equals(Telephony.Sms.Intents.SMS_DELIVER_ACTION)) {

            // loadInBackground runs the query at once on the calling thread. Every contact is
            // returned, with all columns, for the name lookup in handleMessage.
            CursorLoader loader = new CursorLoader(context, ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
            final Cursor contacts = loader.loadInBackground();

            DbHelper.runOnBg(context, new DbHelper.RunOnBgListener() {
                @Override
                public void onBackground(Handler mainThreadHandler) {
                    // A long SMS arrives as several parts in one intent, and each part is one
                    // SmsMessage.
                    SmsMessage[] sms = Telephony.Sms.Intents.getMessagesFromIntent(intent);
                    StringBuilder aggregatedMessageBody = new StringBuilder();
                    String address = "";
                    long timeStampOfReceivedMessage =0l;
                    String serviceCenter ="";

                    // The "subscription" extra gives the SIM; it is -1 when absent.
                    int subId = intent.getIntExtra("subscription", -1);
                    int status = -1;
                    long threadId =0l;

                    // The body parts are joined in order, so parts "Meet at " and "noon" give
                    // "Meet at noon". The address, service center, status, timestamp and thread id
                    // are overwritten on each pass, so the last part's values win.
                    for (SmsMessage message : sms) {

                        if(message.getOriginatingAddress()!=null)
                            address = message.getOriginatingAddress();
                        else  address = "";

                        serviceCenter = message.getServiceCenterAddress();
                        status = message.getStatus();
                        aggregatedMessageBody.append(message.getMessageBody());

                        // The time stored is the device clock at receipt, not the time the part
                        // itself carries.
                        timeStampOfReceivedMessage = System.currentTimeMillis();
                        // The thread id is looked up again for each part; all parts share one
                        // address, so the last lookup stands.
                        threadId = SMSUtils.getThreadId(context,address);

                    }

                    // A read value of 0 stores the message as unread, in the inbox.
                    handleMessage(context, contacts,address,serviceCenter, aggregatedMessageBody.toString(),timeStampOfReceivedMessage ,0, threadId,Telephony.Sms.MESSAGE_TYPE_INBOX, subId, status);
                    // Closed only after handleMessage returns, because the name lookup there reads
                    // from it.
                    if (contacts != null)
                        contacts.close();

                }
            });


        }
    }



    private void handleMessage(final Context context, Cursor contacts, String sender, String serviceCenterAddress, final String body, long timeStampOfReceivedMessage, int read, long threadId, int type, int subscriptionId, int status){

        final String photoUri =  new ContactUtils(context).getPhotoUriFromPhoneNumber(sender);

        DatabaseClient databaseClient = DatabaseClient.getDatabaseClient(context);

        // The id returned from the system-store insert is reused as the MessagesTb id.
        long messageId = SMSUtils.insertSmsMessage(context,subscriptionId, read,timeStampOfReceivedMessage,type,serviceCenterAddress, sender, body,threadId);

        List<Conversation> conversationList = SMSUtils.getSmsConversations(context,threadId,null);

        // When no conversation exists, get(0) throws and the catch skips the snippet update; the
        // message is still stored below.
        try {
            if(conversationList.get(0)!=null){
                Conversation conversation = conversationList.get(0);
                // The snippet is always replaced with the newest body.
                conversation.setSnippet(body);
                databaseClient.getAppCoreDatabase().conversationsDao().insertOrUpdate(conversation);


            }
        }catch (Exception ex){

        }

             /*
                Adding to local database
             */

        final String peopleName = ContactUtils.getNameFromAddress(context,sender,contacts);

        // The contact list holds one entry built only from the sender, with id 0 and TYPE_MOBILE.
        PhoneNumber phoneNumber = new PhoneNumber(sender,ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE,sender);
        ArrayList<PhoneNumber> phoneNumbersList = new ArrayList<>();
        phoneNumbersList.add(phoneNumber);

        ArrayList<SContact> contactList = new ArrayList<>();
        contactList.add(new SContact(0,peopleName,photoUri,  phoneNumbersList));

        // The timestamp is stored as whole seconds in an int, so 123456789 ms becomes 123456.
        final MessagesTb message = new MessagesTb(messageId,body,type,status,contactList,(int)(timeStampOfReceivedMessage/1000),false,threadId, false,null,sender,peopleName, photoUri, subscriptionId);

        databaseClient.getAppCoreDatabase().messagesDao().insertMessages(message);
        // The refresh event is posted before the notification, once both database writes are done.
        refreshMessages();

        // handleMessage runs on the background thread, so the notification is posted to the main
        // looper.
        Handler mainThreadHandler = new Handler(Looper.getMainLooper());
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                AppUtils.sendDisplayNotificationEvent(context, message, body);
            }
        });

    }
    private void refreshMessages() {
        // The event goes to subscribers of AppEvents.SmsReceived on the default EventBus.
        EventBus.getDefault().post(new AppEvents.SmsReceived());
    }

    private void handleSmsMessage(final Context context, SmsMessage message) {
        Log.e("conv", "Sms receiver- sms received");

        final String phoneNumber = message.getOriginatingAddress();
        String msg = message.getMessageBody();
        insertSMSMessageToSystemTable(context, message);

        final ContactDataSource contactDataSource = ContactDataSource.createNewInstance(context);

        Contact contact = new Contact();
        contact.setPhone(phoneNumber);

        try {

            contactDataSource.open();

            contactDataSource.insert(context,true,phoneNumber, phoneNumber, msg);

            contactDataSource.selectContactWithPhone(phoneNumber);

            WeMessageSafeApplication wims = (WeMessageSafeApplication)context.getApplicationContext();
            wims.setHasSystemMessagesChanged(true);


        } catch (Exception e) {
            DumpLogger.log(context, String.format("SmsReceiver.handleSmsMessage exception: %s %s", e.getClass().getName(), e.getMessage()));
        } finally {
            contactDataSource.close();
        }
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(SocketService.BROADCAST_ACTION_INCOMING_MESSAGE);
        broadcastIntent.putExtra(SocketService.EXTRA_INFO_TEXT_MESSAGE, msg);
        broadcastIntent.putExtra(SocketService.EXTRA_INFO_PHONE_NUMBER, phoneNumber);
        context.sendBroadcast(broadcastIntent);


    }


    private String insertSMSMessageToSystemTable(final Context context, SmsMessage message){

        String msg = message.getMessageBody();
        String number = message.getDisplayOriginatingAddress();
        long timestamp = message.getTimestampMillis();

        ContentValues values = new ContentValues();
        values.put(Telephony.Sms.ADDRESS,number);
        values.put(Telephony.Sms.BODY,msg);
        values.put(Telephony.Sms.DATE,timestamp);

        Uri uri = context.getContentResolver().insert(Telephony.Sms.Inbox.CONTENT_URI,values);

        if(uri != null) {

            List<String> uriSections = uri.getPathSegments();
            if(uriSections != null && uriSections.size() > 0) {

                return uriSections.get(uriSections.size() - 1);
            }
        }

        return null;
    }
}
