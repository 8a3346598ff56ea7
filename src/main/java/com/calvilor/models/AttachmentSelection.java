/*
 * Describes one attachment picked for a message: its id, content Uri, MIME type, filename and
 * pending flag, plus a view type worked out once from the MIME type. The two comparison methods
 * separate identity, which is the id, from content, which is the Uri, type and name.
 */
package com.calvilor.models;

import android.net.Uri;

import com.calvilor.utils.Constants;

/**
 * DTO containing information about an attachment selected for a message
 */
public class AttachmentSelection {
    private String id;

    private Uri uri;

    private String mimetype;

    private String filename;

    private boolean isPending;

    private int viewType;

    public AttachmentSelection(String id, Uri uri, String mimetype, String filename, boolean isPending) {
        this.id = id;
        this.uri = uri;
        this.mimetype = mimetype;
        this.filename = filename;
        this.isPending = isPending;
        // The view type is fixed here, and since the fields have no setters it cannot drift from
        // the MIME type.
        viewType = getViewTypeForMimeType(mimetype);
    }

    // view types: 8 image or video, 9 contact card, 7 any other file
    public int getViewTypeForMimeType(String mimetype) {
        // Images and videos share one type and are checked before vCards; any MIME type none of
        // the Constants checks accept falls through to 7.
        if (Constants.isImageMimeType(mimetype) || Constants.isVideoMimeType(mimetype))
            return 8;
        else if (Constants.isVCardMimeType(mimetype)) {
            return 9;
        }
        return 7;
    }

    public String getId() {
        return id;
    }

    public Uri getUri() {
        return uri;
    }

    public String getMimetype() {
        return mimetype;
    }

    public String getFilename() {
        return filename;
    }

    public boolean isPending() {
        return isPending;
    }

    public int getViewType() {
        return viewType;
    }

    /**
     * Uses only its arguments, never this, and the first argument's id must be non-null.
     */
    public boolean areItemsTheSame(AttachmentSelection attachmentSelection1, AttachmentSelection attachmentSelection2) {
        return attachmentSelection1.id.equals(attachmentSelection2.id);
    }

    /**
     * isPending and viewType are not compared, so two selections that differ only there count as
     * the same content. Each compared field of the first argument must be non-null.
     */
    public boolean areContentsTheSame(AttachmentSelection attachmentSelection1, AttachmentSelection attachmentSelection2) {
        return attachmentSelection1.uri.equals(attachmentSelection2.uri) && attachmentSelection1.mimetype.equals(attachmentSelection2.mimetype) && attachmentSelection1.filename.equals(attachmentSelection2.filename);
    }
}
