/*
 * Presents the device SMS provider and the system address book as one contact-and-message source,
 * backed by two local tables: message_contact links a contact ID to one SMS row ID, and
 * unknown_contact gives numbers with no address-book entry a negative contact ID.
 * importSMSMessages rebuilds both tables in one pass over the provider. insert then keeps them
 * current by replacing a contact's link with the newest SMS row. Reads route on the sign of the
 * contact ID: positive IDs go to the system contacts, zero or negative ones to unknown_contact
 * through the superclass's database handle. Phone numbers are matched through generated variants
 * with and without a leading 1 or +1, since the same number can be stored in either form.
 */
package com.calvilor.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.telephony.PhoneNumberUtils;
import android.util.Log;

import com.hollywood.basics.log.DumpLogger;
import com.calvilor.bubbles.utils.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Relies on the superclass for the context field, the database handle and its open, isOpen and
 * close calls. Writers here mostly open their own MessageDatabaseHelper connection and close it
 * before returning, while lookups share the superclass handle.
 */
public class SMSContactDataSource extends ContactDataSource {

	public SMSContactDataSource(Context context) {
		super(context);
	}

	/**
	 * Records an exchange with phone. It resolves the contact, or creates an unknown one, then
	 * replaces that contact's single message_contact row with a link to whatever SMS row is newest
	 * in the provider at call time. The message should therefore already be stored in the provider
	 * when this runs.
	 */
	@Override
	public void insert(Context context, boolean wasSentToMe, String phone, String name, String message){
		//normalize the phone number before looking up the contact
		String normalizedPhoneNumber = PhoneNumberUtils.normalizeNumber(phone);

		//lookup contact ID
		//if contact doesn't exist
		//----insert into unknown contact
		//----get contact ID
		//insert into message_contacts
		
		Contact contact = selectContactWithPhone(normalizedPhoneNumber);
		MessageDatabaseHelper dbHelper = new MessageDatabaseHelper(context, null, null, 0);
		SQLiteDatabase mDatabase = dbHelper.getWritableDatabase();
		if(contact == null){
			// New unknown IDs count down from the current minimum. With rows -1 and -2 the minimum
			// is -2 and the new contact gets -3; on an empty table the -1 default yields -2.
			long lowestUnknownContactIDVal = getMinUnknownContactId();
			if(lowestUnknownContactIDVal < 0){
				lowestUnknownContactIDVal = lowestUnknownContactIDVal - 1;
				ContentValues values2 = new ContentValues();
				values2.put("contact_id", lowestUnknownContactIDVal);
				// The name and the in-memory Contact use the normalized number, while the phone
				// column keeps the raw input, which getUnknownContact(String) later matches
				// through its variants.
				values2.put("name", normalizedPhoneNumber);
				values2.put("is_blocked", 0);
				values2.put("phone", phone);
				mDatabase.insert("unknown_contact", null,values2);				
				mDatabase.close();
				// Builds the Contact in memory instead of reading the row back, so the link below
				// can use the new ID at once.
				contact = new Contact();
				contact.setContactID(lowestUnknownContactIDVal);
				contact.setName(normalizedPhoneNumber);
				contact.setPhone(normalizedPhoneNumber);
			}
		}
  
    	  // A failed delete is ignored, so the link insert below still runs.
    	  try {
    		  //make sure there's only one conversation for a contact
        	  mDatabase.delete("message_contact", "contact_id = ?", new String[] { String.valueOf(contact.getContactID()) });
        	}
        	  catch (Exception e) {}

		//if we did database.close(); then we have to open it again. if we didnt, it still open and fine                      
		if (!mDatabase.isOpen())  {
			mDatabase = dbHelper.getWritableDatabase();
		}        
    	ContentValues contactsInsertValues = new ContentValues();
	    contactsInsertValues.put("contact_id", contact.getContactID());
	    // getMostRecentMessageId returns the provider's newest row by date, or 0 when the provider
	    // is empty or the query yields no cursor.
	    contactsInsertValues.put("message_id", getMostRecentMessageId());
	    
	    mDatabase.insert("message_contact", null,contactsInsertValues);
	    mDatabase.close();		
	}
		
	/**
	 * Resolves the contact first so its link row can be removed by ID. The provider delete then
	 * matches the address exactly as passed, so messages stored under another prefix form stay.
	 * Nothing happens when no contact resolves, and any exception ends the method silently.
	 */
	@Override
	public void deletePhoneAndMessages(String aPhoneNumber){
    	//remove from:
		//1. Contact link table
		//2. Messages in the SMS provider
		try {
			Contact contact = selectContactWithPhone(aPhoneNumber);
			if (contact != null){
				MessageDatabaseHelper dbHelper = new MessageDatabaseHelper(context,null,null,0);
				SQLiteDatabase mDatabase = dbHelper.getWritableDatabase();
				mDatabase.delete("message_contact", "contact_id = ?", new String[] { String.valueOf(contact.getContactID()) });
				mDatabase.close();

	        	Uri deleteUri = Uri.parse("content://sms");
	        	ContentResolver cr = context.getContentResolver();
	        
	        	cr.delete(deleteUri, "address=?", new String[] { aPhoneNumber });
	        	Log.i("WMS", "Messages from address " + aPhoneNumber + " deleted successfully");
				
			}

		}catch (Exception e) {
		}
	}
			
	@Override
	public void deleteContact(long contactID) {
	  //nothing to do here
	}		

	/**
	 * Goes through selectContact, so both positive address-book IDs and negative unknown IDs
	 * resolve to a phone. With no contact, or no phone on it, nothing is deleted.
	 */
	@Override
	public void deleteAllMessagesFromContact(long aContactID){
		Contact currentContact = selectContact(aContactID);
		if ((currentContact != null) && (currentContact.getPhone()!= null)){
			deleteMessagesFromPhone(currentContact.getPhone());	
		}
	}
	/**
	 * Deletes every provider SMS whose address equals aPhoneNumber exactly, then logs the row
	 * count the resolver reports. A null number does nothing, and an exception skips the log line.
	 */
	public void deleteMessagesFromPhone(String aPhoneNumber){
		if (aPhoneNumber != null) {
		try {
	        Uri deleteUri = Uri.parse("content://sms");
	        ContentResolver cr = context.getContentResolver();
	        
	        int numMessages = cr.delete(deleteUri, "address=?", new String[] { aPhoneNumber });
			log(String.format("%d Messages from address %s were deleted by the user", numMessages, aPhoneNumber));
		}catch (Exception e) {
		}
		}
	}

	/**
	 * Returns one message per linked contact, newest first. The comparator passes m2 before m1 so
	 * that a later date sorts ahead: dates 300 and 500 come out as 500, 300.
	 */
	@Override
	public ArrayList<Message> getMostRecentMessagesByContact(Context context){
		ArrayList<Message> mostRecentMessages = getRecentMessageForEachPhone(context);	        	       
			Collections.sort(mostRecentMessages, new Comparator<Message>() {
			    public int compare(Message m1, Message m2) {
			        return Long.compare(m2.getMessageDate(), m1.getMessageDate());
			    }
			});

		    return mostRecentMessages;
		}
	
	/**
	 * Reads only the first row of a date-descending query, so the result is the _id of the newest
	 * SMS. A null cursor or an empty provider leaves it at 0.
	 */
	private long getMostRecentMessageId(){	
		Uri smsUri = Uri.parse("content://sms");
        String[] projection = new String[]{"_id", "date"};
        ContentResolver contentResolver = context.getContentResolver();
		
        // Query sorted by date in descending order
        Cursor cursor = contentResolver.query(smsUri, projection, null, null, "date DESC");
    	long messageID = 0;
    	String messageIDString = null;
    	if (cursor != null) {
            if (cursor.moveToFirst()) {
                String id = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
                messageIDString = id;
            }
            cursor.close();
        }

    	if (messageIDString != null) {
    		messageID = Long.valueOf(messageIDString);
            }		
        return messageID;
	}

	
	/**
	 * Returns the smallest contact_id in unknown_contact, or -1 while the table is empty.
	 */
	private long getMinUnknownContactId(){
		MessageDatabaseHelper dbHelper = new MessageDatabaseHelper(context, null, null, 0);
	    SQLiteDatabase db = dbHelper.getReadableDatabase();

	    // Query to get the lowest contact_id
	    String query = "SELECT MIN(contact_id) AS MinId FROM unknown_contact";
	    Cursor cursor = db.rawQuery(query, null);

	    int minId = -1; // Default value while the table is empty (MIN gives NULL)

	    // MIN over an empty table still returns one row holding NULL. The isNull check keeps the
	    // -1 default instead of reading NULL as 0.
	    if (cursor.moveToFirst() && !cursor.isNull(cursor.getColumnIndexOrThrow("MinId"))) {
	        // Retrieve the lowest contact_id value from the cursor
	        minId = cursor.getInt(cursor.getColumnIndexOrThrow("MinId"));
	    }

	    cursor.close();
	    db.close();

	    return minId;
	}
	
	/**
	 * Walks the address book contact by contact. For each of a contact's numbers it takes the
	 * first row of a date-descending SMS query and keys it in messageMap by that number, then
	 * returns the values sorted newest first.
	 */
	private ArrayList<Message> getRecentMessageForEachPhoneOrig(Context context) {
	    Log.e("WMS", "Start getRecentMessageForEachPhone");		
	    ContentResolver contentResolver = context.getContentResolver();
	    String[] projection = new String[]{"_id", "display_name"};

	    Cursor cursor = contentResolver.query(
	            ContactsContract.Contacts.CONTENT_URI,
	            projection,
	            null,
	            null,
	            null
	    );

	    Map<String, Message> messageMap = new HashMap<>();

	    if (cursor != null) {
	        while (cursor.moveToNext()) {
	            String contactId = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
	            String contactName = cursor.getString(cursor.getColumnIndexOrThrow("display_name"));

	            if (cursor.getInt(cursor.getColumnIndexOrThrow("has_phone_number")) > 0) {
	                Cursor phoneCursor = contentResolver.query(
	                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
	                        new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
	                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
	                        new String[]{contactId},
	                        null
	                );
	                if (phoneCursor != null) {
	                    while (phoneCursor.moveToNext()) {
	                        String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));

	                        // Query the SMS table to get the most recent message for each phone number
	                        Cursor messageCursor = contentResolver.query(
	                                Uri.parse("content://sms"),
	                                new String[]{"address", "body", "date"},
	                                "address = ?",
	                                new String[]{phoneNumber},
	                                "date DESC" // Sort by date descending to ensure the most recent message
	                        );
	                        
		                    
	                        if (messageCursor != null && messageCursor.moveToFirst()) {
	                            String fromNumber = messageCursor.getString(messageCursor.getColumnIndexOrThrow("address"));
	                            String messageText = messageCursor.getString(messageCursor.getColumnIndexOrThrow("body"));
	                            long messageDate = messageCursor.getLong(messageCursor.getColumnIndexOrThrow("date"));
	                            Message message = new Message();
	                            message.setContactPhone(fromNumber);
	                            message.setMessage(messageText);
	                            message.setMessageDate(messageDate);
	                            message.setContactName(contactName); // Set contact name
	                            message.setFromContactID(Long.parseLong(contactId));
	                            // Keying by number means two contacts sharing a number leave only
	                            // the message of whichever contact was visited last.
	                            messageMap.put(phoneNumber, message);
	                            messageCursor.close();
	                        }
	                    }
			                phoneCursor.close();
			            }
	            }
	        }
	        cursor.close();
	    }


	    List<Map.Entry<String, Message>> messageList = new ArrayList<>(messageMap.entrySet());
	    // Same newest-first order as getMostRecentMessagesByContact, here applied to map entries.
	    Collections.sort(messageList, new Comparator<Map.Entry<String, Message>>() {
	        @Override
	        public int compare(Map.Entry<String, Message> o1, Map.Entry<String, Message> o2) {
	            return Long.compare(o2.getValue().getMessageDate(), o1.getValue().getMessageDate());
	        }
	    });

	    ArrayList<Message> sortedMessageList = new ArrayList<>();
	    for (Map.Entry<String, Message> entry : messageList) {
	        sortedMessageList.add(entry.getValue());
	    }
	    Log.e("WMS", "Finish getRecentMessageForEachPhone");
	    return sortedMessageList;
	}
		
	/**
	 * Turns each message_contact link into a full Message. The stored SMS ID is reread from the
	 * provider, the contact ID is placed on the sender or recipient side, and the name falls back
	 * to the phone number. Links whose SMS row no longer exists yield null and are dropped, so the
	 * list can be shorter than the table. Order follows HashMap iteration, not date, which is why
	 * getMostRecentMessagesByContact sorts afterwards.
	 */
	private ArrayList<Message> getRecentMessageForEachPhone(Context context) {
	    ArrayList<Message> recentMessages = new ArrayList<>();
	    Log.e("WMS", "Start getRecentMessageForEachPhone");
	    HashMap<Long, Long> contactLatestMessage = getRecentMessageAndContactIDs(context);
	    
	    for (Map.Entry<Long, Long> entry : contactLatestMessage.entrySet()) {
	        long contactId = entry.getKey();
	        long messageId = entry.getValue();

	        // Skip negative message IDs
	        if (messageId < 0) {
	            continue;
	        }

	        Message message = getMessageDetailsFromMessageId(context, messageId);
	        if (message != null) {
	            // Incoming messages carry the contact as sender; any other type puts it on the
	            // recipient side.
	            if (message.isMessageTypeIncoming()) {
	                message.setFromContactID(contactId);
	            } else {
	                message.setToContactID(contactId);
	            }

	            // Get the contact name or phone number
	            String contactName = getContactDisplayName(context, contactId, message);
	            // An empty name counts as missing, so the phone number is shown instead. With both
	            // missing, the name stays unset.
	            if (contactName != null && contactName.length() > 0) {
	                message.setContactName(contactName);
	            } else if (message.getContactPhone() != null) {
	                message.setContactName(message.getContactPhone());
	            }
	            recentMessages.add(message);
	        }
	    }

	    Log.e("WMS", "Finish getRecentMessageForEachPhone");
	    return recentMessages;
	}

	private ArrayList<Message> getMessagesFromSMSDatabase(Context context, String folderName) {
	    ArrayList<Message> messages = new ArrayList<>();

	    // Query the messages of the given folder
	    Cursor cursor = context.getContentResolver().query(
	            Uri.parse("content://" + folderName), 
	            new String[]{"address", "body", "date"}, 
	            null, null, 
	            "date DESC" // Get most recent messages first
	    );
	    
	    Map<String, Message> messageDetails = new HashMap<>();
	    Log.e("WMS", "Start Message Query for " + folderName);
	    
	    if (cursor != null) {
	        while (cursor.moveToNext()) {
	            String address = cursor.getString(cursor.getColumnIndexOrThrow("address"));
	            long messageDate = cursor.getLong(cursor.getColumnIndexOrThrow("date"));

	            if ((!messageDetails.containsKey(address)) ||
	                (messageDetails.containsKey(address) && (messageDetails.get(address).getMessageDate() <= messageDate))) {
                
	                String body = cursor.getString(cursor.getColumnIndexOrThrow("body"));
	                Message message = new Message();
	                message.setMessageDate(messageDate);
	                message.setMessage(body);
	                message.setContactPhone(address);

	                // Lookup contact details by phone number
	                updateMessageWithContactInfo(context, address, message, folderName);

	                // Add the message details to the result list
	                messages.add(message);

	                // Track the message for each address
	                messageDetails.put(address, message);
	            }
	            
	        }
	        cursor.close();
	    }
	    Log.e("WMS", "Finish Message Query for " + folderName);
	    // The result comes from the per-address map, so its order is HashMap order rather than by
	    // date.
	    Collection<Message> uniqueMessages = messageDetails.values();
	    ArrayList<Message> uniqueMessagesList = new ArrayList<>(uniqueMessages);
	    return uniqueMessagesList;
	}
			
	/**
	 * Fetches one provider row by _id and copies address, body, date and type into a new Message.
	 * Returns null when no row matches or the query yields no cursor.
	 */
	private Message getMessageDetailsFromMessageId(Context context, long messageId) {
	    ContentResolver contentResolver = context.getContentResolver();
	    Uri smsUri = Uri.parse("content://sms");
	    String[] projection = new String[]{"_id", "address", "body", "date", "type"};

	    String selection = "_id = ?";
	    String[] selectionArgs = new String[]{String.valueOf(messageId)};

	    // Query to get details for a specific message ID
	    Cursor cursor = contentResolver.query(
	            smsUri,
	            projection,
	            selection,
	            selectionArgs,
	            null // Sorting is not necessary since we're querying by ID
	    );

	    Map<String, Message> messageDetails = new HashMap<>();
	    Message message = null;

	    if (cursor != null) {
	        if (cursor.moveToNext()) {
	            String address = cursor.getString(cursor.getColumnIndexOrThrow("address"));
	            long messageDate = cursor.getLong(cursor.getColumnIndexOrThrow("date"));
                String body = cursor.getString(cursor.getColumnIndexOrThrow("body"));
                int type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));

                message = new Message();
                message.setMessageDate(messageDate);
                message.setMessage(body);
                message.setContactPhone(address);
                message.type = type;
	        }
	        cursor.close();
	    }

	    return message;
	}

	/**
	 * Resolves a number through the PhoneLookup filter URI, with the number encoded as a path
	 * segment, and takes the _id of the first row.
	 */
	private long getContactIDForPhoneOrig(Context context, String thePhoneNumber) {
		long contactId = -1; // Default value for not found or invalid
		ContentResolver contentResolver = context.getContentResolver();

		while (contactId < 0) {
			Cursor cursor = contentResolver.query(
					Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(thePhoneNumber)),
					new String[]{ContactsContract.PhoneLookup._ID},
					null, null, null);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				contactId = cursor.getLong(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
			}
			cursor.close();
		}
		}

		return contactId;
	}
	/**
	 * Resolves a phone number to an address-book contact ID by matching the Phone data table
	 * against the number's prefix variants. Returns the first row's CONTACT_ID, or -1 when nothing
	 * matches. insert, importSMSMessages and selectContactWithPhone treat -1 as an unknown sender.
	 * When several contacts share a variant, the provider's row order decides which one is
	 * returned.
	 */
	private long getContactIDForPhone(Context context, String thePhoneNumber) {
	    long contactId = -1; // Default value for not found or invalid
	    ContentResolver contentResolver = context.getContentResolver();

	    // Define variations of the phone number that might exist in the database
	    String[] phoneVariants = getPhoneNumberVariations(thePhoneNumber);

	    // Unused placeholders stay unbound and match nothing
	    StringBuilder selectionBuilder = new StringBuilder();
	    selectionBuilder.append(ContactsContract.CommonDataKinds.Phone.NUMBER).append(" IN (?, ?, ?, ?, ?,?,?)");

	    Cursor cursor = contentResolver.query(
	            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
	            new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID},
	            selectionBuilder.toString(),
	            phoneVariants,
	            null
	    );

	    if (cursor != null) {
	        if (cursor.moveToFirst()) {
	            contactId = cursor.getLong(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
	        }
	        cursor.close();
	    }

	    return contactId;
	}

	/**
	 * Returns exactly seven strings, duplicates included, to fill the seven placeholders in
	 * getUnknownContact(String). For "15550100" it yields "15550100", "115550100", "+115550100",
	 * "5550100", "15550100", "+15550100" and "15550100", since the +1 patterns find nothing to
	 * replace.
	 */
	private String[] getPhoneVariants(String phoneNumber) {
	    // Handle variations of the phone number including +1 and without
	    return new String[]{phoneNumber, "1" + phoneNumber, "+1" + phoneNumber, phoneNumber.replaceAll("^1", ""), phoneNumber.replaceAll("^\\+1", ""), phoneNumber.replaceAll("^1", "+1"), phoneNumber.replaceAll("^\\+1", "+1 ")};
	}
	
	/**
	 * Builds five candidates by adding or stripping a leading 1 or +1, then drops repeats while
	 * keeping first-seen order. "5550100" gives "5550100", "15550100" and "+15550100"; both strip
	 * forms equal the input and are dropped, leaving three entries.
	 */
	private String[] getPhoneNumberVariations(String thePhoneNumber) {
	    // Variations of the phone number format with and without the +1 prefix
	    String[] variants = new String[]{thePhoneNumber, "1" + thePhoneNumber, "+1" + thePhoneNumber, thePhoneNumber.replaceAll("^1", ""), thePhoneNumber.replaceAll("^\\+1", "")};

	    // Filter duplicates and return the array of variations
	    ArrayList<String> uniqueVariants = new ArrayList<>();
	    for (String variant : variants) {
	        if (!uniqueVariants.contains(variant)) {
	            uniqueVariants.add(variant);
	        }
	    }

	    return uniqueVariants.toArray(new String[0]);
	}
	    
	/**
	 * Fills name and contact ID from the first PhoneLookup match for address. A folder name
	 * containing "inbox" puts the ID on the sender side, any other folder on the recipient side.
	 * With no match the address becomes the name and no ID is set; a null cursor leaves the
	 * message unchanged.
	 */
	private void updateMessageWithContactInfo(Context context, String address, Message message, String folderName) {
	    Cursor cursor = context.getContentResolver().query(
	            Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(address)),
	            new String[]{ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME},
	            null, null, null
	    );

		if (cursor != null) {
		    if (cursor.moveToFirst()) {
		        String displayName = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME));
		        long contactId = cursor.getLong(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
		        message.setContactName(displayName);
		        if (folderName.contains("inbox")) {
		            message.setFromContactID(contactId);
		        } else {
		            message.setToContactID(contactId);
		        }
		    } else {
		        // If no contact info found, set the phone number as the name
		        message.setContactName(address);
		    }
		    cursor.close();
		}
	}
	
	/**
	 * Writes an inbox row to the provider and returns the new row's ID, taken as the last path
	 * segment of the URI the resolver returns. A URI ending in /42 gives "42".
	 */
	private String insertReceivedMessage(Context context, String phoneNumber, String messageBody) {
	    ContentResolver contentResolver = context.getContentResolver();
	    ContentValues smsValues = new ContentValues();
	    smsValues.put("address", phoneNumber);
	    smsValues.put("body", messageBody);
	    smsValues.put("type", Telephony.Sms.MESSAGE_TYPE_INBOX);

	    // Insert received message into the inbox
	    Uri uri = Uri.parse("content://sms/inbox");
	    Uri insertedUri = contentResolver.insert(uri, smsValues);

	    // Get the message ID from the inserted URI
	    return insertedUri.getLastPathSegment();
	}
	
	/**
	 * Mirrors insertReceivedMessage but marks the row as sent and targets the sent folder.
	 */
	private String insertSentMessage(Context context, String phoneNumber, String messageBody) {
	    ContentResolver contentResolver = context.getContentResolver();
	    ContentValues smsValues = new ContentValues();
	    smsValues.put("address", phoneNumber);
	    smsValues.put("body", messageBody);
	    smsValues.put("type", Telephony.Sms.MESSAGE_TYPE_SENT);

	    // Insert sent message into the sent folder
	    Uri uri = Uri.parse("content://sms/sent");
	    Uri insertedUri = contentResolver.insert(uri, smsValues);
	    
	    // Get the message ID from the inserted URI
	    return insertedUri.getLastPathSegment();
	}

	
	/**
	 * Copies every provider SMS into the local messages table, one row per SMS, without clearing
	 * the table first. The contact ID goes to from_contact_id for inbox rows and to to_contact_id
	 * for sent rows, with -1 on the other side. Any other type gets -1 on both.
	 */
	public void importSMSMessagesOrig(Context context) {
	    Log.e("WMS", "Start importSMSMessages");
	    
	    MessageDatabaseHelper dbHelper = new MessageDatabaseHelper(context, null, null, 0);
	    SQLiteDatabase db = dbHelper.getWritableDatabase();

	    // Query to get all SMS messages
	    Uri smsUri = Uri.parse("content://sms");
	    String[] projection = new String[]{"body", "date", "address", "type"};
	    Cursor cursor = context.getContentResolver().query(smsUri, projection, null, null, null);

	    if (cursor != null) {
	        while (cursor.moveToNext()) {
	            String body = cursor.getString(cursor.getColumnIndexOrThrow("body"));
	            long date = cursor.getLong(cursor.getColumnIndexOrThrow("date"));
	            String address = cursor.getString(cursor.getColumnIndexOrThrow("address"));
	            int type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));

	            // Get contact_id from phone number address
	            long contactId = getContactIdFromPhoneNumber(address, context);

	            // Insert into messages table
	            ContentValues values = new ContentValues();
	            values.put("message_text", body);
	            values.put("message_date", date);
	            values.put("from_contact_id", type == Telephony.Sms.MESSAGE_TYPE_INBOX ? contactId : -1); // From contact if received
	            values.put("to_contact_id", type == Telephony.Sms.MESSAGE_TYPE_SENT ? contactId : -1); // To contact if sent
	            values.put("message_delivered", Message.MESSAGE_DELIVERED); // Assume delivered

	            db.insert("messages", null, values);
	        }       
	        cursor.close();
	    }
	    db.close();
	    Log.e("WMS", "Finish importSMSMessages");
	}
	
	/**
	 * Rebuilds message_contact and unknown_contact from the whole SMS provider. The newest message
	 * per known contact and per unknown address is chosen in memory first; then both tables are
	 * dropped, recreated and refilled, and the import flag is set. Ascending date order lets each
	 * later row simply overwrite the earlier choice.
	 */
	@Override
	public void importSMSMessages(Context context) {
		Log.e("WMS", "Start importSMSMessages");
	    ArrayList<Message> mostRecentMessages = new ArrayList<>();
		
	    Uri smsUri = Uri.parse("content://sms");
	    String[] projection = new String[]{
	        "_id",
	        "address", 
	        "date"
	    };
	    
	    String sortOrder = "date ASC";
      
	    Cursor cursor = context.getContentResolver().query(smsUri, projection, null, null, sortOrder);
        Map<Long, Message> contactLatestMessage = new HashMap<>();
        Map<String, Message> unknownPhoneNumberLatestMessage = new HashMap<>();
        Log.e("WMS", "Start Message Query for sms");
        
        // Unknown IDs start at -1 on every run and count down. Restarting the count is consistent
        // because the tables are dropped before the new IDs are written.
        int unknownContactIDVal = -1; // unknown contacts get negative IDs
        
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long smsMessageId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                String address = cursor.getString(cursor.getColumnIndexOrThrow("address"));
                long messageDate = cursor.getLong(cursor.getColumnIndexOrThrow("date"));
                // A row without an address, such as a draft, belongs to no contact.
                if (address == null) continue;
                
                // One Phone-table query per SMS row, so the pass grows with the size of the
                // provider.
                long contactId = getContactIDForPhone(context, address);
                boolean addMessageForContact = true;
                // An unknown address keeps the negative ID it first received, read back from its
                // stored message, while a first sighting takes the next free ID. Addresses A, B, A
                // in that order get -1 and -2, and A's later message reuses -1.
                if (contactId == -1) {  //UNKNOWN CONTACT - SET TO AN ID!!!!
                    // Only strictly newer dates win, so among equal timestamps the first row
                    // returned by the query stays.
                    addMessageForContact = (!unknownPhoneNumberLatestMessage.containsKey(address)) ||
                            (unknownPhoneNumberLatestMessage.containsKey(address) && (unknownPhoneNumberLatestMessage.get(address).getMessageDate() < messageDate));
                    if (addMessageForContact) {
                    	if (unknownPhoneNumberLatestMessage.containsKey(address)) {
                    		contactId = unknownPhoneNumberLatestMessage.get(address).getFromContactID();
                    	} else {
                    		contactId = unknownContactIDVal;
                    		unknownContactIDVal = unknownContactIDVal - 1;
                    	}
                    }
                } else {
                	// Known contacts are keyed by contact ID, so messages from several numbers of
                	// one contact collapse into a single newest message.
                	addMessageForContact = (!contactLatestMessage.containsKey(contactId)) ||
                            (contactLatestMessage.containsKey(contactId) && (contactLatestMessage.get(contactId).getMessageDate() < messageDate));
                }
               
                if (addMessageForContact) {
                	Message message = new Message();
	                message.setMessageID(smsMessageId);
	                message.setFromContactID(contactId);
	                message.setMessageDate(messageDate);
	                message.setContactPhone(address);

	                mostRecentMessages.add(message);
	                // Known and unknown choices share this map, keyed by contact ID, and the write
	                // loop below iterates it.
	                contactLatestMessage.put(contactId, message);
	                if ((contactId < 0) && (addMessageForContact)) {
                    	// The per-address map is what lets a later message from the same unknown
                    	// number find its earlier ID.
                    	unknownPhoneNumberLatestMessage.put(address, message);
                    }
                }

            }

            cursor.close();
        }

	    // The drop runs after the scan whatever its outcome. A null cursor still leaves both
	    // tables recreated and empty.
	    MessageDatabaseHelper dbHelper = new MessageDatabaseHelper(context, null, null, 0);
	    SQLiteDatabase db = dbHelper.getWritableDatabase();
	    //clear out old values in the database - we're replacing everything
	    dbHelper.dropAllTables(db);
	    dbHelper.createAllTables(db);
	           
	    // Writes one link row per chosen message. A negative ID also gets its unknown_contact row,
	    // with the phone as both name and phone, which getUnknownContact reads back later.
	    for (Map.Entry<Long, Message> entry : contactLatestMessage.entrySet()) {
            Message message = entry.getValue();
            
            ///LINKS
            ContentValues contactsInsertValues = new ContentValues();
            contactsInsertValues.put("contact_id", message.getFromContactID());
            contactsInsertValues.put("message_id", message.getMessageID());
            db.insert("message_contact", null, contactsInsertValues);
            
            //UNKNOWN CONTACT
            if (message.getFromContactID() < 0) {
            	ContentValues values2 = new ContentValues();
            	values2.put("contact_id", message.getFromContactID());
            	values2.put("name", message.getContactPhone());
            	values2.put("is_blocked", 0); // Assuming it's not blocked
            	values2.put("phone", message.getContactPhone());
            	
            	// Insert the data into the unknown contact table
            	db.insert("unknown_contact", null, values2);
            }
            
        }


	    db.close();
	    // Set only after the database is closed, so an exception earlier in the method leaves the
	    // flag unset.
	    Utils.setHasMessageImportBeenDone(context, true);
	    Log.e("WMS", "Finish importSMSMessages");
	}
	
	/**
	 * Zero takes the local path as well, since only IDs above zero count as system contacts.
	 */
	@Override
	public Contact selectContact(long contactID) {
		//we know if it is a phone contact if the contactID is greater than 0
		Contact contact = null;
        if (contactID > 0) {
        	contact = selectContactFromSystem(context, contactID);
        }else {
        	//not a phone contact, so look it up in the local database
        	contact = super.selectContact(contactID);
        }
		
		return contact;
	}

	/**
	 * Collects every SMS exchanged with a contact, oldest first. Address-book contacts match on
	 * all their numbers and each number's prefix variants; a variant shared by two numbers is
	 * queried once, so no message is added twice. Unknown contacts match only their stored phone,
	 * exactly. A contact that cannot be resolved gives an empty list.
	 */
	@Override
	public ArrayList<Message> getAllMessagesFromContact(long contactID) {
	    ArrayList<Message> messages = new ArrayList<>();

	    // Check if contactID is greater than 0 (indicating a phone contact)
	    if (contactID > 0) {
	        // Retrieve contact details from the system
	        Contact contact = selectContactFromSystem(context, contactID);

	        if (contact != null) {
	            // Get phone numbers associated with the contact
	            ArrayList<String> phoneNumbers = getPhoneNumbersForContact(context, contact.getContactID());
	            
	            ArrayList<String> uniqueVariations = new ArrayList<>();
	            // Get messages for each phone number associated with the contact
	            Uri uri = Uri.parse("content://sms");
				for (String phoneNumber : phoneNumbers) {
					// Generate variations of the phone number
					String[] variations = getPhoneNumberVariations(phoneNumber);

					// Query the SMS app for messages associated with each variation
					for (String variation : variations) {
						// Exclude duplicates
						if (!uniqueVariations.contains(variation)) {
							uniqueVariations.add(variation);
							//go through the phone variation and add messages to list
							String selection = "address = ? ";
							String[] selectionArgs = { variation };
							String sortOrder = "date ASC";
							// A null projection returns every column, which covers the body, type,
							// _id and date read by createMessageFromCursor.
							Cursor cursor = context.getContentResolver().query(uri, null, selection, selectionArgs, sortOrder);
							if (cursor != null) {
								while (cursor.moveToNext()) {
									Message message = createMessageFromCursor(cursor, contactID, variation,
											contact.getDisplayName());
									messages.add(message);
								}
								cursor.close();
							}
						}
					}
				}
			}
		} else {
			// if the contactID is not > 0, then this is not a known contact
			Contact unknownContact = getUnknownContact(contactID);
			if (unknownContact != null) {
				if (unknownContact.getPhone() != null) {
					// query the SMS agent for messages associated with the
					// unknown contact
					Uri uri = Uri.parse("content://sms");
					String selection = "address = ? ";
					String[] selectionArgs = { unknownContact.getPhone() };
					String sortOrder = "date ASC"; // Order by date in ascending
													// order

					Cursor cursor = context.getContentResolver().query(uri, null, selection, selectionArgs, sortOrder);
					if (cursor != null) {
						while (cursor.moveToNext()) {
							Message message = createMessageFromCursor(cursor, contactID, unknownContact.getPhone(),
									unknownContact.getPhone());
							messages.add(message);
						}
						cursor.close();
					}
				}
			}
		}

		// Sort the messages by date in ascending order
		Collections.sort(messages, new Comparator<Message>() {
			public int compare(Message m1, Message m2) {
				return Long.compare(m1.getMessageDate(), m2.getMessageDate());
			}
		});
		return messages;
	}
	
	/**
	 * Takes the _id of the newest provider row and rereads that row through
	 * getMessageDetailsFromMessageId. Returns null for an empty provider or an ID that is not
	 * positive.
	 */
	public Message getMostRecentMessage() {
	    Message mostRecentMessage = null;
	    long mostRecentMessageId = -1;
	    Uri uri = Uri.parse("content://sms");
	    // Query the SMS app for the most recent message
	    Cursor cursor = context.getContentResolver().query(uri, null, null, null, "date DESC");

	    if (cursor != null) {
	        if (cursor.moveToFirst()) {
	            String id = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
	            if (id != null) {
	        		mostRecentMessageId = Long.valueOf(id);
	                }
	        }
	        cursor.close();	    	
	    }
	    if (mostRecentMessageId > 0) {
	    	mostRecentMessage = getMessageDetailsFromMessageId(context, mostRecentMessageId);
	    }
	    return mostRecentMessage;
	}	
	
	/**
	 * A negative result from getContactIDForPhone means no address-book match, so unknown_contact
	 * is searched by variant. Otherwise the ID goes through selectContact, which reads the system
	 * contact for positive IDs.
	 */
	@Override
	public Contact selectContactWithPhone(String phoneNumber) {
	    Contact contact = null;
	    long contactID = getContactIDForPhone(context, phoneNumber);
	    if (contactID < 0) { // did not find contact in address book, assume unknown sender
	        contact = getUnknownContact(phoneNumber);
	    } else {
	        contact = selectContact(contactID);
	    }
	    return contact;
	}

	/**
	 * Builds a Message marked delivered from the cursor's current row. contactPhone is the address
	 * variant that matched, not necessarily the number stored on the contact.
	 */
	private Message createMessageFromCursor(Cursor cursor, long contactID, String contactPhone, String displayName) {
	    String messageBody = cursor.getString(cursor.getColumnIndexOrThrow("body"));
	    int type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
	    // An inbox message marks the contact as sender. Every other type marks it as recipient.
	    long smsMessageId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
        long messageDate = cursor.getLong(cursor.getColumnIndexOrThrow("date"));
	    
	    Message message = new Message();
	    message.setMessage(messageBody);
	    if (type == Telephony.Sms.MESSAGE_TYPE_INBOX) {
	        message.setFromContactID(contactID);
	    } else {
	        message.setToContactID(contactID);
	    }
	    message.setContactPhone(contactPhone);
	    message.setMessageID(smsMessageId);
	    message.setContactName(displayName);
	    message.setMessageDate(messageDate);
	    message.setMessageDelivered(Message.MESSAGE_DELIVERED);
	    return message;
	}
	
	/**
	 * Reads name and phone for one contact ID through the superclass handle, opening it when
	 * needed and closing it afterwards. If rows repeat, the last one wins; if none match, it
	 * returns null.
	 */
	private Contact getUnknownContact(long contactID) {
		Contact contact = null;
		String selectQuery = "select name, phone from unknown_contact where contact_id =?";
		String[] queryParams = {String.valueOf(contactID)};
		if (!this.isOpen()) {
			open();
		}
		
		Cursor cursor = database.rawQuery(selectQuery, queryParams);

		while (cursor.moveToNext()) {
			String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
			String phone = cursor.getString(cursor.getColumnIndexOrThrow("phone"));
			contact = new Contact();
			contact.setContactID(contactID);
			contact.setName(name);
			contact.setPhone(phone);
		}

		cursor.close();
		this.close();
		return contact;
	}

	/**
	 * Binds the seven strings from getPhoneVariants to the seven placeholders and uses the first
	 * matching row. The name column fills both the name and the phone of the result, so after
	 * insert the phone reads as the normalized number.
	 */
	private Contact getUnknownContact(String aPhoneNumber) {
        Contact unknownContact = null;
        // Define variations of the phone number to search for
        String[] phoneNumberVariations = getPhoneVariants(aPhoneNumber);

        String selectQuery = "select name, contact_id from unknown_contact where phone in (?,?,?,?,?,?,?)";
        if (!this.isOpen()) {
            open();
        }

        Cursor cursor = database.rawQuery(selectQuery, phoneNumberVariations);

        if (cursor.moveToFirst()) {
            long contactID = cursor.getLong(cursor.getColumnIndexOrThrow("contact_id"));
            String contactPhone = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            unknownContact = new Contact();
            unknownContact.setContactID(contactID);
            unknownContact.setName(contactPhone);
            unknownContact.setPhone(contactPhone);
        }

        cursor.close();
        return unknownContact;
	}	
		
	/**
	 * Maps each contact_id in message_contact to a message_id, keeping the first row per contact.
	 * insert and importSMSMessages each leave one row per contact, so normally nothing is dropped.
	 */
	private HashMap<Long, Long> getRecentMessageAndContactIDs(Context context) {
		HashMap<Long, Long> contactLatestMessage = new HashMap<>();
				
		if (!isOpen()){
            open();
        }
		String selectQuery = "select contact_id, message_id from message_contact";
		
		Cursor cursor = this.database.rawQuery(selectQuery, null);
		
		//loop through the results and add to hashmap, keeping the first message per contact
		while (cursor.moveToNext()) {
			long contactID = cursor.getLong(cursor.getColumnIndexOrThrow("contact_id"));
			long messageID = cursor.getLong(cursor.getColumnIndexOrThrow("message_id"));
			if (!contactLatestMessage.containsKey(contactID)) {
				contactLatestMessage.put(contactID, messageID);
			}
		}
				
		cursor.close();
		close();
		return contactLatestMessage;
	}
	
	/**
	 * Writes through DumpLogger with a class prefix, apart from the android.util.Log lines used
	 * elsewhere in this class.
	 */
	private void log(String message) {		  
		DumpLogger.log(context, String.format("SMSContactDataSource: %s", message));
	}
		
}
