/*
 * Runs its own looper thread that registers for GPS location updates and passes each fix to an
 * ISpeedListener as speed in miles per hour with coordinates, or as coordinates alone in
 * location-only mode. After start(), run waits up to 10 seconds for a nonzero frequency,
 * registers, and loops until cleanup posts a quit to its handler. Fix times recorded in
 * onLocationChanged feed timeSinceLastKnownLocation. isReceivingGPSSignals, isGPSRunning and the
 * gpsCheckerThread poller all use that age to judge loss of signal. Provider enable and disable
 * events go straight to the listener.
 */
package com.calvilor.bubbles;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.hollywood.basics.log.DumpLogger;

public class GPSSpeedDetector extends Thread implements GpsStatus.Listener, LocationListener {

	/**
	 * Both the longest wait for a frequency in run and the fallback period in milliseconds.
	 */
	final private int MAX_FREQUENCY_WAIT = 10000; // 10 seconds, default frequency used when none has been set in time
	final private boolean V_LOG = true;
	
    /**
     * One meter per second is 2.2369363 mph, so a speed of 10 m/s reports about 22.4 mph.
     */
    static final float milesPerHourConversion = (float)2.2369363;  // meters per second to miles per hour

    private final String TAG  = "Associate Pledge";
    
    ISpeedListener aSpeedListener = null;
    Context aContext;
    LocationManager aLocationManager;

    /**
     * Kept in milliseconds; the constructor and setGpsFrequency multiply seconds by 1000, so 30
     * becomes 30000. Zero means not set yet, which run waits on.
     */
    int gpsFrequency = 0;  // milliseconds, 30000=30 seconds
    
    // list of info to keep track of.
    public int numberOfSatellites = 0;
    
    /**
     * Zero means no fix has arrived yet; the age checks all use it as that flag.
     */
    public long firstLocationTime = 0;
    public long lastKnownLocationTime = 0;

    boolean stopThread = false;
	/**
	 * Time of the last "no signal" report, used to allow at most one report per 600000 ms (10
	 * minutes).
	 */
	long timeSinceLastIntent = 0;
	/**
	 * Adds up the intervals passed to isReceivingGPSSignals and matters only before the first fix.
	 */
	long sleepTime= 0;
	
	/**
	 * Created on the looper thread inside run, so posted work runs there; until then it is null
	 * and cleanup posts nothing.
	 */
	private Handler handler;
	
	private boolean locationOnlyMode = false;
	
	private boolean wasGPSDisabledMethodSent = false;
	
	public boolean isGPSLooperRunning = false;
	
	private boolean isCleanupDone = false;
	
	  /**
	   * A separate poller that wakes every 120000 ms. Once a fix has arrived, it calls
	   * outOfGPSRange when the last fix is older than both five periods and two minutes, at most
	   * once per ten minutes, using its own timeSinceLastIntent and sleepTime rather than the
	   * outer ones.
	   */
	  public Thread gpsCheckerThread = new Thread()     
	   {
		GPSSpeedDetector aGPSpeedDetector = null;
		long timeSinceLastIntent = 0;
		
		 public void run()
		   {
			  long sleepTime = 0;
			  
			  while(!stopThread)
			   {
			       try {
			    	   sleep(120000);
			    	   sleepTime += 120000;

	                   // Waited for sleep seconds. Check GPS Status
				       if (firstLocationTime != 0){
					           long t = timeSinceLastKnownLocation();
				    	   	  // No gps fix within the expected frequency.
				    	   	  if (t > gpsFrequency*5 && t > 120000 && (System.currentTimeMillis() - timeSinceLastIntent) > 600000)
				    	   	   {
				    	   		   // signal NO gps, at most once every 10 min.
				    	   		   DumpLogger.log(aContext, "Gps Checker. Out of Range. Send Intent to AppServce");
				    	   		timeSinceLastIntent = System.currentTimeMillis();
				    	   			aSpeedListener.outOfGPSRange();
				    	   	   }
				       }
				       else if (sleepTime >= 600000)
				    	   sleepTime = 0;
			       } catch (Exception e) {}
			   }
		   }

		public void stopChecker() {
			stopThread = true;
			interrupt();
		}

		public void setGpsSpeedDetector(GPSSpeedDetector aGPSpeedDetector) {
			this.aGPSpeedDetector = aGPSpeedDetector;
		}
	  };

	  
	  
	/**
	 * gpsFrequency is given in seconds.
	 */
	public GPSSpeedDetector(Context aContext, ISpeedListener aSpeedListener, int gpsFrequency) {
		this.aContext = aContext;
        this.aSpeedListener = aSpeedListener;
        this.gpsFrequency = 1000 * gpsFrequency;
	}
	
	public void run(){
        try {
	    	long timeBeforeWaitFreq = System.currentTimeMillis();
	        // Polls once a second until setGpsFrequency sets a value from another thread or 10000
	        // ms pass.
	        while(gpsFrequency == 0 && (System.currentTimeMillis() - timeBeforeWaitFreq) < MAX_FREQUENCY_WAIT)
	    			sleep(1000); // wait for the frequency to be set

	        if (gpsFrequency == 0)
	        	gpsFrequency = MAX_FREQUENCY_WAIT;
	        
	    	// The thread's looper must exist before requestLocationUpdates, which delivers
	    	// callbacks on the calling thread's looper, and before new Handler().
	    	Looper.prepare();
	        
			   try {
			    	aLocationManager = (LocationManager) (aContext.getSystemService(Context.LOCATION_SERVICE));
			    	// Asks for at most one update per gpsFrequency ms and only after at least 1
			    	// meter of movement. If this throws, the looper still runs but
			    	// isGPSLooperRunning stays false.
			    	aLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, this.gpsFrequency, 1, this); // updates at the set frequency, at least 1 meter apart
			    	isGPSLooperRunning = true;
			    	log("Success requesting Location Updates. freq=" + gpsFrequency);

			    } catch (Exception e) {
			    	log("Exception starting Location Mgr Updates. " + e.getMessage() );
			    }
			   
			   handler = new Handler(); 
			   
              	   // Blocks until the looper quits, then falls through to clear
              	   // isGPSLooperRunning.
              	   Looper.loop();        
        }catch (Exception f){
       	 log("GPSSpeedDetectorThread exception. " + f.getMessage() );
        }
        
        isGPSLooperRunning = false;
        log("GPS Looper Exit");

	}
	

    /*
     * Returns false when no gps fix has arrived within the expected time.
     */
    public boolean isReceivingGPSSignals(long timeIntervalSinceLastChecked){
    	
	    long t ;
    	
	    // The caller passes the milliseconds since its last call. With no fix and calls every
	    // 120000 ms, the fifth call reaches 600000, resets the total and returns false once.
	    sleepTime += timeIntervalSinceLastChecked;
	    
    	// Has ever received a fix
	       if (firstLocationTime != 0 ){
	    	   t = timeSinceLastKnownLocation();
	    	   	  // No gps fix within the expected frequency.
	    	   	  if (t > gpsFrequency*5 && t > 120000 && (System.currentTimeMillis() - timeSinceLastIntent) > 600000)
	    	   	   {
	    	   		   // report NO gps, at most once every 10 min.
	    	   		   timeSinceLastIntent = System.currentTimeMillis();
           			   return false;
	    	   	   }
	       }
	       else{
  	   	  if (sleepTime >= 600000)
  	   	   {
	    		   sleepTime = 0;
	    		   return false;
  	   	   }
	       }

	       return true;

	}
	    
	
    public void onLocationChanged(Location location)
    {

    	try{
            float speedMph = location.getSpeed() * milesPerHourConversion; 
            
            // The device clock is used, not location.getTime(), so every age check compares
            // against System.currentTimeMillis on the same clock.
            lastKnownLocationTime = System.currentTimeMillis();
            if (firstLocationTime == 0)
            	firstLocationTime=lastKnownLocationTime;
            
            
            if (locationOnlyMode){
            	aSpeedListener.locationChanged(location.getLatitude(), location.getLongitude());
            	return;
            }
            aSpeedListener.currentSpeedChanged(speedMph, location.getTime(), location.getLatitude(), location.getLongitude());
    	}catch(Exception e){
    		// Exceptions, including those from the listener, are logged and swallowed so the
    		// looper keeps running.
    		log("onLocationChanged exception. " + e.getMessage());
    	}

    }
    
	public void onProviderDisabled(String provider)
    {
		log("Location Provider Disabled");
    	aSpeedListener.gpsDisabled();
    }

    public void onProviderEnabled(String provider)
    {
		log("Location Provider Enabled");
    	aSpeedListener.gpsEnabled();
    }

    public void displayToast(String aMessage){
    }
   
    public void onStatusChanged(String provider, int status, Bundle extras)
    {
    	gpsStatus = status;
    }
    
    
    public void onGpsStatusChanged(int event) {
	    log("GPS Status Changed:  " + event);
	    if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
	    	int seen = 0;
	    	// getSatellites gives an Iterable without a size, so the count comes from iterating.
	    	for (GpsSatellite satellite : aLocationManager.getGpsStatus(null).getSatellites())
	    		seen++;
	    	numberOfSatellites = seen;
	    }
    }
    
    /**
     * Stays -1 until onStatusChanged first fires.
     */
    int gpsStatus = -1;
    
    public int getGPSStatus(){
    	return gpsStatus;
    }
    
	private void log(String aString){
    	DumpLogger.log(aContext, aString);
    }

	/**
	 * Takes seconds; it may be called while run is still waiting for a nonzero value.
	 */
	public void setGpsFrequency(int freq) {
		this.gpsFrequency = 1000 * freq;
	}
	
	public void stopGPS() {
		try {
	    	aLocationManager = (LocationManager) (aContext.getSystemService(Context.LOCATION_SERVICE));
	    	// Only unregisters from location updates; the looper keeps running until cleanup.
	    	aLocationManager.removeUpdates(this);
			log("GPSSpeedDetector.stopGPS");

	    } catch (Exception e) {
	    	try{
		    	log("Exception starting Location Mgr Updates. " + e.getMessage() );
		    	}catch (Exception f){
		    	log("Exception starting Location Mgr Updates. " + f.getMessage() );
		    }
	    }
	}

	public long timeSinceLastKnownLocation(){
		// -1 means no fix yet, so callers must check firstLocationTime before reading an age.
		if (firstLocationTime == 0 )
			return -1;
		else{
			return (System.currentTimeMillis() - lastKnownLocationTime);
		}
	}

	/*
	 * Returns true if a location arrived within six update periods.
	 */
	public boolean isGPSRunning() {
		// With a 30000 ms frequency, this needs a fix within the last 180000 ms.
		return firstLocationTime != 0 && timeSinceLastKnownLocation() <= gpsFrequency * 6;
		
	}

	public synchronized void cleanup() {
		// Synchronized and guarded by isCleanupDone, so any call after the first returns at once.
		if (isCleanupDone)
			return;
		
		       isCleanupDone = true;

		      try{
			    	aLocationManager = (LocationManager) (aContext.getSystemService(Context.LOCATION_SERVICE));
			    	aLocationManager.removeUpdates(this);
					log("Success Resetting remove GPSPSpeedDetector from LocationManager" );
			    } catch (Exception e) {
			    	log("Exception starting Location Mgr Updates. " + e.getMessage() );
			    }
			      log("GPSSPeedDetector. Call handler to quit Looper");

				try {
	        	    if (this.handler != null ){
	        	    	// The quit is posted rather than called directly, so Looper.myLooper()
	        	    	// inside the Runnable is the detector thread's looper, where the handler
	        	    	// was created.
	        	    	this.handler.post(new Runnable(){
	        				@Override
	        				public void run() {
	        				    log("GPSSPeedDetector looper quitting by request");
		        			    if (Looper.myLooper() != null)
		        			    	Looper.myLooper().quit();
	        				}
	        	    		
	        	    	});
	        	    }
	        	} catch (Exception e) {
	          	  log("GPSSPeedDetector.cleanup. Exception:" + e.getClass().getName() + ": " + e.getMessage());
				}
				log("GPSSPeedDetector.cleanup. End");
			    
	}

	public void setLocationOnlyMode(boolean aValue) {
		// True sends coordinates only; false sends speed, fix time and coordinates.
		locationOnlyMode = aValue;
	}
}
