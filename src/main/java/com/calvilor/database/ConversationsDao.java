/*
 * Maps Conversation objects to rows of the conversations table, one per thread_id. Every write
 * replaces the whole row. Every read goes through query, which sorts by date, newest first, and
 * rebuilds each Conversation from its columns. Booleans are kept as 0 or 1 integers, and
 * driving_status holds the int that SocketService saves when the server reports a phone's status.
 */
package com.calvilor.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calvilor.database.entities.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversations table: one row per thread id.
 */
public class ConversationsDao {

    static final String TABLE = "conversations";
    /**
     * thread_id is the primary key, which is what CONFLICT_REPLACE in insertOrUpdate keys on.
     */
    static final String CREATE_TABLE = "create table " + TABLE + "(thread_id integer primary key, snippet text, "
            + "date integer, read integer, title text, photo_uri text, is_group integer, phone_number text, "
            + "uses_custom_title integer, driving_status integer);";

    private final AppCoreDatabase database;

    ConversationsDao(AppCoreDatabase database) {
        this.database = database;
    }

    /** Newest first. */
    public List<Conversation> getAll() {
        return query(null, null);
    }

    /** null when the thread is not stored. */
    public Conversation getConversationWithThreadId(long threadId) {
        List<Conversation> list = query("thread_id = ?", new String[]{String.valueOf(threadId)});
        // The primary key allows at most one match, so the first row is the only one.
        return list.isEmpty() ? null : list.get(0);
    }

    /** UNKNOWN_DRIVING when the thread is not stored. */
    public int getDrivingStatus(long threadId) {
        Conversation conversation = getConversationWithThreadId(threadId);
        // A stored row returns whatever status was last saved for it.
        return conversation == null ? Conversation.UNKNOWN_DRIVING : conversation.getDrivingStatus();
    }

    public void insertOrUpdate(Conversation conversation) {
        ContentValues values = new ContentValues();
        values.put("thread_id", conversation.getThreadId());
        values.put("snippet", conversation.getSnippet());
        values.put("date", conversation.getDate());
        values.put("read", conversation.isRead() ? 1 : 0);
        values.put("title", conversation.getTitle());
        values.put("photo_uri", conversation.getPhotoUri());
        values.put("is_group", conversation.isGroupConversation() ? 1 : 0);
        values.put("phone_number", conversation.getPhoneNumber());
        values.put("uses_custom_title", conversation.usesCustomTitle() ? 1 : 0);
        values.put("driving_status", conversation.getDrivingStatus());
        // CONFLICT_REPLACE deletes any row with the same thread_id and inserts this one, so all
        // ten columns are put above to avoid losing a value.
        database.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void markRead(long threadId) {
        ContentValues values = new ContentValues();
        values.put("read", 1);
        // Affects no rows when the thread is not stored.
        database.getWritableDatabase().update(TABLE, values, "thread_id = ?", new String[]{String.valueOf(threadId)});
    }

    public void deleteThreadId(long threadId) {
        // Removes only the conversation row; the thread's messages stay in the messages table
        // unless MessagesDao.deleteThreadMessages is called.
        database.getWritableDatabase().delete(TABLE, "thread_id = ?", new String[]{String.valueOf(threadId)});
    }

    private List<Conversation> query(String selection, String[] selectionArgs) {
        ArrayList<Conversation> list = new ArrayList<>();
        // try-with-resources closes the cursor even if a column lookup throws.
        try (Cursor c = database.getReadableDatabase().query(TABLE, null, selection, selectionArgs, null, null, "date DESC")) {
            while (c.moveToNext()) {
                Conversation conversation = new Conversation(c.getLong(c.getColumnIndexOrThrow("thread_id")),
                        c.getString(c.getColumnIndexOrThrow("snippet")), c.getInt(c.getColumnIndexOrThrow("date")),
                        c.getInt(c.getColumnIndexOrThrow("read")) == 1, c.getString(c.getColumnIndexOrThrow("title")),
                        c.getString(c.getColumnIndexOrThrow("photo_uri")), c.getInt(c.getColumnIndexOrThrow("is_group")) == 1,
                        c.getString(c.getColumnIndexOrThrow("phone_number")));
                // Custom title and driving status are not constructor arguments, so they are set
                // after construction.
                conversation.setUsesCustomTitle(c.getInt(c.getColumnIndexOrThrow("uses_custom_title")) == 1);
                conversation.setDrivingStatus(c.getInt(c.getColumnIndexOrThrow("driving_status")));
                list.add(conversation);
            }
        }
        return list;
    }
}
