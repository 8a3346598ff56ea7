package com.calvilor.bubbles;

/**
 * Receives speed, GPS-state and location updates, including the speed that exceeded the limit.
 */
public interface ISpeedListener {

	/**
	 * Tells the current speed is changed for the listener.
	 */
	public void currentSpeedChanged(float aSpeed,long aTime,double aLatitude,double aLongitude);
	
	public void acquiringSpeed();
	
	/**
	 * Tells the GPS was enabled
	 */
	public void gpsEnabled();

	/**
	 * Tells the GPS was disabled
	 */
	public void gpsDisabled();
	
	/**
	 * Tells the device is out of range
	 */
	public void outOfGPSRange();
	
	public void speedLimitExceeded(float aSpeed);
	
	public void locationChanged(double latitude, double longitude);
}
