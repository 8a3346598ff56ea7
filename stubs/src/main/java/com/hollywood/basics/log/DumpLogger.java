/*
 * Replacement for com.hollywood.basics.log.DumpLogger, the maker's own library (not served),
 * written for this project with only the members the app calls: log(Context, String) writes a
 * timestamped line to logcat and to today's log file (<filesDir>/logs/log-yyyy-MM-dd.txt);
 * uploadTodaysLog(Context) hands today's file on through an ACTION_SEND share.
 */
package com.hollywood.basics.log;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DumpLogger {

    private static final String TAG = "DumpLogger";

    /** Writes message to logcat and, with a context, appends it to today's log file. */
    public static synchronized void log(Context context, String message) {
        Log.d(TAG, String.valueOf(message));
        if (context == null) {
            return;
        }
        File file = todaysLogFile(context);
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file, StandardCharsets.UTF_8, true)) {
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()) + " " + message + "\n");
        } catch (IOException e) {
            Log.w(TAG, "cannot write the log file: " + e);
        }
    }

    /** Shares today's log file as text (ACTION_SEND). */
    public static void uploadTodaysLog(Context context) {
        File file = todaysLogFile(context);
        try {
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(Intent.EXTRA_SUBJECT, file.getName())
                    .putExtra(Intent.EXTRA_TEXT, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            context.startActivity(send);
        } catch (IOException e) {
            Log.w(TAG, "no log for today: " + e);
        }
    }

    private static File todaysLogFile(Context context) {
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        return new File(new File(context.getFilesDir(), "logs"), "log-" + day + ".txt");
    }
}
