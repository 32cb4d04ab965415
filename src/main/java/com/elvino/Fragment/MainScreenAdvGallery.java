/*
 * A Gallery that logs its touch events and turns each fling that has both events into a one-item
 * step, by sending itself a left or right D-pad key. A fling missing either event falls back to
 * the base Gallery fling.
 */
package com.elvino.Fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class MainScreenAdvGallery extends Gallery  {

	public MainScreenAdvGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		Log.d("PullToRefreshView", "onFling = " + e1 + " " + e2);
		Log.d("PullToRefreshView", "onFling = velocityX " + velocityX +" velocityY" + velocityY);
		
	    boolean result = false;  
	    if(e1 != null && e2 != null) {  
	    	// move exactly one item per fling
	    	if (isScrollingLeftWithAction(e1, e2)) {
	    		onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
	    	} else {
	    		onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
	    	}
	    	// Returning true marks the fling as handled, so no velocity-based scroll follows the
	    	// single step.
	    	result = true;
	    } else {
	    	result = super.onFling(e1, e2, velocityX, velocityY);  
	    }
	   
	    return result;  
	}
	
	private boolean isScrollingLeft(float downX, float upX) {
		if (upX > downX)
			return true;
		else
			return false;
	}
	
	private boolean isScrollingLeftWithAction(
			MotionEvent e1,
			MotionEvent e2) {
		if (e2.getX() > e1.getX())
			return true;
		else
			return false;
	}
	
	@Override  
    public boolean onTouchEvent(MotionEvent event) {  
		Log.d("PullToRefreshView", "1111onTouchEvent = ");
	    return super.onTouchEvent(event);  
	}
	
	/**
	 * Empty body, so the base Gallery long-press handling never runs.
	 */
	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override  
    public boolean onInterceptTouchEvent(MotionEvent ev) {  
		Log.d("PullToRefreshView", "1111onInterceptTouchEvent = ");
	    return super.onInterceptTouchEvent(ev);  
	}

}
