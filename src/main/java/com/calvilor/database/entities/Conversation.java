/*
 * Holds one message thread's summary as a mutable value: thread id, latest snippet, an int date,
 * read and group flags, title, photo URI, phone number, a custom-title flag and a driving status
 * drawn from the three int constants. The two static comparison methods split equality in two,
 * with the thread id for identity and the visible fields for content. A caller can therefore tell
 * the same thread with new content from a different thread. The static copy helpers go through the
 * copy constructor and change only the date or the title pair, so the source instance is not
 * modified.
 */
package com.calvilor.database.entities;

import java.util.Objects;

public class Conversation {

    /**
     * Values for drivingStatus; a conversation built by the main constructor holds UNKNOWN_DRIVING
     * until setDrivingStatus is called.
     */
    public static final int IS_DRIVING = 1;
    public static final int NOT_DRIVING = 2;
    public static final int UNKNOWN_DRIVING = 3;

    private long threadId;
    private String snippet;
    private int date;
    private boolean read;
    private String title;
    private String photoUri;
    private boolean isGroupConversation;
    private String phoneNumber;
    private boolean usesCustomTitle;
    private int drivingStatus;

    /**
     * Neither usesCustomTitle nor drivingStatus has a parameter here, so every instance built this
     * way starts with false and UNKNOWN_DRIVING.
     */
    public Conversation(long threadId, String snippet, int date, boolean read,
                        String title, String photoUri, boolean isGroupConversation, String phoneNumber) {
        this.threadId = threadId;
        this.snippet = snippet;
        this.date = date;
        this.read = read;
        this.title = title;
        this.photoUri = photoUri;
        this.isGroupConversation = isGroupConversation;
        this.phoneNumber = phoneNumber;
        this.usesCustomTitle = false;
        this.drivingStatus = UNKNOWN_DRIVING;
    }

    /**
     * Copies all ten fields, including the two the other constructor defaults, so a copy keeps a
     * custom title and a known driving status.
     */
    public Conversation(Conversation copy) {
        this.threadId = copy.threadId;
        this.snippet = copy.snippet;
        this.date = copy.date;
        this.read = copy.read;
        this.title = copy.title;
        this.photoUri = copy.photoUri;
        this.isGroupConversation = copy.isGroupConversation;
        this.phoneNumber = copy.phoneNumber;
        this.usesCustomTitle = copy.usesCustomTitle;
        this.drivingStatus = copy.drivingStatus;
    }

    public long getThreadId() {
        return threadId;
    }

    public void setThreadId(long threadId) {
        this.threadId = threadId;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }

    public boolean isGroupConversation() {
        return isGroupConversation;
    }

    public void setGroupConversation(boolean groupConversation) {
        isGroupConversation = groupConversation;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * False for null and for an empty string; a string of spaces still counts as having a number.
     */
    public boolean hasPhoneNumber() {
        return getPhoneNumber() != null && getPhoneNumber().length() > 0;
    }

    public boolean usesCustomTitle() {
        return usesCustomTitle;
    }

    public void setUsesCustomTitle(boolean usesCustomTitle) {
        this.usesCustomTitle = usesCustomTitle;
    }

    public int getDrivingStatus() {
        return drivingStatus;
    }

    public void setDrivingStatus(int drivingStatus) {
        this.drivingStatus = drivingStatus;
    }

    /**
     * Identity is the thread id alone, so two snapshots of one thread with different snippets are
     * the same item; both arguments must be non-null.
     */
    public static boolean areItemsTheSame(Conversation oldConversation, Conversation newConversation) {
        return oldConversation.getThreadId() == newConversation.getThreadId();
    }

    /**
     * A null snippet, title, photoUri or phoneNumber equals only null. usesCustomTitle and
     * drivingStatus are not compared, so a change to them alone counts as unchanged content.
     */
    public static boolean areContentsTheSame(Conversation oldConversation, Conversation newConversation) {
        return Objects.equals(oldConversation.getSnippet(), newConversation.getSnippet())
                && oldConversation.getDate() == newConversation.getDate()
                && oldConversation.isRead() == newConversation.isRead()
                && Objects.equals(oldConversation.getTitle(), newConversation.getTitle())
                && Objects.equals(oldConversation.getPhotoUri(), newConversation.getPhotoUri())
                && oldConversation.isGroupConversation() == newConversation.isGroupConversation()
                && Objects.equals(oldConversation.getPhoneNumber(), newConversation.getPhoneNumber());
    }

    @Override
    public String toString() {
        // Shows only thread id and phone, e.g. "ThreadId: 42 Phone: null" when no number is set.
        return String.format("ThreadId: %d Phone: %s", getThreadId(), getPhoneNumber());
    }

    /**
     * Returns a new instance with only the date replaced. Copying a thread dated 100 with newDate
     * 200 gives a copy dated 200 while the source stays at 100, and the pair then differs under
     * areContentsTheSame but not under areItemsTheSame.
     */
    public static Conversation copy(Conversation copy, int newDate) {
        Conversation conversationCopy = new Conversation(copy);
        conversationCopy.setDate(newDate);
        return conversationCopy;
    }

    /**
     * Title and custom-title flag are always replaced together on a new instance, leaving the
     * passed conversation as it was.
     */
    public static Conversation copy(Conversation modifiedConversation, String title, boolean usesCustomTitle) {
        Conversation conversationCopy = new Conversation(modifiedConversation);
        conversationCopy.setTitle(title);
        conversationCopy.setUsesCustomTitle(usesCustomTitle);
        return conversationCopy;
    }

}
