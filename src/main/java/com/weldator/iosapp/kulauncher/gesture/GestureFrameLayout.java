/*
 * Frame layout that passes each touch event to its gesture detector, when one is set, and reports
 * the event as consumed whenever touchState is zero or above.
 */
package com.weldator.iosapp.kulauncher.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public final class GestureFrameLayout extends FrameLayout {
    private GestureDetector gestureDetector;
    private int touchState;

    @Override
    public final boolean onTouchEvent(MotionEvent event) 
    {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        return touchState >= 0;
    }

    protected GestureFrameLayout()
    {
        super(null);
    }
}
