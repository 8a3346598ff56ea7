/*
 * Record for one EULA registration, filled in by Gson from a server reply, either directly by
 * CheckEulaAsyncTask or as an entry in EulaUserList.
 */
package com.calvilor.domain;

public class EulaUser extends DomainObject {

    public int eulaUserKey;
    public String mobilePhoneNumber;
    public int mobileContactID;
    public int appID;
    public int appUserKey;
    
    public String firstName;
    public String lastName;
    public String address;
    public String city;
    public String country;
    
    /**
     * Null name or number fields show up as "null" in the joined text.
     */
    public String toString() {
        return firstName + " " + lastName + " " + mobilePhoneNumber + " AppID: " + appID;
    }

	public boolean isEulaUser() {
		return true;
	}
	
}
