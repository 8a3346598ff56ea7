package com.calvilor.models;

/**
 * A contact's display name and photo URI, as found for a phone number.
 */
public class ContactNamePicModel {
    /**
     * Package-private, so classes of this package can read them without the getters.
     */
    String name;
    String photoUri;

    public ContactNamePicModel(String name, String photoUri) {
        this.name = name;
        this.photoUri = photoUri;
    }

    public String getName() {
        return name;
    }

    public String getPhotoUri() {
        return photoUri;
    }
}
