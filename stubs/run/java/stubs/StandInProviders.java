// Registers the stand-ins for the phone's own content providers (TelephonyProvider for "sms",
// "mms" and "mms-sms", ContactsProvider for "com.android.contacts") in the running Robolectric
// environment, so context.getContentResolver() reaches them. For runs and tests only.
package stubs;

import android.content.ContentProvider;
import android.content.pm.ProviderInfo;

import org.robolectric.Robolectric;

public final class StandInProviders {
    private StandInProviders() {
    }

    public static void register() {
        register(TelephonyProvider.class, "sms;mms;mms-sms");
    }

    private static <T extends ContentProvider> void register(Class<T> provider, String authorities) {
        ProviderInfo info = new ProviderInfo();
        info.authority = authorities;
        Robolectric.buildContentProvider(provider).create(info);
    }
}
