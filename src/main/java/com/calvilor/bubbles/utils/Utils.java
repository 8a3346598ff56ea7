package com.calvilor.bubbles.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Telephony;
import android.telephony.SubscriptionManager;

import com.calvilor.bubbles.ImportActivity;
import com.calvilor.utils.sms.SmsSenderTask;

import java.util.List;

public class Utils {

    /** True when this app is the phone's default SMS app. */
    public static boolean isDefaultSmsApp(Context context) {
        return context.getPackageName().equals(Telephony.Sms.getDefaultSmsPackage(context));
    }

    /** Whether the SMS provider's messages were imported (the flag ImportActivity writes). */
    public static boolean getHasMessageImportBeenDone(Context context) {
        return prefs(context).getBoolean(ImportActivity.PREFS_HAS_IMPORT_BEEN_DONE, false);
    }

    public static void setHasMessageImportBeenDone(Context context, boolean done) {
        prefs(context).edit().putBoolean(ImportActivity.PREFS_HAS_IMPORT_BEEN_DONE, done).apply();
    }

    /** Sends a text SMS to number off the main thread. */
    public static void sendSMSMessage(Context context, String number, String text) {
        // The default subscription may be INVALID_SUBSCRIPTION_ID when none is set.
        new SmsSenderTask(context, text, number, SubscriptionManager.getDefaultSmsSubscriptionId()).execute();
    }

    /** Hands list to callback in consecutive parts of at most size items, then calls onFinished. */
    public static <T> void chunkArrayList(List<T> list, int size, ArrayChunkCallback<T> callback) {
        // size must be above 0; with 0, start never grows. Example: 5 items, size 2 gives [0,2),
        // [2,4), [4,5). Parts are subList views, so the list must not change structurally until
        // onFinished.
        for (int start = 0; start < list.size(); start += size) {
            callback.getChunkParts(list.subList(start, Math.min(start + size, list.size())));
        }
        callback.onFinished();
    }

    private static SharedPreferences prefs(Context context) {
        // The same preference file ImportActivity uses, so the flag is shared.
        return context.getSharedPreferences(ImportActivity.MY_PREFS_NAME, Context.MODE_PRIVATE);
    }
}
