package com.calvilor.bubbles;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.hollywood.basics.log.DumpLogger;

/**
 * Feeds mock GPS fixes through a test provider (BubbleVariables.MOCK_GPS_DATA): one fix a
 * second, a minute standing still and then a minute at 20 m/s (about 45 mph), over and over.
 * The app must be the phone's mock location app; interrupting the thread stops it.
 */
public class MockLocationCreator implements Runnable {

	static final float DRIVING_SPEED_METERS_PER_SECOND = 20;

	Context aContext;

	public MockLocationCreator(Context aContext) {
		this.aContext = aContext;
	}

	public void run() {
		LocationManager aLocationManager = (LocationManager) aContext.getSystemService(Context.LOCATION_SERVICE);
		aLocationManager.addTestProvider(LocationManager.GPS_PROVIDER, false, false, false, false, true, true, true,
				Criteria.POWER_LOW, Criteria.ACCURACY_FINE);
		aLocationManager.setTestProviderEnabled(LocationManager.GPS_PROVIDER, true);

		double latitude = 49.2827, longitude = -123.1207;
		for (int second = 0; ; second++) {
			float speed = (second / 60) % 2 == 0 ? 0 : DRIVING_SPEED_METERS_PER_SECOND;
			latitude += speed / 111000.0;  // heading north, about 111 km a degree

			Location location = new Location(LocationManager.GPS_PROVIDER);
			location.setLatitude(latitude);
			location.setLongitude(longitude);
			location.setSpeed(speed);
			location.setAccuracy(5);
			location.setTime(System.currentTimeMillis());
			location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
			try {
				aLocationManager.setTestProviderLocation(LocationManager.GPS_PROVIDER, location);
				Thread.sleep(1000);
			} catch (Exception e) {
				DumpLogger.log(aContext, "MockLocationCreator stopped: " + e.getMessage());
				return;
			}
		}
	}
}
