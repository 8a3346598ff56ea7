/*
 * Stores messages and the contacts they belong to in a local SQLite database built by
 * MessageDatabaseHelper, and reads names and numbers from the Android contacts provider. open()
 * must run before any method that queries the database field, which stays null until then; close()
 * releases it. insert finds or creates a contact row for a phone number, then writes a message row
 * that points at that contact through either its from or its to column. The read, delete and
 * delivered-update methods select messages through those same two columns. Negative contact ids
 * are looked up in unknown_contact or shown by phone number, others in the contact table or the
 * system contacts.
 */
package com.calvilor.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import com.calvilor.bubbles.utils.Utils;
import com.calvilor.domain.BubbleVariables;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class ContactDataSource {
	
    // Database fields
	protected SQLiteDatabase database = null;
    /**
     * Owned by this instance and closed in close(); every query method goes through the database
     * it hands out in open().
     */
    private MessageDatabaseHelper dbHelper;
	protected Context context;

	public ContactDataSource(Context context) {
		this.context = context;
    	// The helper's constructor ignores the name, factory and version passed here and always
    	// uses its own fixed file name and schema version.
    	dbHelper = new MessageDatabaseHelper(context, null, null, 0);
	}

    /**
     * Returns the SMSContactDataSource subclass when Utils.isDefaultSmsApp reports true for this
     * context, otherwise this base class.
     */
    public static ContactDataSource createNewInstance(Context context) {
        if (Utils.isDefaultSmsApp(context) == true) {
            return new SMSContactDataSource(context);
        }

        return new ContactDataSource(context);
    }
    
    public void open() throws SQLException {
    	database = dbHelper.getWritableDatabase();
    }

    /**
     * Closes the helper, which also closes any database it opened, then the database reference
     * itself; both steps are skipped for a source that was never opened.
     */
    public void close() {
    	if (dbHelper != null)
    		dbHelper.close();
    	if (database != null)
    		database.close();
    }

    /**
     * False before open() and after close().
     */
    public boolean isOpen() {
    	if (database != null)
    		return (database.isOpen());
    	
    	return false;
    }
    
    /**
     * Saves one message for a phone number, finding its contact row first and creating one when no
     * lookup matches. For "5551234" the queries are "15551234" then "5551234". For "+15551234"
     * they are "+15551234", "15551234" and "5551234", and with no match a new contact is stored
     * under "5551234", the last form tried.
     */
    public void insert(Context context, boolean incoming, String contactPhone, String contactName, String message) {
		long contactId = -1;
		String args[] = new String[1];

		// Numbers without "+" or a leading "1" get "1" prepended, e.g. "5551234" becomes
		// "15551234". A null contactPhone skips this step, but the startsWith("+") check below
		// then throws if no row matched.
		if (contactPhone != null && contactPhone.startsWith("+") == false && isNumeric(contactPhone) == true && contactPhone.startsWith("1") == false)
			contactPhone = "1" + contactPhone;

		// An empty string replaces a null name, so the fallback name a new contact may get below
		// is never null.
		if (contactName == null)
			contactName = "";
		
		// Do we have a contact with this phone number?
		args[0] = contactPhone;
        Cursor cursor = database.rawQuery("select contact_id from contact where phone=?", args);
        int count = cursor.getCount();
        
        // This code tries the phone number without the preceding "+" if we have been provided it
        if (count == 0) {
			if (contactPhone.startsWith("+") == true) {
				contactPhone = contactPhone.substring(1, contactPhone.length());
				
		        // Do we have a contact with this updated phone number?
				args[0] = contactPhone;
		        cursor.close();
		        cursor = database.rawQuery("select contact_id from contact where phone=?", args);
		        count = cursor.getCount();
			}

			if (count == 0 && contactPhone.startsWith("1") == true) {
				contactPhone = contactPhone.substring(1, contactPhone.length());
				
		        // Do we have a contact with this updated phone number?
				args[0] = contactPhone;
		        cursor.close();
		        cursor = database.rawQuery("select contact_id from contact where phone=?", args);
		        count = cursor.getCount();
			}
        }
        
        // When several rows share the phone, the first row's id is used.
        if (count > 0) {
        	cursor.moveToFirst();
            if (cursor.isAfterLast() == false)
            	contactId = cursor.getLong(0);
        }
        cursor.close();
        
        // If not add one
		if (count == 0) {
			// The system lookup returns the phone itself when no contact matches, so contactName
			// is used only when that lookup gives null or an empty string.
			String name = getContactNameFromPhone(context, contactPhone);
			if (name == null || name.length() <= 0)
				name = contactName;
				
			ContentValues values = new ContentValues();
			values.put(MessageDatabaseHelper.CONTACT_NAME, name);
			values.put(MessageDatabaseHelper.CONTACT_PHONE, contactPhone);
			database.insert(MessageDatabaseHelper.CONTACT_TABLE, null, values);
			
			// The new row's id is read back as the largest contact_id; the AUTOINCREMENT key only
			// grows, so the row just inserted holds it.
			String sql = "select max(" + MessageDatabaseHelper.CONTACT_ID + ") from " + MessageDatabaseHelper.CONTACT_TABLE;
	        cursor = database.rawQuery(sql, null);
	        cursor.moveToFirst();
	        if (cursor.isAfterLast() == false)
	        	contactId = (cursor.getLong(0));
	        cursor.close();
		}
		
		// A message is written only with a positive contact id, stored in the from column when
		// incoming and in the to column otherwise. The other column and the delivered flag are
		// left NULL.
		if (contactId > 0) {
			// Now save the message
			ContentValues values = new ContentValues();
			if (incoming == true)
				values.put(MessageDatabaseHelper.MESSAGE_FROM_CONTACT_ID, contactId);
			else
				values.put(MessageDatabaseHelper.MESSAGE_TO_CONTACT_ID, contactId);
			values.put(MessageDatabaseHelper.MESSAGE_TEXT, message);
			
			// Milliseconds since the epoch, the value the message queries sort on.
			Date date = new Date();
			long datetime = date.getTime();
			values.put(MessageDatabaseHelper.MESSAGE_DATETIME, datetime);
			
			database.insert(MessageDatabaseHelper.MESSAGE_TABLE, null, values);
		}
    }

	public void importSMSMessages(Context context) {

	}

    /**
     * Builds one entry per contact that has at least one message, using the first row of a
     * newest-first query as that contact's latest message. The entries are then sorted newest
     * first. One message query runs per contact row, and contacts with no messages are left out.
     */
    public ArrayList<Message> getMostRecentMessagesByContact(Context context) {
		ArrayList<Message> recentMessages = new ArrayList<Message>();
		long contactId;
		String contactName, contactPhone;
    	
    	// Select all contacts
        Cursor cursor = database.rawQuery("select contact_id,name,phone from contact", null);
        cursor.moveToFirst();
        
		// Loop through the contacts
        while (cursor.isAfterLast() == false) {
            contactId = cursor.getLong(0);
            contactName = cursor.getString(1);
            contactPhone = cursor.getString(2);
            
            // Is there a name in the database?
			if (contactName != null && contactName.length() != 0)
				contactName = contactName;
        	else
				// Do we have a contact with this phone number?
				contactName = getContactNameFromPhone(context, contactPhone);
            
    		// Get this contact's most recent message
            String args[] = new String[2];
            
            args[0] = String.valueOf(contactId);
    		args[1] = String.valueOf(contactId);
    		
    		String sql = "select " + MessageDatabaseHelper.MESSAGE_ID + "," + 
    				MessageDatabaseHelper.MESSAGE_TEXT + "," + 
    				MessageDatabaseHelper.MESSAGE_DATETIME + "," + 
    				MessageDatabaseHelper.MESSAGE_FROM_CONTACT_ID + "," + 
    				MessageDatabaseHelper.MESSAGE_TO_CONTACT_ID + "," + 
    				MessageDatabaseHelper.MESSAGE_DELIVERED + 
    				" from " + MessageDatabaseHelper.MESSAGE_TABLE + 
    				" where " + MessageDatabaseHelper.MESSAGE_FROM_CONTACT_ID + "=? or " + MessageDatabaseHelper.MESSAGE_TO_CONTACT_ID + "=?" + 
    				" order by " + MessageDatabaseHelper.MESSAGE_DATETIME + " desc";
            Cursor cursorMessage = database.rawQuery(sql, args);
            cursorMessage.moveToFirst();
            if (cursorMessage.isAfterLast() == false) {
    			long messageId, messageDate, fromContactId, toContactId, messageDelivered;
    			String messageText;
    			
            	messageId = cursorMessage.getLong(0);
				messageText = cursorMessage.getString(1);
				messageDate = cursorMessage.getLong(2);
				fromContactId = cursorMessage.getLong(3);
				toContactId = cursorMessage.getLong(4);
				messageDelivered = cursorMessage.getLong(5);
				
    			// Create a Message object and save everything
				Message recentMessage = new Message();
				
				recentMessage.setMessageID(messageId);
				recentMessage.setMessageDate(messageDate);
				recentMessage.setMessage(messageText);
				recentMessage.setContactName(contactName);
				recentMessage.setContactPhone(contactPhone);
				// A positive from id marks the message as incoming; otherwise the to id is copied,
				// so at most one of the two ids on the returned Message is non-zero.
				if (fromContactId > 0)
					recentMessage.setFromContactID(fromContactId);
				else
					recentMessage.setToContactID(toContactId);
				recentMessage.setMessageDelivered(messageDelivered);
				
				recentMessages.add(recentMessage);
            }
            
            cursorMessage.close();
        	
            cursor.moveToNext();
        }
    	
    	cursor.close();

		// Now sort by newest first
		Collections.sort(recentMessages, new Comparator<Message>() {
			@Override
			public int compare(Message a, Message b) {
				if (a.getMessageDate() < b.getMessageDate())
					return 1;
				else if (a.getMessageDate() == b.getMessageDate())
					return 0;
				else
					return -1;
			}
		});

    	
    	return (recentMessages);
    }

    /**
     * Returns every message to or from the contact, oldest first. Both ids are copied as stored,
     * and each Message keeps a null contact name and phone.
     */
    public ArrayList<Message> getAllMessagesFromContact(long contactID) {
		ArrayList<Message> recentMessages = new ArrayList<Message>();
		
    	// Select all of this contact's messages
        String args[] = new String[2];
       
        args[0] = String.valueOf(contactID);
		args[1] = String.valueOf(contactID);
		
		String sql = "select " + MessageDatabaseHelper.MESSAGE_ID + "," + 
				MessageDatabaseHelper.MESSAGE_TEXT + "," + 
				MessageDatabaseHelper.MESSAGE_DATETIME + "," + 
				MessageDatabaseHelper.MESSAGE_FROM_CONTACT_ID + "," + 
				MessageDatabaseHelper.MESSAGE_TO_CONTACT_ID + "," + 
				MessageDatabaseHelper.MESSAGE_DELIVERED + 
				" from " + MessageDatabaseHelper.MESSAGE_TABLE + 
				" where " + MessageDatabaseHelper.MESSAGE_FROM_CONTACT_ID + "=? or " + MessageDatabaseHelper.MESSAGE_TO_CONTACT_ID + "=?" + 
				" order by " + MessageDatabaseHelper.MESSAGE_DATETIME + " asc";
        Cursor cursor = database.rawQuery(sql, args);
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
			long messageId, messageDate, fromContactId, toContactId, messageDelivered;
			String messageText;
        	
        	messageId = cursor.getLong(0);
			messageText = cursor.getString(1);
			messageDate = cursor.getLong(2);
			fromContactId = cursor.getLong(3);
			toContactId = cursor.getLong(4);
			messageDelivered = cursor.getLong(5);
			
			// Now add this message to the array list
			Message recentMessage = new Message();
			
			recentMessage.setMessageID(messageId);
			recentMessage.setMessage(messageText);
			recentMessage.setMessageDate(messageDate);
			recentMessage.setFromContactID(fromContactId);
			recentMessage.setToContactID(toContactId);
			recentMessage.setMessageDelivered(messageDelivered);
			
			recentMessages.add(recentMessage);

	        cursor.moveToNext();
        }
    	
    	cursor.close();
    	
    	return (recentMessages);
    }

    /**
     * Removes the contact's messages in both directions but keeps its contact row; deleteContact
     * removes only the row, so both calls are needed to remove a contact with its history.
     */
    public void deleteAllMessagesFromContact(long contactID) {
		// Delete all messages from or to this contact
        String args[] = new String[2];
       
        args[0] = String.valueOf(contactID);
		args[1] = String.valueOf(contactID);
		
		String sql = MessageDatabaseHelper.MESSAGE_FROM_CONTACT_ID + "=? or " + MessageDatabaseHelper.MESSAGE_TO_CONTACT_ID + "=?";
		database.delete(MessageDatabaseHelper.MESSAGE_TABLE, sql, args);
    }

    public void deletePhoneAndMessages(String contactPhone) {

    }

    public void deleteContact(long contactID) {
		// Delete this contact
        String args[] = new String[1];
       
        args[0] = String.valueOf(contactID);
		
		String sql = MessageDatabaseHelper.CONTACT_ID + "=?";
		database.delete(MessageDatabaseHelper.CONTACT_TABLE, sql, args);
    }

    /**
     * Negative ids are read from unknown_contact and all others, including 0, from contact.
     * Returns null when no row has the id, and the returned contact carries the id passed in.
     */
    public Contact selectContact(long contactID) {
		Contact contact = null;
		
		if (contactID < 0) {
	    	// Negative ids are looked up in the unknown contacts
	        String args[] = new String[1];
	       
	        args[0] = String.valueOf(contactID);
			
			String sql = "select " + MessageDatabaseHelper.UNKNOWN_CONTACT_NAME + "," + 
					MessageDatabaseHelper.UNKNOWN_CONTACT_PHONE + 
					" from " + MessageDatabaseHelper.UNKNOWN_CONTACT_TABLE + 
					" where " + MessageDatabaseHelper.UNKNOWN_CONTACT_ID + "=?";
			
	        Cursor cursor = database.rawQuery(sql, args);
	        cursor.moveToFirst();
	        if (cursor.isAfterLast() == false) {
	        	contact = new Contact();
	        	contact.setName(cursor.getString(0));
	        	contact.setPhone(cursor.getString(1));
	        	contact.setContactID(contactID);
	        }
	        
	        cursor.close();
		} else {
	    	// Select the contact with this id
	        String args[] = new String[1];
	       
	        args[0] = String.valueOf(contactID);
			
			String sql = "select " + MessageDatabaseHelper.CONTACT_NAME + "," + 
					MessageDatabaseHelper.CONTACT_PHONE +
					" from " + MessageDatabaseHelper.CONTACT_TABLE + 
					" where " + MessageDatabaseHelper.CONTACT_ID + "=?";
			
	        Cursor cursor = database.rawQuery(sql, args);
	        cursor.moveToFirst();
	        if (cursor.isAfterLast() == false) {
	        	contact = new Contact();
	        	contact.setName(cursor.getString(0));
	        	contact.setPhone(cursor.getString(1));
	        	contact.setContactID(contactID);
	        }
	        
	        cursor.close();
		}
		
		return (contact);
	}

	/**
	 * Looks up a contact by phone number, also trying it with a "1" or "+" prefix.
	 */
    public Contact selectContactWithPhone(String contactPhoneNumber) {
		Contact contact = null;
		String args[] = new String[1];
		String phone = null;

		// For "5551234" the passes query "5551234", "15551234" and "+5551234", stopping at the
		// first hit. A number that already starts with "1" keeps its first-pass value on the
		// second pass. The stripped form that insert stores for a new contact matches on the first
		// pass.
		for (int i = 0; contact == null && i < 3; i++) {
			if (i == 1) {
				if (contactPhoneNumber.startsWith("1") == false)
					phone = "1" + contactPhoneNumber;
			} else if (i == 2) {
				phone = "+" + contactPhoneNumber;
			} else
				phone = contactPhoneNumber;

			if (phone != null) {

				// Do we have a contact with this phone number?
				args[0] = String.valueOf(phone);
				Cursor cursor = database.rawQuery("select " + MessageDatabaseHelper.CONTACT_NAME + "," + MessageDatabaseHelper.CONTACT_ID + " from " + MessageDatabaseHelper.CONTACT_TABLE + " where " + MessageDatabaseHelper.CONTACT_PHONE + "=?", args);
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					if (cursor.isAfterLast() == false) {
						contact = new Contact();
						contact.setName(cursor.getString(0));
						// The returned phone is the number passed in, not the stored variant that
						// matched.
						contact.setPhone(contactPhoneNumber);
						contact.setContactID(Integer.parseInt(cursor.getString(1)));
					}
				}

				cursor.close();
			}
        }
        
		return (contact);
	}

	/**
	 * Sets delivered to 1, the value Message.isMessageDelivered treats as delivered.
	 */
	public void updateMessageDelivered(long messageID) {
		String sql;

		sql = "update " + MessageDatabaseHelper.MESSAGE_TABLE + " set " + MessageDatabaseHelper.MESSAGE_DELIVERED + "=1" + " where " + MessageDatabaseHelper.MESSAGE_ID + "=" + messageID;

		database.execSQL(sql);
	}

	/**
	 * Only an exact phone match is used, without the prefix variants that insert and
	 * selectContactWithPhone try, and only messages sent to that contact are marked. No match
	 * leaves every row untouched.
	 */
	public void updateMessagesDeliveredForContact(String phone) {
		long contactID = -1;
		String args[] = new String[1];
        args[0] = String.valueOf(phone);
        Cursor cursor = database.rawQuery("select " + MessageDatabaseHelper.CONTACT_ID + " from " + MessageDatabaseHelper.CONTACT_TABLE + " where " + MessageDatabaseHelper.CONTACT_PHONE + "=?", args);
        cursor.moveToFirst();
        if (cursor.isAfterLast() == false)
        	contactID = cursor.getLong(0);
        cursor.close();

        if (contactID >= 0) {
			String sql;

			sql = "update " + MessageDatabaseHelper.MESSAGE_TABLE + " set " + MessageDatabaseHelper.MESSAGE_DELIVERED + "=1" + " where " + MessageDatabaseHelper.MESSAGE_TO_CONTACT_ID + "=" + contactID;

			database.execSQL(sql);
		}
	}

	/**
	 * Returns the system contacts' display name for the number, or the fallback computed below
	 * when the lookup finds nothing.
	 */
	public String getContactNameFromPhone(Context context, String contactPhone) {
		String name = contactPhone;

		// The fallback name has any leading socket prefix stripped off
		if (contactPhone != null && contactPhone.startsWith(BubbleVariables.WE_MESSAGE_SAFE_SOCKET_PREFIX) == true)
			name = contactPhone.substring(BubbleVariables.WE_MESSAGE_SAFE_SOCKET_PREFIX.length());

        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(contactPhone));
        Cursor cursor = context.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        // A fresh cursor sits before its first row; moveToFirst lands on row one only when the
        // lookup matched, so an empty result keeps the fallback name.
        if (cursor.isBeforeFirst()) {
            cursor.moveToFirst();
            if (cursor.isFirst())
            	name = cursor.getString(0);
        }
        cursor.close();
        
		return (name);
	}
    
    /**
     * Returns null when the system has no contact with this id; otherwise a contact with its
     * display name and a phone that stays null when the contact has no numbers.
     */
    public Contact selectContactFromSystem(Context context, long contactId) {
    	Contact systemContact = null;
    	
        final String projection[] = new String[] {
            ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.Contacts.HAS_PHONE_NUMBER
        };

        final String selection = ContactsContract.Contacts._ID + " = ?";
        final String selectionArgs[] = new String[] {
            String.valueOf(contactId),
        };

        // Use the content resolver and content provider to query for contacts
        final ContentResolver cr = context.getContentResolver();
        final Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, projection, selection, selectionArgs, null);
        
        if (cursor.moveToFirst()) {
            String name = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
            String phone = null;

            // If the contact has phone numbers, look them up
            if (cursor.getInt(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
                Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                	new String[] { String.valueOf(contactId) }, null);

                // Only the last phone number is kept
                while (phones.moveToNext())
                    phone = phones.getString(phones.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));

                phones.close();
            }
        	
        	systemContact = new Contact();
        	systemContact.setContactID(contactId);
        	systemContact.setName(name);
        	systemContact.setPhone(phone);
        }

        cursor.close();

        return (systemContact);
    }

	/**
	 * Keeps numbers in provider order and drops only exact repeats, so "555-1234" and "5551234"
	 * are both returned.
	 */
	public ArrayList<String> getPhoneNumbersForContact(Context context, long contactid) {
		// Get all distinct phone numbers of this contact
		
		ArrayList<String> retData = new ArrayList<String>();
		Cursor phones = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactid, null, null);
		while (phones.moveToNext()) {
		    String number = phones.getString(phones.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
		    if (retData.contains(number) == false)
		    	retData.add(number);
		}
		phones.close();
		
		return (retData);
	}

    /**
     * Negative ids show the message's phone number; other ids show the system display name, or ""
     * when no contact has that id. The message is read only in the negative case.
     */
    public String getContactDisplayName(Context context, long contactId, Message message) {
    	String contactDisplayName = "";
    	
		if (contactId < 0)
			contactDisplayName = message.getContactPhone();
		else {
			final String projection[] = new String[] {
			    ContactsContract.Contacts.DISPLAY_NAME
			};
	
			final String selection = ContactsContract.Contacts._ID + " = ?";
			final String selectionArgs[] = new String[] {
				String.valueOf(contactId),
			};
	
			final Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, projection, selection, selectionArgs, null);
	
			String name = "";
			if (cursor.moveToFirst())
				name = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
			cursor.close();
			
			contactDisplayName = name;
        }
        
        return (contactDisplayName);
    }

    /**
     * Queries the phone contacts to get the contact id given a phone number
     * @param number - phone number of the contact we are looking for
     * @param context - context used to query the contacts
     * @return the contact id of the contact, 0 if the number is null, -1 if contact not found
     *
     */
    protected long getContactIdFromPhoneNumber(String number, Context context) {
        if (number == null)
            return 0;
        
        // The id found is one of the system contacts provider, the kind selectContactFromSystem
        // and getPhoneNumbersForContact take, not a local contact_id.
        long retval = -1;
        Uri personUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        String[] projection = { ContactsContract.PhoneLookup._ID };
        Cursor cur = context.getContentResolver().query(personUri, projection, null, null, null);
        
        if (cur == null)
            retval = -1;
        else {
            if (cur.moveToFirst()) 
            	retval = cur.getLong(cur.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));

            cur.close();
        }
        
        return retval;
    }

	/**
	 * Accepts an optional sign, digits and an optional decimal part, repeated. "5551234" and
	 * "+1555" pass, "555-1234" also passes as "555" followed by "-1234", and "(555) 1234" and ""
	 * fail. As a result, insert turns "555-1234" into "1555-1234".
	 */
	protected boolean isNumeric(String number) {
		return (number.matches("((-|\\+)?[0-9]+(\\.[0-9]+)?)+"));
	}

}
