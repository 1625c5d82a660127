package com.weldator.iosapp.kulauncher.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A list that lays its adapter's views out in one row and scrolls them sideways. The list takes
 * every touch itself: a drag or fling scrolls it, a tap or long press goes to the item under the
 * finger (TapGestureListener). listFirstIndex is the position before the first shown child.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    ListAdapter listAdapter;
    int listFirstIndex = -1;
    int pendingScrollX;
    private int scrollX;
    private int maxScrollX = Integer.MAX_VALUE;
    private boolean dataChanged;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    private final HorizontalListDataObserver dataObserver = new HorizontalListDataObserver(this);
    OnItemClickListener onItemClickListener;
    OnItemSelectedListener onItemSelectedListener;
    OnItemLongClickListener onItemLongClickListener;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new TapGestureListener(this));
    }

    @Override
    public ListAdapter getAdapter() {
        return listAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (listAdapter != null) {
            listAdapter.unregisterDataSetObserver(dataObserver);
        }
        listAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        reset();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        super.setOnItemClickListener(listener);
        onItemClickListener = listener;
    }

    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        super.setOnItemSelectedListener(listener);
        onItemSelectedListener = listener;
    }

    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        super.setOnItemLongClickListener(listener);
        onItemLongClickListener = listener;
    }

    synchronized void markDataChanged() {
        dataChanged = true;
    }

    /** Back to the start of the list, as for a new adapter. */
    synchronized void reset() {
        scroller.forceFinished(true);
        listFirstIndex = -1;
        scrollX = 0;
        pendingScrollX = 0;
        maxScrollX = Integer.MAX_VALUE;
        removeAllViewsInLayout();
        requestLayout();
    }

    boolean handleDown() {
        scroller.forceFinished(true);
        return true;
    }

    boolean handleFling(float velocityX) {
        synchronized (this) {
            scroller.fling(scrollX, 0, (int) -velocityX, 0, 0, maxScrollX, 0, 0);
        }
        requestLayout();
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return gestureDetector.onTouchEvent(ev);
    }

    /**
     * Lays the items out from the scroll position on: the items that fall inside the width become
     * children, each as wide as it measures, as high as the list.
     */
    @Override
    protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (listAdapter == null) {
            return;
        }
        int height = bottom - top;
        if (!changed && !dataChanged && getChildCount() > 0 && pendingScrollX == scrollX && scroller.isFinished()) {
            // nothing moved: the shown children only lay out again in their places
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(MeasureSpec.makeMeasureSpec(child.getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                child.layout(child.getLeft(), 0, child.getRight(), height);
            }
            return;
        }
        dataChanged = false;
        if (scroller.computeScrollOffset()) {
            pendingScrollX = scroller.getCurrX();
        }
        scrollX = Math.max(0, Math.min(maxScrollX, pendingScrollX));
        pendingScrollX = scrollX;
        removeAllViewsInLayout();
        int x = 0;
        int i = 0;
        listFirstIndex = -1;
        for (; i < listAdapter.getCount() && x < scrollX + getWidth(); i++) {
            View child = listAdapter.getView(i, null, this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            child.measure(params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            int width = child.getMeasuredWidth();
            if (x + width > scrollX) {
                if (getChildCount() == 0) {
                    listFirstIndex = i - 1;
                }
                addViewInLayout(child, -1, params, true);
                child.layout(x - scrollX, 0, x - scrollX + width, height);
            }
            x += width;
        }
        if (i == listAdapter.getCount()) {
            maxScrollX = Math.max(0, x - getWidth());
        }
        if (!scroller.isFinished()) {
            post(new LayoutRequester(this));
        }
    }
}
