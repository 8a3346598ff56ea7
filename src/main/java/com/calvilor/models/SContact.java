/*
 * Parcelable contact holding a raw id, a name, a photo Uri string and a list of PhoneNumber
 * entries. doesHavePhoneNumber matches a query against that list using Android's phone-number
 * normalization and loose comparison. writeToParcel and the Parcel constructor move the four
 * fields in one fixed order.
 */
package com.calvilor.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;

public class SContact implements Parcelable {
    int rawId;
    String name;
    String photoUri;
    ArrayList<PhoneNumber> phoneNumbers;

    public int getRawId() {
        return rawId;
    }

    public void setRawId(int id) {
        this.rawId = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public void setPhotoUri(String imageUri) {
        this.photoUri = imageUri;
    }

    public ArrayList<PhoneNumber> getPhoneNumbers() {
        return phoneNumbers;
    }

    public void setPhoneNumbers(ArrayList<PhoneNumber> phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }

    /**
     * query must be non-null. An empty query returns false without reading the list; a non-empty
     * query needs phoneNumbers to be non-null.
     */
    public boolean doesHavePhoneNumber(String query) {
        if (!query.isEmpty()) {
            // normalizeNumber keeps the digits and a leading plus and turns keypad letters into
            // digits, so "(12) 345-67" becomes "1234567".
            String normalizedQuery = PhoneNumberUtils.normalizeNumber(query);
            // A query with nothing dialable in it, such as "--", normalizes to an empty string, so
            // only an exact match against each raw value can succeed.
            if (normalizedQuery.isEmpty()) {
                for (PhoneNumber number : phoneNumbers) {
                    if (number.getValue().equals(query)) {
                        return true;
                    }
                }
            } else {
                for (PhoneNumber number : phoneNumbers) {
                    // PhoneNumberUtils.compare is a loose match that tolerates formatting
                    // differences. The three equality checks also accept a raw query equal to the
                    // raw value, a normalized query equal to the normalized number, or a
                    // normalized query equal to the raw value.
                    if (PhoneNumberUtils.compare(number.getNormalizedNumber(), normalizedQuery) ||
                            number.getValue().equals(query) ||
                            number.getNormalizedNumber().equals(normalizedQuery) ||
                            number.getValue().equals(normalizedQuery)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public SContact(int rawId, String name, String photoUri, ArrayList<PhoneNumber> phoneNumbers) {
        this.rawId = rawId;
        this.name = name;
        this.photoUri = photoUri;
        this.phoneNumbers = phoneNumbers;
    }

    /**
     * Reads in the same order writeToParcel writes: an int, two strings, then a typed list.
     * Changing the order on one side only misaligns every field after it.
     */
    protected SContact(Parcel in) {
        this.rawId = in.readInt();
        this.name = in.readString();
        this.photoUri = in.readString();
        this.phoneNumbers = in.createTypedArrayList(PhoneNumber.CREATOR);
    }

    public static final Creator<SContact> CREATOR = new Creator<SContact>() {
        @Override
        public SContact createFromParcel(Parcel in) {
            return new SContact(in);
        }

        @Override
        public SContact[] newArray(int size) {
            return new SContact[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the contents include no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rawId);
        dest.writeString(name);
        dest.writeString(photoUri);
        dest.writeTypedList(this.phoneNumbers);
    }
}
