/*
 * Defines the message database's file name, schema version, table and column names, and the SQL
 * that builds its four tables and one index; ContactDataSource builds its queries from these
 * column constants. A fresh install runs onCreate. An older stored version runs onUpgrade, which
 * drops every table and rebuilds the schema, so stored contacts and messages do not survive a
 * version change.
 */
package com.calvilor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MessageDatabaseHelper extends SQLiteOpenHelper {

  public static final String MESSAGE_TABLE = "messages";
  public static final String MESSAGE_ID = "message_id";
  public static final String MESSAGE_TEXT = "message_text";
  public static final String MESSAGE_DATETIME = "message_date";
  public static final String MESSAGE_FROM_CONTACT_ID = "from_contact_id";
  public static final String MESSAGE_TO_CONTACT_ID = "to_contact_id";
  public static final String MESSAGE_DELIVERED = "message_delivered";
  
  public static final String CONTACT_TABLE = "contact";
  public static final String CONTACT_ID = "contact_id";
  public static final String CONTACT_NAME = "name";
  public static final String CONTACT_BLOCKED = "is_blocked";
  public static final String CONTACT_PHONE = "phone";
  
  public static final String UNKNOWN_CONTACT_TABLE = "unknown_contact";
  /**
   * The unknown-contact columns share their names with the contact columns; only the table name
   * tells them apart.
   */
  public static final String UNKNOWN_CONTACT_ID = "contact_id";
  public static final String UNKNOWN_CONTACT_NAME = "name";
  public static final String UNKNOWN_CONTACT_BLOCKED = "is_blocked";
  public static final String UNKNOWN_CONTACT_PHONE = "phone";
  
  public static final String MESSAGE_CONTACT_TABLE = "message_contact";
  public static final String MESSAGE_CONTACT_CONTACT_ID = "contact_id";
  public static final String MESSAGE_CONTACT_MESSAGE_ID = "message_id";
  
  
  public static final String TAG = "Bubbles";

  private static final String DATABASE_NAME = "message.db";
  /**
   * Raising this number makes every existing install lose its stored data through onUpgrade.
   */
  private static final int DATABASE_VERSION = 30;
  
  private static final String DATABASE_CREATE_MESSAGE_TABLE = "create table " + MESSAGE_TABLE + "(" + 
		  MESSAGE_ID + " integer primary key autoincrement, " + MESSAGE_TEXT + " text," + 
		  MESSAGE_DATETIME + " integer," + MESSAGE_FROM_CONTACT_ID + " integer," + 
		  MESSAGE_TO_CONTACT_ID + " integer," + MESSAGE_DELIVERED + " integer);";
  
  private static final String DATABASE_CREATE_CONTACT_TABLE = "create table " + CONTACT_TABLE + "(" + 
		  CONTACT_ID + " integer primary key autoincrement, " + CONTACT_NAME + " text," + CONTACT_BLOCKED + " integer," + CONTACT_PHONE + " text" + ");";
  
  /**
   * ContactDataSource.selectContact reads this table only for negative contact ids.
   */
  private static final String DATABASE_CREATE_UNKNOWN_CONTACT_TABLE = "create table " + UNKNOWN_CONTACT_TABLE + "(" + 
		  UNKNOWN_CONTACT_ID + " integer primary key, " + UNKNOWN_CONTACT_NAME + " text," + UNKNOWN_CONTACT_BLOCKED + " integer," + UNKNOWN_CONTACT_PHONE + " text" + ");";
  
  private static final String DATABASE_CREATE_MESSAGE_CONTACT_TABLE = "create table " + MESSAGE_CONTACT_TABLE + "(" + 
		  MESSAGE_CONTACT_CONTACT_ID + " integer, " + MESSAGE_CONTACT_MESSAGE_ID + " integer" + ");";

  /**
   * All three extra parameters are ignored; the fixed file name and version are always passed with
   * the default cursor factory.
   */
  public MessageDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
      int version) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }

  @Override
  public void onCreate(SQLiteDatabase database) {
	  createAllTables(database);
	  createAllIndexes(database);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
    // Dropping a table also drops its index, so the CREATE INDEX in onCreate does not collide when
    // it runs again.
    dropAllTables(db);
    onCreate(db);
  }
  
  public void dropAllTables(SQLiteDatabase db) {
	  db.execSQL("DROP TABLE IF EXISTS " + CONTACT_TABLE);
	  db.execSQL("DROP TABLE IF EXISTS " + UNKNOWN_CONTACT_TABLE);
	  db.execSQL("DROP TABLE IF EXISTS " + MESSAGE_TABLE);
	  db.execSQL("DROP TABLE IF EXISTS " + MESSAGE_CONTACT_TABLE);
  }
  
  public void createAllTables(SQLiteDatabase db) {
	  db.execSQL(DATABASE_CREATE_CONTACT_TABLE);
	  db.execSQL(DATABASE_CREATE_UNKNOWN_CONTACT_TABLE);
	  db.execSQL(DATABASE_CREATE_MESSAGE_TABLE);
	  db.execSQL(DATABASE_CREATE_MESSAGE_CONTACT_TABLE);
  }

  public void createAllIndexes(SQLiteDatabase db) {
	  db.execSQL(String.format("CREATE INDEX idx_message_contact_contactid ON %s (%s)", MESSAGE_CONTACT_TABLE, MESSAGE_CONTACT_CONTACT_ID));
  }
}
