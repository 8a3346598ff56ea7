/*
 * Backs a single SMS thread screen. It loads a thread's conversation and messages from the local
 * database, then refreshes them from the device store and writes the refresh back. getMessages
 * first publishes the newest stored messages. Once every chunk has been inserted, it replaces them
 * with the sorted device result. Other methods mark threads and messages read, store individual
 * messages and refresh the conversation row, mostly on background threads through DbHelper. The
 * messages LiveData is written with setValue, so callers of the direct setters must be on the main
 * thread; updateNewMessages can be called from any thread because it posts.
 */
package com.calvilor.activities;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.calvilor.bubbles.utils.ArrayChunkCallback;
import com.calvilor.bubbles.utils.Utils;
import com.calvilor.database.DatabaseClient;
import com.calvilor.database.DbHelper;
import com.calvilor.database.entities.Conversation;
import com.calvilor.database.entities.MessagesTb;
import com.calvilor.utils.BgProcessCompleteListener;
import com.calvilor.utils.MessageTbCallback;
import com.calvilor.utils.SMSUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SMSChatActivityViewModel extends AndroidViewModel {
    DatabaseClient client;
    MutableLiveData<List<MessagesTb>> messages = new MutableLiveData<>();
    Context context;
    /**
     * Holds the last result of getConversation, assigned on a background thread.
     */
    public Conversation conversation = null;


    public SMSChatActivityViewModel(Application application) {
        super(application);
        this.client = DatabaseClient.getDatabaseClient(application.getApplicationContext());
        this.context = application.getApplicationContext();
    }

    public void getConversation(long threadId, BgProcessCompleteListener<Conversation> bgProcessCompleteListener) {
        DbHelper.runOnBg(context, new DbHelper.RunOnBgListener() {
            @Override
            public void onBackground(Handler mainThreadHandler) {
                conversation = client.getAppCoreDatabase().conversationsDao().getConversationWithThreadId(threadId);
                mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        bgProcessCompleteListener.onComplete(conversation);
                    }
                });
            }
        });
    }

    public void getMessages(long threadID) {
        if (messages == null) {
            messages = new MutableLiveData<>();
        }
        DbHelper.runOnBg(context, new DbHelper.RunOnBgListener() {
            @Override
            public void onBackground(Handler mainThreadHandler) {
                try {
                    // The DAO result is cast to ArrayList so it can be sorted in place. If loading
                    // or sorting throws, the catch below publishes an empty list instead.
                    ArrayList<MessagesTb> lastSavedMessages = (ArrayList<MessagesTb>) client.getAppCoreDatabase().messagesDao().getThreadMessages(threadID);
                    // Sorts oldest first by subtracting the dates.
                    Collections.sort(lastSavedMessages, new Comparator<MessagesTb>() {
                        @Override
                        public int compare(MessagesTb o1, MessagesTb o2) {
                            return o1.getDate() - o2.getDate();
                        }
                    });
                    List<MessagesTb> finalLastSavedMessages;
                    // Keeps the newest thirty: with 45 stored messages, the view covers indexes 15
                    // to 44. subList returns a view of the sorted list, not a copy.
                    if (lastSavedMessages.size() > 30) {
                        finalLastSavedMessages = lastSavedMessages.subList(lastSavedMessages.size() - 30, lastSavedMessages.size());
                    } else {
                        finalLastSavedMessages = lastSavedMessages;
                    }
                    mainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            messages.setValue(finalLastSavedMessages);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    mainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            messages.setValue(new ArrayList<>());
                        }
                    });
                }

                //getNewMessages
                SMSUtils.getMessages(context, threadID, false, -1, 30, new MessageTbCallback() {
                    @Override
                    public void onFetched(List<MessagesTb> messagesTbArrayList) {
                        // The device fetch runs after the stored snapshot is posted, even when
                        // loading that snapshot failed.
                        if (messagesTbArrayList == null) {
                            return;
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // removeIf needs API 24, so on older devices messages with empty
                            // bodies are kept. MMS messages are kept even when the body is empty.
                            messagesTbArrayList.removeIf(messagesTb -> "".equals(messagesTb.getBody()) && !messagesTb.isMMS());
                        }

                        // A copy that gets sorted for display. The chunked insert below uses the
                        // filtered but unsorted list.
                        ArrayList<MessagesTb> data = new ArrayList<>(messagesTbArrayList);

                        Collections.sort(data, new Comparator<MessagesTb>() {
                            @Override
                            public int compare(MessagesTb o1, MessagesTb o2) {
                                return o1.getDate() - o2.getDate();
                            }
                        });
                        // Writes to the database in chunks of thirty. onFinished posts the sorted
                        // copy, so the screen updates only after all the writes.
                        Utils.chunkArrayList(messagesTbArrayList, 30, new ArrayChunkCallback<MessagesTb>() {
                            @Override
                            public void getChunkParts(List<MessagesTb> data) {
                                Log.e("updating", "message in db");
                                client.getAppCoreDatabase().messagesDao().insertMessages(data);
                            }

                            @Override
                            public void onFinished() {
                                mainThreadHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        messages.setValue(data);
                                    }
                                });

                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Writes on the calling thread; no background hand-off happens here.
     */
    public void insertOrUpdateMessage(MessagesTb messagesTb) {
        client.getAppCoreDatabase().messagesDao().insertOrUpdate(messagesTb);
    }

    /**
     * Prepends older messages to the list already held, changing that list in place and setting it
     * again. Does nothing if either list is null. Must run on the main thread.
     */
    public void updateMessagesAtZero(List<MessagesTb> list) {
        List<MessagesTb> current = messages.getValue();
        if (current == null || list == null) {
            return;
        }
        current.addAll(0, list);
        messages.setValue(current);
    }

    public void updateNewMessages(List<MessagesTb> filteredMessages) {
        // Posting to the main looper lets this method be called from background threads.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                messages.setValue(filteredMessages);
            }
        });
    }

    public void setMessages(List<MessagesTb> newList) {
        messages.setValue(newList);
    }

    public void insertOrIgnore(MessagesTb message) {
        DbHelper.runOnBg(context, new DbHelper.RunOnBgListener() {
            @Override
            public void onBackground(Handler mainThreadHandler) {
                message.setRead(true);
                String msg = null;
                // Only a non-empty MMS body becomes the new snippet. Otherwise msg stays null and
                // updateConv leaves the snippet from the device.
                if (message.isMMS()) {
                    if (!message.getBody().isEmpty()) {
                        msg = message.getBody();
                    }
                }
                // Runs inside the same background task, before the message row is written.
                updateConv(message.getThreadId(), msg);
                client.getAppCoreDatabase().messagesDao().insertOrIgnore(message);
            }
        });
    }

    /**
     * Marks the thread read in both the local database and the device store.
     */
    public void markAsRead(long threadId) {
        DbHelper.runOnBg(context, new DbHelper.RunOnBgListener() {
            @Override
            public void onBackground(Handler mainThreadHandler) {
                client.getAppCoreDatabase().conversationsDao().markRead(threadId);
                SMSUtils.markAsReadConversation(context, threadId);
            }
        });
    }

    /**
     * Synchronous: it queries the device on the calling thread, so insertOrIgnore calls it from
     * inside its background task. An empty result throws at get(0); the exception is swallowed and
     * the database is left unchanged.
     */
    public void updateConv(long threadId, String body) {
        List<Conversation> conversations = SMSUtils.getSmsConversations(context, threadId, null);
        try {
            if (conversations.get(0) != null) {
                Conversation conv = conversations.get(0);
                conv.setRead(true);
                if (body != null) {
                    conv.setSnippet(body);
                }
                client.getAppCoreDatabase().conversationsDao().insertOrUpdate(conv);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Re-reads the stored conversation and passes it to the listener on the main thread; nothing
     * is written.
     */
    public void updateDrivingStatus(long threadId, BgProcessCompleteListener<Conversation> bgProcessCompleteListener) {
        DbHelper.runOnBg(context, new DbHelper.RunOnBgListener() {
            @Override
            public void onBackground(Handler mainThreadHandler) {
                Conversation conv = client.getAppCoreDatabase().conversationsDao().getConversationWithThreadId(threadId);
                mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        bgProcessCompleteListener.onComplete(conv);
                    }
                });
            }
        });
    }

    /**
     * Changes the local database only; unlike markAsRead, the device store is not touched.
     */
    public void markMessageRead(long id) {
        DbHelper.ensureBackgroundThread(new DbHelper.RunOnBgListener() {
            @Override
            public void onBackground(Handler mainThreadHandler) {
                client.getAppCoreDatabase().messagesDao().markRead(id);
            }
        });
    }

    public void markConvRead(long threadId) {
        DbHelper.ensureBackgroundThread(new DbHelper.RunOnBgListener() {
            @Override
            public void onBackground(Handler mainThreadHandler) {
                client.getAppCoreDatabase().conversationsDao().markRead(threadId);
            }
        });
    }
}
