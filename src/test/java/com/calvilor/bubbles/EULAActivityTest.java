/*
 * Robolectric tests of EULAActivity against a RegistryServer stub reached over HTTP. setUp gives
 * the phone a line number and stores the registry's address as the EULA server preference before
 * any activity is built. agree invokes the page's JavaScript callback directly, then polls the
 * main looper until either a started activity or a toast shows the outcome. The tests cover an
 * agreed phone, a phone that never agreed and a stopped server.
 */
package com.calvilor.bubbles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.calvilor.server.GenericAsyncTask;
import com.calvilor.wms.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import stubs.RegistryServer;

@RunWith(RobolectricTestRunner.class)
public class EULAActivityTest {
    private RegistryServer registry;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The line number has a leading plus sign. The registry URL and error text use it without
        // the plus, as 16045550111.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("+16045550111");
        registry = new RegistryServer();
        useEulaServer(registry.getAddress());
    }

    @After
    public void tearDown() {
        // Stops the stub server so each test starts a fresh one.
        registry.stop();
    }

    private void useEulaServer(String address) {
        // commit writes synchronously, so the activity built afterwards already reads this
        // address.
        context.getSharedPreferences(SocketService.MY_PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(GenericAsyncTask.PREFERENCE_EULA_SERVER, address).commit();
    }

    /** Presses Agree through the page's JavaScript interface and waits for the registry's answer. */
    private Intent agree(EULAActivity activity) throws InterruptedException {
        // JSObject is an inner class, so an instance is made from this activity, as the page's
        // bridge would be.
        activity.new JSObject().agreeClicked();
        // Up to 100 rounds of 50 ms, about five seconds. The loop stops early once a toast exists,
        // and then returns null.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void agreedPhoneOpensTheConversationList() throws Exception {
        // Also asserts that the manifest makes EULAActivity a launcher entry.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        assertTrue(context.getPackageManager().queryIntentActivities(launcher, 0).stream()
                .anyMatch(info -> info.activityInfo.name.equals(EULAActivity.class.getName())));
        EULAActivity activity = Robolectric.buildActivity(EULAActivity.class, launcher).setup().get();
        String page = shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
        // The page URL is the registry address, the EULA path, the number without plus and appID
        // 3.
        assertEquals(registry.getAddress() + "/EULAForm/smartphone/eula.aspx?ph=16045550111&appID=3", page);

        // what the page's Agree button records before it calls jsobject.agreeClicked()
        HttpURLConnection agree = (HttpURLConnection) new URL(page.replace("eula.aspx", "agree")).openConnection();
        // A POST to the agree path next to the page records the agreement on the registry before
        // the callback asks about it.
        agree.setRequestMethod("POST");
        assertEquals(200, agree.getResponseCode());

        Intent next = agree(activity);
        assertNotNull(next);
        assertEquals(ContactMessageListActivity.class.getName(), next.getComponent().getClassName());
        // Agreeing leaves a marker file in external storage, which the second launch relies on.
        assertTrue(new File(Environment.getExternalStorageDirectory(), EULAActivity.EULA_MARKER_FILENAME).exists());
        assertTrue(activity.isFinishing());

        // started again, the app goes straight to the conversation list
        EULAActivity again = Robolectric.buildActivity(EULAActivity.class, launcher).setup().get();
        next = shadowOf(again).getNextStartedActivity();
        // The check is null-safe, so a missing forward fails as a mismatch and not as a
        // NullPointerException.
        assertEquals(ContactMessageListActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void phoneThatDidNotAgreeSeesTheRegistryError() throws Exception {
        // Nothing was posted to the registry, so the callback's check gets a refusal naming the
        // number.
        EULAActivity activity = Robolectric.buildActivity(EULAActivity.class).setup().get();
        assertNull(agree(activity));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("16045550111 has not accepted"));
        // On failure the activity stays open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void noServerShowsTheFailure() throws Exception {
        // Stopped before the activity is built, so the request finds no server and the toast
        // starts with "Error: ".
        registry.stop();
        EULAActivity activity = Robolectric.buildActivity(EULAActivity.class).setup().get();
        assertNull(agree(activity));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error: "));
        assertFalse(activity.isFinishing());
    }
}
