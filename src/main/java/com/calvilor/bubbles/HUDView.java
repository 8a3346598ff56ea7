/*
 * A view group whose context is the SocketService passed in, recording when it was last touched
 * and passing touch and key events on to that service. Callers ask getLastButtonPressTime or
 * wasButtonPressed how recent the last touch was.
 */
package com.calvilor.bubbles;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.hollywood.basics.log.DumpLogger;

class HUDView extends ViewGroup {
	/**
	 * Epoch milliseconds of the last touch, set only in onTouchEvent and zero until the first
	 * touch.
	 */
	long lastPressDown=0;     
	SocketService socketService=null;
    
    public HUDView(SocketService s) {
        super(s);
        socketService=s;
        mLoadPaint = new Paint();
        mLoadPaint.setAntiAlias(true);
        mLoadPaint.setTextSize(10);
        mLoadPaint.setARGB(255, 255, 0, 0);
    }
    
    public long getLastButtonPressTime() {
        return lastPressDown;
    }
    
    /**
     * True when the last touch is at most timeInMilli old. With the last touch at 10,000 ms, now
     * at 10,400 ms and a window of 500, diff is 400, so it returns true. Before any touch, diff is
     * the whole current epoch time, so any window shorter than that gives false.
     */
    public boolean wasButtonPressed(long timeInMilli) {
        long diff = System.currentTimeMillis() - lastPressDown;
        if( diff <= timeInMilli) return true;
        return false;
    }
 
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
    
    private Paint mLoadPaint;
    
    @Override
    protected void onDraw(Canvas canvas) {       
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// The time is stored before the service is told, so wasButtonPressed already sees this
    	// touch when the service reacts.
    	lastPressDown=System.currentTimeMillis();
    	socketService.userTouchedScreen();
        return super.onTouchEvent(event);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Key presses reach the service but leave lastPressDown unchanged, so wasButtonPressed
    	// reflects touches only.
    	socketService.userTouchedKey();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

	/**
	 * Logs the text through DumpLogger.
	 */
	private void log(String aString) {
		DumpLogger.log(getContext(), aString);
	}

}
