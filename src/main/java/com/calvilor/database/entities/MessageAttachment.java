/*
 * Holds one MMS's text and its media parts together under the message id. Only the text can be
 * replaced after construction.
 */
package com.calvilor.database.entities;

import java.util.ArrayList;

/**
 * The text and the media parts of one MMS.
 */
public class MessageAttachment {

    private long messageId;
    private String text;
    /**
     * This is the list object passed in, not a copy, and getAttachments returns that same object,
     * so a change through either reference is seen by both.
     */
    private ArrayList<AttachmentsTb> attachments;

    public MessageAttachment(long messageId, String text, ArrayList<AttachmentsTb> attachments) {
        this.messageId = messageId;
        this.text = text;
        this.attachments = attachments;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public ArrayList<AttachmentsTb> getAttachments() {
        return attachments;
    }
}
