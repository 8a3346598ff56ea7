/*
 * Replacement for com.hollywood.basics.utils.PhoneUtils, the maker's own library (not served),
 * written for this project with only the members the app calls: isLocationEnabled(Context), and
 * displayLocationServicesSettings(Activity, int), a dialog whose OK opens the location settings.
 */
package com.hollywood.basics.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

public final class PhoneUtils {

    /** True when the GPS or the network location provider is enabled. */
    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /** Tells that location services are off; OK opens the system's location settings. */
    public static void displayLocationServicesSettings(Activity activity, int iconRes) {
        new AlertDialog.Builder(activity)
                .setIcon(iconRes)
                .setTitle("Location Services")
                .setMessage("Location services are turned off. Please turn them on so the app can tell when you are driving.")
                .setPositiveButton(android.R.string.ok,
                        (dialog, which) -> activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
