package com.calvilor.wms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.calvilor.bubbles.EULAActivity;
import com.calvilor.bubbles.SocketService;
import com.calvilor.server.GenericAsyncTask;
import stubs.RegistryServer;
import stubs.RelayServer;
import stubs.StandInProviders;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/**
 * The README's start command, not a test: starts the app in Robolectric the way Android does,
 * from the manifest's launcher intent, and prints what the first screen shows.
 * Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Set on the telephony shadow before any activity or service is built, so the app sees
        // this number whenever it reads it.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("16045550100");

        // The stand-ins: the phone's SMS and contacts providers, the user registry, the SafeComm relay.
        StandInProviders.register();
        RegistryServer registry = new RegistryServer();
        // Port 0 takes a free port; start returns only once the relay is listening, so getPort
        // below gives the real one.
        RelayServer relay = RelayServer.start(0);
        String url = "ws://127.0.0.1:" + relay.getPort() + "/spsedictation/safecomm";
        // commit writes at once, before any component exists, so the app's first reads of these
        // settings find the local servers.
        context.getSharedPreferences(SocketService.MY_PREFERENCES, 0).edit().putString(SocketService.PREFERENCE_WEBSOCKET_URL, url)
                .putString(GenericAsyncTask.PREFERENCE_EULA_SERVER, registry.getAddress()).commit();

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        PackageManager packageManager = context.getPackageManager();
        // Names of each activity in this package answering MAIN with LAUNCHER; this list only
        // filters, and the order comes from the package info below.
        List<String> launchers = packageManager.queryIntentActivities(launcher, 0).stream().map(found -> found.activityInfo.name).collect(Collectors.toList());
        // like Android, the first launcher activity in the manifest's order
        String name = Arrays.stream(packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities)
                .map(activity -> activity.name).filter(launchers::contains).findFirst().get();
        launcher.setClassName(context, name);
        // setup runs create, start, postCreate, resume and visible, so the activity is fully shown
        // before it is printed.
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Started " + name);
        print(activity.getWindow().getDecorView(), "");

        // The terms page's Agree button: it records the acceptance, then calls jsobject.agreeClicked().
        String page = shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
        // Replacing the page name keeps the rest of the loaded URL, query included, so the POST
        // reaches the agree handler; getResponseCode below sends it.
        HttpURLConnection agree = (HttpURLConnection) new URL(page.replace("eula.aspx", "agree")).openConnection();
        agree.setRequestMethod("POST");
        System.out.println("Agree pressed on the terms page: HTTP " + agree.getResponseCode());
        ((EULAActivity) activity).new JSObject().agreeClicked();
        Intent next = null;
        // Polls at most 250 times, 20 ms apart, about five seconds, idling the main looper each
        // time so work posted back from other threads is handled; it ends once an activity start
        // is recorded.
        for (int i = 0; i < 250 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        // With no next activity, the latest toast is printed as the registry's answer; it is null
        // if no toast was shown.
        System.out.println("Registry's answer: " + (next == null ? ShadowToast.getTextOfLatestToast() : "EULA accepted, next screen"));
        if (next != null) {
            Activity list = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Started " + next.getComponent().getClassName());
            print(list.getWindow().getDecorView(), "");
        }

        // SocketService, started as Android starts it after a boot.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records a started service without creating it, so the service is built from
        // the intent the boot broadcast led to and run through onCreate and onStartCommand with
        // start id 1.
        Robolectric.buildService(SocketService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
                .create().startCommand(0, 1);
        boolean linked = false;
        for (int i = 0; i < 250 && !linked; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            linked = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                    .anyMatch(sent -> SocketService.BROADCAST_ACTION_SERVICE_STARTED.equals(sent.getAction()));
        }
        System.out.println("SocketService " + (linked ? "linked to the relay at " : "could not reach ") + url);
        relay.stop();
        registry.stop();
    }

    /**
     * Prints one line per view and then its children two spaces deeper: class name, #id entry
     * name, quoted text for a TextView or the last loaded URL for a WebView, and (gone) or
     * (invisible). A visible TextView with id title showing Hi, one level deep, prints two spaces,
     * then TextView #title "Hi".
     */
    private static void print(View view, String indent) {
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\""
                : view instanceof WebView ? " " + shadowOf((WebView) view).getLastLoadedUrl() : "";
        String visibility = view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " (gone)" : " (invisible)";
        System.out.println(indent + view.getClass().getSimpleName() + id + text + visibility);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
