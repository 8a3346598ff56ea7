/*
 * Classifies attachment mime types with tests that ignore case and return false for null. It also
 * names a URI's file, querying the content provider only for content URIs and otherwise falling
 * back to the URI's path.
 */
package com.calvilor.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

/**
 * Mime-type tests for attachments and the display name of a content URI.
 */
public class Constants {

    /**
     * A prefix test, so image/gif also counts as an image. A caller that handles GIFs apart must
     * test isGifMimeType before this.
     */
    public static boolean isImageMimeType(String mimeType) {
        return mimeType != null && mimeType.toLowerCase().startsWith("image/");
    }

    public static boolean isGifMimeType(String mimeType) {
        // The constant comes first, so a null type gives false instead of throwing.
        return "image/gif".equalsIgnoreCase(mimeType);
    }

    public static boolean isVideoMimeType(String mimeType) {
        return mimeType != null && mimeType.toLowerCase().startsWith("video/");
    }

    /**
     * Only three exact spellings match. For example, TEXT/VCARD matches, but "text/vcard;
     * charset=utf-8" does not, because the whole string is compared.
     */
    public static boolean isVCardMimeType(String mimeType) {
        return mimeType != null && (mimeType.equalsIgnoreCase("text/x-vcard") || mimeType.equalsIgnoreCase("text/vcard")
                || mimeType.equalsIgnoreCase("text/directory"));
    }

    public static boolean isPlainTextMimeType(String mimeType) {
        return "text/plain".equalsIgnoreCase(mimeType);
    }

    /** The provider's display name, else the URI's last path segment, else "". */
    public static String getFilenameFromUri(Context context, Uri uri) {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                // A missing row or a null name falls through to the path fallback below. Query
                // failures are caught and do the same.
                if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                    return cursor.getString(0);
                }
            } catch (Exception ignore) {
            }
        }
        return uri.getLastPathSegment() != null ? uri.getLastPathSegment() : "";
    }
}
