package com.calvilor.db;

/**
 * A contact of the local message database: its id, name and phone number.
 */
public class Contact {
	private long contactID;
	private String name;
	private String phone;

	public long getContactID() {
		return contactID;
	}

	public void setContactID(long contactID) {
		this.contactID = contactID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/** The name, or the phone number when the contact has no name. */
	public String getDisplayName() {
		// An empty name counts as no name; when the phone is also missing, the phone's value
		// (possibly null) is returned as it is.
		return (name == null || name.isEmpty()) ? phone : name;
	}
}
