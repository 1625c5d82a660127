/*
 * A horizontal scroll view that passes touch events through a gesture detector and asks a folder
 * controller to refresh its pages while scrolling. It intercepts an event only when both the
 * detector and the standard scroll view logic accept it. On each scroll change it refreshes pages
 * when a page effect is active or the controller is dragging, editing or scroll-locked, and then
 * notifies an optional scroll listener.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;

public class PageScrollView extends HorizontalScrollView {

    private float lastScrollX;

    private ViewTreeObserver.OnScrollChangedListener scrollListener;

    private Home.FolderController home = null;

    private GestureDetector gestureDetector;
    private GestureDetector.OnGestureListener gestureListener = new PageScrollGestureListener(this);
    boolean intenseMode = false;

    public PageScrollView(Context context) {
        super(context);

        initGestureDetector();
    }

    public PageScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initGestureDetector();
    }

    public PageScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initGestureDetector();
    }

    private void initGestureDetector() {
        gestureDetector = new GestureDetector(getContext(), gestureListener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Super is called first, so the scroll view keeps tracking the gesture even when its
        // result is thrown away. The event is intercepted only when the detector consumed it and
        // super also wanted it.
        boolean ret = super.onInterceptTouchEvent(ev);
        if (!gestureDetector.onTouchEvent(ev)) {
            return false;
        } else {
            return ret;
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);

        lastScrollX = x;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (null != home) {
            String effectString = EffectConfig.getPageAnim();
            // all three home checks are always evaluated
            boolean isDragging = (!effectString.equals(EffectConfig.effectDefault) || PreferenceUtil.getBoolean(getContext(), "key_swing_effect_enable", false)) | home.isDragging() | home.isEditing() | home.isScrollLocked();

            if (isDragging) {
                home.refreshPages();
            }
        }

        if (null != scrollListener) {
            scrollListener.onScrollChanged();
        }
    }

    public void setIntenseModeEnabled(boolean intenseMode) {
        this.intenseMode = intenseMode;
    }

    public void setOnScrollChangedListener(ViewTreeObserver.OnScrollChangedListener l){
        this.scrollListener = l;
    }

    public void setHome(Home.FolderController home) {
        this.home = home;
    }
}
