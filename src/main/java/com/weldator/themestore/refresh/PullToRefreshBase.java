package com.weldator.themestore.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldator.themestore.R;

/**
 * A list view under a hidden header. Pulled down from the top of its content and released past
 * the threshold, it shows the header as refreshing and calls the listener; onRefreshComplete
 * hides the header again.
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final T refreshableView;
    private final TextView headerView;
    private final int touchSlop;
    /** Pull distance, in pixels, past which a release refreshes. */
    private final int threshold;
    private OnRefreshListener onRefreshListener;
    private float startY;
    private boolean pulling;
    private boolean refreshing;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setPadding(0, touchSlop, 0, touchSlop);
        headerView.setVisibility(GONE);
        addView(headerView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        refreshableView = createRefreshableView(context, attrs);
        refreshableView.setId(NO_ID);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    /** Makes the list view; attrs are the XML attributes of this view. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public final void onRefreshComplete() {
        refreshing = false;
        headerView.setVisibility(GONE);
    }

    /** True when the list shows its first row at the top, so a downward drag pulls. */
    private boolean isReadyForPull() {
        return refreshableView.getChildCount() == 0 || refreshableView.getFirstVisiblePosition() == 0
                && refreshableView.getChildAt(0).getTop() >= refreshableView.getPaddingTop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            startY = event.getY();
            pulling = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && !refreshing && isReadyForPull()
                && event.getY() - startY > touchSlop) {
            pulling = true;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float distance = event.getY() - startY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!refreshing && (pulling || isReadyForPull() && distance > touchSlop)) {
                    pulling = true;
                    headerView.setVisibility(VISIBLE);
                    headerView.setText(distance > threshold ? R.string.release_to_refresh
                            : R.string.pull_to_refresh);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling && distance > threshold && event.getAction() == MotionEvent.ACTION_UP) {
                    refreshing = true;
                    headerView.setText(R.string.refreshing);
                    if (onRefreshListener != null) {
                        onRefreshListener.onRefresh();
                    }
                } else if (!refreshing) {
                    headerView.setVisibility(GONE);
                }
                pulling = false;
                return true;
            default:
                return true;
        }
    }
}
