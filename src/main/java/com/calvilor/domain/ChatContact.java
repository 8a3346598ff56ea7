/*
 * Pairs a display name with a phone number, and toString returns only the name.
 */
package com.calvilor.domain;

public class ChatContact {

	public String name;
	public String phoneNumber;
	
	public ChatContact(){
		
	}
	
	public ChatContact(String aName, String aPhoneNumber){
		this.name = aName;
		this.phoneNumber = aPhoneNumber;
	}
	
	/**
	 * Removes every character that is not a letter, digit or underscore, so "(12) 3-4" gives
	 * "1234"; a null number gives "".
	 */
	public String getPhoneNumberDigits(){
		String pn = null;
		
		if (phoneNumber == null)
			return "";
		else
			pn = phoneNumber.replaceAll("[^\\w]", "");
		
		return pn;
	}
	
	public String toString(){
		return name;
	}
}
