package com.calvilor.MultipleContactsPicker;

import android.os.Parcel;

import com.calvilor.adapters.FilteredContactsAdapter;
import com.calvilor.models.SContact;

/**
 * A contact chosen in a picker, with the number to message (phoneNmb, also its primary number),
 * so the pickers' CONTACTS_DATA reads both as ContactData and as SubSContact.
 */
public class ContactData extends FilteredContactsAdapter.SubSContact {
    public String phoneNmb;

    public ContactData(SContact contact, String phoneNmb) {
        super(contact);
        this.phoneNmb = phoneNmb;
        setPrimaryNumber(phoneNmb);
    }

    protected ContactData(Parcel in) {
        super(in);
        phoneNmb = in.readString();
    }

    public static final Creator<ContactData> CREATOR = new Creator<ContactData>() {
        @Override
        public ContactData createFromParcel(Parcel in) {
            return new ContactData(in);
        }

        @Override
        public ContactData[] newArray(int size) {
            return new ContactData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(phoneNmb);
    }
}
