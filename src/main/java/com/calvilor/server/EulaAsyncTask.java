/*
 * Sends a request to the EULA server's ft=4 endpoint and reads the reply as an EulaUserList, while
 * the progress dialog shows a contact-sync message.
 */
package com.calvilor.server;

import android.app.Activity;

import com.google.gson.Gson;
import com.hollywood.basics.log.DumpLogger;
import com.calvilor.domain.DomainObject;
import com.calvilor.domain.EulaUserList;

public class EulaAsyncTask extends GenericAsyncTask {

    public EulaAsyncTask(Activity aActivity) {
        super(aActivity);
    }

    DomainObject parseDomainObjectFromJSON(String responseJSON) {
        EulaUserList replyList = new Gson().fromJson(responseJSON, EulaUserList.class);

        // Only logs which case happened; a null list is still returned as the reply.
        if (replyList == null)
            log("replyList is NULL");
        else
            log("replyList NOT null");

        return replyList;
    }

    public String getServerHostURL() {
        // The base URL has already passed through withEulaServer, so the preference can change the
        // host while this query string stays.
        return super.getServerHostURL() + "?ft=4";
    }

    private void log(String aString) {
        DumpLogger.log(activity, "EulaAsyncTask: " + aString);
    }

    public String getProgressComment() {
        return "Sync'ing your contacts with WeMessageSafe users. Please Wait..";
    }
}
