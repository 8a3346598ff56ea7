/*
 * Holds the database client and the selected-contact state for composing a new message, and adds
 * helpers for matching contacts against typed text. updateConv refreshes one thread's stored
 * conversation from the device on a background thread. The static helpers compare strings without
 * regard to case, match phone numbers by substring, or strip accents.
 */
package com.calvilor.activities;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.calvilor.adapters.FilteredContactsAdapter;
import com.calvilor.database.DatabaseClient;
import com.calvilor.database.DbHelper;
import com.calvilor.database.entities.Conversation;
import com.calvilor.models.PhoneNumber;
import com.calvilor.utils.SMSUtils;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class NewMessageViewModel extends AndroidViewModel {
    DatabaseClient client;
    MutableLiveData<ArrayList<FilteredContactsAdapter.SubSContact>> allSelectedContacts = new MutableLiveData<>();
    Application application;

    public NewMessageViewModel(Application application) {
        super(application);
        this.application = application;
        client = DatabaseClient.getDatabaseClient(application.getApplicationContext());
    }


    public void updateConv(Context context, long threadId, String body) {
        DbHelper.ensureBackgroundThread(new DbHelper.RunOnBgListener() {
            @Override
            public void onBackground(Handler mainThreadHandler) {
                // A null contact list is passed, and only the first conversation returned for the
                // thread is used.
                List<Conversation> conversations = SMSUtils.getSmsConversations(context, threadId, null);
                // An empty result makes get(0) throw; the catch swallows the exception and nothing
                // is stored.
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
        });
    }

    /**
     * Matches the runs of combining accent marks that remain after NFD decomposition.
     */
    private static final Pattern normalizeRegex = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");

    /**
     * Lower-cases both strings, so "Anna" contains "AN".
     */
    private static boolean containsIgnoreCase(String s, String str) {
        return s.toLowerCase().contains(str.toLowerCase());
    }

    /**
     * Substring match against each number's normalized form; an empty list returns false.
     */
    private static boolean containsNormalizedNumber(List<PhoneNumber> numbers, String str) {
        for (PhoneNumber number : numbers) {
            if (number.getNormalizedNumber().contains(str)) {
                return true;
            }
        }
        return false;
    }

    /**
     * "é" decomposes into "e" plus a combining acute accent, which the pattern removes, leaving
     * "e".
     */
    public static String normalizeString(String str) {
        str = Normalizer.normalize(str, Normalizer.Form.NFD);
        return normalizeRegex.matcher(str).replaceAll("");
    }
}
