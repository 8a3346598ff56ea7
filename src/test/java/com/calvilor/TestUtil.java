package com.calvilor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.calvilor.database.DatabaseClient;
import com.calvilor.database.DbHelper;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephony;

import stubs.StandInProviders;

import java.lang.reflect.Field;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Waits for the app's background queue and the main looper, and reads lists on screen. */
public class TestUtil {

    public static final String MY_NUMBER = "6045550100";

    /**
     * A phone with the stand-in SMS and contacts providers, this app as its default SMS app, its
     * permissions granted and its own number set; the app's database starts empty. (The database
     * client, the view-model factory holding its application, the event bus with its subscribed
     * screens and FileProvider's paths are static, so they outlive one test's app.)
     */
    public static Application setUpPhone() throws Exception {
        // Each of these static fields is emptied so the next test does not reuse objects tied to
        // the previous test's application.
        Field instance = DatabaseClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // FileProvider caches parsed paths per authority; clearing the cache keeps a test from
        // using paths read with an earlier app's context.
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        StandInProviders.register();
        Application app = RuntimeEnvironment.getApplication();
        // From Android 4.4 only the default SMS app may write to the SMS provider.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_SMS,
                Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number(MY_NUMBER);
        // Clears earlier sends so a test's assertions see only its own messages.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        shadowOf(SmsManager.getDefault()).clearLastSentMultimediaMessageParams();
        return app;
    }

    /** Puts an SMS in the phone's provider as the radio or another app would; returns its uri. */
    public static Uri addSms(String address, String body, int type, long dateMillis) {
        ContentValues values = new ContentValues();
        values.put(Telephony.Sms.ADDRESS, address);
        values.put(Telephony.Sms.BODY, body);
        values.put(Telephony.Sms.TYPE, type);
        // In milliseconds, as the provider's date column holds it.
        values.put(Telephony.Sms.DATE, dateMillis);
        return RuntimeEnvironment.getApplication().getContentResolver().insert(Telephony.Sms.CONTENT_URI, values);
    }

    /** Runs queued background jobs and posted main-thread work until both are quiet. */
    public static void drain() {
        // Background jobs can post to the main thread, and that main-thread work can queue more
        // jobs; each round clears one such hop, so a longer chain than six is not fully drained.
        for (int i = 0; i < 6; i++) {
            CountDownLatch done = new CountDownLatch(1);
            // This relies on the queue running jobs one at a time and in order, so the latch opens
            // only after every earlier job has run.
            DbHelper.ensureBackgroundThread(handler -> done.countDown());
            try {
                // The await result is ignored: after 10 s the round goes on as if the queue were
                // empty.
                done.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Drains until the condition holds (threads other than the app's queue, e.g. AsyncTask). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 250 rounds with a 20 ms sleep each, so at least 5 s plus drain time before the
        // test fails.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            drain();
            Thread.sleep(20);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** The text of the view with this id in each row the list shows. */
    public static List<String> rowTexts(RecyclerView list, int textId) {
        // A fixed 1080 x 20000 px size makes the list lay out as many rows as fit; rows beyond
        // 20000 px are not returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(textId);
            // null marks a row without that view.
            texts.add(text == null ? null : text.getText().toString());
        }
        return texts;
    }
}
