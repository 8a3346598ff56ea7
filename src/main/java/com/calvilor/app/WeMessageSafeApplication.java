/*
 * Holds a process-wide handle to the running Application, set in onCreate, and opens the database
 * client there. It also keeps a synchronized flag, true at start, that other code sets and reads
 * to mark a change in system messages.
 */
package com.calvilor.app;

import android.app.Application;
import android.content.Context;

import com.calvilor.database.DatabaseClient;

/**
 * 
 * A global singleton class for the WeMessageSafe Application.
 *
 */
public class WeMessageSafeApplication extends Application {
	private static Context context;
	private static WeMessageSafeApplication instance=null;
	private boolean hasSystemMessagesChanged = true;

	@Override
	public void onCreate() {
	    super.onCreate();
	    context = getApplicationContext();		
		instance=this;

	    DatabaseClient.getDatabaseClient(this);

	}

	public static WeMessageSafeApplication getInstance() {
       return instance;
    }
	
	public static Context getAppContext() {
	        // Dereferences instance, so it only works after onCreate has run.
	        return WeMessageSafeApplication.instance.getApplicationContext();
	}
	
	public synchronized void setHasSystemMessagesChanged(boolean hasChanged) {
		hasSystemMessagesChanged = hasChanged;
	}
	
	public synchronized boolean hasSystemMessagesChanged() {
		return hasSystemMessagesChanged;
	}

}
