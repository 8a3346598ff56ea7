/*
 * Runs the runtime permission flow for one permission at a time using static state.
 * handlePermission either calls back at once or requests the permission and stores the callback.
 * The activity must forward its onRequestPermissionsResult here so the stored callback can run.
 */
package com.calvilor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionHandler {
    private static final int GENERIC_PERM_HANDLER = 1000;
    private static boolean isAskingPermissions = false;
    private static Runnable actionOnPermission = null;


    /**
     * Clears any pending action first, so a second request made before the first result replaces
     * it. The callback is only ever called with true; a denial calls nothing.
     */
    public static void handlePermission(Activity activity, String permission, PermissionCallback callback) {
        actionOnPermission = null;

        if (hasPermission(activity, permission)) {
            callback.onPermissionGranted(true);
        } else {
            isAskingPermissions = true;
            actionOnPermission = () -> callback.onPermissionGranted(true);
            ActivityCompat.requestPermissions(activity, new String[]{permission}, GENERIC_PERM_HANDLER);
        }
    }

    public static boolean hasPermission(Context context, String permId) {
        return ContextCompat.checkSelfPermission(context, permId) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Handles only request code 1000 and looks only at the first result; a grant runs the stored
     * action.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == GENERIC_PERM_HANDLER) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (actionOnPermission != null) {
                    actionOnPermission.run();
                }
            }
            isAskingPermissions = false;
        }
    }

    public interface PermissionCallback {
        void onPermissionGranted(boolean granted);
    }
}
