/*
 * Connects the app to the device's SMS and MMS store. It queries the Telephony content providers,
 * turns rows into the app's Conversation, MessagesTb, SContact and attachment models, writes read
 * and status changes back, and sends messages. Listing threads starts in getSmsConversations and
 * goes from each thread's recipient ids to canonical addresses and then to contact names. Loading
 * a thread merges SMS rows with MMS rows from getMMS, whose parts come from getMmsAttachment and
 * parseAttachmentNames. Sending a text first inserts an outbox row and passes its uri to the sent
 * broadcast, so the status can later be written to that row. Most readers catch their own
 * exceptions and return empty, zero or null results instead of throwing.
 */
package com.calvilor.utils;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.widget.Toast;

import com.klinker.android.send_message.Settings;
import com.klinker.android.send_message.Transaction;
import com.calvilor.app.WeMessageSafeApplication;
import com.calvilor.bubbles.SocketService;
import com.calvilor.database.DatabaseClient;
import com.calvilor.database.entities.AttachmentsTb;
import com.calvilor.database.entities.Conversation;
import com.calvilor.database.entities.MessageAttachment;
import com.calvilor.database.entities.MessagesTb;
import com.calvilor.events.AppEvents;
import com.calvilor.models.AttachmentSelection;
import com.calvilor.models.ContactNamePicModel;
import com.calvilor.models.PhoneNumber;
import com.calvilor.models.SContact;
import com.calvilor.utils.sms.MMSSentStatusReceiver;
import com.calvilor.utils.sms.SmsSentStatusReceiver;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.greenrobot.eventbus.EventBus;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Holds only static helpers with no instance state; the regex separator constant is the single
 * field.
 */
public class SMSUtils {

    /**
     * Returns the body of the newest SMS in the thread, or an empty string when the thread has no
     * matching SMS or the query fails; getSmsConversations uses it as the last fallback for an
     * empty thread snippet.
     */
    public static String getThreadSnippet(Context context, long threadId) {
        String snippet = "";

        Uri smsUri = Telephony.Sms.CONTENT_URI;
        String[] projection = {Telephony.Sms.BODY};
        // The date > 0 condition leaves out rows whose date column is zero, so such rows never
        // become the snippet.
        String selection = Telephony.Sms.THREAD_ID + " = ? AND " + Telephony.Sms.DATE + " > ?";
        String[] selectionArgs = {String.valueOf(threadId), String.valueOf(0)};
        // The LIMIT rides on the sort order string because ContentResolver.query has no separate
        // limit argument; with DESC, only the newest row comes back.
        String sortOrder = Telephony.Sms.DATE + " DESC LIMIT 1";

        try {
            Cursor cursor = context.getContentResolver().query(smsUri, projection, selection, selectionArgs, sortOrder);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        snippet = cursor.getString(cursor.getColumnIndexOrThrow(Telephony.Sms.BODY));
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception ignore) {
        }


        return snippet;
    }


    /**
     * Looks up the phone number stored in the canonical-addresses table for the given address id
     *
     * @param context
     * @param id      is the canonical address id associated with the phone number
     * @return the phone number, or an empty string if none is found
     */

    public static String getPhoneNumberFromAddressId(Context context, int id) {
        // Canonical addresses map the numeric recipient ids kept in thread rows to the actual
        // phone numbers or addresses.
        Uri uri = Uri.withAppendedPath(Telephony.MmsSms.CONTENT_URI, "canonical-addresses");
        String[] projection = {Telephony.Sms.Conversations.ADDRESS};

        String selection = Telephony.Sms.Conversations._ID + " = ?";
        String[] selectionArgs = {String.valueOf(id)};

        try {
            Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        return cursor.getString(cursor
                                .getColumnIndexOrThrow(Telephony.Sms.Conversations.ADDRESS));
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception ignore) {
        }


        return "";
    }

    /***
     * Returns all the phone numbers in a thread
     * @param context
     * @param addressIds has the list of canonical address ids used to retrieve the phone numbers
     */
    public static ArrayList<String> getThreadPhoneNumbers(Context context, List<Integer> addressIds) {
        // Produces one entry per id in the same order, with an empty string where an id resolves
        // to nothing, so the result is empty only when addressIds is empty.
        ArrayList<String> phoneNumbers = new ArrayList<>();
        for (int addressId : addressIds) {
            phoneNumbers.add(getPhoneNumberFromAddressId(context, addressId));
        }
        return phoneNumbers;
    }

    /***
     * Returns the contact names associated to the phone numbers
     * @param context
     * @param phoneNumbers
     * @param privateContacts
     */
    public static ArrayList<String> getThreadContactNames(Context context, List<String> phoneNumbers, ArrayList<SContact> privateContacts) {
        ArrayList<String> contactNames = new ArrayList<>();
        for (String phoneNumber : phoneNumbers) {
            String contactName = ContactUtils.getNameFromPhoneNumber(context, phoneNumber);
            // A name equal to the number is treated as no device contact match, and only then are
            // the private contacts searched; when neither matches, the number itself becomes the
            // name.
            if (!contactName.equals(phoneNumber)) {
                contactNames.add(contactName);
            } else {
                SContact contact = getPrivateContactByPhoneNumber(privateContacts, phoneNumber);
                if (contact == null) {
                    contactNames.add(contactName);
                } else {
                    contactNames.add(contact.getName());
                }
            }
        }
        return contactNames;
    }

    /**
     * Returns the first private contact holding the number, or null when none does or the list is
     * empty.
     */
    public static SContact getPrivateContactByPhoneNumber(ArrayList<SContact> privateContacts, String phoneNumber) {
        for (SContact privateContact : privateContacts) {
            if (privateContact.doesHavePhoneNumber(phoneNumber)) {
                return privateContact;
            }
        }
        return null;
    }

    /**
     * Returns the entry with the same thread id whose contents differ from the old one; null means
     * the thread is either absent or unchanged, and the two cases cannot be told apart.
     */
    public static Conversation findModifiedConversation(ArrayList<Conversation> newConversations, Conversation oldConversation) {
        for (Conversation newConversation : newConversations) {
            if (newConversation.getThreadId() == oldConversation.getThreadId()
                    && !Conversation.areContentsTheSame(oldConversation, newConversation)) {
                return newConversation;
            }
        }
        return null;
    }

    /**
     * Loads up to itemCount SMS and up to itemCount MMS rows of a thread older than date (in
     * seconds; -1 for no bound), merges them, and hands the newest 30 in ascending time order to
     * the callback. For example, with itemCount 50 the merge can hold 100 rows; after sorting
     * oldest first, only the last 30 are passed on. The callback runs on the calling thread before
     * this method returns.
     */
    public static void getMessages(Context context, long threadId, boolean getImageResolutions, long date, int itemCount, MessageTbCallback messageTbCallback) {
        Uri smsUri = Telephony.Sms.CONTENT_URI;
        String[] projection = {Telephony.Sms._ID, Telephony.Sms.BODY, Telephony.Sms.TYPE,
                Telephony.Sms.ADDRESS, Telephony.Sms.DATE, Telephony.Sms.READ,
                Telephony.Sms.THREAD_ID, Telephony.Sms.SUBSCRIPTION_ID, Telephony.Sms.STATUS};

        // SMS dates are stored in milliseconds, so the seconds bound is multiplied by 1000 here,
        // while the MMS query below receives date unchanged because MMS dates are in seconds.
        String dateCondition = (date == -1) ? "" : "AND " + Telephony.Sms.DATE + " < " + (date * 1000);
        String selection = Telephony.Sms.THREAD_ID + " = ? " + dateCondition;
        String[] selectionArgs = {String.valueOf(threadId)};
        String sortOrder = Telephony.Sms.DATE + " DESC LIMIT " + itemCount;


        // One-element arrays let the anonymous callback replace and fill these lists, since
        // captured locals must be effectively final.
        ArrayList<MessagesTb>[] messages = new ArrayList[]{new ArrayList<>()};
        ArrayList<SContact>[] participants = new ArrayList[]{new ArrayList<>()}; // Initialize participants

        queryCursor(smsUri, projection, selection, selectionArgs, sortOrder, context, new CursorCallback() {
            @Override
            public void onCursorResult(Cursor cursor) {
                String address = cursor.getString(cursor.getColumnIndexOrThrow(Telephony.Sms.ADDRESS));
                // SMS rows without an address are dropped before any other column is read.
                if (address == null) return;

                long _id = cursor.getLong(cursor.getColumnIndexOrThrow(Telephony.Sms._ID));

                String body = cursor.getString(cursor.getColumnIndexOrThrow(Telephony.Sms.BODY));

                int type = cursor.getInt(cursor.getColumnIndexOrThrow(Telephony.Sms.TYPE));
                ContactNamePicModel contactNamePicModel = ContactUtils.getNameAndPhotoFromPhoneNumber(context,address);

                String senderName = contactNamePicModel.getName();
                String senderPic = contactNamePicModel.getPhotoUri()!=null?contactNamePicModel.getPhotoUri():"";

                // Converting to seconds puts SMS dates on the same scale as MMS dates, so the
                // merged list can be sorted on one field.
                int date = (int) (cursor.getLong(cursor.getColumnIndexOrThrow(Telephony.Sms.DATE)) / 1000);

                boolean isRead = cursor.getInt(cursor.getColumnIndexOrThrow(Telephony.Sms.READ)) == 1;
                long threadId = cursor.getLong(cursor.getColumnIndexOrThrow(Telephony.Sms.THREAD_ID));
                int subscriptionId = cursor.getInt(cursor.getColumnIndexOrThrow(Telephony.Sms.SUBSCRIPTION_ID));
                int status = cursor.getInt(cursor.getColumnIndexOrThrow(Telephony.Sms.STATUS));

                // Participants are built from this message's own address, which may hold several
                // numbers separated by '|'.
                participants[0] = getParticipants(context, address); // Update participants here

                MessagesTb msg = new MessagesTb(_id, body, type, status, participants[0], date, isRead, threadId, false, null, address, senderName, senderPic, subscriptionId);
                messages[0].add(msg);
            }
        });
        // The same sort order string, including its LIMIT, is passed on, so the MMS query is
        // capped by itemCount as well.
        messages[0].addAll(getMMS(context, threadId, getImageResolutions, sortOrder, date));

        // Messages without participants are dropped; for MMS that happens when the thread's
        // recipient ids yield nobody.
        List<MessagesTb> filteredMessages = new ArrayList<>();
        for (MessagesTb message : messages[0]) {
            if (!message.getParticipants().isEmpty()) {
                filteredMessages.add(message);
            }
        }
        // Ties on the second-based date are broken by row id, which keeps the order stable for
        // messages within the same second; SMS and MMS ids come from different tables, so a tie
        // between the two kinds is ordered by unrelated ids.
        Collections.sort(filteredMessages, new Comparator<MessagesTb>() {
            @Override
            public int compare(MessagesTb m1, MessagesTb m2) {
                int dateCompare = Long.compare(m1.getDate(), m2.getDate());
                if (dateCompare != 0) {
                    return dateCompare;
                }
                return Long.compare(m1.getId(), m2.getId());
            }
        });
        int N = filteredMessages.size();
        int startIndex = N > 30 ? N - 30 : 0;
        // subList returns a view of the sorted list, so the callback receives the 30 newest
        // entries without copying; with 30 or fewer, the whole list is passed.
        List<MessagesTb> nearestMessages = filteredMessages.size() > 30 ? filteredMessages.subList(startIndex, N) : filteredMessages;
        messageTbCallback.onFetched(nearestMessages);
    }


    /**
     * With a null thread id and date -1, getMMS runs with no selection, so LIMIT 1 on a descending
     * date order yields the newest MMS on the device. An empty result makes get(0) throw, and the
     * method then returns null.
     */
    public static MessagesTb getLatestMMS(Context context) {
        try {
            return getMMS(context, null, false, Telephony.Mms.DATE + " DESC LIMIT 1", -1).get(0);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Builds a MessagesTb for each MMS row matched by thread and date, with the text and
     * attachments of its parts, the thread's participants and, for received messages, the sender.
     * Exceptions are logged, and the rows read so far are returned.
     */
    public static ArrayList<MessagesTb> getMMS(Context context, Long threadId, boolean getImageResolutions, String sortOrder, long date) {
        Uri mmsUri = Telephony.Mms.CONTENT_URI;
        String[] projection = {Telephony.Mms._ID, Telephony.Mms.DATE, Telephony.Mms.READ,
                Telephony.Mms.MESSAGE_BOX, Telephony.Mms.THREAD_ID, Telephony.Mms.SUBSCRIPTION_ID, Telephony.Mms.STATUS};
        String selection = null;
        String[] selectionArgs = null;

        // Selection by case: a null thread with date -1 selects every MMS; a thread alone gives
        // thread_id = ?; a thread and a date give both; a date without a thread gives date < ?.
        // For example, threadId 7 and date 1000 becomes thread_id = 7 AND date < 1000.
        if (threadId == null && date != -1) {
            selection = Telephony.Mms.DATE + " < ?";
            selectionArgs = new String[]{String.valueOf(date)};
        } else if (threadId != null && date == -1) {
            selection = Telephony.Mms.THREAD_ID + " = ?";
            selectionArgs = new String[]{String.valueOf(threadId)};
        } else if (threadId != null) {
            selection = Telephony.Mms.THREAD_ID + " = ? AND " + Telephony.Mms.DATE + " < ?";
            selectionArgs = new String[]{String.valueOf(threadId), String.valueOf(date)};
        }

        ArrayList<MessagesTb> list = new ArrayList<>();

        Cursor cursor = null;
        // Both maps live only for this call. The first caches participant lists per thread so each
        // thread is resolved once; the second lets getThreadParticipants reuse contacts already
        // built for earlier threads.
        HashMap<Long, ArrayList<SContact>> threadParticipantsMap = new HashMap<>();
        HashMap<Integer, SContact> contactMap = new HashMap<>();

        try {
            cursor = context.getContentResolver().query(mmsUri, projection, selection, selectionArgs, sortOrder);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(cursor.getColumnIndexOrThrow(Telephony.Mms._ID));
                    int messageBox = cursor.getInt(cursor.getColumnIndexOrThrow(Telephony.Mms.MESSAGE_BOX));
                    // MMS dates are already in seconds, so no division is needed, unlike the SMS
                    // dates in getMessages.
                    int messageDate = (int) cursor.getLong(cursor.getColumnIndexOrThrow(Telephony.Mms.DATE));
                    boolean isRead = cursor.getInt(cursor.getColumnIndexOrThrow(Telephony.Mms.READ)) == 1;
                    long messageThreadId = cursor.getLong(cursor.getColumnIndexOrThrow(Telephony.Mms.THREAD_ID));
                    int subscriptionId = cursor.getInt(cursor.getColumnIndexOrThrow(Telephony.Mms.SUBSCRIPTION_ID));
                    int status = cursor.getInt(cursor.getColumnIndexOrThrow(Telephony.Mms.STATUS));
                    String senderName;
                    String address;
                    String senderPic;
                    ArrayList<SContact> participants;
                    if (threadParticipantsMap.containsKey(messageThreadId)) {
                        participants = threadParticipantsMap.get(messageThreadId);
                    } else {
                        participants = getThreadParticipants(context, messageThreadId, contactMap);
                        threadParticipantsMap.put(messageThreadId, participants);
                    }

                    // The body text of an MMS comes from its text/plain part; with no such part,
                    // it stays the empty string set in getMmsAttachment.
                    MessageAttachment messageAttachment = getMmsAttachment(context, id, getImageResolutions);
                    String text = messageAttachment.getText();

                    // Sent and failed messages come from this device, so they carry no sender
                    // address, name or photo.
                    if (messageBox == Telephony.Mms.MESSAGE_BOX_SENT || messageBox == Telephony.Mms.MESSAGE_BOX_FAILED) {
                        address = "";
                        senderName = "";
                        senderPic = "";
                    } else {
                        // Only the other message boxes query the addr table; a lookup failure
                        // yields an empty address.
                        address = getMMSSender(context, id);
                        ContactNamePicModel contactNamePicModel = ContactUtils.getNameAndPhotoFromPhoneNumber(context, address);
                        senderName = contactNamePicModel.getName();
                        senderPic = contactNamePicModel.getPhotoUri() != null ? contactNamePicModel.getPhotoUri() : "";
                    }

                    MessagesTb messagesTb = new MessagesTb(id, text, messageBox, status, participants, messageDate, isRead, messageThreadId, true, messageAttachment, address, senderName, senderPic, subscriptionId);
                    list.add(messagesTb);
                    Log.e("mms", "uri " + messageAttachment);
                    // Contacts are stored under getRawId() so that later threads sharing a
                    // recipient can skip the phone number and contact lookups.
                    if (participants != null) {
                        for (SContact contact : participants) {
                            contactMap.put(contact.getRawId(), contact);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }


    /**
     * It queries the addr table of the mms to get the address from the id
     *
     * @return the address of the sender
     */
    public static String getMMSSender(Context context, long mmsId) {
        // Each MMS has its own addr sub-table, reached by appending the message id and "addr" to
        // the MMS content uri.
        String uriStr = Telephony.Mms.CONTENT_URI + "/" + mmsId + "/addr";
        Uri uriAddress = Uri.parse(uriStr);
        String[] coloumns = {Telephony.Mms.Addr.ADDRESS};

        ContentResolver cr = context.getContentResolver();

        try {
            Cursor cursor = cr.query(uriAddress, coloumns, null,
                    null, null);
            if (cursor != null) {
                // The first address row is returned without filtering by address type, so the
                // result depends on the row order the provider returns.
                if (cursor.moveToFirst()) {
                    String address = cursor.getString(cursor
                            .getColumnIndexOrThrow(Telephony.Mms.Addr.ADDRESS));
                    cursor.close();
                    return address;
                }
                cursor.close();
            }
        } catch (Exception ignore) {
        }


        return "";
    }

    /**
     * Collects an MMS message's parts. The text/plain part becomes the text; image, video and
     * other non-SMIL parts become AttachmentsTb entries; a SMIL part supplies file names for the
     * other parts. An exception not caught inside the row handler ends the row loop silently, and
     * whatever was gathered is returned.
     */
    public static MessageAttachment getMmsAttachment(Context context, long mmsId, boolean getImageResolutions) {
        Uri uri;
        // Telephony.Mms.Part.CONTENT_URI exists only from API level 29, so older releases build
        // the same uri from its string form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            uri = Telephony.Mms.Part.CONTENT_URI;
        } else {
            uri = Uri.parse("content://mms/part");
        }
        String[] projection = {Telephony.Mms._ID, Telephony.Mms.Part.CONTENT_TYPE, Telephony.Mms.Part.TEXT};


        String selection = Telephony.Mms.Part.MSG_ID + " = ?";
        String[] selectionArgs = {String.valueOf(mmsId)};

        MessageAttachment messageAttachment = new MessageAttachment(mmsId, "", new ArrayList<>());
        // One-element arrays carry state between rows of the callback: the names from the SMIL
        // part, and how many generic attachments have already taken a name.
        final List<String>[] attachmentNames = new List[]{null};
        final int[] attachmentCount = {0};

        final Uri finalUri = uri;
        queryCursor(uri, projection, selection, selectionArgs, null, context, new CursorCallback() {
            @Override
            public void onCursorResult(Cursor cursor) {
                int columnIndex = cursor.getColumnIndex(Telephony.Mms._ID);
                // A missing column yields id -1 and an empty content type instead of an exception,
                // so such a row falls into the generic attachment branch.
                long id = columnIndex >= 0 ? cursor.getLong(columnIndex) : -1;
                int contentTypeIndex = cursor.getColumnIndex(Telephony.Mms.Part.CONTENT_TYPE);
                String contentType = contentTypeIndex >= 0 ? cursor.getString(contentTypeIndex) : "";

                int filenameIndex = cursor.getColumnIndex(Telephony.Mms.Part.FILENAME);
                if (filenameIndex >= 0) {
                    String filename = cursor.getString(filenameIndex);
                    Log.e("filenameTest", filename);
                }
                // When a message has several text/plain parts, each one overwrites the text, so
                // the last row read wins.
                if ("text/plain".equals(contentType)) {
                    int textIndex = cursor.getColumnIndex(Telephony.Mms.Part.TEXT);
                    if (textIndex >= 0) {
                        String text = cursor.getString(textIndex);
                        messageAttachment.setText(text);
                    }else{
                        messageAttachment.setText("");
                    }
                } else if (contentType.startsWith("image/") || contentType.startsWith("video/")) {
                    Uri imageUri = Uri.withAppendedPath(finalUri, String.valueOf(id));
                    int width = 0, height = 0;
                    if (getImageResolutions) {
                        try {
                            // inJustDecodeBounds makes BitmapFactory read only the header, filling
                            // outWidth and outHeight without allocating pixels. Data it cannot
                            // decode, such as video, reports -1, and a stream error keeps 0 for
                            // both.
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            try (InputStream stream = context.getContentResolver().openInputStream(imageUri)) {
                                BitmapFactory.decodeStream(stream, null, options);
                            }
                            width = options.outWidth;
                            height = options.outHeight;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    Log.e("filename smsutil", Constants.getFilenameFromUri(context, imageUri));
                    // Image and video attachments get an empty file name; only generic attachments
                    // take a name from the SMIL list.
                    AttachmentsTb mmsImage = new AttachmentsTb(id, mmsId,imageUri.toString(), contentType, width, height,"");
                    messageAttachment.getAttachments().add(mmsImage);
                } else if ("application/smil".equals(contentType)) {
                    int textIndex = cursor.getColumnIndex(Telephony.Mms.Part.TEXT);
                    String text = textIndex >= 0 ? cursor.getString(textIndex) : "";
                    try {
                        attachmentNames[0] = parseAttachmentNames(text);
                    } catch (XmlPullParserException e) {
                        throw new RuntimeException(e);
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                } else {
                    String filename = "application";
                    // Names are handed out in row order to generic parts returned after the SMIL
                    // part; a part past the end of the list, or read before any SMIL part, is
                    // named "application". For example, with names [a.pdf] and two generic parts,
                    // the first becomes a.pdf and the second application.
                    if (attachmentNames[0] != null && attachmentCount[0] < attachmentNames[0].size()) {
                        filename = attachmentNames[0].get(attachmentCount[0]);
                    }
                    AttachmentsTb mmsOtherAttachment = new AttachmentsTb(id, mmsId, Uri.withAppendedPath(finalUri, String.valueOf(id)).toString(), contentType, 0, 0,filename);
                    messageAttachment.getAttachments().add(mmsOtherAttachment);
                    attachmentCount[0]++;
                }
            }
        });


        return messageAttachment;
    }

    /**
     * Returns the name attributes of the ref elements in a SMIL document, in document order; other
     * elements are ignored, and parsing errors propagate to the caller.
     */
    public static List<String> parseAttachmentNames(String smilContent) throws XmlPullParserException, IOException {
        List<String> attachmentNames = new ArrayList<>();

        XmlPullParser parser = Xml.newPullParser();
        // Namespace processing is turned off, so tag names are matched as plain strings.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(new StringReader(smilContent));

        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                String tagName = parser.getName();
                // Only the ref branch does any work; the other named tags are matched and skipped.
                if (tagName.equals("smil")) {
                } else if (tagName.equals("body")) {
                } else if (tagName.equals("par")) {
                } else if (tagName.equals("text")) {
                } else if (tagName.equals("ref")) {
                    // This is where you find attachment information
                    String attachmentName = parser.getAttributeValue(null, "name");
                    // A ref element without a name attribute adds nothing, so the list may be
                    // shorter than the number of parts.
                    if (attachmentName != null) {
                        attachmentNames.add(attachmentName);
                    }
                }
            }
            eventType = parser.next();
        }
        return attachmentNames;
    }

    /**
     * It marks the message as 'read' and 'seen'
     *
     * @param id is the message _ID
     */
    public static void markMessageRead(Context context, long id, boolean isMMS) {
        // The SMS column names READ and SEEN are used for both tables, since the MMS table uses
        // the same column names.
        Uri uri;
        if (isMMS) uri = Telephony.Mms.CONTENT_URI;
        else uri = Telephony.Sms.CONTENT_URI;

        ContentValues values = new ContentValues();
        values.put(Telephony.Sms.READ, 1);
        values.put(Telephony.Sms.SEEN, 1);
        String whereClause = Telephony.Sms._ID + "=?";
        String[] whereArgs = {String.valueOf(id)};
        context.getContentResolver().update(uri, values, whereClause, whereArgs);
    }

    /**
     * It reads the recipient ids of a thread and builds a contact for each one;
     * contacts already present in contactHashMap are reused
     *
     * @param id is the thread id
     * @return the list of participants
     */
    public static ArrayList<SContact> getThreadParticipants(Context context, long id, HashMap<Integer, SContact> contactHashMap) {
        // The simple=true query returns thread rows together with their recipient_ids column.
        Uri uri = Uri.parse(Telephony.MmsSms.CONTENT_CONVERSATIONS_URI + "?simple=true");

        String[] columns = {Telephony.Threads.RECIPIENT_IDS};
        String selection = Telephony.Threads._ID + " = ?";
        String[] selectionArgs = {String.valueOf(id)};

        Cursor cursor = null;
        ArrayList<SContact> participants = new ArrayList<>();
        try {
            cursor = context.getContentResolver().query(uri, columns, selection, selectionArgs,
                    null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // recipient_ids holds space-separated canonical address ids, for example "3 8"
                    // for a two-person thread.
                    String[] ids = cursor
                            .getString(
                                    cursor.getColumnIndexOrThrow(Telephony.Threads.RECIPIENT_IDS))
                            .split(" ");

                    for (String recipientId : ids) {
                        // Tokens that are not plain digits, including empty strings from repeated
                        // spaces, are skipped. A digit string too large for an int still makes
                        // parseInt throw, which ends the loop and returns the participants found
                        // so far.
                        if (areDigitsOnly(recipientId)) {
                            int recipientIdNumber = Integer.parseInt(recipientId);
                            // A null map, as passed by getParticipantsSize, turns off reuse, and
                            // every id is resolved.
                            if (contactHashMap != null && contactHashMap.containsKey(recipientIdNumber)) {
                                participants.add(contactHashMap.get(recipientIdNumber));
                            } else {
                                String phoneNumber = getPhoneNumberFromAddressId(context, recipientIdNumber);
                                ContactNamePicModel contactNamePicModel = ContactUtils.getNameAndPhotoFromPhoneNumber(context,phoneNumber);
                                String displayName = contactNamePicModel.getName();
                                String profilePic = contactNamePicModel.getPhotoUri()!=null?contactNamePicModel.getPhotoUri():"";
                                // The number doubles as its own label, the type is 0, and the
                                // canonical address id becomes both the number's id and the
                                // contact's raw id.
                                PhoneNumber participantNumber = new PhoneNumber(phoneNumber, 0, phoneNumber);
                                participantNumber.setId(recipientIdNumber);
                                ArrayList<PhoneNumber> numbers = new ArrayList<>();
                                numbers.add(participantNumber);
                                SContact contact = new SContact(recipientIdNumber, displayName, profilePic, numbers);
                                participants.add(contact);
                            }
                        }
                    }
                }
            }
        } catch (Exception ignore) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return participants;
    }

    /**
     * Builds a contact for every address in a '|' separated address string
     *
     * @param context
     * @param phoneNumbers the addresses of the participants separated by '|'
     */
    public static ArrayList<SContact> getParticipants(Context context, String phoneNumbers) {

        // ADDRESS_SEPARATOR is a regex, so "a|b" splits into "a" and "b"; an address without '|'
        // gives a one-element array.
        String[] numbers = phoneNumbers.split(ADDRESS_SEPARATOR);
        ArrayList<SContact> contacts = new ArrayList<>();
        ArrayList<PhoneNumber> phoneNumberList;
        String profileUrl;
        for (String phoneNumber : numbers) {
            PhoneNumber participantNumber = new PhoneNumber(phoneNumber, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, phoneNumber);
            profileUrl = ContactUtils.getNameAndPhotoFromPhoneNumber(context, phoneNumber).getPhotoUri();
            phoneNumberList = new ArrayList<>();
            phoneNumberList.add(participantNumber);
            // Each contact gets raw id 0 and a mobile phone number type, and the contact lookup
            // runs twice per number, once for the photo and once for the name.
            SContact contact = new SContact(0, ContactUtils.getNameFromPhoneNumber(context, phoneNumber), profileUrl, phoneNumberList);
            contacts.add(contact);
        }
        return contacts;
    }

    /**
     * The pipe is escaped because String.split takes a regular expression, and a bare '|' matches
     * the empty string and would split between every character.
     */
    private static final String ADDRESS_SEPARATOR = "\\|";


    /**
     * Runs the query and calls the callback for every row of the result
     *
     * @param uri:           the uri to be queried
     * @param projection:    the projection of the query
     * @param selection:     the selection of the query
     * @param selectionArgs: the selection_args of the query
     * @param sortOrder:     the sortOrder of the query
     * @param context
     * @param callback
     */
    public static void queryCursor(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                   String sortOrder, Context context, CursorCallback callback) {
        // Exceptions from the query or from the callback are caught here, which stops the
        // iteration at the failing row with no signal to the caller.
        try {
            Cursor cursor = context.getContentResolver().query(uri, projection, selection,
                    selectionArgs, sortOrder);
            if (cursor != null) {
                try {
                    // moveToFirst fails on an empty cursor, so the callback never runs for zero
                    // rows, and the cursor is closed in every case.
                    if (cursor.moveToFirst()) {
                        do {
                            callback.onCursorResult(cursor);
                        } while (cursor.moveToNext());
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Requires at least one digit, so an empty string returns false, and a leading sign or spaces
     * fail as well.
     */
    public static boolean areDigitsOnly(String str) {
        return Pattern.matches("[0-9]+", str);
    }

    /**
     * Formats a time given in seconds: a time of day for today, month, day and year for earlier
     * years, and month and day for other dates.
     */
    public static String formatTimestamp(long timestamp) {
        Calendar messageCal = Calendar.getInstance();
        // The input is in seconds, the scale stored in Conversation and MessagesTb, so it is
        // converted to milliseconds.
        messageCal.setTimeInMillis(timestamp * 1000);

        Calendar currentCal = Calendar.getInstance();

        int currentYear = currentCal.get(Calendar.YEAR);
        int currentDayOfYear = currentCal.get(Calendar.DAY_OF_YEAR);

        int messageYear = messageCal.get(Calendar.YEAR);
        int messageDayOfYear = messageCal.get(Calendar.DAY_OF_YEAR);

        SimpleDateFormat dateFormat;

        if (messageYear == currentYear && messageDayOfYear == currentDayOfYear) {
            // Calendar.HOUR runs from 0 to 11, with noon and midnight as 0. Single-digit hours use
            // h so 9:05 AM is not padded to 09:05 AM, while 10 and 11 print the same digits either
            // way.
            if (messageCal.get(Calendar.HOUR) < 10) {
                dateFormat = new SimpleDateFormat("h:mm a", Locale.getDefault());
            } else {
                dateFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
            }
        } else if (messageYear < currentYear) {
            // Reached only for earlier years; a date from this year but another day, or from a
            // later year, uses the month-and-day form below.
            dateFormat = new SimpleDateFormat("MMM d, yyyy", Locale.getDefault());
        } else {
            dateFormat = new SimpleDateFormat("MMM d", Locale.getDefault());
        }

        return dateFormat.format(new Date(messageCal.getTimeInMillis()));
    }

    /**
     * Inserts one SMS row with every column given and returns its new _id, parsed from the last
     * segment of the inserted uri, or 0 when the insert fails or returns no id.
     */
    public static Long insertSmsMessage(Context context, int simId, int read, Long date, int type, String subject, String dest, String message, long threadId) {

        ContentValues values = new ContentValues();
        values.put(Telephony.Sms.ADDRESS, dest);
        values.put(Telephony.Sms.BODY, message);
        values.put(Telephony.Sms.SUBJECT, subject);
        values.put(Telephony.Sms.READ, read);
        values.put(Telephony.Sms.DATE, date);
        values.put(Telephony.Sms.SUBSCRIPTION_ID, simId);
        values.put(Telephony.Sms.TYPE, type);
        values.put(Telephony.Sms.THREAD_ID, threadId);

        Long smsId = 0L;


        try {
            Uri uri = context.getContentResolver().insert(Telephony.Sms.CONTENT_URI, values);
            if (uri != null && uri.getLastPathSegment() != null) {
                smsId = Long.parseLong(uri.getLastPathSegment());
            }
        } catch (Exception e) {
        }
        return smsId;
    }

    /**
     * Inserts a pending outgoing SMS through the sent uri, marked read and seen and typed as
     * outbox, and returns its uri or null on failure. A simId or threadId of -1 leaves that column
     * out of the insert.
     */
    public static Uri insertSmsMessage(Context context, int simId, String dest, String message, long threadId) {

        ContentValues values = new ContentValues();
        values.put(Telephony.Sms.ADDRESS, dest);
        values.put(Telephony.Sms.BODY, message);
        values.put(Telephony.Sms.READ, 1);
        values.put(Telephony.Sms.SEEN, 1);
        // The current time in milliseconds matches the SMS date scale that getMessages divides by
        // 1000.
        values.put(Telephony.Sms.DATE, System.currentTimeMillis());
        if (simId != -1)
            values.put(Telephony.Sms.SUBSCRIPTION_ID, simId);
        values.put(Telephony.Sms.TYPE, Telephony.Sms.MESSAGE_TYPE_OUTBOX);
        if (threadId != -1)
            values.put(Telephony.Sms.THREAD_ID, threadId);

        Uri uri = null;
        try {
            uri = context.getContentResolver().insert(Telephony.Sms.Sent.CONTENT_URI, values);
        } catch (Exception ignore) {
        }


        return uri;
    }

    /**
     * Turns picked attachments into unsaved AttachmentsTb rows with a null id, the given message
     * id, zero dimensions and the picked file name; a null list gives an empty list.
     */
    public static ArrayList<AttachmentsTb> buildMessageAttachments(long messageId, ArrayList<AttachmentSelection> attachmentSelections) {
        if (attachmentSelections == null) return new ArrayList<>();
        ArrayList<AttachmentsTb> toSavedAttachments = new ArrayList<>();
        for (AttachmentSelection attachment : attachmentSelections)
            toSavedAttachments.add(new AttachmentsTb(null, messageId, attachment.getUri().toString(), attachment.getMimetype(), 0, 0, attachment.getFilename()));
        return toSavedAttachments;
    }

    /**
     * -1 is passed as the message id for attachments whose message has no id yet.
     */
    public static ArrayList<AttachmentsTb> buildMessageAttachments(ArrayList<AttachmentSelection> attachmentSelections) {
        return buildMessageAttachments(-1, attachmentSelections);
    }

    /**
     * Builds settings for the send_message library with system sending turned on, for use by
     * sendMmsMessage and sendGroupMmsMessage.
     */
    public static Settings getSendMessageSettings() {
        Settings sendSettings = new Settings();
        sendSettings.setUseSystemSending(true);
        return sendSettings;
    }

    /**
     * Sends one MMS with optional text and at most one attachment to a single address. The
     * attachment is read fully into memory; if it cannot be read, the message is still sent
     * without it. Send failures are logged, not thrown.
     */
    public static void sendMmsMessage(Context context, String message, Settings sendSettings, String dest, AttachmentsTb toSendAttachment) {
        Transaction transaction = new Transaction(context, sendSettings);
        com.klinker.android.send_message.Message mmsMessage = new com.klinker.android.send_message.Message(message, dest);
        if (toSendAttachment != null) {
            try {
                Uri uri = toSendAttachment.getUri();
                InputStream inputStream = context.getContentResolver().openInputStream(uri);
                if (inputStream != null) {
                    // Plain text mime types are sent as application/txt; every other type is sent
                    // as given.
                    mmsMessage.addMedia(IOUtils.toByteArray(inputStream), Constants.isPlainTextMimeType(toSendAttachment.getMimetype()) ? "application/txt" : toSendAttachment.getMimetype(), toSendAttachment.getFilename());
                    inputStream.close();
                }
            } catch (Exception e) {
                Log.e("mms", "error at smsutils 722");
                e.printStackTrace();
            }
        }
        // The sent status arrives as an explicit broadcast to MMSSentStatusReceiver.
        transaction.setExplicitBroadcastForSentMms(new Intent(context, MMSSentStatusReceiver.class));
        try {
            transaction.sendNewMessage(mmsMessage, Transaction.NO_THREAD_ID);
        } catch (Exception e) {
            Log.e("mms", "error at smsutils 732");
            e.printStackTrace();
        }

    }

    /**
     * Works like sendMmsMessage, but puts every address into one message instead of sending one
     * per address.
     */
    public static void sendGroupMmsMessage(Context context, String message, Settings sendSettings, List<String> addresses, AttachmentsTb toSendAttachment) {
        // toArray with an empty array lets Java allocate a String array of the right size.
        String[] addressesArray = addresses.toArray(new String[0]);

        Transaction transaction = new Transaction(context, sendSettings);
        com.klinker.android.send_message.Message mmsMessage = new com.klinker.android.send_message.Message(message, addressesArray);
        if (toSendAttachment != null) {
            try {
                Uri uri = toSendAttachment.getUri();
                InputStream inputStream = context.getContentResolver().openInputStream(uri);
                if (inputStream != null) {
                    mmsMessage.addMedia(IOUtils.toByteArray(inputStream), Constants.isPlainTextMimeType(toSendAttachment.getMimetype()) ? "application/txt" : toSendAttachment.getMimetype(), toSendAttachment.getFilename());
                    inputStream.close();
                }
            } catch (Exception e) {
                Log.e("mms", "error at smsutils 722");
                e.printStackTrace();
            }
        }
        transaction.setExplicitBroadcastForSentMms(new Intent(context, MMSSentStatusReceiver.class));
        try {
            transaction.sendNewMessage(mmsMessage, Transaction.NO_THREAD_ID);
        } catch (Exception e) {
            Log.e("mms", "error at smsutils 732");
            e.printStackTrace();
        }

    }

    /**
     * Records the text in the outbox, then sends it through the SMS manager for subId, splitting
     * it into parts when it needs more than one SMS. Exceptions from sending propagate to the
     * caller.
     */
    public static void sendSMSMessage(Context context, String message, String dest, int subId, boolean requiredDeliveryReport) throws Exception {
        // The row is inserted before sending so its uri can travel with the sent intent and
        // identify the row once the status is known.
        Uri messageUri = insertSmsMessage(context, subId, dest, message, getThreadId(context, dest));

        SmsManager smsManager;
        // -1 selects the default SMS manager, and a failing lookup for a given subId falls back to
        // the default as well.
        if (subId == -1) {
            smsManager = SmsManager.getDefault();
        } else {
            try {
                smsManager = SmsManager.getSmsManagerForSubscriptionId(subId);
            } catch (Exception e) {
                smsManager = SmsManager.getDefault();

            }
        }
        try {
            Log.e("SMS", "start");
            // The row uri becomes the intent's data. PendingIntent matching compares data, so each
            // message gets its own broadcast even though the request code below is 0; the subId
            // travels as an extra.
            Intent sentIntent = new Intent("com.calvilor.sms.SMS_SENT", messageUri, WeMessageSafeApplication.getInstance().getApplicationContext(), SmsSentStatusReceiver.class);
            sentIntent.putExtra("subId", subId);
            PendingIntent sentPendingIntent = PendingIntent.getBroadcast(context, 0, sentIntent, PendingIntent.FLAG_IMMUTABLE);
            // The parts are counted in the text's encoding: 160 GSM characters fit one SMS, but only
            // 70 once any other character is used.
            if (SmsMessage.calculateLength(message, false)[0] > 1) {
                // divideMessage splits the text into SMS-sized parts, and each part gets the same
                // pending intent, so the sent broadcast can fire once per part.
                ArrayList<String> parts = smsManager.divideMessage(message);
                ArrayList<PendingIntent> sentList = new ArrayList<>();
                for (String part : parts) {
                    sentList.add(sentPendingIntent);
                }
                smsManager.sendMultipartTextMessage(dest, null, parts, sentList, null);
            } else {
                // Single-part messages skip division. Delivery intents are null in both branches,
                // so no delivery report is requested here.
                smsManager.sendTextMessage(dest, null, message, sentPendingIntent, null);
            }
            Log.e("SMS", "End");
        } catch (Exception e) {
            throw e;
        }


    }

    /**
     * Compares the character count, not the number of SMS parts the text would need.
     */
    public static boolean isMessageTooLong(String message, int maxLength) {
        return message.length() > maxLength;
    }

    /**
     * Reads the use-SMS switch from SocketService's preference file; an unset value counts as
     * true.
     */
    public static boolean isUsingSMS(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SocketService.MY_PREFERENCES, Context.MODE_PRIVATE);
        return sp.getBoolean(SocketService.PREFERENCE_USE_SMS, true);
    }

    // Returns the existing or newly created thread id for the address, or 0 on failure
    public static long getThreadId(Context context, String address) {
        try {
            return Telephony.Threads.getOrCreateThreadId(context, address);
        } catch (Exception ignore) {

        }


        return 0L;
    }

    /**
     * Duplicate addresses collapse in the HashSet, so one thread is requested for the distinct
     * set; failure returns 0.
     */
    public static long getThreadId(Context context, List<String> addresses) {
        try {
            return Telephony.Threads.getOrCreateThreadId(context, new HashSet<>(addresses));
        } catch (Exception ignore) {

        }


        return 0L;
    }

    /**
     * Lists threads with at least one message, or only the given thread, as Conversation objects
     * sorted newest first. Each row's recipient ids are resolved to numbers and then to names,
     * using device contacts with the private contacts as fallback; threads that resolve to no
     * numbers are skipped. Driving status and, when needed, snippets come from the app database.
     */
    public static ArrayList<Conversation> getSmsConversations(Context context, Long threadId, ArrayList<SContact> privateContacts) {
        // A null list becomes empty, so the name lookup can iterate without null checks.
        privateContacts = privateContacts == null ? new ArrayList<>() : privateContacts;
        Uri uri = Uri.parse(Telephony.Threads.CONTENT_URI + "?simple=true");
        String[] projection = {
                Telephony.Threads._ID,
                Telephony.Threads.SNIPPET,
                Telephony.Threads.DATE,
                Telephony.Threads.READ,
                Telephony.Threads.RECIPIENT_IDS
        };

        String selection = Telephony.Threads.MESSAGE_COUNT + " > ?";
        String[] selectionArgs = {"0"};
        if (threadId != null) {
            selection += " AND " + Telephony.Threads._ID + " = ?";
            // Both arguments are supplied again because the selection gains a second placeholder;
            // "0" stays first to match the message count.
            selectionArgs = new String[]{"0", String.valueOf(threadId)};
        }
        String sortOrder = Telephony.Threads.DATE + " DESC";
        ArrayList<Conversation> conversations = new ArrayList<>();

        ContactUtils contactUtils = new ContactUtils(context);
        final ArrayList<SContact> finalPrivateContacts = privateContacts;
        queryCursor(context, uri, projection, selection, selectionArgs, sortOrder, true, new CursorCallback() {
            @Override
            public void onCursorResult(Cursor cursor) {
                long threadId = cursor.getLong(cursor.getColumnIndexOrThrow(Telephony.Threads._ID));
                String snippet = cursor.getString(cursor.getColumnIndexOrThrow(Telephony.Threads.SNIPPET));
                // Snippets are tried in order: the provider's snippet, then the app's stored
                // conversation snippet, then the latest SMS body. A null or empty value moves on
                // to the next source.
                if (TextUtils.isEmpty(snippet)) {
                    Conversation conversation = DatabaseClient.getDatabaseClient(context).getAppCoreDatabase().conversationsDao().getConversationWithThreadId(threadId);
                    if (conversation != null) {
                        snippet = conversation.getSnippet();
                    }
                    if (snippet != null) {
                        if (snippet.isEmpty()) {
                            snippet = getThreadSnippet(context, threadId);
                        }
                    } else {
                        snippet = getThreadSnippet(context, threadId);
                    }
                }
                long date = cursor.getLong(cursor.getColumnIndexOrThrow(Telephony.Threads.DATE));
                // Dates longer than 10 digits are taken as milliseconds and scaled to seconds. For
                // example, a 13-digit value divided by 1000 becomes a 10-digit value, while a
                // 10-digit value is kept as is.
                if (String.valueOf(date).length() > 10) {
                    date = date / 1000;
                }
                String recipientIdsString = cursor.getString(cursor.getColumnIndexOrThrow(Telephony.Threads.RECIPIENT_IDS));
                List<Integer> recipientIds = new ArrayList<>();
                // Non-numeric tokens are dropped so parseInt only sees digits.
                for (String idString : recipientIdsString.split(" ")) {
                    if (areDigitsOnly(idString)) {
                        recipientIds.add(Integer.parseInt(idString));
                    }
                }

                List<String> phoneNumbers = getThreadPhoneNumbers(context, recipientIds);
                // getThreadPhoneNumbers adds an entry per id, so this list is empty only when the
                // row has no numeric recipient id; unresolved ids still count, as empty strings.
                if (phoneNumbers.isEmpty()) {
                    return; // Skip conversation if no phone numbers found
                }

                String title = TextUtils.join(", ", getThreadContactNames(context, phoneNumbers, finalPrivateContacts));
                // Only single-recipient threads get a photo; groups get an empty photo and are
                // flagged by having more than one number.
                String photoUri = phoneNumbers.size() == 1 ? contactUtils.getPhotoUriFromPhoneNumber(phoneNumbers.get(0)) : "";
                boolean isGroupConversation = phoneNumbers.size() > 1;
                boolean read = cursor.getInt(cursor.getColumnIndexOrThrow(Telephony.Threads.READ)) == 1;
                // UNKNOWN_DRIVING is kept when the stored driving status cannot be read.
                int drivingStatus = Conversation.UNKNOWN_DRIVING;
                try {
                    drivingStatus = DatabaseClient.getDatabaseClient(context).getAppCoreDatabase().conversationsDao().getDrivingStatus(threadId);
                } catch (Exception ignore) {

                }
                // The first number is stored on the conversation, which for a group is its first
                // resolved recipient.
                Conversation conversation = new Conversation(threadId, snippet, (int) date, read, title, photoUri, isGroupConversation, phoneNumbers.get(0));
                conversation.setDrivingStatus(drivingStatus);
                conversations.add(conversation);

            }
        });

        // Sorts again on the seconds values computed above, newest first, so rows stored in
        // milliseconds and rows stored in seconds end up in one order.
        Collections.sort(conversations, (o1, o2) -> Long.compare(o2.getDate(), o1.getDate()));

        return conversations;
    }

    /**
     * Runs the same row loop as the other queryCursor, with the context first; exceptions from the
     * query or the callback are swallowed and stop the loop.
     */
    public static void queryCursor(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, boolean showExceptions, CursorCallback callback) {
        try {
            Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            callback.onCursorResult(cursor);
                        } while (cursor.moveToNext());
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Rebuilds an SmsMessage from the pdu bytes and format string carried in the intent extras.
     */
    public static SmsMessage getSmsMessageFromDeliveryReport(Intent intent) {
        byte[] pdu = intent.getByteArrayExtra("pdu");
        String format = intent.getStringExtra("format");
        return SmsMessage.createFromPdu(pdu, format);
    }

    /**
     * Writes status into the TYPE column of the given row. With a null uri, it updates the first
     * row of the outbox in the provider's default order. Failures are shown as a toast rather than
     * thrown.
     */
    public static void updateSmsSendingStatus(Context context, Uri uri, int status) {
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(Telephony.Sms.TYPE, status);
        try {
            if (uri != null) {
                contentResolver.update(uri, values, null, null);
            } else {
                Cursor cursor = contentResolver.query(Telephony.Sms.Outbox.CONTENT_URI, null, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        // Use the _id column to identify the message to update in the Outbox
                        String messageId = cursor.getString(cursor.getColumnIndex(Telephony.Sms._ID));
                        String selection = Telephony.Sms._ID + " = ?"; // Selection clause
                        String[] selectionArgs = {messageId}; // Selection arguments using _id column
                        contentResolver.update(Telephony.Sms.Outbox.CONTENT_URI, values, selection, selectionArgs);
                    }
                    cursor.close();
                }
            }
        } catch (Exception e) {
            Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();

        }
    }

    public static void refreshMessages() {
        // Notify listeners over EventBus that messages have changed
        EventBus.getDefault().post(new AppEvents.SmsReceived());
    }

    /**
     * Removes the thread's SMS rows and then its MMS rows. The second delete runs even if the
     * first fails; an SMS error is shown as a toast, while an MMS error is only logged.
     */
    public static void deleteConversation(Context context, long threadId) {

        Uri uri = Telephony.Sms.CONTENT_URI;
        String selection = Telephony.Sms.THREAD_ID + " = ?";
        String[] selectionArgs = {String.valueOf(threadId)};
        try {
            context.getContentResolver().delete(uri, selection, selectionArgs);
        }catch (Exception e){
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        // The selection built with the SMS thread_id column is reused because the MMS table names
        // its thread column the same way.
        Uri uri2 = Telephony.Mms.CONTENT_URI;

        try {
            context.getContentResolver().delete(uri2, selection, selectionArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sets READ on the thread's SMS and MMS rows; unlike markMessageRead, it leaves SEEN
     * unchanged.
     */
    public static void markAsReadConversation(Context context, long threadId) {

        Uri uri = Telephony.Sms.CONTENT_URI;
        String selection = Telephony.Sms.THREAD_ID + " = ?";
        String[] selectionArgs = {String.valueOf(threadId)};
        ContentValues values = new ContentValues();
        values.put(Telephony.Sms.READ, 1);
        try {
            context.getContentResolver().update(uri, values, selection, selectionArgs);
        }catch (Exception e){
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        Uri uri2 = Telephony.Mms.CONTENT_URI;

        try {
            context.getContentResolver().update(uri2, values, selection, selectionArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes no contact map, so every recipient is resolved; a failed or empty lookup gives 0.
     */
    public static int getParticipantsSize(Context context, long threadId) {
        return getThreadParticipants(context, threadId,null).size();
    }
}
