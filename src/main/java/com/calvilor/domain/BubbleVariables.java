/*
 * Compile-time switches and endpoints for the app. Each USE_DEV_, USE_TEST_ and MOCK_ flag either
 * picks between a development value and a production value or turns on a test aid, and all of them
 * are false here. GenericAsyncTask reads USE_DEV_EULA_SERVER to choose between the two EULA hosts.
 */
package com.calvilor.domain;

public class BubbleVariables {

	public static final boolean IS_TESTING = false;
	
	public static final String RAW_CONTACT_ACCOUNT_TYPE = "com.hollywood.wms";
	public static final String MIMETYPE_WMS = "vnd.android.cursor.item/wms";
	public static final String TEST_PHONE_NUMBER = "16045550100";
	public static final boolean USE_TEST_PHONE_NUMBER = false;	
	
	public static final boolean MOCK_GPS_DATA = false;
	
	public static final String WEBSOCKET_DEV_URL = "ws://192.168.1.74:8181/spsedictation/safecomm";
	public static final String WEBSOCKET_PROD_URL = "wss://socket.vendor.example/spsedictation/safecomm";
	public static final boolean USE_DEV_WEBSOCKET_SERVER = false;
	public static final String WE_MESSAGE_SAFE_SOCKET_PREFIX = "WMS";
	
	public static final String EULA_PROD_URL = "eula.vendor.example/eula/EulaServlet";
	public static final String EULA_DEV_URL = "192.168.1.73/eula/EulaServlet";
	public static final boolean USE_DEV_EULA_SERVER = false;
	public static final int WMS_EULA_APP_ID = 3;
	public static final String EULA_WEB_PAGE = "https://eula.vendor.example/EULAForm/smartphone/eula.aspx";	

	/**
	 * 240000 ms is four minutes; the pong value of 20000 ms is twenty seconds.
	 */
	public static final long PING_SOCKET_SLEEP_MILLIS = 240000;
	public static final long PONG_SOCKET_SLEEP_MILLIS = 20000;


}
