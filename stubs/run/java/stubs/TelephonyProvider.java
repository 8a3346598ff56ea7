// Stand-in for the phone's telephony provider (SmsProvider, MmsProvider and MmsSmsProvider,
// authorities "sms", "mms" and "mms-sms"), which Robolectric lacks. For runs and tests only,
// registered by StandInProviders, never in the app's manifest. Keeps the sms, pdu (MMS), part,
// addr, threads and canonical_addresses tables in an in-memory SQLite database, with the URIs the
// app and the android-smsmms library use; sort orders may carry "LIMIT n" as the app passes them.
package stubs;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.Telephony;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

/**
 * Serves the sms, mms and mms-sms URIs from in-memory SQLite tables and recomputes every thread
 * row after each insert, update or delete.
 */
public class TelephonyProvider extends SQLiteProvider {
    private static final int SMS = 1, SMS_ID = 2, MMS = 3, MMS_ID = 4, PART = 5, PART_ID = 6, MSG_PART = 7,
            MSG_ADDR = 8, THREADS = 9, THREAD = 10, CANONICAL = 11, CANONICAL_ID = 12, THREAD_FOR = 13;
    // Index + 1 is the sms type / mms msg_box the folder stands for.
    private static final List<String> SMS_BOXES = Arrays.asList("inbox", "sent", "draft", "outbox", "failed", "queued");
    private static final List<String> MMS_BOXES = Arrays.asList("inbox", "sent", "drafts", "outbox");
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI("sms", null, SMS);
        MATCHER.addURI("sms", "#", SMS_ID);
        for (String box : SMS_BOXES) {
            MATCHER.addURI("sms", box, SMS);
            MATCHER.addURI("sms", box + "/#", SMS_ID);
        }
        MATCHER.addURI("mms", null, MMS);
        MATCHER.addURI("mms", "#", MMS_ID);
        for (String box : MMS_BOXES) {
            MATCHER.addURI("mms", box, MMS);
            MATCHER.addURI("mms", box + "/#", MMS_ID);
        }
        MATCHER.addURI("mms", "part", PART);
        MATCHER.addURI("mms", "part/#", PART_ID);
        MATCHER.addURI("mms", "#/part", MSG_PART);
        MATCHER.addURI("mms", "#/addr", MSG_ADDR);
        MATCHER.addURI("mms-sms", "conversations", THREADS);
        MATCHER.addURI("mms-sms", "conversations/#", THREAD);
        MATCHER.addURI("mms-sms", "canonical-addresses", CANONICAL);
        MATCHER.addURI("mms-sms", "canonical-address/#", CANONICAL_ID);
        MATCHER.addURI("mms-sms", "threadID", THREAD_FOR);
    }

    private static final String[] SCHEMA = {
            "CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address TEXT, person INTEGER,"
                    + " date INTEGER, date_sent INTEGER DEFAULT 0, protocol INTEGER, read INTEGER DEFAULT 0,"
                    + " status INTEGER DEFAULT -1, type INTEGER, reply_path_present INTEGER, subject TEXT, body TEXT,"
                    + " service_center TEXT, locked INTEGER DEFAULT 0, sub_id INTEGER DEFAULT -1,"
                    + " error_code INTEGER DEFAULT 0, creator TEXT, seen INTEGER DEFAULT 0)",
            "CREATE TABLE pdu (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, date INTEGER,"
                    + " date_sent INTEGER DEFAULT 0, msg_box INTEGER, read INTEGER DEFAULT 0, m_id TEXT, sub TEXT,"
                    + " sub_cs INTEGER, ct_t TEXT, ct_l TEXT, exp INTEGER, m_cls TEXT, m_type INTEGER, v INTEGER,"
                    + " m_size INTEGER, pri INTEGER, rr INTEGER, rpt_a INTEGER, resp_st INTEGER, st INTEGER, tr_id TEXT,"
                    + " retr_st INTEGER, retr_txt TEXT, retr_txt_cs INTEGER, read_status INTEGER, ct_cls INTEGER,"
                    + " resp_txt TEXT, d_tm INTEGER, d_rpt INTEGER, locked INTEGER DEFAULT 0,"
                    + " sub_id INTEGER DEFAULT -1, seen INTEGER DEFAULT 0, creator TEXT, text_only INTEGER DEFAULT 0)",
            "CREATE TABLE part (_id INTEGER PRIMARY KEY AUTOINCREMENT, mid INTEGER, seq INTEGER DEFAULT 0, ct TEXT,"
                    + " name TEXT, chset INTEGER, cd TEXT, fn TEXT, cid TEXT, cl TEXT, ctt_s INTEGER, ctt_t TEXT,"
                    + " _data TEXT, text TEXT)",
            "CREATE TABLE addr (_id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id INTEGER, contact_id INTEGER,"
                    + " address TEXT, type INTEGER, charset INTEGER)",
            "CREATE TABLE threads (_id INTEGER PRIMARY KEY AUTOINCREMENT, date INTEGER DEFAULT 0,"
                    + " message_count INTEGER DEFAULT 0, recipient_ids TEXT, snippet TEXT, snippet_cs INTEGER DEFAULT 0,"
                    + " read INTEGER DEFAULT 1, archived INTEGER DEFAULT 0, type INTEGER DEFAULT 0,"
                    + " error INTEGER DEFAULT 0, has_attachment INTEGER DEFAULT 0)",
            "CREATE TABLE canonical_addresses (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT)",
            // Both kinds of message, MMS dates turned into milliseconds: a thread's messages.
            "CREATE VIEW msgs AS SELECT _id, thread_id, address, body, date, date_sent, read, seen, type, status,"
                    + " sub_id, NULL AS msg_box, NULL AS m_type, NULL AS sub, 'sms' AS transport_type FROM sms"
                    + " UNION ALL SELECT _id, thread_id, NULL, NULL, date * 1000, date_sent, read, seen, NULL, st,"
                    + " sub_id, msg_box, m_type, sub, 'mms' FROM pdu"};

    public TelephonyProvider() {
        super(SCHEMA);
    }

    /** The table a URI names, with the conditions its path adds before the caller's selection. */
    private static final class Target {
        String table;
        String where = "1";
        final List<String> args = new ArrayList<>();

        void and(String condition, Object arg) {
            where += " AND " + condition;
            args.add(String.valueOf(arg));
        }
    }

    private static int box(Uri uri, List<String> boxes) {
        List<String> segments = uri.getPathSegments();
        return segments.isEmpty() ? 0 : boxes.indexOf(segments.get(0)) + 1;
    }

    private static Target target(Uri uri, int match, String selection, String[] selectionArgs, boolean query) {
        Target t = new Target();
        String last = uri.getLastPathSegment();
        switch (match) {
            case SMS_ID:
                t.and("_id = ?", last);
            case SMS:
                t.table = "sms";
                if (query && box(uri, SMS_BOXES) > 0) t.and("type = ?", box(uri, SMS_BOXES));
                break;
            case MMS_ID:
                t.and("_id = ?", last);
            case MMS:
                t.table = "pdu";
                if (query && box(uri, MMS_BOXES) > 0) t.and("msg_box = ?", box(uri, MMS_BOXES));
                break;
            case PART_ID:
                t.and("_id = ?", last);
            case PART:
                t.table = "part";
                break;
            case MSG_PART:
                t.table = "part";
                t.and("mid = ?", uri.getPathSegments().get(0));
                break;
            case MSG_ADDR:
                t.table = "addr";
                t.and("msg_id = ?", uri.getPathSegments().get(0));
                break;
            // Returns the bare threads table, which the real provider gives only when the URI
            // carries simple=true; without it the real one returns a row per thread built from
            // that thread's latest message.
            case THREADS:
                t.table = "threads";
                break;
            // Reads from the msgs view, which has only the columns in its CREATE VIEW, far fewer
            // than the real provider's conversation query; a projection naming any other column
            // fails here with an SQLite error.
            case THREAD:
                t.table = "msgs";
                t.and("thread_id = ?", last);
                break;
            case CANONICAL_ID:
                t.and("_id = ?", last);
            case CANONICAL:
                t.table = "canonical_addresses";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        if (selection != null) {
            t.where += " AND (" + selection + ")";
            if (selectionArgs != null) t.args.addAll(Arrays.asList(selectionArgs));
        }
        return t;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = MATCHER.match(uri);
        if (match == THREAD_FOR) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
            cursor.addRow(new Object[]{threadId(uri.getQueryParameters("recipient"))});
            return cursor;
        }
        Target t = target(uri, match, selection, selectionArgs, true);
        // The sort order goes in as given, so a "LIMIT n" inside it ends the statement.
        Cursor cursor = db().query(t.table, projection, t.where, t.args.toArray(new String[0]), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        int match = MATCHER.match(uri);
        ContentValues values = initialValues == null ? new ContentValues() : new ContentValues(initialValues);
        String table;
        switch (match) {
            case SMS:
                if (!values.containsKey("type")) values.put("type", Math.max(1, box(uri, SMS_BOXES)));
                if (!values.containsKey("date")) values.put("date", System.currentTimeMillis());
                Long threadId = values.getAsLong("thread_id");
                String address = values.getAsString("address");
                if ((threadId == null || threadId == 0) && !TextUtils.isEmpty(address)) {
                    values.put("thread_id", threadId(Collections.singleton(address)));
                }
                table = "sms";
                break;
            case MMS:
                if (box(uri, MMS_BOXES) > 0) values.put("msg_box", box(uri, MMS_BOXES));
                if (!values.containsKey("date")) values.put("date", System.currentTimeMillis() / 1000);
                table = "pdu";
                break;
            case MSG_PART:
                values.put("mid", uri.getPathSegments().get(0));
            case PART:
                String type = values.getAsString("ct");
                if (!values.containsKey("_data") && !"text/plain".equals(type) && !"application/smil".equals(type)) {
                    values.put("_data", new File(getContext().getDir("parts", 0), "PART_" + System.nanoTime()).getPath());
                }
                table = "part";
                break;
            case MSG_ADDR:
                values.put("msg_id", uri.getPathSegments().get(0));
                table = "addr";
                break;
            default:
                throw new IllegalArgumentException("Cannot insert into " + uri);
        }
        long id = db().insert(table, null, values);
        if (id < 0) return null;
        refreshThreads(false);
        notifyChange(uri);
        if (table.equals("part")) return Uri.parse("content://mms/part/" + id);
        if (table.equals("addr")) return Uri.parse("content://mms/" + values.getAsString("msg_id") + "/addr/" + id);
        return ContentUris.withAppendedId(Uri.parse("content://" + uri.getAuthority()), id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Target t = target(uri, MATCHER.match(uri), selection, selectionArgs, false);
        int count = db().update(t.table, values, t.where, t.args.toArray(new String[0]));
        refreshThreads(false);
        notifyChange(uri);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        int count;
        if (match == THREAD) {
            String[] thread = {uri.getLastPathSegment()};
            count = delete(Telephony.Sms.CONTENT_URI, "thread_id = ?", thread)
                    + delete(Telephony.Mms.CONTENT_URI, "thread_id = ?", thread);
            db().delete("threads", "_id = ?", thread);
        } else {
            Target t = target(uri, match, selection, selectionArgs, false);
            String[] args = t.args.toArray(new String[0]);
            if (t.table.equals("pdu")) {
                Cursor ids = db().query("pdu", new String[]{"_id"}, t.where, args, null, null, null);
                while (ids.moveToNext()) {
                    String[] id = {ids.getString(0)};
                    db().delete("part", "mid = ?", id);
                    db().delete("addr", "msg_id = ?", id);
                }
                ids.close();
            }
            count = db().delete(t.table, t.where, args);
        }
        refreshThreads(true);
        notifyChange(uri);
        return count;
    }

    /**
     * Only part/# URIs get a type here; for every other URI this stub returns null, unlike the
     * real SmsProvider and MmsProvider, which also return MIME types for their message URIs.
     */
    @Override
    public String getType(Uri uri) {
        if (MATCHER.match(uri) != PART_ID) return null;
        Cursor cursor = query(uri, new String[]{"ct"}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /** A part's data, read by the app and written by the smsmms library's PduPersister. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path = null;
        if (MATCHER.match(uri) == PART_ID) {
            Cursor cursor = query(uri, new String[]{"_data"}, null, null, null);
            if (cursor.moveToFirst()) path = cursor.getString(0);
            cursor.close();
        }
        if (path == null) throw new FileNotFoundException(uri.toString());
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
        getContext().getContentResolver().notifyChange(Telephony.MmsSms.CONTENT_URI, null);
    }

    /** The thread of exactly these recipients, made (with their canonical addresses) if missing. */
    private long threadId(Collection<String> recipients) {
        TreeSet<Long> ids = new TreeSet<>();
        for (String recipient : recipients) ids.add(canonicalAddressId(recipient));
        String recipientIds = TextUtils.join(" ", ids);
        Cursor cursor = db().query("threads", new String[]{"_id"}, "recipient_ids = ?", new String[]{recipientIds}, null, null, null);
        try {
            if (cursor.moveToFirst()) return cursor.getLong(0);
        } finally {
            cursor.close();
        }
        ContentValues values = new ContentValues();
        values.put("recipient_ids", recipientIds);
        values.put("date", System.currentTimeMillis());
        return db().insert("threads", null, values);
    }

    /** Same address, or for phone numbers the same number as PhoneNumberUtils.compare sees it. */
    private long canonicalAddressId(String address) {
        boolean phone = Telephony.Mms.isPhoneNumber(address);
        Cursor cursor = db().query("canonical_addresses", new String[]{"_id", "address"}, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                String known = cursor.getString(1);
                if (known.equals(address) || (phone && PhoneNumberUtils.compare(known, address))) return cursor.getLong(0);
            }
        } finally {
            cursor.close();
        }
        ContentValues values = new ContentValues();
        values.put("address", address);
        return db().insert("canonical_addresses", null, values);
    }

    /** Threads follow their messages: count (drafts left out), newest date and text, read, attachments. */
    private void refreshThreads(boolean dropEmpty) {
        String of = " FROM msgs m WHERE m.thread_id = threads._id";
        db().execSQL("UPDATE threads SET message_count = (SELECT COUNT(*)" + of + " AND COALESCE(m.type, m.msg_box) <> 3),"
                + " date = COALESCE((SELECT MAX(m.date)" + of + "), date),"
                + " snippet = (SELECT COALESCE(m.body, m.sub)" + of + " ORDER BY m.date DESC LIMIT 1),"
                + " read = NOT EXISTS (SELECT 1" + of + " AND m.read = 0),"
                + " has_attachment = EXISTS (SELECT 1 FROM part JOIN pdu ON part.mid = pdu._id"
                + " WHERE pdu.thread_id = threads._id AND part.ct NOT IN ('text/plain', 'application/smil'))");
        if (dropEmpty) {
            db().execSQL("DELETE FROM threads WHERE _id NOT IN (SELECT thread_id FROM msgs WHERE thread_id IS NOT NULL)");
        }
    }
}
