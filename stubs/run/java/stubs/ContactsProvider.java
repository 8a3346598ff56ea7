// Stand-in for the phone's contacts provider (ContactsProvider2, authority "com.android.contacts"),
// which Robolectric lacks. For runs and tests only, registered by StandInProviders, never in the
// app's manifest. Keeps contacts, raw_contacts and data (names, phones, emails, the app's own
// rows) in an in-memory SQLite database, with the ContactsContract views the app queries: Contacts
// (also by id and lookup key), Data (also by id), Phone, Email and PhoneLookup by number.
package stubs;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ContactsProvider extends SQLiteProvider {
    private static final int CONTACTS = 1, CONTACT_ID = 2, LOOKUP = 3, RAW = 4, RAW_ID = 5, DATA = 6, DATA_ID = 7,
            PHONES = 8, PHONE_ID = 9, EMAILS = 10, EMAIL_ID = 11, PHONE_LOOKUP = 12;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        String a = ContactsContract.AUTHORITY;
        MATCHER.addURI(a, "contacts", CONTACTS);
        MATCHER.addURI(a, "contacts/#", CONTACT_ID);
        MATCHER.addURI(a, "contacts/lookup/*", LOOKUP);
        MATCHER.addURI(a, "contacts/lookup/*/#", LOOKUP);
        MATCHER.addURI(a, "raw_contacts", RAW);
        MATCHER.addURI(a, "raw_contacts/#", RAW_ID);
        MATCHER.addURI(a, "data", DATA);
        MATCHER.addURI(a, "data/#", DATA_ID);
        MATCHER.addURI(a, "data/phones", PHONES);
        MATCHER.addURI(a, "data/phones/#", PHONE_ID);
        MATCHER.addURI(a, "data/emails", EMAILS);
        MATCHER.addURI(a, "data/emails/#", EMAIL_ID);
        MATCHER.addURI(a, "phone_lookup", PHONE_LOOKUP);
        MATCHER.addURI(a, "phone_lookup/*", PHONE_LOOKUP);
    }

    private static final String[] SCHEMA = {
            "CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT, lookup TEXT,"
                    + " photo_uri TEXT, photo_thumb_uri TEXT, starred INTEGER DEFAULT 0, custom_ringtone TEXT)",
            "CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                    + " account_name TEXT, account_type TEXT, deleted INTEGER DEFAULT 0)",
            "CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT,"
                    + " is_primary INTEGER DEFAULT 0, is_super_primary INTEGER DEFAULT 0, data1 TEXT, data2 TEXT,"
                    + " data3 TEXT, data4 TEXT, data5 TEXT, data6 TEXT, data7 TEXT, data8 TEXT, data9 TEXT,"
                    + " data10 TEXT, data11 TEXT, data12 TEXT, data13 TEXT, data14 TEXT, data15 TEXT)",
            "CREATE VIEW view_contacts AS SELECT c.*, EXISTS (SELECT 1 FROM data d JOIN raw_contacts r"
                    + " ON d.raw_contact_id = r._id WHERE r.contact_id = c._id AND d.mimetype = '"
                    + Phone.CONTENT_ITEM_TYPE + "') AS has_phone_number FROM contacts c",
            "CREATE VIEW view_data AS SELECT d.*, r.contact_id, r.account_name, r.account_type, c.display_name,"
                    + " c.lookup, c.photo_uri, c.photo_thumb_uri, c.starred, c.custom_ringtone"
                    + " FROM data d JOIN raw_contacts r ON d.raw_contact_id = r._id JOIN contacts c ON r.contact_id = c._id",
            "CREATE VIEW view_phones AS SELECT * FROM view_data WHERE mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'",
            "CREATE VIEW view_emails AS SELECT * FROM view_data WHERE mimetype = '" + Email.CONTENT_ITEM_TYPE + "'",
            "CREATE VIEW view_phone_lookup AS SELECT contact_id AS _id, contact_id, lookup, display_name, starred,"
                    + " custom_ringtone, photo_uri, photo_thumb_uri, 1 AS has_phone_number, data1 AS number,"
                    + " data2 AS type, data3 AS label, data4 AS normalized_number, _id AS data_id FROM view_phones"};

    public ContactsProvider() {
        super(SCHEMA);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> segments = uri.getPathSegments();
        List<String> args = new ArrayList<>();
        String table, where = "1";
        switch (MATCHER.match(uri)) {
            case CONTACT_ID:
                where = "_id = ?";
                args.add(uri.getLastPathSegment());
            case CONTACTS:
                table = "view_contacts";
                break;
            case LOOKUP:
                table = "view_contacts";
                where = "lookup = ?";
                args.add(segments.get(2));
                break;
            case RAW_ID:
                where = "_id = ?";
                args.add(uri.getLastPathSegment());
            case RAW:
                table = "raw_contacts";
                break;
            case DATA_ID:
                where = "_id = ?";
                args.add(uri.getLastPathSegment());
            case DATA:
                table = "view_data";
                break;
            case PHONE_ID:
                where = "_id = ?";
                args.add(uri.getLastPathSegment());
            case PHONES:
                table = "view_phones";
                break;
            case EMAIL_ID:
                where = "_id = ?";
                args.add(uri.getLastPathSegment());
            case EMAILS:
                table = "view_emails";
                break;
            case PHONE_LOOKUP:
                // The phone rows whose number PhoneNumberUtils.compare finds equal to the one asked.
                String number = segments.size() > 1 ? segments.get(1) : "";
                Cursor phones = db().query("view_phones", new String[]{"_id", "data1"}, null, null, null, null, null);
                while (phones.moveToNext()) {
                    if (PhoneNumberUtils.compare(phones.getString(1), number)) args.add(phones.getString(0));
                }
                phones.close();
                table = "view_phone_lookup";
                where = "data_id IN (" + TextUtils.join(", ", Collections.nCopies(args.size(), "?")) + ")";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        if (selection != null) {
            where += " AND (" + selection + ")";
            if (selectionArgs != null) args.addAll(Arrays.asList(selectionArgs));
        }
        Cursor cursor = db().query(table, projection, where, args.toArray(new String[0]), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        ContentValues values = initialValues == null ? new ContentValues() : new ContentValues(initialValues);
        long id;
        switch (MATCHER.match(uri)) {
            case RAW:
                // Each raw contact makes its own contact, whose lookup key names the raw contact.
                long contactId = db().insert("contacts", "display_name", new ContentValues());
                values.put("contact_id", contactId);
                id = db().insert("raw_contacts", null, values);
                ContentValues lookup = new ContentValues();
                lookup.put("lookup", "0r" + id);
                db().update("contacts", lookup, "_id = ?", new String[]{String.valueOf(contactId)});
                break;
            case DATA:
                String mimetype = values.getAsString("mimetype");
                if (StructuredName.CONTENT_ITEM_TYPE.equals(mimetype) && values.getAsString("data1") == null) {
                    List<String> parts = new ArrayList<>();
                    for (String key : new String[]{"data4", "data2", "data5", "data3", "data6"}) {
                        if (!TextUtils.isEmpty(values.getAsString(key))) parts.add(values.getAsString(key));
                    }
                    values.put("data1", TextUtils.join(" ", parts));
                } else if (StructuredName.CONTENT_ITEM_TYPE.equals(mimetype) && values.getAsString("data2") == null && values.getAsString("data3") == null) {
                    // A display name alone is split as the phone's provider does: first word given, last family, any between middle.
                    String[] words = values.getAsString("data1").trim().split("\\s+");
                    values.put("data2", words[0]);
                    if (words.length > 1) values.put("data3", words[words.length - 1]);
                    if (words.length > 2) values.put("data5", TextUtils.join(" ", Arrays.copyOfRange(words, 1, words.length - 1)));
                }
                if (Phone.CONTENT_ITEM_TYPE.equals(mimetype) && !values.containsKey("data4")) {
                    values.put("data4", PhoneNumberUtils.normalizeNumber(values.getAsString("data1")));
                }
                id = db().insert("data", null, values);
                break;
            default:
                throw new IllegalArgumentException("Cannot insert into " + uri);
        }
        if (id < 0) return null;
        refreshNames();
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = db().update(table(uri), values, selection, selectionArgs);
        refreshNames();
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Rows are removed outright here. The phone's provider only marks a raw contact deleted
        // unless the caller is a sync adapter, and deleting a contact there also deletes its raw
        // contacts, which this stub leaves in place.
        int count = db().delete(table(uri), selection, selectionArgs);
        refreshNames();
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    private static String table(Uri uri) {
        // Update and delete accept only these three base URIs here, while the phone's provider
        // also takes single-row id URIs such as contacts/#.
        switch (MATCHER.match(uri)) {
            case CONTACTS:
                return "contacts";
            case RAW:
                return "raw_contacts";
            case DATA:
                return "data";
            default:
                throw new IllegalArgumentException("Cannot change " + uri);
        }
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every URI in this stub, whereas the phone's provider returns the MIME
        // type of each contacts, raw contacts and data URI, such as Contacts.CONTENT_TYPE.
        return null;
    }

    /** A contact's display name is its structured name, else its first phone number, else its first email. */
    private void refreshNames() {
        // Only structured names, phone numbers and emails count here; the phone's provider also
        // takes a nickname or an organization ahead of a phone number.
        db().execSQL("UPDATE contacts SET display_name = (SELECT d.data1 FROM data d JOIN raw_contacts r"
                        + " ON d.raw_contact_id = r._id WHERE r.contact_id = contacts._id AND d.mimetype IN (?, ?, ?)"
                        + " ORDER BY d.mimetype <> ?, d.mimetype <> ?, d._id LIMIT 1)",
                new Object[]{StructuredName.CONTENT_ITEM_TYPE, Phone.CONTENT_ITEM_TYPE, Email.CONTENT_ITEM_TYPE,
                        StructuredName.CONTENT_ITEM_TYPE, Phone.CONTENT_ITEM_TYPE});
    }
}
