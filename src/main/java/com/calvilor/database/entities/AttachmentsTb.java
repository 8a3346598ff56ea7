package com.calvilor.database.entities;

import android.net.Uri;

/**
 * One media part of an MMS (or one to send): where its content is, its type and size.
 */
public class AttachmentsTb {

    /**
     * Boxed, so unlike messageId it can be null.
     */
    private Long id;
    private long messageId;
    /**
     * Kept as text; getUri parses it again on every call, so each call returns a new Uri object.
     */
    private String uri;
    private String mimetype;
    private int width;
    private int height;
    private String filename;

    public AttachmentsTb(Long id, long messageId, String uri, String mimetype, int width, int height, String filename) {
        this.id = id;
        this.messageId = messageId;
        this.uri = uri;
        this.mimetype = mimetype;
        this.width = width;
        this.height = height;
        this.filename = filename;
    }

    public Uri getUri() {
        return Uri.parse(uri);
    }

    public String getMimetype() {
        return mimetype;
    }

    public String getFilename() {
        return filename;
    }
}
