package com.calvilor.bubbles;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps this phone's link to the SafeComm server: relays messages and alerts, and reports
 * who is driving.
 */
public class SocketService extends Service {

	public static final String BROADCAST_ACTION_SERVICE_STARTED = "com.calvilor.wms.SERVICE_STARTED";
	public static final String BROADCAST_ACTION_INCOMING_MESSAGE = "com.calvilor.wms.INCOMING_MESSAGE";
	public static final String BROADCAST_ACTION_OUTGOING_MESSAGE = "com.calvilor.wms.OUTGOING_MESSAGE";
	public static final String BROADCAST_ACTION_OUTGOING_ALERT = "com.calvilor.wms.OUTGOING_ALERT";
	public static final String BROADCAST_ACTION_MESSAGE_DELIVERY_CONFIRMED = "com.calvilor.wms.MESSAGE_DELIVERY_CONFIRMED";
	public static final String BROADCAST_ACTION_DRIVING_STATUS = "com.calvilor.wms.DRIVING_STATUS";
	public static final String BROADCAST_ACTION_MY_DRIVING_STATUS = "com.calvilor.wms.MY_DRIVING_STATUS";
	public static final String BROADCAST_ACTION_ADD_INTEREST_IN_DRIVING = "com.calvilor.wms.ADD_INTEREST_IN_DRIVING";
	public static final String BROADCAST_ACTION_REMOVE_INTEREST_IN_DRIVING = "com.calvilor.wms.REMOVE_INTEREST_IN_DRIVING";
	public static final String BROADCAST_ACTION_REGISTER_INTEREST_IN_DRIVING_STATUS = "com.calvilor.wms.REGISTER_INTEREST_IN_DRIVING_STATUS";
	public static final String BROADCAST_ACTION_SPEED_THRESHOLD = "com.calvilor.wms.SPEED_THRESHOLD";
	public static final String BROADCAST_ACTION_OVERRIDE_BLOCK_UI = "com.calvilor.wms.OVERRIDE_BLOCK_UI";
	public static final String BROADCAST_ACTION_PHONE_OFF_HOOK = "com.calvilor.wms.PHONE_OFF_HOOK";
	public static final String BROADCAST_ACTION_PHONE_ON_HOOK = "com.calvilor.wms.PHONE_ON_HOOK";

	public static final String EXTRA_INFO_PHONE_NUMBER = "phoneNumber";
	public static final String EXTRA_INFO_NAME = "name";
	public static final String EXTRA_INFO_TEXT_MESSAGE = "textMessage";
	public static final String EXTRA_INFO_DRIVING_STATUS = "drivingStatus";
	public static final String EXTRA_SPEED_THRESHOLD = "speedThreshold";

	public static final String MY_PREFERENCES = "WMSPreferences";
	public static final String PREFERENCE_USE_SMS = "useSMS";

	private static String currentDrivingStatus = null;

	/** "D" while this phone's owner drives, "N" when not, null before any GPS fix. */
	public static String getCurrentDrivingStatus() {
		return currentDrivingStatus;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
