package com.calvilor.database;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs database and provider work off the main thread, one job after another, and hands each job
 * a handler for posting results back to the main thread.
 */
public class DbHelper {

    /**
     * One thread: jobs run one at a time in submit order, so database writes never overlap. The
     * executor lives as long as the process.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public interface RunOnBgListener {
        void onBackground(Handler mainThreadHandler);
    }

    public static void runOnBg(Context context, RunOnBgListener listener) {
        // Results posted here run on the main thread.
        Handler mainThreadHandler = new Handler(context.getMainLooper());
        executor.execute(() -> listener.onBackground(mainThreadHandler));
    }

    /** Runs the job at once when already off the main thread, else queues it like runOnBg. */
    public static void ensureBackgroundThread(RunOnBgListener listener) {
        Handler mainThreadHandler = new Handler(Looper.getMainLooper());
        // Off the main thread the job runs inline, so a job started from inside another job does
        // not wait behind it in the queue.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            executor.execute(() -> listener.onBackground(mainThreadHandler));
        } else {
            listener.onBackground(mainThreadHandler);
        }
    }
}
