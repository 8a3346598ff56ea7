// Registers the stand-ins for the phone's own content providers (TelephonyProvider for "sms",
// "mms" and "mms-sms", ContactsProvider for "com.android.contacts") in the running Robolectric
// environment, so context.getContentResolver() reaches them. For runs and tests only.
package stubs;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public final class StandInProviders {
    private StandInProviders() {
    }

    public static void register() {
        register(TelephonyProvider.class, "sms;mms;mms-sms");
        register(ContactsProvider.class, ContactsContract.AUTHORITY);
    }

    private static <T extends ContentProvider> void register(Class<T> provider, String authorities) {
        ProviderInfo info = new ProviderInfo();
        info.authority = authorities;
        Robolectric.buildContentProvider(provider).create(info);
    }

    /** Adds a contact with a name and a mobile number, as a contacts app would; returns its contact id
     *  (each raw contact here makes its own contact, numbered alike). */
    public static long addContact(String name, String phone) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        long rawId = ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
        values.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        values.put(StructuredName.DISPLAY_NAME, name);
        resolver.insert(ContactsContract.Data.CONTENT_URI, values);
        values.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        values.remove(StructuredName.DISPLAY_NAME);
        values.put(Phone.NUMBER, phone);
        values.put(Phone.TYPE, Phone.TYPE_MOBILE);
        resolver.insert(ContactsContract.Data.CONTENT_URI, values);
        return rawId;
    }
}
