/*
 * Hosts one child and lets a vertical drag pull a search bar into view by scrolling the content to
 * a negative scrollY. A Scroller then snaps it to hidden (0) or shown (-searchBarHeight). The
 * GestureDetector sorts each gesture by its first scroll, onInterceptTouchEvent uses that result
 * to take over, and onTouchEvent then drags, measures fling speed and pinch spacing, and on
 * release calls the WorkspaceGestureListener or snaps. After each snap, whether the searcher
 * counts as shown is read back from the observer view, which also receives drag progress.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.umeng.analytics.MobclickAgent;

public class ShowSearcherScrollView extends LinearLayout {
    private Context context;

    /**
     * 0 means the gesture is not yet classified; the other values are the GESTURE_MODE constants
     * set in onScroll.
     */
    private int gestureMode = 0;

    private Scroller scroller = null;

    private GestureDetector gestureDetector;

    private VelocityTracker velocityTracker = null;

    private boolean searcherShown = false;

    private boolean canShowSearcher = true; 

    private boolean multiTouch = false;
    private boolean pinchOut = false;
    private boolean pinchIn = false;

    private float initialPinchDistance = 0;
    private float currentPinchDistance = 0;

    private boolean touchMoved = false;

    // Scroller
    private boolean scrolling;
    private int searchBarHeight;
    private float touchY;
    private float downY;  
    /**
     * Snap boundary at half the bar height, negative because a shown bar sits at a negative
     * scrollY.
     */
    private int snapThreshold; 
    private int minFlingVelocity;
    /**
     * A fling threshold in pixels per second, because velocity is computed per 1000 ms.
     */
    private static int flingVelocity = 600;
    private float downX;
    private float touchX;



    private CancelableProgress observerView;
    private WorkspaceGestureListener workspaceGestureListener;

    public interface WorkspaceGestureListener {

        public abstract void onDoubleTap2();

        public abstract void onSwipeDown();
        
        public abstract void onPinchOut();

        public abstract void onPinchIn();

        public abstract void onScrollEnd();
    }
 
    public ShowSearcherScrollView(Context context) {
        super(context);
        initView();
    }
    
    public ShowSearcherScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    
    public ShowSearcherScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }
    
    private void initView() {
        context = getContext();
        setOrientation(LinearLayout.VERTICAL);
        // Bar height plus its top margin, rounded to the nearest pixel by adding 0.5 before
        // truncating.
        searchBarHeight = (int) (this.getResources().getDimension(R.dimen.search_bar_height) +
                this.getResources().getDimension(R.dimen.search_bar_margintop) + 0.5f);
        // Example: for a 100 px bar the threshold is -50. A slow release at scrollY -60 shows the
        // bar, and one at -40 hides it.
        snapThreshold = -searchBarHeight / 2;
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        gestureDetector = new GestureDetector(context, new ScrollGestureListener(), null, false);
        scroller = new Scroller(context);
    }
    
    /**
     * All addView overloads check first, so a second child throws IllegalStateException before the
     * layout ever sees it.
     */
    @Override
    public void addView(View child) {
        checkSingleChild();
        super.addView(child);
    }

    @Override
    public void addView(View child, int index) {
        checkSingleChild();
        super.addView(child, index);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        checkSingleChild();
        super.addView(child, params);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        checkSingleChild();
        super.addView(child, index, params);
    }

    private void checkSingleChild() {
        if (getChildCount() > 0) {
          throw new IllegalStateException("ShowSearcherScrollView can host only one direct child");
        }
    }
    
    /**
     * Moves one step per frame while the snap animation runs and keeps asking for redraws until
     * the Scroller finishes.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }
    
    private void resetScrollState() {
        scrolling = false;
        gestureMode = 0;
    }
    
    /**
     * While canShowSearcher is false nothing is intercepted, and the child receives every touch.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canShowSearcher && (super.onInterceptTouchEvent(ev) || gestureDetector.onTouchEvent(ev));
    }
     
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        ensureVelocityTracker();
        velocityTracker.addMovement(ev);
        // Multitouch is latched only when a second finger lands before any move. It stays set
        // until the gesture is released.
        if (!multiTouch && ev.getPointerCount() > 1 && !touchMoved) {
            multiTouch = true;
        }
        
        final int touchXb = (int) ev.getX();
        final int touchYb = (int) ev.getY();
        
        switch (ev.getAction()) {
            // scrolling is true here only when no snap animation is running, which lets a drag
            // start from rest.
            case MotionEvent.ACTION_DOWN:
                if (scroller != null) {
                    scrolling = scroller.isFinished();
                }
                touchX = touchXb;
                touchY = touchYb;
                downX = touchXb;
                downY = touchYb;
                initialPinchDistance = 0;
                break;
                
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Mode 3 is entered when the first scroll has a positive distanceY, meaning the
                // finger moved up. If it also ends above its down point, this counts as a pinch-in
                // or a swipe and returns early, before any snapping.
                if (!searcherShown && gestureMode == GESTURE_MODE_RADIAL_SWIPE_DOWN
                        && (touchYb - downY < 0)) {
                    if (multiTouch) {
                        multiTouch = false;
                        workspaceGestureListener.onPinchIn();
                    } else {
                        workspaceGestureListener.onSwipeDown();
                    }
                    touchMoved = false;
                    resetScrollState();
                    recycleVelocityTracker();
                    return true;    // Return now to omit flinging.
                }
                // Any other classified vertical gesture that began with two fingers is reported as
                // a pinch-out, whatever the pinch flags say.
                if (!searcherShown && gestureMode == GESTURE_MODE_RADIAL && multiTouch) {
                    multiTouch = false;
                    workspaceGestureListener.onPinchOut();
                    pinchOut = false;
                    pinchIn = false;
                    touchMoved = false;
                    resetScrollState();
                    recycleVelocityTracker();
                    return true;    // Return now to omit flinging.
                }
                touchMoved = false;
                multiTouch = false;
                if (searcherShown) {
                    snapTo(0);
                }
                // Example: at 700 px/s the bar is shown, at -700 it is hidden, and at 300 the snap
                // depends on scrollY compared with snapThreshold.
                if (scrolling) {
                    VelocityTracker vt = velocityTracker;
                    final int mMaximumVelocity = 1000;
                    vt.computeCurrentVelocity(mMaximumVelocity);
                    final int initialVelocity = (int) velocityTracker.getYVelocity();
                    if (initialVelocity >= flingVelocity) {
                        // Fling down fast enough to show the searcher.
                        snapTo(1);
                        MobclickAgent.onEvent(getContext(), "s_show_search_down_pull");
                    } else if (initialVelocity < -flingVelocity) {
                        // Fling up fast enough to hide the searcher.
                        snapTo(0);
                    } else {
                        // Released at slow(er) velocity: snap to the nearer position.
                        final int touchScrollY = getScrollY();
                        if (touchScrollY >= snapThreshold) {
                            snapTo(0);
                        } else {
                            snapTo(1);
                        }
                    }
                }
                resetScrollState();
                recycleVelocityTracker();
                initialPinchDistance = 0;
                // The scroll-end callback fires only after a two-finger move spread the fingers by
                // more than 20% while the bar stayed hidden.
                if (pinchOut && !searcherShown) {
                    workspaceGestureListener.onScrollEnd();
                }
                pinchOut = false;
                pinchIn = false;
                break;
                
            case MotionEvent.ACTION_MOVE:
                touchMoved = true;
                final int touchScrollY = getScrollY();
                // Any move while the bar is shown starts hiding it and stops dragging for the rest
                // of the gesture.
                if (searcherShown) {
                    snapTo(0);
                    scrolling = false;
                    break;
                } else if (scrolling) {
                    if (scroller.isFinished() && gestureMode != GESTURE_MODE_RADIAL_SWIPE_DOWN
                            && !multiTouch) {
                        // deltaY is the previous y minus the current y, so a finger moving down
                        // gives a negative delta that scrolls the bar into view. Past one bar
                        // height the step is halved: at scrollY -150 with a 100 px bar, -10
                        // becomes -5.
                        int deltaY = (int) (touchY - touchYb);
                        if (((touchScrollY > searchBarHeight) && (deltaY > 0)) || ((touchScrollY < -searchBarHeight) && (deltaY < 0))) {
                            // Slow down scrolling over limit.
                            deltaY /= 2;
                        }        
                        
                        // Without a gesture listener set, the content never follows the finger.
                        if(null!=workspaceGestureListener)
                        {
                            if (observerView != null && getScrollY() >= -searchBarHeight) {
                                // Report the scroll step to the observer view.
                                observerView.setProgress(deltaY);
                            }
                            scrollBy(0, deltaY);
                        } 
                        
                    
                    }
                }
                
                final int pointerCount = ev.getPointerCount();
                // The spacing at the first two-finger move is the reference. For a 200 px start,
                // spacing above 240 sets pinchOut and below 160 sets pinchIn, and both can end up
                // set in one gesture.
                if (pointerCount > 1) {
                    if (initialPinchDistance == 0) {
                        initialPinchDistance = getPinchDistance(ev);
                    }
                    currentPinchDistance = getPinchDistance(ev);
                    if (currentPinchDistance > initialPinchDistance * 1.2d) {
                        pinchOut = true;
                    }
                    if (currentPinchDistance < initialPinchDistance * 0.8d) {
                        pinchIn = true;
                    }
                }
               
                touchX = touchXb;
                touchY = touchYb;
                break;
        }
        return true;
    }
    
    /**
     * Gesture classes: 1 is mostly horizontal and ignored, 2 moves the content down or reaches it
     * while the bar is shown, and 3 is the upward first move.
     */
    private static final int GESTURE_MODE_RADIAL_SWIPE_DOWN = 3;
    
    private static final int GESTURE_MODE_RADIAL = 2;
    
    private static final int GESTURE_MODE_BLOCKED = 1;
    
    final class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public final boolean onDown(MotionEvent e) {
            gestureMode = 0;
            touchX = (int) e.getX();
            touchY = (int) e.getY();
            downX = e.getX();
            downY = e.getY();
            
            if (searcherShown) {
                scrolling = true;   // Always ensure scrolling is on while the searcher view is shown.
            } else {
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                } else {
                    velocityTracker.clear();
                }
                velocityTracker.addMovement(e);
                scrolling = !scroller.isFinished();
            }
            return scrolling;
        }
        
        @Override
        public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (searcherShown) {
                scrolling = true;
            } else if (gestureMode == GESTURE_MODE_BLOCKED) {
                // Ignore scroll, horizontal gesture was detected before.
                scrolling = false;
            } else if (gestureMode == GESTURE_MODE_RADIAL) {
                // Process this scroll gesture
                scrolling = true;
            } else {
                // First scroll of the gesture: decide its direction.
                boolean down = distanceY > 0;
                // A move counts as horizontal when |dx| is at least half of |dy|: dx 5 with dy 8
                // gives 10 ≥ 8 and is blocked.
                if (Math.abs(distanceX) * 2 >= Math.abs(distanceY)) {
                    // Mostly horizontal
                    gestureMode = GESTURE_MODE_BLOCKED;
                    touchX = (int) e2.getX();
                    scrolling = false;
                } else if (!searcherShown && down) {
                    gestureMode = GESTURE_MODE_RADIAL_SWIPE_DOWN;
                    touchY = (int) e2.getY();
                    ensureVelocityTracker();
                    velocityTracker.addMovement(e2);
                    scrolling = true;
                } else {
                    gestureMode = GESTURE_MODE_RADIAL;
                    touchY = (int) e2.getY();
                    ensureVelocityTracker();
                    velocityTracker.addMovement(e2);
                    scrolling = true;
                }
            }
            return scrolling;
        }
        @Override
        public final boolean onDoubleTap(MotionEvent e) {
            workspaceGestureListener.onDoubleTap2();
            return true;
        }
 
    }
 
    
    /**
     * Scrolls to hide (0) or show (1) the searcher.
     *
     * @param whichScreen - position to snap to, 0 or 1.
     */
    final void snapTo(int whichScreen) {
        final int startX = getScrollY();
        final int delta = -(whichScreen * searchBarHeight) - startX;
        
        if (observerView != null) {
            observerView.setMax(whichScreen);   
            searcherShown = observerView.isShown();
        }
       
        scroller.startScroll(0, startX, 0, delta, 500);
        invalidate();
    }
    
    private void ensureVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }
    
    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
        
    /**
     * Turning the feature on or off also hides a shown bar, unless a drag is in progress.
     */
    public void setCanShowSearcher(boolean enabled) {
        canShowSearcher = enabled;
        if (searcherShown && !scrolling) {
            snapTo(0);
        }
    }

    public void setObserverView(CancelableProgress view) {
        observerView = view;
        observerView.setCancelListener(new SearcherClickListener(this));
    }
    
    /**
     * Distance between the first two pointers, so it is only called once at least two pointers are
     * down.
     */
    private static float getPinchDistance(MotionEvent event) {
        final float x = event.getX(0) - event.getX(1);
        final float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    public void setWorkspaceGestureListener(final WorkspaceGestureListener listener) {
        this.workspaceGestureListener = listener;
    }

}
