/*
 * Asks the EULA server whether a phone number has accepted the agreement for an app and reads the
 * reply as an EulaUser, relying on GenericAsyncTask to send the request.
 */
package com.calvilor.server;

import android.app.Activity;

import com.google.gson.Gson;
import com.calvilor.domain.DomainObject;
import com.calvilor.domain.EulaUser;

public class CheckEulaAsyncTask extends GenericAsyncTask {
	
	String eulaServer;
	String phoneNumber;
	int appID;
	
	public CheckEulaAsyncTask(Activity aActivity, String aEulaServer, String aPhoneNumber, int aAppID) {
		super(aActivity);
		eulaServer = aEulaServer;
		phoneNumber = aPhoneNumber;
		appID = aAppID;
	}

	DomainObject parseDomainObjectFromJSON(String responseJSON) {
		EulaUser user = new Gson().fromJson(responseJSON, EulaUser.class);
		return user;
	}
	
	public String getServerHostURL() {
		// Unlike the base class, the host comes from the constructor's server string rather than
		// getHostURL, so the eulaServer preference does not apply here; the phone number is
		// inserted as given.
		return eulaServer + "?ft=2&ph=" + phoneNumber + "&appID=" + appID;
	}

	public String getProgressComment() {
		return "Checking Agreement....";
	}
}
