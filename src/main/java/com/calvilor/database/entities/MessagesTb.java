/*
 * Carries one chat row as a plain value filled in by a single constructor call, and only the read
 * flag can change afterwards. isReceivedMessage compares type with the SMS inbox value 1. Per the
 * class comment, 1 is also the MMS inbox box, so the one test covers both kinds.
 */
package com.calvilor.database.entities;

import android.provider.Telephony;

import com.calvilor.models.SContact;

import java.util.ArrayList;

/**
 * One SMS or MMS of a thread as the chat shows it. type holds the SMS TYPE or the MMS
 * MESSAGE_BOX (1 inbox, 2 sent, 4 outbox, 5 failed); date is in seconds.
 */
public class MessagesTb {

    private long id;
    private String body;
    private int type;
    private int status;
    /**
     * Stored and returned as the same list reference the caller passed.
     */
    private ArrayList<SContact> participants;
    /**
     * Seconds held in an int, so a caller holding milliseconds has to divide by 1000 before
     * constructing.
     */
    private int date;
    private boolean read;
    private long threadId;
    private boolean isMMS;
    private MessageAttachment attachment;
    private String senderPhoneNumber;
    private String senderName;
    private String senderPhotoUri;
    private int subscriptionId;

    public MessagesTb(long id, String body, int type, int status, ArrayList<SContact> participants, int date, boolean read,
                      long threadId, boolean isMMS, MessageAttachment attachment, String senderPhoneNumber,
                      String senderName, String senderPhotoUri, int subscriptionId) {
        this.id = id;
        this.body = body;
        this.type = type;
        this.status = status;
        this.participants = participants;
        this.date = date;
        this.read = read;
        this.threadId = threadId;
        this.isMMS = isMMS;
        this.attachment = attachment;
        this.senderPhoneNumber = senderPhoneNumber;
        this.senderName = senderName;
        this.senderPhotoUri = senderPhotoUri;
        this.subscriptionId = subscriptionId;
    }

    public long getId() {
        return id;
    }

    public String getBody() {
        return body;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public ArrayList<SContact> getParticipants() {
        return participants;
    }

    public int getDate() {
        return date;
    }

    public boolean isRead() {
        return read;
    }

    /**
     * The only mutator, so a row can be marked read in place without rebuilding the object.
     */
    public void setRead(boolean read) {
        this.read = read;
    }

    public long getThreadId() {
        return threadId;
    }

    public boolean isMMS() {
        return isMMS;
    }

    public MessageAttachment getAttachment() {
        return attachment;
    }

    public String getSenderPhoneNumber() {
        return senderPhoneNumber;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getSenderPhotoUri() {
        return senderPhotoUri;
    }

    public int getSubscriptionId() {
        return subscriptionId;
    }

    /**
     * True only for type 1. Sent (2), outbox (4) and failed (5) all give false, so a failed
     * outgoing MMS with box 5 counts as not received. Any other value also gives false.
     */
    public boolean isReceivedMessage() {
        return type == Telephony.Sms.MESSAGE_TYPE_INBOX;
    }
}
