/*
 * Holds a phone number with its type, label, normalized form and primary flag, and travels between
 * components as a Parcelable. writeToParcel and the Parcel constructor must use the same field
 * order (id, value, type, label, normalized number, primary), or values land in the wrong fields.
 */
package com.calvilor.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One phone number of a contact; id is the contact id it was read for (or a marker for typed
 * numbers).
 */
public class PhoneNumber implements Parcelable {
    int id;
    String value;
    int type;
    String label;
    String normalizedNumber;
    boolean isPrimary;

    /**
     * Short form: label is null and isPrimary is false. id stays 0 until setId is called.
     */
    public PhoneNumber(String value, int type, String normalizedNumber) {
        this(value, type, normalizedNumber, null, false);
    }

    public PhoneNumber(String value, int type, String normalizedNumber, String label, boolean isPrimary) {
        this.value = value;
        this.type = type;
        this.normalizedNumber = normalizedNumber;
        this.label = label;
        this.isPrimary = isPrimary;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getNormalizedNumber() {
        return normalizedNumber;
    }

    protected PhoneNumber(Parcel in) {
        this.id = in.readInt();
        this.value = in.readString();
        this.type = in.readInt();
        this.label = in.readString();
        this.normalizedNumber = in.readString();
        // The flag is read from an int: 1 gives true, and any other value gives false.
        this.isPrimary = in.readInt() == 1;
    }

    /**
     * Lets Android rebuild single instances, and arrays of them, from a parcel.
     */
    public static final Creator<PhoneNumber> CREATOR = new Creator<PhoneNumber>() {
        @Override
        public PhoneNumber createFromParcel(Parcel in) {
            return new PhoneNumber(in);
        }

        @Override
        public PhoneNumber[] newArray(int size) {
            return new PhoneNumber[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(value);
        dest.writeInt(type);
        dest.writeString(label);
        dest.writeString(normalizedNumber);
        // Written as 1 or 0 to match the int read in the Parcel constructor.
        dest.writeInt(isPrimary ? 1 : 0);
    }
}
