/*
 * Checks the conversation list against the phone's SMS and contacts providers. Setup gives two of
 * the three contacts a message; the third has none. The first test follows a first start from the
 * list into the import, through a screen rotation, and back to the list, then checks the local
 * tables it filled. The second imports directly, registers one contact with a local registry
 * server, and then checks row order, opening a conversation and the invite flow. The invite flow
 * goes from a dialog, through the contact picker's result, to a sent SMS.
 */
package com.calvilor.bubbles;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.widget.ListView;
import android.widget.TextView;

import com.calvilor.TestUtil;
import com.calvilor.activities.ContactPickerActivity;
import com.calvilor.bubbles.utils.Utils;
import com.calvilor.db.ContactDataSource;
import com.calvilor.db.MessageDatabaseHelper;
import com.calvilor.server.GenericAsyncTask;
import com.calvilor.wms.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import stubs.RegistryServer;
import stubs.StandInProviders;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** The conversation list and the import as the default SMS app, over the phone's providers. */
@RunWith(RobolectricTestRunner.class)
public class SmsConversationListTest {
    /**
     * Ann has both a contact entry and a message; Carl has a contact entry but no message, so Carl
     * must never appear in the list or among the invite candidates.
     */
    static final String ANN = "6045550101";
    static final String CARL = "6045550103";
    Application app;
    /**
     * Only the invite test creates this, so tearDown stops it only when it is non-null.
     */
    RegistryServer registry;

    @Before
    public void setUp() throws Exception {
        app = TestUtil.setUpPhone();
        StandInProviders.addContact("Ann Lee", ANN);
        StandInProviders.addContact("Carl Poe", CARL);
        // Ann's message is one minute older than the unknown number's, so newest-first order puts
        // the unknown number first, as the second test asserts.
        long now = System.currentTimeMillis();
        TestUtil.addSms(ANN, "Hi from Ann", Telephony.Sms.MESSAGE_TYPE_INBOX, now - 60000);
        // This number has no contact entry, so the import puts it in the unknown-contact table and
        // the list shows the bare number.
        TestUtil.addSms("6045550102", "Hi, unknown here", Telephony.Sms.MESSAGE_TYPE_INBOX, now);
    }

    @After
    public void tearDown() {
        if (registry != null) {
            registry.stop();
        }
    }

    /**
     * Each row is built by calling the adapter's getView with no recycled view, so the names come
     * from the adapter's data even when the ListView has laid out no children.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.contactname)).getText().toString());
        }
        return names;
    }

    /** The list hands a first start to the import, which copies the provider's latest message per contact into the local tables, then opens the list again, which shows them. */
    @Test
    public void importFillsTheLocalListAndOpensIt() throws Exception {
        ContactMessageListActivity first = Robolectric.buildActivity(ContactMessageListActivity.class).setup().get();
        // The list hands off to the import only after loading ends, so reading the next started
        // activity any earlier could miss that intent.
        TestUtil.waitFor(() -> first.findViewById(R.id.progressBarLoadMessages).getVisibility() == android.view.View.GONE);
        // The import is started with the exact intent the list launched, so it sees whatever
        // extras the list set.
        ActivityController<ImportActivity> importing = Robolectric.buildActivity(ImportActivity.class, shadowOf(first).getNextStartedActivity()).setup();
        // Rotating mid-import recreates the activity; the later check that no second activity was
        // started shows the import does not reopen the list after the change.
        RuntimeEnvironment.setQualifiers("+land");
        importing.configurationChange();  // turned while importing
        ShadowActivity shadow = shadowOf(importing.get());
        TestUtil.waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent list = shadow.getNextStartedActivity();
        // Drains pending background work so that any duplicate start would already be queued
        // before the check below.
        TestUtil.drain();
        assertNull(shadowOf(app).getNextStartedActivity());  // the list opens once
        assertEquals(ContactMessageListActivity.class.getName(), list.getComponent().getClassName());
        assertTrue(Utils.getHasMessageImportBeenDone(app));
        // The list intent carries this extra as the string "1", which the reopened list reads in
        // order to display messages instead of starting the import again.
        assertEquals("1", list.getStringExtra(ContactMessageListActivity.EXTRA_FORCE_DISPLAY_MESSAGES));
        SQLiteDatabase db = new MessageDatabaseHelper(app, null, null, 0).getReadableDatabase();
        // Two rows, one for Ann and one for the unknown number, because Carl has no message.
        assertEquals(2, DatabaseUtils.queryNumEntries(db, MessageDatabaseHelper.MESSAGE_CONTACT_TABLE));
        assertEquals(1, DatabaseUtils.queryNumEntries(db, MessageDatabaseHelper.UNKNOWN_CONTACT_TABLE, "phone = ?", new String[]{"6045550102"}));
        db.close();
        ListView listView = Robolectric.buildActivity(ContactMessageListActivity.class, list).setup().get().findViewById(R.id.list);
        // The list reopened with the import's intent shows both imported rows.
        TestUtil.waitFor(() -> listView.getAdapter().getCount() == 2);
    }

    /** The list shows the latest message per contact, newest first (a draft with no address is not a contact); a tap opens the contact's conversation; invites go by SMS to the picked contacts that use the app. */
    @Test
    public void listOpensAConversationAndInvitesPickedUsers() throws Exception {
        // A draft with a null address and a zero timestamp; the count of 2 below shows it becomes
        // no row.
        TestUtil.addSms(null, "Draft with no recipient", Telephony.Sms.MESSAGE_TYPE_DRAFT, 0);
        // Imports directly through the data source, which skips the import screen that the first
        // test covers.
        ContactDataSource imported = ContactDataSource.createNewInstance(app);
        imported.open();
        imported.importSMSMessages(app);
        imported.close();
        registry = new RegistryServer();
        // Points the app's EULA server preference at the local registry, so the contact picker
        // asks it which contacts use the app.
        app.getSharedPreferences(SocketService.MY_PREFERENCES, 0).edit()
                .putString(GenericAsyncTask.PREFERENCE_EULA_SERVER, registry.getAddress()).commit();
        // Ann registered as the EULA registers a phone: digits with country code 1
        HttpURLConnection agree = (HttpURLConnection) new URL(registry.getAddress() + "/EULAForm/smartphone/agree?ph=1" + ANN + "&appID=3").openConnection();
        agree.setRequestMethod("POST");
        assertEquals(200, agree.getResponseCode());

        ContactMessageListActivity screen = Robolectric.buildActivity(ContactMessageListActivity.class).setup().get();
        ListView listView = screen.findViewById(R.id.list);
        TestUtil.waitFor(() -> listView.getAdapter().getCount() == 2);
        assertEquals(asList("6045550102", "Ann Lee"), names(listView));
        // Row 1 is Ann, because row 0 is the newer unknown number.
        listView.performItemClick(listView.getAdapter().getView(1, null, listView), 1, 0);
        Intent conversation = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MessagesWithContactActivity.class.getName(), conversation.getComponent().getClassName());
        assertEquals("Ann Lee", conversation.getStringExtra("contactName"));

        screen.findViewById(R.id.imageViewInviteContacts).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtil.drain();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        ContactPickerActivity picker = Robolectric.buildActivity(ContactPickerActivity.class, pick.intent).setup().get();
        // The picker's rows exist only after its progress bar stops being visible.
        TestUtil.waitFor(() -> picker.findViewById(R.id.progress_bar).getVisibility() != android.view.View.VISIBLE);
        androidx.recyclerview.widget.RecyclerView contacts = picker.findViewById(R.id.lvContacts);
        // Only Ann is listed: Carl is not registered, and the unknown number has no contact entry.
        assertEquals(asList("Ann Lee"), TestUtil.rowTexts(contacts, R.id.contact_name));
        contacts.getChildAt(0).findViewById(R.id.root).performClick();
        // Menu item 1 ends the picker with the selection as its result, which is then delivered
        // back to the list as RESULT_OK.
        shadowOf(picker).clickMenuItem(1);
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        // The invite is sent asynchronously, so the test waits until the SMS manager has recorded
        // a send.
        TestUtil.waitFor(() -> sms.getLastSentTextMessageParams() != null);
        assertEquals(ANN, sms.getLastSentTextMessageParams().getDestinationAddress());
        assertEquals(app.getString(R.string.invite_message), sms.getLastSentTextMessageParams().getText());
        assertEquals("1 messages have been sent.", ShadowToast.getTextOfLatestToast());
    }
}
