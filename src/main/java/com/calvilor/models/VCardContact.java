/*
 * Gathers one contact's name parts, photo, numbers, emails, account and star value for vCard
 * export. Everything lives in public fields set once by the constructor, and contactId is the only
 * field with a getter.
 */
package com.calvilor.models;

import java.util.ArrayList;

/**
 * A contact read from the contacts provider for export as a vCard; id is the raw contact id and
 * contactId the aggregate contact's id.
 */
public class VCardContact {
    public int id;
    public String prefix;
    public String firstName;
    public String middleName;
    public String surname;
    public String suffix;
    public String photoUri;
    /**
     * Stored by reference as passed, and each list can hold several entries for the one contact.
     */
    public ArrayList<PhoneNumber> phoneNumbers;
    public ArrayList<Email> emails;
    public String accountName;
    public int starred;
    public int contactId;
    public String mimeType;

    public VCardContact(int id, String prefix, String firstName, String middleName, String surname, String suffix,
                        String photoUri, ArrayList<PhoneNumber> phoneNumbers, ArrayList<Email> emails,
                        String accountName, int starred, int contactId, String mimeType) {
        this.id = id;
        this.prefix = prefix;
        this.firstName = firstName;
        this.middleName = middleName;
        this.surname = surname;
        this.suffix = suffix;
        this.photoUri = photoUri;
        this.phoneNumbers = phoneNumbers;
        this.emails = emails;
        this.accountName = accountName;
        this.starred = starred;
        this.contactId = contactId;
        this.mimeType = mimeType;
    }

    public int getContactId() {
        return contactId;
    }
}
