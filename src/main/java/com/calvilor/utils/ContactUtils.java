/*
 * Reads the device contacts provider to build the app's contact models. getContacts turns a
 * contacts cursor into SContact entries, running one phone query per contact. The number lookups
 * resolve a phone number to a display name or photo through PhoneLookup, and they fall back to the
 * number itself when nothing is found. getContactFromUri and getContactWithLookupKey go from a
 * contact uri to a lookup key and then to a VCardContact. parseContactCursor fills that
 * VCardContact from Data rows, plus getPhoneNumbers and getEmails keyed by raw contact id. Almost
 * all members are static; only getPhotoUriFromPhoneNumber uses the stored context.
 */
package com.calvilor.utils;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;
import androidx.loader.content.CursorLoader;

import com.calvilor.models.ContactNamePicModel;
import com.calvilor.models.Email;
import com.calvilor.models.PhoneNumber;
import com.calvilor.models.SContact;
import com.calvilor.models.VCardContact;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

public class ContactUtils {
    /**
     * Used only by getPhotoUriFromPhoneNumber, the one instance method; the static methods take
     * their own Context.
     */
    Context context;

    public ContactUtils(Context context) {
        this.context = context;
    }

    /**
     * Builds one SContact per row of the given contacts cursor, which must expose the _ID,
     * DISPLAY_NAME and PHOTO_URI columns, and attaches the phone numbers queried by that id. A
     * contact with no phone rows gets no entry at all, and a null or empty cursor yields an empty
     * list. The cursor is moved here but not closed.
     */
    public static ArrayList<SContact> getContacts(Context context, Cursor cursor) {
        ArrayList<SContact> contacts = new ArrayList<>();
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // The contact _ID read here is matched against Phone.CONTACT_ID below and
                    // stored as the entry's rawId.
                    int rawId = cursor.getInt(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                    String contactName = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
                    String contactPhotoUri = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.PHOTO_URI));

                    // Query the phone numbers of this contact
                    ContentResolver resolver = context.getContentResolver();
                    String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE};
                    String selection = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + rawId;
                    String[] selectionArgs = null;
                    String sortOrder = null;

                    // One query per contact row, so the cost grows with the size of the cursor.
                    Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, selection, selectionArgs, sortOrder);

                    while (phoneCursor.moveToNext()) {
                        int phoneNumberIndex = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        int phoneTypeIndex = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);

                        if (phoneNumberIndex >= 0 && phoneTypeIndex >= 0) {
                            String phoneNumber = phoneCursor.getString(phoneNumberIndex);
                            int phoneType = phoneCursor.getInt(phoneTypeIndex);

                            // The first phone row for an id creates the entry with a fresh
                            // one-item list.
                            if (contactIdDoesNotExist(contacts, rawId)) {
                                String normalizedPhoneNumber = PhoneNumberUtils.normalizeNumber(phoneNumber);
                                PhoneNumber number = new PhoneNumber(phoneNumber, phoneType, normalizedPhoneNumber);
                                number.setId(rawId);
                                ArrayList<PhoneNumber> phoneNumbers = new ArrayList<>();
                                phoneNumbers.add(number);
                                contacts.add(new SContact(rawId, contactName, contactPhotoUri, phoneNumbers));
                            }
                            else {
                                // Later rows are kept only when no stored number for this id has
                                // the same phone type. For example, rows MOBILE A, HOME B, MOBILE
                                // C keep A and B and skip C.
                                boolean duplicated = checkDuplicatedNumber(contacts, rawId, phoneType);
                                if (!duplicated) {
                                    String normalizedPhoneNumber = PhoneNumberUtils.normalizeNumber(phoneNumber);
                                    PhoneNumber number = new PhoneNumber(phoneNumber, phoneType, normalizedPhoneNumber);
                                    number.setId(rawId);
                                    // The number goes into the list returned for the first entry
                                    // with this id, and another entry with the same id is
                                    // appended. The filter after the loop drops every entry but
                                    // the first for each id.
                                    ArrayList<PhoneNumber> phoneNumbers = getPrePhoneNumberFromContactList(contacts, rawId);
                                    phoneNumbers.add(number);
                                    contacts.add(new SContact(rawId, contactName, contactPhotoUri, phoneNumbers));
                                }
                            }
                        }
                    }
                    phoneCursor.close();
                } while (cursor.moveToNext());
            } else {
                Log.e("conv", "else contact cursor");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Set<Integer> set = new HashSet<>();
        ArrayList<SContact> result = null;
        // The stream form needs API level N; the loop below applies the same first-entry-wins
        // rule, in the same cursor order, on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // keep only the first entry for each contact id
            result = (ArrayList<SContact>) contacts.stream().filter(e -> set.add(e.getRawId())).collect(Collectors.toList());
        } else {
            Set<Integer> newSet = new HashSet<>();
            result = new ArrayList<>();
            for (SContact contact : contacts) {
                if (newSet.add(contact.getRawId())) {
                    result.add(contact);
                }
            }
        }
        return result;
    }

    /**
     * Returns true when no entry has this id.
     */
    private static boolean contactIdDoesNotExist(ArrayList<SContact> contactList, int rawId) {       // Check if contact already exists with the same ID
        boolean doesNotExist = true;
        for (SContact contact : contactList) {
            if (contact.getRawId() == rawId) {
                doesNotExist = false;
                break;
            }
        }
        return doesNotExist;
    }

    /**
     * Returns the list of the first entry with this id, or a new empty list when there is none.
     */
    private static ArrayList<PhoneNumber> getPrePhoneNumberFromContactList(ArrayList<SContact> contactList, int rawId){            // Get phone numbers from a contact in the contacts list
        ArrayList<PhoneNumber> phoneNumbers = new ArrayList<>();
        for (SContact contact : contactList){
            if (contact.getRawId() == rawId){
                phoneNumbers  = contact.getPhoneNumbers();
                break;
            }
        }
        return phoneNumbers;
    }

    /**
     * True when any entry with this id holds a number whose id and type both match. The inner
     * break only leaves the current entry's numbers, so every entry is still scanned.
     */
    public static boolean checkDuplicatedNumber(ArrayList<SContact> contactList, int rawId, int phoneType) {
        boolean isDuplicated = false;
        for (SContact contact : contactList) {
            if (contact.getRawId() == rawId){
                for (PhoneNumber number : contact.getPhoneNumbers()){
                    if (number.getId() == rawId && number.getType() == phoneType){
                        isDuplicated = true;
                        break;
                    }
                }
            }
        }
        return isDuplicated;
    }

    /**
     * Resolves a number to a display name through the PhoneLookup filter uri. The input is
     * returned unchanged when nothing matches, the cursor is null or the query throws.
     */
    public static String getNameFromPhoneNumber(Context context, String senderNumber) {
        // Uri.encode escapes characters such as '+' and '#' so the number stays a single path
        // segment.
        Uri phoneUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(senderNumber));
        String[] projection = new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME};

        try {
            Cursor cursor = context.getContentResolver().query(phoneUri, projection, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        return cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME));
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
        }
        return senderNumber;
    }

    /**
     * Same lookup as getNameFromPhoneNumber plus the photo uri, but it first checks READ_CONTACTS.
     * Without that permission, with no match, or on an exception, it returns the number as the
     * name with a null photo. A matched contact may still have a null photo uri.
     */
    public static ContactNamePicModel getNameAndPhotoFromPhoneNumber(Context context, String senderNumber) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED){
            Uri phoneUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(senderNumber));
            String[] projection = new String[] {ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.PHOTO_URI};

            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(phoneUri, projection, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    String name = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME));
                    String photoUri = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup.PHOTO_URI));
                    return new ContactNamePicModel(name, photoUri);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return new ContactNamePicModel(senderNumber, null);
        }
        else
            return new ContactNamePicModel(senderNumber, null);
    }

    /**
     * Selects the StructuredName and Organization Data rows of the contact with this lookup key,
     * bound as the third selection argument, and hands them to parseContactCursor; the result is
     * null when there are none.
     */
    public static VCardContact getContactWithLookupKey(Context context, String lookupKey) {
        String selection = "(" + ContactsContract.Data.MIMETYPE + " = ? OR " + ContactsContract.Data.MIMETYPE + " = ?) AND " + ContactsContract.Data.LOOKUP_KEY + " = ?";
        String[] selectionargs = new String[]{
                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
                ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE,
                lookupKey};
        return parseContactCursor(context, selection, selectionargs);
    }

    /**
     * Reads every phone row of one raw contact and groups it by raw contact id, so the array holds
     * at most that one key. The parameter is matched against RAW_CONTACT_ID. A null id or a null
     * cursor gives an empty array.
     */
    public static SparseArray<ArrayList<PhoneNumber>> getPhoneNumbers(Context context, Integer contactId) {
        SparseArray<ArrayList<PhoneNumber>> result = new SparseArray<>();
        String[] projection = new String[]{
                ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER,
                ContactsContract.CommonDataKinds.Phone.TYPE,
                ContactsContract.CommonDataKinds.Phone.LABEL,
                ContactsContract.CommonDataKinds.Phone.IS_PRIMARY
        };

        if (contactId == null)
            return result;

        String selection = ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID + " = ?";
        String[] selectionArgs = new String[]{contactId.toString()};

        Cursor phoneCursor = context.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                null
        );

        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {
                int columnIndex = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID);
                int rawContactId = phoneCursor.getInt(columnIndex);
                String number = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                String normalizedNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER));
                int phoneType = phoneCursor.getInt(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                String label = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL));
                // IS_PRIMARY is stored as an integer, so any non-zero value counts as primary.
                boolean isPrimary = phoneCursor.getInt(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.IS_PRIMARY)) != 0;

                // Creates the list on first sight of an id; with the filter above this happens on
                // the first row only.
                if (result.get(rawContactId) == null) {
                    result.put(rawContactId, new ArrayList<>());
                }

                PhoneNumber phoneNumber = new PhoneNumber(number, phoneType, normalizedNumber, label, isPrimary);
                result.get(rawContactId).add(phoneNumber);
            }
            phoneCursor.close();
        }
        return result;
    }

    /**
     * Reads the first matching Data row and returns null when there is none. It runs the loader
     * synchronously on the calling thread.
     */
    private static VCardContact parseContactCursor(Context context, String selection, String[] selectionargs) {
        // The name columns are read only when the chosen row is a StructuredName row, since on
        // other mime types the same generic Data columns hold other values.
        String[] projection = new String[]{ContactsContract.Data.MIMETYPE,
                ContactsContract.Data.CONTACT_ID,
                ContactsContract.Data.RAW_CONTACT_ID,
                ContactsContract.CommonDataKinds.StructuredName.PREFIX,
                ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
                ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME,
                ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME,
                ContactsContract.CommonDataKinds.StructuredName.SUFFIX,
                ContactsContract.CommonDataKinds.Photo.PHOTO_URI,
                ContactsContract.CommonDataKinds.Photo.PHOTO_THUMBNAIL_URI,
                ContactsContract.Data.STARRED,
                ContactsContract.Data.CUSTOM_RINGTONE,
                ContactsContract.RawContacts.ACCOUNT_NAME,
                ContactsContract.RawContacts.ACCOUNT_TYPE};

        // No sort order is given, so the order of the StructuredName and Organization rows is up
        // to the provider.
        CursorLoader cursorLoader = new CursorLoader(
                context,
                ContactsContract.Data.CONTENT_URI,
                projection,
                selection,
                selectionargs,
                null);
        Cursor c = cursorLoader.loadInBackground();

        if (c != null && c.moveToFirst()) {
            // The raw contact id always comes from the first row, even when the next step moves
            // the cursor on.
            int rawContactId = c.getInt(c.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));
            String mimeType = c.getString(c.getColumnIndex(ContactsContract.Data.MIMETYPE));
            // If the first row is not the name row and another row follows, the cursor steps
            // forward once. Rows [Organization, StructuredName] end on the name row. Rows
            // [Organization, Organization] end on the second Organization row, which leaves all
            // name parts as empty strings.
            if (!mimeType.equals(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE) && !c.isLast()) {
                if (c.moveToNext())
                    mimeType = c.getString(c.getColumnIndex(ContactsContract.Data.MIMETYPE));
            }

            // Empty strings, not null, are the defaults when no name row was reached; a name row
            // may still give null for a missing part.
            String namePrefix = "";
            String givenName = "";
            String nameMiddle = "";
            String familyName = "";
            String nameSuffix = "";

            if (mimeType.equals(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)) {
                namePrefix = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.PREFIX));
                givenName = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
                nameMiddle = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME));
                familyName = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME));
                nameSuffix = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.SUFFIX));
            }

            // Photo, account, starred flag and contact id are read from whichever row the cursor
            // now sits on.
            String photoUri = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO_URI));
            // Each call runs its own query for this raw contact. SparseArray.get yields null when
            // the contact has no phone numbers or no emails, so those fields may be null.
            ArrayList<PhoneNumber> phoneNumbers = getPhoneNumbers(context, rawContactId).get(rawContactId);
            ArrayList<Email> emails = getEmails(context, rawContactId).get(rawContactId);
            String accountName = c.getString(c.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_NAME));
            int isStarred = c.getInt(c.getColumnIndex(ContactsContract.Data.STARRED));
            int contactID = c.getInt(c.getColumnIndex(ContactsContract.Data.CONTACT_ID));
            VCardContact contact = new VCardContact(rawContactId, namePrefix, givenName, nameMiddle, familyName, nameSuffix, photoUri, phoneNumbers, emails, accountName, isStarred, contactID, mimeType);
            c.close();
            return contact;
        } else {
            if (c != null)
                c.close();
            return null;
        }
    }

    /**
     * Works like getPhoneNumbers, but for the Email rows of one raw contact. Rows with a null
     * address are skipped, so a contact whose rows all lack an address gets no key.
     */
    public static SparseArray<ArrayList<Email>> getEmails(Context context, Integer contactId) {
        SparseArray<ArrayList<Email>> result = new SparseArray<>();
        final String[] projection = new String[]{ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID, ContactsContract.CommonDataKinds.Email.ADDRESS, ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.LABEL};

        if (contactId == null)
            return result;

        String selection = ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID + " = ?";
        String[] selectionArgs = new String[]{contactId.toString()};

        Cursor emailCursor = context.getContentResolver().query(
                ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                projection,
                selection, // Use the selection string
                selectionArgs, // Pass the contactId as a selectionArgs
                null);

        if (emailCursor != null) {
            while (emailCursor.moveToNext()) {
                int columnIndex = emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID);
                int rawContactId = emailCursor.getInt(columnIndex);
                String emailAddress = emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS));
                if (emailAddress != null) {
                    int emailType = emailCursor.getInt(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
                    String label = emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.LABEL));

                    if (result.get(rawContactId) == null) {
                        result.put(rawContactId, new ArrayList<>());
                    }

                    Email email = new Email(emailAddress, emailType, label);
                    result.get(rawContactId).add(email);
                }
            }
            emailCursor.close();
        }
        return result;
    }

    /**
     * Reads the lookup key of the contact the uri points to; a null cursor also gives null.
     */
    public static String getLookupKeyFromUri(Context context, Uri lookupUri) {
        final String[] projection = new String[]{ContactsContract.Contacts.LOOKUP_KEY};
        // Returns null when the uri matches nothing; getContactFromUri then returns no contact.
        final Cursor cursor = context.getContentResolver().query(lookupUri, projection, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Two steps: uri to lookup key, then lookup key to the contact's Data rows. Either step can
     * yield null.
     */
    public static VCardContact getContactFromUri(Context context, Uri contactUri) {
        String lookUpKey = getLookupKeyFromUri(context, contactUri);
        return lookUpKey == null ? null : getContactWithLookupKey(context, lookUpKey);
    }

    /**
     * Returns the photo uri of the contact matching the number, using the stored context. It
     * returns an empty string, never null, when READ_CONTACTS is missing, nothing matches, the
     * photo column is null or the query throws.
     */
    public String getPhotoUriFromPhoneNumber(String senderNumber) {
        String photoUri = "";
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED){
            Uri phoneUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(senderNumber));
            String[] projection = new String[]{ContactsContract.PhoneLookup.PHOTO_URI};

            try {
                Cursor cursor = context.getContentResolver().query(phoneUri, projection, null, null, null);
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            photoUri = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup.PHOTO_URI)) != null ?
                                    cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup.PHOTO_URI)) :  "";
                        }
                    } finally {
                        cursor.close();
                    }
                }
            } catch (Exception e) {
            }
        }

        return photoUri;
    }

    /**
     * Tries the PhoneLookup name first. That method hands back the address itself on any miss, so
     * equality with the address triggers the fallback. The fallback rebuilds the whole contact
     * list from the cursor, with one phone query per contact, and takes the first contact whose
     * doesHavePhoneNumber accepts the address. A contact whose display name equals the number also
     * takes this path.
     */
    public static String getNameFromAddress(Context context, String address, Cursor cursor) {
        String name = getNameAndPhotoFromPhoneNumber(context, address).getName();
        if (address.equals(name)) {
            ArrayList<SContact> contacts = getContacts(context, cursor);
            for (SContact c : contacts)
                if (c.doesHavePhoneNumber(address)) {
                    // A matched contact with a null name falls back to the address.
                    name = c.getName()!=null ? c.getName() : address;
                    break;
                }
        }
        return name;
    }
}
