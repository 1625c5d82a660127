/*
 * A panel that slides a search bar in and out by scrolling its own content vertically: a scroll of
 * searchOffset pixels hides the bar and a scroll of zero shows it. A drag feeds setProgress, which
 * moves the scroll step by step, and a release calls setMax, which animates to the open or closed
 * end with a Scroller that computeScroll drives. Opening focuses the bar and raises the keyboard.
 * While the field has text, the result list fades with the scroll position; while it is empty,
 * recent apps are loaded.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.nineoldandroids.view.animation.AnimatorProxy;

public class SearchLayout extends RelativeLayout implements CancelableProgress{
    private Context context;
    private boolean dragging = false; // true if the search panel is being dragged
    View recentAppView;
    SearchBar searchBar;
    SearchList searchList;
    boolean searchShown = false; // shows if the search panel is currently expanded or not

    private int searchOffset; // The search bar height + margin
    private Scroller scroller; // the scroller
    SuggestionLoader recentApps;

    public SearchLayout(Context context) {
        super(context);
        init();
    }

    public SearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        this.context = getContext();
        Resources resources = getResources();
        int barHeight = (int) (resources
                .getDimension(R.dimen.search_bar_height) + resources
                .getDimension(R.dimen.search_bar_margintop) + 0.5F);
        this.searchOffset = barHeight;
        this.scroller = new Scroller(this.context);
        // Starting scrolled down by the bar height keeps the bar off-screen until it is opened;
        // where the platform lacks the scroll property, the proxy applies it.
        if (AnimatorProxy.NEEDS_PROXY) {
            AnimatorProxy.wrap(this).setScrollY(barHeight);
        } else {
            setScrollY(barHeight);
        }
    }

    /**
     * Runs during drawing; while the scroller is active it moves to the next position and requests
     * another frame, so the animation continues until it ends.
     */
    public void computeScroll() {
        if (this.scroller.computeScrollOffset()) {
            scrollTo(this.scroller.getCurrX(), this.scroller.getCurrY());
            postInvalidate();
        }
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        this.searchBar = ((SearchBar) findViewById(R.id.searchBar));
        this.searchList = ((SearchList) findViewById(R.id.searchList));
        this.recentAppView = findViewById(R.id.recent_app_view);
    }

    @Override
    public final void setProgress(int progress) {
        int offset = getScrollY() + progress;
        int max = getScrollY();

        // Scroll is kept from going below zero: at zero a non-positive step is ignored, a negative
        // scroll snaps back to zero, and an upward step that would cross zero is cut to land
        // exactly on it. Downward steps have no upper limit here.
        if (max == 0) {
            if (progress <= 0)
                return;
        } else {
            if (max < 0)
                progress = -max;
            else if ((progress < 0) && (offset < 0))
                progress = -max;
        }
        scrollBy(0, progress);
        this.dragging = true;
        if (getScrollY() > 0)
            hideSearch();
        else
            showSearch();
    }

    @Override
    public final void setMax(int progress) {
        int offset = getScrollY();
        // XOR flips the low bit, so progress 1 targets scroll 0 (open) and progress 0 targets
        // searchOffset (closed); with searchOffset 120 and scroll 40, opening scrolls by -40.
        int distance = progress ^ 0x1;

        // Distance to finish
        distance = distance * this.searchOffset - offset;

        // start scroll from offset for 500 ms
        this.scroller.startScroll(0, offset, 0, distance, 500);
        invalidate();
        if (progress == 0) {
            this.searchShown = false;
            hideSearch();
            this.recentAppView.setVisibility(View.GONE);
        } else {
            this.searchShown = true;
            showSearch();
            loadRecentApps();
        }
        this.dragging = false;
    }

    @Override
    public final boolean isShown() {
        return this.searchShown;
    }

    @Override
    public void setCancelListener(OnClickListener listener) {
        this.searchBar.setCancelListener(listener);
    }

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		
		// Alpha falls linearly with scroll: t of 0 gives 255, t equal to searchOffset gives 0, and
		// with an offset of 120 a scroll of 60 gives 127.
		if (searchList != null && searchBar.getTextTrimLength() > 0){
			int max = (int) ((1.0F - (float) t / searchOffset) * 255.0F);
			searchList.setAlpha(max);
		}
	}
    private void showSearch() {
		SearchBar bar = searchBar;
		bar.setFocusable(true);
		bar.searchEdit.requestFocus();
		bar.showKeyboard();

		if (searchBar.getTextTrimLength() > 0)
			searchList.setVisibility(View.VISIBLE);

		searchList.setScrollMode(false);
	}

	private void hideSearch() {
		// end editing the searchBar
		SearchBar bar = searchBar;
		bar.setFocusable(false);
		// removes the virtual keyboard
		bar.hideKeyboard();
	}

    final void loadRecentApps() {
    	if (recentApps != null && searchBar.getTextTrimLength() <= 0){
    		SuggestionLoader loader = recentApps;
    		// An AsyncTask can run only once, so a finished task is replaced, and only a pending
    		// task is started, which leaves a task that is already running alone.
    		boolean isFinished = loader.loadTask.getStatus() == AsyncTask.Status.FINISHED;
			if (isFinished)
				loader.loadTask = loader.new LoadResultsTask();
			boolean isPending = loader.loadTask.getStatus() == AsyncTask.Status.PENDING;
			if (isPending) {
				// executeOnExecutor exists only from API 11; the pool executor lets the load run
				// alongside other tasks.
				if (android.os.Build.VERSION.SDK_INT > 10)
					loader.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				else
					loader.loadTask.execute();
			}
    	}
    }
}
