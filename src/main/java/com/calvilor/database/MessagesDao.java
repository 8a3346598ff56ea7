/*
 * Stores MessagesTb rows for SMS and MMS in the messages table. Rows are keyed by the provider id
 * together with is_mms, so an SMS and an MMS with the same id are separate rows. The participant
 * list and the MMS attachment are kept as Gson JSON text. All writes go through the private insert
 * with a chosen conflict rule, and all reads go through query in ascending date order with id
 * breaking ties.
 */
package com.calvilor.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calvilor.database.entities.MessageAttachment;
import com.calvilor.database.entities.MessagesTb;
import com.calvilor.models.SContact;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The messages table: SMS and MMS rows keyed by their provider id and kind; participants and the
 * MMS attachment are kept as JSON.
 */
public class MessagesDao {

    static final String TABLE = "messages";
    /**
     * The composite primary key (id, is_mms) is what both conflict rules in insert are checked
     * against.
     */
    static final String CREATE_TABLE = "create table " + TABLE + "(id integer, is_mms integer, body text, type integer, "
            + "status integer, participants text, date integer, read integer, thread_id integer, attachment text, "
            + "sender_phone_number text, sender_name text, sender_photo_uri text, subscription_id integer, "
            + "primary key (id, is_mms));";

    private static final Gson gson = new Gson();
    /**
     * The TypeToken keeps the generic element type, so Gson rebuilds a list of SContact rather
     * than a list of maps.
     */
    private static final Type PARTICIPANTS_TYPE = new TypeToken<ArrayList<SContact>>() {}.getType();

    private final AppCoreDatabase database;

    MessagesDao(AppCoreDatabase database) {
        this.database = database;
    }

    public List<MessagesTb> getAll() {
        return query(null, null);
    }

    public List<MessagesTb> getThreadMessages(long threadId) {
        // Returns both SMS and MMS rows of the thread, oldest first.
        return query("thread_id = ?", new String[]{String.valueOf(threadId)});
    }

    public void insertMessages(List<MessagesTb> messages) {
        SQLiteDatabase db = database.getWritableDatabase();
        // One transaction for the batch: if any insert throws, setTransactionSuccessful is skipped
        // and endTransaction rolls back every row of the batch.
        db.beginTransaction();
        try {
            for (MessagesTb message : messages) {
                insert(db, message, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void insertMessages(MessagesTb message) {
        // Behaves the same as insertOrUpdate: an existing row with the same id and kind is
        // replaced.
        insert(database.getWritableDatabase(), message, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void insertOrUpdate(MessagesTb message) {
        insert(database.getWritableDatabase(), message, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void insertOrIgnore(MessagesTb message) {
        // With CONFLICT_IGNORE, an existing row with the same id and kind is left untouched and
        // this message is dropped.
        insert(database.getWritableDatabase(), message, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void markRead(long id) {
        ContentValues values = new ContentValues();
        values.put("read", 1);
        database.getWritableDatabase().update(TABLE, values, "id = ?", new String[]{String.valueOf(id)});
    }

    /** Sets the type (sent, failed, ...) of the SMS with this provider id. */
    public void updateType(long id, int type) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        // is_mms = 0 restricts the change to the SMS row, so an MMS with the same provider id
        // keeps its type.
        database.getWritableDatabase().update(TABLE, values, "id = ? AND is_mms = 0", new String[]{String.valueOf(id)});
    }

    public void deleteThreadMessages(long threadId) {
        // Deletes every SMS and MMS row of the thread.
        database.getWritableDatabase().delete(TABLE, "thread_id = ?", new String[]{String.valueOf(threadId)});
    }

    private void insert(SQLiteDatabase db, MessagesTb m, int conflict) {
        // Every column is set because CONFLICT_REPLACE swaps out the whole row; a column left out
        // would come back empty.
        ContentValues values = new ContentValues();
        values.put("id", m.getId());
        values.put("is_mms", m.isMMS() ? 1 : 0);
        values.put("body", m.getBody());
        values.put("type", m.getType());
        values.put("status", m.getStatus());
        values.put("participants", gson.toJson(m.getParticipants(), PARTICIPANTS_TYPE));
        values.put("date", m.getDate());
        values.put("read", m.isRead() ? 1 : 0);
        values.put("thread_id", m.getThreadId());
        // A missing attachment stays SQL NULL, and query turns it back into null instead of
        // parsing it.
        values.put("attachment", m.getAttachment() == null ? null : gson.toJson(m.getAttachment()));
        values.put("sender_phone_number", m.getSenderPhoneNumber());
        values.put("sender_name", m.getSenderName());
        values.put("sender_photo_uri", m.getSenderPhotoUri());
        values.put("subscription_id", m.getSubscriptionId());
        db.insertWithOnConflict(TABLE, null, values, conflict);
    }

    private List<MessagesTb> query(String selection, String[] selectionArgs) {
        ArrayList<MessagesTb> list = new ArrayList<>();
        // The ascending "date, id" order gives chronological threads, with id breaking ties
        // between equal dates.
        try (Cursor c = database.getReadableDatabase().query(TABLE, null, selection, selectionArgs, null, null, "date, id")) {
            while (c.moveToNext()) {
                String attachment = c.getString(c.getColumnIndexOrThrow("attachment"));
                // The argument order must follow the MessagesTb constructor; is_mms is read near
                // the end, after thread_id.
                list.add(new MessagesTb(c.getLong(c.getColumnIndexOrThrow("id")), c.getString(c.getColumnIndexOrThrow("body")),
                        c.getInt(c.getColumnIndexOrThrow("type")), c.getInt(c.getColumnIndexOrThrow("status")),
                        gson.fromJson(c.getString(c.getColumnIndexOrThrow("participants")), PARTICIPANTS_TYPE),
                        c.getInt(c.getColumnIndexOrThrow("date")), c.getInt(c.getColumnIndexOrThrow("read")) == 1,
                        c.getLong(c.getColumnIndexOrThrow("thread_id")), c.getInt(c.getColumnIndexOrThrow("is_mms")) == 1,
                        attachment == null ? null : gson.fromJson(attachment, MessageAttachment.class),
                        c.getString(c.getColumnIndexOrThrow("sender_phone_number")), c.getString(c.getColumnIndexOrThrow("sender_name")),
                        c.getString(c.getColumnIndexOrThrow("sender_photo_uri")), c.getInt(c.getColumnIndexOrThrow("subscription_id"))));
            }
        }
        return list;
    }
}
