package com.weldator.iosapp.kulauncher.allapps.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list whose section header rows stay pinned at the top while their section scrolls under
 * them; the next header pushes the pinned one up. The adapter tells header rows by their view
 * type (SectionTypeProvider).
 */
public class AllAppsSectionListView extends ListView {

    /** Implemented by the adapter: which view types are section headers. */
    public interface SectionTypeProvider {
        boolean isSectionHeaderType(int viewType);
    }

    /** The scroll listener set from outside; SectionScrollListener passes events on to it. */
    AbsListView.OnScrollListener onScrollListener;
    private final DataSetObserver observer = new SectionListObserver(this);
    private View headerView;
    private int headerPosition = -1;
    private int headerOffset;
    private boolean touchOnHeader;
    private float downX;
    private float downY;
    private final int touchSlop;

    public AllAppsSectionListView(Context context) {
        this(context, null);
    }

    public AllAppsSectionListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public AllAppsSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        super.setOnScrollListener(new SectionScrollListener(this));
    }

    public static boolean isSectionHeader(ListAdapter adapter, int viewType) {
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return ((SectionTypeProvider) adapter).isSectionHeaderType(viewType);
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        onScrollListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (getAdapter() != null) {
            getAdapter().unregisterDataSetObserver(observer);
        }
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        hideSectionHeader();
        super.setAdapter(adapter);
    }

    /** Drops the pinned header and pins again from the rows shown now. */
    void refreshSections() {
        hideSectionHeader();
        ListAdapter adapter = getAdapter();
        if (adapter != null && adapter.getCount() > 0 && getChildCount() > 0) {
            int first = getFirstVisiblePosition();
            int section = getSectionHeaderPosition(first);
            if (section >= 0) {
                showSectionHeader(section, first, getChildCount());
            }
        }
    }

    /** The header row at or above the position, or -1. */
    int getSectionHeaderPosition(int position) {
        ListAdapter adapter = getAdapter();
        for (int i = Math.min(position, adapter.getCount() - 1); i >= 0; i--) {
            if (isSectionHeader(adapter, adapter.getItemViewType(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Pins the header row of the section at the top; when the next visible header comes closer
     * than the pinned row's height, the pinned row moves up with it.
     */
    void showSectionHeader(int sectionPosition, int firstVisible, int visibleCount) {
        if (headerView == null || headerPosition != sectionPosition) {
            headerView = getAdapter().getView(sectionPosition, headerView, this);
            headerPosition = sectionPosition;
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            headerView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
        }
        headerOffset = 0;
        ListAdapter adapter = getAdapter();
        for (int i = 1; i < visibleCount && firstVisible + i < adapter.getCount(); i++) {
            if (isSectionHeader(adapter, adapter.getItemViewType(firstVisible + i))) {
                View next = getChildAt(i);
                int gap = next.getTop() - getPaddingTop() - headerView.getHeight();
                headerOffset = Math.min(0, gap);
                break;
            }
        }
        invalidate();
    }

    void hideSectionHeader() {
        if (headerView != null) {
            headerPosition = -1;
            headerView = null;
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(new SectionListRefresher(this));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerView != null) {
            canvas.save();
            canvas.clipRect(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + headerView.getWidth(),
                    getPaddingTop() + headerView.getHeight() + headerOffset);
            canvas.translate(getPaddingLeft(), getPaddingTop() + headerOffset);
            drawChild(canvas, headerView, getDrawingTime());
            canvas.restore();
        }
    }

    /**
     * A tap on the pinned header clicks the app cell it shows there, not the row scrolled under
     * it; a drag scrolls the list as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX() - getPaddingLeft();
        float y = ev.getY() - getPaddingTop() - headerOffset;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            touchOnHeader = headerView != null && y >= 0 && y < headerView.getHeight();
        } else if (touchOnHeader && Math.hypot(ev.getX() - downX, ev.getY() - downY) > touchSlop) {
            touchOnHeader = false;
        } else if (touchOnHeader && ev.getAction() == MotionEvent.ACTION_UP && headerView != null) {
            View cell = findClickable(headerView, x, y);
            if (cell != null) {
                ev.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(ev);
                cell.performClick();
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private static View findClickable(View view, float x, float y) {
        if (view.getVisibility() != VISIBLE || x < view.getLeft() || x >= view.getRight()
                || y < view.getTop() || y >= view.getBottom()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View hit = findClickable(group.getChildAt(i), x - view.getLeft(), y - view.getTop());
                if (hit != null) {
                    return hit;
                }
            }
        }
        return view.isClickable() ? view : null;
    }
}
