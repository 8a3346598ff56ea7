/*
 * Opens app_core.db, creates the conversations and messages tables from the two DAOs' DDL, and
 * hands out one DAO of each. Both DAOs are bound to this helper and open the database through it
 * when they run.
 */
package com.calvilor.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own copy of the phone's conversations and messages (app_core.db).
 */
public class AppCoreDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "app_core.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * Built in field initialisers, so they exist before the constructor runs; they touch the
     * database only when called.
     */
    private final ConversationsDao conversationsDao = new ConversationsDao(this);
    private final MessagesDao messagesDao = new MessagesDao(this);

    public AppCoreDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(ConversationsDao.CREATE_TABLE);
        db.execSQL(MessagesDao.CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs only when DATABASE_VERSION rises; it discards all stored rows and rebuilds both
        // tables empty.
        db.execSQL("DROP TABLE IF EXISTS " + ConversationsDao.TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + MessagesDao.TABLE);
        onCreate(db);
    }

    public ConversationsDao conversationsDao() {
        return conversationsDao;
    }

    public MessagesDao messagesDao() {
        return messagesDao;
    }
}
