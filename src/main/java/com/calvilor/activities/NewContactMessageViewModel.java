/*
 * Keeps the conversation list for a messaging screen in sync between the app's local database and
 * the device's SMS store, and publishes the results through LiveData. Call init first, because
 * every method uses the context and database client it stores. getCachedConversations publishes
 * what is already stored. Then, on the main thread, it queries the device contacts and passes a
 * copy of the stored list to getNewConversations. That method runs in the background: it inserts
 * new threads, merges changed ones and republishes the stored list. If a saved flag says the
 * import is not done yet, it also imports each thread's messages and reports progress.
 */
package com.calvilor.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.loader.content.CursorLoader;

import com.calvilor.bubbles.SocketService;
import com.calvilor.bubbles.utils.Utils;
import com.calvilor.database.DatabaseClient;
import com.calvilor.database.DbHelper;
import com.calvilor.database.entities.Conversation;
import com.calvilor.database.entities.MessagesTb;
import com.calvilor.models.SContact;
import com.calvilor.utils.ContactUtils;
import com.calvilor.utils.MessageTbCallback;
import com.calvilor.utils.SMSUtils;

import java.util.ArrayList;
import java.util.List;

public class NewContactMessageViewModel extends ViewModel {

    /**
     * Set by init. Every method that starts background work reads these fields, so init must run
     * before any of them.
     */
    Context context;
    public MutableLiveData<List<Conversation>> conversations = new MutableLiveData<>();
    public MutableLiveData<List<MessagesTb>> smsMessages = new MutableLiveData<>();
    DatabaseClient client;
    /**
     * Import progress text. updateProgress writes it on the main thread.
     */
    public final MutableLiveData<String> progressText = new MutableLiveData<>();


    public void init(Context context) {
        this.context = context;
        client = DatabaseClient.getDatabaseClient(context);
    }

    public void getSmsMessages(){
        DbHelper.runOnBg(context, new DbHelper.RunOnBgListener() {
            @Override
            public void onBackground(Handler mainThreadHandler) {
                // Only logs how many messages are stored; smsMessages is not written here.
                Log.e("con","m size " + client.getAppCoreDatabase().messagesDao().getAll().size());
            }
        });
    }


    public void getCachedConversations() {
        DbHelper.runOnBg(context, new DbHelper.RunOnBgListener() {
            @Override
            public void onBackground(Handler mainThreadHandler) {
                List<Conversation> data = client.getAppCoreDatabase().conversationsDao().getAll();
                mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        conversations.setValue(data);
                        //fetch new conversations from the device, on a copy so the background
                        //merge never changes the list just published
                        getNewConversations(new ArrayList<>(data));
                    }
                });
            }
        });
    }

    private void getNewConversations(ArrayList<Conversation> cachedConversations) {
        // loadInBackground runs the contacts query synchronously on the calling thread, which is
        // the main thread here. The cursor is then read by ContactUtils inside the background
        // task.
        Cursor cursor = new CursorLoader(context, ContactsContract.Contacts.CONTENT_URI, null, null, null, null).loadInBackground();
        DbHelper.runOnBg(context, new DbHelper.RunOnBgListener() {
            @Override
            public void onBackground(Handler mainThreadHandler) {
                ArrayList<SContact> contacts = ContactUtils.getContacts(context, cursor);
                ArrayList<Conversation> smsConversations = SMSUtils.getSmsConversations(context, null, contacts);
                for (Conversation conv : smsConversations) {
                    // The id list is rebuilt for each device conversation and includes threads
                    // added in earlier iterations, so a thread id that the device reports twice is
                    // inserted only once.
                    ArrayList<Long> cachedIds = new ArrayList<>();
                    for (Conversation cachedConv : cachedConversations) {
                        cachedIds.add(cachedConv.getThreadId());
                    }
                    if (!cachedIds.contains(conv.getThreadId())) {
                        //new thread
                        client.getAppCoreDatabase().conversationsDao().insertOrUpdate(conv);
                        // Adding the new thread to this list also sends it through the
                        // modification merge below.
                        cachedConversations.add(conv);
                    }
                }
                //check for modified conversations
                for (Conversation cachedConversation : cachedConversations) {
                    // Whatever SMSUtils reports as the device version of this cached thread is
                    // merged so that local choices survive: the later of the two dates, the cached
                    // title when a custom one is used, and the cached read flag. For example, a
                    // cached date of 500 and a device date of 400 keep 500.
                    Conversation modified = SMSUtils.findModifiedConversation(smsConversations, cachedConversation);
                    if (modified != null) {
                        //found a modified conversation
                        modified = Conversation.copy(modified, Math.max(cachedConversation.getDate(), modified.getDate()));
                        if (cachedConversation != null) {
                            boolean hasCustomTitle = cachedConversation.usesCustomTitle();
                            modified = Conversation.copy(modified, hasCustomTitle ? cachedConversation.getTitle() : modified.getTitle(), hasCustomTitle);
                        }
                        modified.setRead(cachedConversation.isRead());
                        client.getAppCoreDatabase().conversationsDao().insertOrUpdate(modified);
                    }
                }
                // Reading back from the database makes the published list include both the inserts
                // and the merges above.
                List<Conversation> storedConversations = client.getAppCoreDatabase().conversationsDao().getAll();
                mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        conversations.setValue(storedConversations);
                    }
                });
                //insert all messages, only once
                if (Utils.getHasMessageImportBeenDone(context)) {
                    return;
                }
                // The flag is stored before any message is fetched, so later calls return at the
                // check above even if this run stops partway.
                Utils.setHasMessageImportBeenDone(context, true);
                int totalConversations = smsConversations.size();
                int currentConversation = 0;
                for (Conversation conversation : smsConversations) {
                    // Indexes start at 1, so with three threads the posts show 1 of 3 and 2 of 3,
                    // then completed for the last one.
                    int finalCurrentConversationIndex = ++currentConversation;
                    mainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            //show import progress
                            updateProgress(finalCurrentConversationIndex, totalConversations);
                        }
                    });
                    long threadId = conversation.getThreadId();
                    // The callback writes each thread's fetched messages to the database.
                    SMSUtils.getMessages(context, threadId, false, -1, 30, new MessageTbCallback() {
                        @Override
                        public void onFetched(List<MessagesTb> messagesTbArrayList) {
                            Log.e("conv", "messages size " + messagesTbArrayList.size());
                            client.getAppCoreDatabase().messagesDao().insertMessages(messagesTbArrayList);
                        }
                    });
                }
                //register interest in driving status
                Intent intent = new Intent();
                intent.setAction(SocketService.BROADCAST_ACTION_REGISTER_INTEREST_IN_DRIVING_STATUS);
                // Only the run that performs the import reaches this broadcast; later runs return
                // before it.
                context.sendBroadcast(intent);
            }
        });
    }

    public void setDrivingStatus(String number, int status) {
    }

    /**
     * Uses setValue, so it must run on the main thread; getNewConversations posts every call
     * there.
     */
    public void updateProgress(int index, int max) {
        if (index == max) {
            progressText.setValue("completed");
        } else {
            progressText.setValue("Importing Conversation " + index + " of " + max);
        }
    }

    /**
     * Removes the thread from the device first, then its local conversation row, then its stored
     * messages, all inside one background task.
     */
    public void deleteConversation(Conversation item) {
        DbHelper.ensureBackgroundThread(new DbHelper.RunOnBgListener() {
            @Override
            public void onBackground(Handler mainThreadHandler) {
                //delete from device
                SMSUtils.deleteConversation(context, item.getThreadId());
                //delete from local db
                client.getAppCoreDatabase().conversationsDao().deleteThreadId(item.getThreadId());
                //delete all thread messages
                client.getAppCoreDatabase().messagesDao().deleteThreadMessages(item.getThreadId());
            }
        });
    }
}
