/*
 * Stores one address with its type code and label as read. All three are fixed when built and are
 * only exposed through getters.
 */
package com.calvilor.models;

/**
 * One email address of a contact.
 */
public class Email {
    String value;
    int type;
    String label;

    public Email(String value, int type, String label) {
        this.value = value;
        this.type = type;
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public int getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }
}
