/*
 * Turns a downward fling on the product fragment into a dismiss. Every other callback reports the
 * gesture as not handled.
 */
package com.weldator.recommend.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class GestureListener implements GestureDetector.OnGestureListener{			
		final ProductFragment owner;
		GestureListener(ProductFragment fragment) {
			owner = fragment;
		}

        @Override
        public final boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {
            float x = e2.getX();
            float old = e1.getX();
            float y = e2.getY();
            float old_y = e1.getY();
            // Only vertical travel counts, in event pixels. A fling from y 300 to 550 moves 250 px
            // and dismisses, while a 150 px fling does not.
            if((y - old_y) > 200) {
                owner.callback.onDismiss();
            }	
            // Every fling is reported as consumed, including upward ones that do not dismiss.
            return true;
        }

        @Override
        public final void onLongPress(MotionEvent e) {

        }

        @Override
        public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                float distanceY) {
            return false;
        }

        @Override
        public final void onShowPress(MotionEvent e) {

        }

        @Override
        public final boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

}
