/*
 * Reacts to a downloaded MMS, through the MmsReceivedReceiver callbacks, by reading the newest MMS
 * from the store. It posts a notification event on the main thread. On a background thread it
 * updates the app's conversation row for that MMS's thread and signals a refresh. onError only
 * logs.
 */
package com.calvilor.utils.sms;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.hollywood.basics.log.DumpLogger;
import com.klinker.android.send_message.MmsReceivedReceiver;
import com.calvilor.database.DatabaseClient;
import com.calvilor.database.DbHelper;
import com.calvilor.database.entities.Conversation;
import com.calvilor.database.entities.MessagesTb;
import com.calvilor.utils.AppUtils;
import com.calvilor.utils.SMSUtils;

public class MmsReceiver extends MmsReceivedReceiver {

    @Override
    public void onMessageReceived(final Context context, Uri messageUri) {
        // The newest MMS is read from the store. A null result logs and returns before any
        // notification or database work.
        final MessagesTb mms = SMSUtils.getLatestMMS(context);

        DumpLogger.log(context, "MMS receiver called");
        if(mms==null){
            DumpLogger.log(context, "MMS object is null MmsReceiver ");
            return;
        }
        DbHelper.ensureBackgroundThread(new DbHelper.RunOnBgListener() {
            @Override
            public void onBackground(Handler mainThreadHandler) {
                try{

                    // The notification goes to the main thread, while the conversation update
                    // below carries on in the background.
                    mainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            String body = mms.getBody();
                            // Messages with an attachment get a prefix, so a body "hi" becomes
                            // "New Message\nhi".
                            if (mms.getAttachment() != null) body = "New Message\n" + body;

                            AppUtils.sendDisplayNotificationEvent(context, mms, body);

                        }
                    });

                    // An empty list makes get(0) throw. The catch below logs it, and the refresh
                    // is then skipped.
                    Conversation conversation = SMSUtils.getSmsConversations(context, mms.getThreadId(),null).get(0);
                    if (conversation != null) {
                        // The snippet is filled in only when it is still empty and the MMS has a
                        // body; an existing snippet is kept.
                        if (conversation.getSnippet().isEmpty() && mms.getBody() != null)
                            conversation.setSnippet(mms.getBody());

                        DatabaseClient.getDatabaseClient(context).getAppCoreDatabase().conversationsDao().insertOrUpdate(conversation);

                    }

                    SMSUtils.refreshMessages();
                }catch (Exception ex){
                    // Exception details are logged from the main thread.
                    mainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            DumpLogger.log(context, "Exception MmsReceiver");
                            DumpLogger.log(context, ex.getLocalizedMessage());

                        }
                    });

                }
            }
        });


    }

    @Override
    public void onError(Context context, String error) {
        DumpLogger.log(context, "onError MmsReceiver");
        DumpLogger.log(context, error);
    }
}
