/*
 * Replacement for com.hollywood.basics.utils.PhoneUtils, the maker's own library (not served),
 * written for this project with only the members the app calls:
 *   isLocationEnabled(Context)                        - GPS or network location provider is on;
 *   displayLocationServicesSettings(Activity, int)    - a dialog whose OK opens the system's
 *                                                       location settings.
 */
package com.hollywood.basics.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.util.Log;

public final class PhoneUtils {

    private static final String TAG = "PhoneUtils";

    private PhoneUtils() {
    }

    /** True when the GPS or the network location provider is enabled. */
    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        return isProviderEnabled(locationManager, LocationManager.GPS_PROVIDER)
                || isProviderEnabled(locationManager, LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Shows a dialog with the given icon telling that location services are off; its OK button
     * opens Settings.ACTION_LOCATION_SOURCE_SETTINGS, Cancel closes it. Must run on the UI thread.
     */
    public static void displayLocationServicesSettings(final Activity activity, int iconRes) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setIcon(iconRes)
                .setTitle("Location Services")
                .setMessage("Location services are turned off. Please turn them on so the app "
                        + "can tell when you are driving.")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        try {
                            activity.startActivity(
                                    new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        } catch (ActivityNotFoundException e) {
                            Log.w(TAG, "no location settings screen: " + e);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(true)
                .show();
    }

    private static boolean isProviderEnabled(LocationManager locationManager, String provider) {
        try {
            return locationManager.isProviderEnabled(provider);
        } catch (RuntimeException e) {
            // a provider that does not exist, or a refused lookup, counts as off
            return false;
        }
    }
}
