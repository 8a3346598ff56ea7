/*
 * Single-method callback through which a Cursor result is handed to its receiver.
 */
package com.calvilor.utils;

import android.database.Cursor;

public interface CursorCallback {
    void onCursorResult(Cursor cursor);
}
