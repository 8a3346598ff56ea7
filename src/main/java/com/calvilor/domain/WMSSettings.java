/*
 * Holds a speed threshold in mph, saves it to a private SharedPreferences file and renders it as a
 * small XML document. savePreferences and restoreFromPreferences use the same file and key, so a
 * restore reads back the last saved value.
 */
package com.calvilor.domain;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class WMSSettings {

	public int thresholdSpeedMph = 10;

	private static final String wms_preference_name = "com.calvilor.WMSsettings";
	private static final String speed_preference = "speed";	
	
	private static final String settingsFilename = "settings.xml";


	public void savePreferences(Activity aActivity) {
		SharedPreferences prefs = aActivity.getApplicationContext()
				.getSharedPreferences(wms_preference_name,
						Context.MODE_PRIVATE);
		SharedPreferences.Editor e = prefs.edit();
		// commit writes synchronously and returns a result, which is not checked here.
		e.putInt(speed_preference, thresholdSpeedMph);
		e.commit();
	}

	public void restoreFromPreferences(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				wms_preference_name, Context.MODE_PRIVATE);
		// Falls back to 10, the same as the field's starting value, when nothing has been saved
		// yet.
		thresholdSpeedMph = prefs.getInt(speed_preference, 10);
	}


	/**
	 * For a threshold of 10 this gives "<settings><mph>10</mph></settings>".
	 */
	public String toXML() {

		return "<settings>" + "<mph>" + thresholdSpeedMph + "</mph>"
				+ "</settings>";
	}

}
