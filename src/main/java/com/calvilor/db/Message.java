/*
 * Carries one message row plus display fields between ContactDataSource and its callers. Direction
 * comes from the two contact ids, and delivery from a numeric flag matched against
 * MESSAGE_DELIVERED. Driving state comes from a nullable string, and the provider message type
 * from the public type field.
 */
package com.calvilor.db;

import android.provider.Telephony;

public class Message {
	
	public static final int MESSAGE_DELIVERED = 1;
	public static final int MESSAGE_NOT_DELIVERED = 2;
	
	private long messageID, fromContactID, toContactID, messageDate, messageDelivered;
	private String message, contactPhone;
	private String drivingStatus = null;
	String contactName;
	
	/**
	 * Contact ids start at 0 and the delivered flag at -1, which matches neither constant, so a
	 * new message reads as not delivered.
	 */
	public Message() {
		contactName = null;
		messageDelivered = -1;
		fromContactID = 0;
		toContactID = 0;
		contactPhone = null;

	}
	
	public long getMessageID() {
		return messageID;
	}
	
	public void setMessageID(long messageID) {
		this.messageID = messageID;
	}
	
	public String getMessage() {
		return message;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
	
	public long getFromContactID() {
		return fromContactID;
	}
	
	public void setFromContactID(long fromContactID) {
		this.fromContactID = fromContactID;
	}
	
	public long getToContactID() {
		return toContactID;
	}
	
	public void setToContactID(long toContactID) {
		this.toContactID = toContactID;
	}
	
	public long getMessageDate() {
		return messageDate;
	}
	
	public void setMessageDate(long messageDate) {
		this.messageDate = messageDate;
	}
	
	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	/**
	 * True whenever the to id is positive, whatever the from id holds.
	 */
	public boolean wasSent() {
		if (toContactID > 0)
			return (true);
		else
			return (false);
	}

	/**
	 * Prefers the from id; the to id is returned only while the from id is 0, so a message with
	 * from 3 and to 5 reports 3.
	 */
	public long getContactID() {
		if (fromContactID != 0)
			return (fromContactID);
		else
			return (toContactID);
	}

	public long getMessageDelivered() {
		return messageDelivered;
	}

	public void setMessageDelivered(long messageDelivered) {
		this.messageDelivered = messageDelivered;
	}
	
	public boolean isMessageDelivered() {
		if (messageDelivered == MESSAGE_DELIVERED)
			return (true);
		else
			return (false);
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	public String getDrivingStatus () {
		return drivingStatus;
	}

	public void setDrivingStatus (String driving) {
		this.drivingStatus = driving;
	}

	/**
	 * Only "D" in either case counts as driving; any other non-null value is neither driving nor
	 * unknown.
	 */
	public boolean isDriving () {
		if (drivingStatus != null){
			if (drivingStatus.equalsIgnoreCase("D"))
				return true;
		}
		return false;
	}

	public boolean isDrivingUnknown () {
		if (drivingStatus == null)
			return true;

		return false;
	}


	// Message type of the SMS provider
	public int type = -1;

	/**
	 * Incoming only when type equals the provider's inbox type; the default -1 never does.
	 */
	public boolean isMessageTypeIncoming () {
		if (type == Telephony.Sms.MESSAGE_TYPE_INBOX)
			return true;
		return false;
	}

}
