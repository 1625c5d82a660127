/*
 * Runs a one-shot animation from an external clock. advance(time) records the start on its first
 * active call, waits out startDelay, clamps elapsed/duration to [0,1], passes the value through an
 * optional interpolator into applyProgress, and returns whether more frames are needed.
 */
package com.weldator.iosapp.kulauncher;

import android.view.animation.Interpolator;

public abstract class TimedAnimation {
	/**
	 * -2 means idle, so advance returns false. Setting -1 arms the animation, and the next advance
	 * records its time as the start.
	 */
	long startTime = -2;
	Interpolator interpolator;
	int duration;
	int startDelay;
    protected abstract void applyProgress(float progress);
	public final boolean advance(long time) {
		boolean more;
       if (startTime == -2) {
    	   more = false;
       } else {
    	   if (startTime == -1) {
    		   startTime = time;
    	   }
    	   int duration_elapsed = (int)(time - startTime - startDelay);
    	   // During the start delay nothing is applied and true is returned.
    	   if (duration_elapsed < 0) {
    		   more = true;
    	   } else {
    		   // Example: with duration 300, delay 100 and a start at 1000, time 1250 gives
    		   // progress 0.5. At time 1400 or later it applies 1.0 and becomes idle.
    		   float progress = duration_elapsed / (float)duration;
    		   if (progress > 1.0f) {
    			   progress = 1.0f;
    		   } else if (progress < 0.0f) {
    			   progress = 0.0f;
    		   }
    		   if (interpolator != null) {
    			   progress = interpolator.getInterpolation(progress);
    		   }
    		   applyProgress(progress);
    		   if (duration_elapsed >= duration) {
    			   startTime = -2;
    		   }
    		   more = (startTime != -2);
    	   }
       }
       return more;
	}
}
