/*
 * Robolectric tests that drive NewMessageActivity the way a user would and then check what reached
 * the SmsManager shadow, the Telephony outbox and the next started SMSChatActivity. newMessageTo
 * builds the screen from an intent and adds recipients by typing each number and pressing add.
 * startedChat consumes the next started activity and checks that it is the chat for the expected
 * thread. outboxMms flattens the thread's single outbox MMS into "to <address>" and "<type>
 * <content>" strings, so each test can compare one list. Steps that start work are followed by
 * TestUtil.drain before their results are asserted.
 */
package com.calvilor.activities;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.webkit.MimeTypeMap;
import android.widget.PopupMenu;

import androidx.core.content.FileProvider;

import com.calvilor.TestUtil;
import com.calvilor.models.PhoneNumber;
import com.calvilor.models.VCardContact;
import com.calvilor.utils.vcard.ExportResult;
import com.calvilor.utils.vcard.VcfExporter;
import com.calvilor.wms.R;

import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import stubs.StandInProviders;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class NewMessageActivityTest {
    /**
     * Fixed recipient numbers. Assertions compare them with the destination the radio saw and with
     * the thread ids Telephony derives from them.
     */
    static final String ANN = "6045550101";
    static final String BOB = "6045550102";
    /**
     * Assigned in setUp from TestUtil.setUpPhone and used as the context for every provider query.
     */
    Application app;

    @Before
    public void setUp() throws Exception {
        app = TestUtil.setUpPhone();
        // Registers the extensions used by the image and vCard tests, so that extension lookups
        // during attachment handling resolve to these MIME types.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("vcf", "text/x-vcard");
    }

    /**
     * Drains once after setup, then for each number fills the contact field and clicks add, one
     * number at a time. Passing no numbers leaves the recipient list empty.
     */
    private NewMessageActivity newMessageTo(Intent intent, String... numbers) {
        NewMessageActivity activity = Robolectric.buildActivity(NewMessageActivity.class, intent).setup().get();
        TestUtil.drain();
        for (String number : numbers) {
            activity.binding.editTextContact.setText(number);
            activity.binding.buttonAdd.performClick();
        }
        return activity;
    }

    private static Intent startedChat(Activity activity, long threadId) {
        // getNextStartedActivity removes the intent from the shadow's queue, so a second call
        // would see the activity started after it.
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(SMSChatActivity.class.getName(), chat.getComponent().getClassName());
        // A missing extra reads as 0, which no real thread id here equals.
        assertEquals(threadId, chat.getLongExtra(SMSChatActivity.THREAD_ID, 0));
        // Sending, or forwarding, also finishes the compose screen.
        assertTrue(activity.isFinishing());
        return chat;
    }

    /** The MMS of the outbox: its recipients and each part's type and content. */
    private List<String> outboxMms(long threadId) throws Exception {
        // Exactly one MMS must sit in the outbox for the thread. A duplicate send, or no send at
        // all, fails here.
        Cursor mms = app.getContentResolver().query(Telephony.Mms.Outbox.CONTENT_URI, null, "thread_id = ?", new String[]{"" + threadId}, null);
        assertEquals(1, mms.getCount());
        mms.moveToFirst();
        String id = mms.getString(mms.getColumnIndexOrThrow(Telephony.Mms._ID));
        List<String> found = new ArrayList<>();
        // Lists only address rows whose type column is 151 and labels each one "to", so the
        // expected lists hold only these addresses.
        Cursor addr = app.getContentResolver().query(Uri.parse("content://mms/" + id + "/addr"), null, "type = 151", null, null);
        while (addr.moveToNext()) {
            found.add("to " + addr.getString(addr.getColumnIndexOrThrow(Telephony.Mms.Addr.ADDRESS)));
        }
        // The SMIL part is excluded, so only content parts follow the addresses, in the provider's
        // row order.
        Cursor parts = app.getContentResolver().query(Uri.parse("content://mms/" + id + "/part"), null, "ct <> 'application/smil'", null, null);
        while (parts.moveToNext()) {
            String type = parts.getString(parts.getColumnIndexOrThrow(Telephony.Mms.Part.CONTENT_TYPE));
            // Text parts keep their body in the row. Any other part is read back from its own part
            // URI by _ID, and its bytes are turned into a String. For an image that string is
            // meaningless, which is why callers check only its type prefix.
            String text = "text/plain".equals(type) ? parts.getString(parts.getColumnIndexOrThrow(Telephony.Mms.Part.TEXT))
                    : new String(IOUtils.toByteArray(app.getContentResolver().openInputStream(
                    Uri.parse("content://mms/part/" + parts.getString(parts.getColumnIndexOrThrow(Telephony.Mms.Part._ID))))));
            found.add(type + " " + text);
        }
        // Also requires that the radio was asked to send a multimedia message, not just that a row
        // was written.
        assertNotNull(shadowOf(SmsManager.getDefault()).getLastSentMultimediaMessageParams());
        return found;
    }

    /** A contact picked in the picker gets the SMS (at its first number when none is mobile): the radio sends it, the outbox keeps it, the chat opens. */
    @Test
    public void sendsSmsToAPickedContact() {
        // Gives the contact a second number of type home, and the update below turns ANN's type
        // into work. The contact then has two numbers and neither of them is mobile.
        ContentValues home = new ContentValues();
        // addContact's return value is used as the raw contact id, so the new Data row attaches to
        // the same contact as ANN.
        home.put(ContactsContract.Data.RAW_CONTACT_ID, StandInProviders.addContact("Ann Lee", ANN));
        home.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        home.put(Phone.NUMBER, "6045550199");
        home.put(Phone.TYPE, Phone.TYPE_HOME);
        app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, home);
        ContentValues work = new ContentValues();
        work.put(Phone.TYPE, Phone.TYPE_WORK);
        app.getContentResolver().update(ContactsContract.Data.CONTENT_URI, work, Phone.NUMBER + " = ?", new String[]{ANN});
        NewMessageActivity activity = newMessageTo(new Intent(app, NewMessageActivity.class));
        activity.binding.openContacts.performClick();
        // The picker is only requested for a result. The test builds ContactPickerActivity itself
        // from the captured intent, because Robolectric does not start it.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ContactPickerActivity.class.getName(), pick.intent.getComponent().getClassName());
        ContactPickerActivity picker = Robolectric.buildActivity(ContactPickerActivity.class, pick.intent).setup().get();
        TestUtil.drain();
        // The returned texts go unchecked. The call comes before the first row is read through
        // getChildAt(0).
        TestUtil.rowTexts(picker.binding.lvContacts, R.id.contact_name);
        picker.binding.lvContacts.getChildAt(0).findViewById(R.id.root).performClick();
        // Menu item id 1 is clicked on the picker, and the picker's result intent is then passed
        // back to the compose screen as an OK result.
        shadowOf(picker).clickMenuItem(1);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(asList("Ann Lee"), TestUtil.rowTexts(activity.binding.myContacts, R.id.contact_name));

        activity.binding.messageEdt.setText("Hello Ann");
        activity.binding.sendButton.performClick();
        TestUtil.drain();
        // ANN was inserted first and the home number second, so the expected destination ANN shows
        // the first stored number was chosen.
        assertEquals(ANN, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("Hello Ann", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        // Asking for the thread of the same single address returns the id the send used, and that
        // id filters the outbox query.
        long threadId = Telephony.Threads.getOrCreateThreadId(app, ANN);
        Cursor outbox = app.getContentResolver().query(Telephony.Sms.Outbox.CONTENT_URI, null, "thread_id = ?", new String[]{"" + threadId}, null);
        assertEquals(1, outbox.getCount());
        startedChat(activity, threadId);
    }

    /** Several recipients make one group MMS to all of them, in their shared thread. */
    @Test
    public void sendsAGroupMessageAsOneMms() throws Exception {
        NewMessageActivity activity = newMessageTo(new Intent(app, NewMessageActivity.class), ANN, BOB);
        activity.binding.messageEdt.setText("Lunch?");
        activity.binding.sendButton.performClick();
        TestUtil.drain();
        // A group thread is keyed by the set of both addresses, so the order ANN, BOB does not
        // matter here.
        long threadId = Telephony.Threads.getOrCreateThreadId(app, new HashSet<>(asList(ANN, BOB)));
        // Both addresses come first, then the single text part.
        assertEquals(asList("to " + ANN, "to " + BOB, "text/plain Lunch?"), outboxMms(threadId));
        // The chat title is the numbers joined by commas in the order they were added.
        assertEquals(ANN + "," + BOB, startedChat(activity, threadId).getStringExtra(SMSChatActivity.TITLE));
    }

    /** Create group from a group chat: a typed number joins the chat's participants; the one removed is the one gone. */
    @Test
    public void createGroupRemovesTheChosenParticipant() {
        // Creates the two-person thread that the chat screen opens.
        long group = Telephony.Threads.getOrCreateThreadId(app, new HashSet<>(asList(ANN, BOB)));
        SMSChatActivity chat = Robolectric.buildActivity(SMSChatActivity.class,
                new Intent(app, SMSChatActivity.class).putExtra(SMSChatActivity.THREAD_ID, group)).setup().get();
        TestUtil.drain();
        chat.binding.moreOption.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Item 0 of the chat's overflow popup is invoked directly through its listener. The intent
        // the chat then starts becomes the compose screen's intent.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        NewMessageActivity activity = newMessageTo(shadowOf(chat).getNextStartedActivity(), "6045550103");
        assertEquals(asList(ANN, BOB, "6045550103"), TestUtil.rowTexts(activity.binding.myContacts, R.id.contact_name));
        // Row 1 holds BOB, so the expected list keeps ANN and the typed number.
        activity.binding.myContacts.getChildAt(1).findViewById(R.id.remove).performClick();
        assertEquals(asList(ANN, "6045550103"), TestUtil.rowTexts(activity.binding.myContacts, R.id.contact_name));
    }

    /** Typed numbers whose ids collide: removing one removes the entries with its id and no other. */
    @Test
    public void removingATypedNumberWithACollidingIdKeepsTheOthers() {
        NewMessageActivity activity = newMessageTo(new Intent(app, NewMessageActivity.class), ANN, "6045550103", BOB);
        for (int i = 0; i < 3; i++) {
            // Forces ids -7, -7, -8 onto the three typed numbers. Removing row 0 (ANN, -7) also
            // drops row 1 (-7) and leaves only row 2, BOB (-8).
            activity.selectedContactData.get(i).getPhoneNumbers().get(0).setId(i == 2 ? -8 : -7);
        }
        // Called before getChildAt(0); its result is not checked.
        TestUtil.rowTexts(activity.binding.myContacts, R.id.contact_name);
        activity.binding.myContacts.getChildAt(0).findViewById(R.id.remove).performClick();
        assertEquals(asList(BOB), TestUtil.rowTexts(activity.binding.myContacts, R.id.contact_name));
    }

    /** One exporter used again: an empty list, or a contact with no phone list, reports FAIL. */
    @Test
    public void vcfExporterReportsEachExportOnItsOwn() {
        VCardContact ann = new VCardContact(1, null, "Ann", null, "Lee", null, null,
                new ArrayList<>(asList(new PhoneNumber(ANN, Phone.TYPE_MOBILE, ANN))), null, null, 0, 1, null);
        VCardContact noPhones = new VCardContact(2, null, "Bob", null, null, null, null, null, null, null, 0, 2, null);
        VcfExporter exporter = new VcfExporter();
        List<ExportResult> results = new ArrayList<>();
        // Each call adds one result through the callback. Three entries, in call order, show that
        // every export reports exactly once.
        exporter.exportContacts(app, new ByteArrayOutputStream(), new ArrayList<>(asList(ann)), false, results::add);
        exporter.exportContacts(app, new ByteArrayOutputStream(), new ArrayList<>(), false, results::add);
        // ann alone exported fine in the first call. The FAIL here therefore comes from noPhones,
        // whose phone list is null, and it fails the whole export.
        exporter.exportContacts(app, new ByteArrayOutputStream(), new ArrayList<>(asList(ann, noPhones)), false, results::add);
        assertEquals(asList(ExportResult.EXPORT_OK, ExportResult.EXPORT_FAIL, ExportResult.EXPORT_FAIL), results);
    }

    /** An image shared from another app goes out as an MMS with the image and the text. */
    @Test
    public void sendsASharedImageAsMms() throws Exception {
        // The file is written inside the attachments directory so that FileProvider can produce a
        // content URI for it.
        File image = new File(com.calvilor.utils.AppUtils.getAttachmentsDir(app), "photo.png");
        // A blank 40 by 30 RGB image is enough to be a valid PNG.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", image);
        // The authority is the package name plus ".fileprovider". It must match the provider the
        // app declares, or getUriForFile throws.
        Uri shared = FileProvider.getUriForFile(app, app.getPackageName() + ".fileprovider", image);
        // An ACTION_SEND intent with the image as EXTRA_STREAM mimics a share from another app.
        // ANN is typed in afterwards as the recipient.
        NewMessageActivity activity = newMessageTo(new Intent(Intent.ACTION_SEND).setClass(app, NewMessageActivity.class)
                .setType("image/png").putExtra(Intent.EXTRA_STREAM, shared), ANN);
        // The attachment label ends in .jpg, while the part sent is checked below only for an
        // image/png prefix.
        assertTrue(activity.binding.filename.getText().toString().endsWith(".jpg"));

        activity.binding.messageEdt.setText("Look");
        activity.binding.sendButton.performClick();
        TestUtil.drain();
        List<String> mms = outboxMms(Telephony.Threads.getOrCreateThreadId(app, ANN));
        assertEquals("to " + ANN, mms.get(0));
        assertTrue(mms.toString(), mms.contains("text/plain Look"));
        // The image part may come before or after the text part, so both positions after the
        // address are accepted.
        assertTrue(mms.toString(), mms.get(1).startsWith("image/png") || mms.get(2).startsWith("image/png"));
    }

    /** A contact chosen in the attachment sheet is sent as a vCard MMS; one that is gone is not attached. */
    @Test
    public void sendsAContactAsVcardMms() throws Exception {
        // The contact to attach is ANN, while the message goes to BOB.
        StandInProviders.addContact("Ann Lee", ANN);
        NewMessageActivity activity = newMessageTo(new Intent(app, NewMessageActivity.class), BOB);
        activity.binding.mmsAttachmentButton.performClick();
        // In the attachment sheet's latest dialog, the contacts entry starts the pick for result.
        ShadowDialog.getLatestDialog().findViewById(R.id.contacts).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // A contact deleted meanwhile gives no attachment.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, "99")));
        TestUtil.drain();
        // No attachment name is shown after the failed lookup.
        assertEquals("", activity.binding.filename.getText().toString());
        // A real pick is simulated with the Data _ID of the first phone row appended to the Data
        // content URI.
        Cursor phone = app.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        phone.moveToFirst();
        Uri picked = Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, phone.getString(phone.getColumnIndexOrThrow(ContactsContract.Data._ID)));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        TestUtil.drain();
        assertTrue(activity.binding.filename.getText().toString().endsWith(".vcf"));

        activity.binding.sendButton.performClick();
        TestUtil.drain();
        List<String> mms = outboxMms(Telephony.Threads.getOrCreateThreadId(app, BOB));
        // Entry 0 is the address "to BOB", and entry 1 must be the vCard, which carries the picked
        // contact's formatted name and number.
        assertTrue(mms.toString(), mms.get(1).startsWith("text/x-vcard") && mms.get(1).contains("FN:Ann Lee") && mms.get(1).contains(ANN));
    }

    /** An sms: link from another app opens the chat with that number and the text ready to send. */
    @Test
    public void smsLinkFromAnotherAppOpensTheChat() {
        // An ACTION_SENDTO intent with an smsto: URI and an "sms_body" extra, with no numbers
        // typed, is enough for the screen to hand off straight to the chat.
        NewMessageActivity activity = newMessageTo(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + ANN))
                .setClass(app, NewMessageActivity.class).putExtra("sms_body", "Running late"));
        Intent chatIntent = startedChat(activity, Telephony.Threads.getOrCreateThreadId(app, ANN));
        // The chat is built from the forwarded intent to confirm that the body and the number
        // carried over.
        SMSChatActivity chat = Robolectric.buildActivity(SMSChatActivity.class, chatIntent).setup().get();
        TestUtil.drain();
        assertEquals("Running late", chat.binding.messageEdt.getText().toString());
        // The header shows the bare number because no contact exists for ANN in this test.
        assertEquals(ANN, chat.binding.contactName.getText().toString());
    }
}
