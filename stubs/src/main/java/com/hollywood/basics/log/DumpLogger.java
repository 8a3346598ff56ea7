/*
 * Replacement for com.hollywood.basics.log.DumpLogger, the maker's own library (not served),
 * written for this project with only the members the app calls:
 *   log(Context, String)          - a timestamped line to today's log file and to logcat;
 *   uploadTodaysLog(Context)      - hands today's log file on through an ACTION_SEND share.
 * Log files: <filesDir>/logs/log-yyyy-MM-dd.txt (one per day, UTF-8, appended).
 */
package com.hollywood.basics.log;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DumpLogger {

    /** Logcat tag of every line. */
    private static final String TAG = "DumpLogger";

    /** Folder under the app's files directory that holds the daily log files. */
    private static final String LOG_DIR = "logs";

    /** At most this many characters of a log are put in the share intent (binder size limit). */
    private static final int MAX_SHARED_CHARS = 200_000;

    private static final Object LOCK = new Object();

    private DumpLogger() {
    }

    /**
     * Appends "yyyy-MM-dd HH:mm:ss.SSS message" to today's log file and writes the message to
     * logcat. A null context (callers may have none) or a failing file write still logs to
     * logcat; this method never throws.
     */
    public static void log(Context context, String message) {
        String text = String.valueOf(message);
        Log.d(TAG, text);
        if (context == null) {
            return;
        }
        Date now = new Date();
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now)
                + " " + text + "\n";
        synchronized (LOCK) {
            try {
                File file = logFile(context, now);
                File dir = file.getParentFile();
                if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                    Log.w(TAG, "cannot create log folder " + dir);
                    return;
                }
                try (Writer writer = new OutputStreamWriter(
                        new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
                    writer.write(line);
                }
            } catch (IOException | RuntimeException e) {
                Log.w(TAG, "cannot write log file: " + e);
            }
        }
    }

    /**
     * Hands today's log on: starts an ACTION_SEND intent (text/plain, FLAG_ACTIVITY_NEW_TASK) with
     * the file's contents as EXTRA_TEXT and its name as EXTRA_SUBJECT. There is no FileProvider,
     * so the file itself is not attached. Returns false when there is no log for today, it cannot
     * be read, or no app takes the intent.
     */
    public static boolean uploadTodaysLog(Context context) {
        if (context == null) {
            return false;
        }
        File file = todaysLogFile(context);
        String contents;
        synchronized (LOCK) {
            if (!file.isFile()) {
                Log.w(TAG, "no log for today: " + file);
                return false;
            }
            try {
                contents = readUtf8(file);
            } catch (IOException e) {
                Log.w(TAG, "cannot read log file: " + e);
                return false;
            }
        }
        if (contents.length() > MAX_SHARED_CHARS) {
            contents = "...(earlier lines left out)\n"
                    + contents.substring(contents.length() - MAX_SHARED_CHARS);
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, file.getName());
        send.putExtra(Intent.EXTRA_TEXT, contents);
        send.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(send);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Log.w(TAG, "no app takes the log: " + e);
            return false;
        }
    }

    /** Today's log file, whether or not it exists yet. */
    private static File todaysLogFile(Context context) {
        return logFile(context, new Date());
    }

    private static File logFile(Context context, Date day) {
        String name = "log-" + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day) + ".txt";
        return new File(new File(context.getFilesDir(), LOG_DIR), name);
    }

    private static String readUtf8(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
