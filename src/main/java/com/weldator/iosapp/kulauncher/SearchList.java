/*
 * Shows search results as a sectioned list. SearchItem rows are kept in a private ArrayAdapter,
 * and Section records hold half-open index ranges over that adapter, built by addSection and then
 * filled with insertItem. getView reads those ranges to pick each row's colour and bottom border.
 * dispatchDraw renders the children into a cached offscreen bitmap, fills the space below the last
 * row, and draws that bitmap at the alpha given to setAlpha. When scroll mode is off, onTouchEvent
 * runs its own press and long-press timers and reports a lifted selection through the
 * OnItemSelectedListener.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.weldator.common.BitmapUtils;
import com.weldator.iosapp.kulauncher.allapps.view.AllAppsSectionListView;

import java.lang.ref.SoftReference;
import java.util.Vector;

public class SearchList extends AllAppsSectionListView {
	FontProvider styleSet;
    ScreenLayout statsLogger;
    /**
     * One mask paint is shared by every instance through a static soft reference and is rebuilt by
     * getPaintMask whenever it has been reclaimed.
     */
    private static SoftReference<Paint> paintMaskRef = new SoftReference<Paint>(null);
    /**
     * Offscreen bitmap reused between frames while the view size stays the same. Because it is
     * held softly, it may be cleared under memory pressure and recreated.
     */
    private SoftReference<Bitmap> bufferRef;
    /**
     * Opacity applied when the offscreen buffer is drawn to the screen: 255 draws it unchanged,
     * and 0 or below also hides the view.
     */
    private int alpha = 255;
	OnScrollStartListener scrollStartListener;
	private String keyWord;
	private SearchAdapter searchAdapter;
	private AbsListView.OnScrollListener scrollListener = new SearchListScrollListener(this);
	/**
	 * Sections are kept in adapter order, and each one covers adapter positions from startIndex up
	 * to but not including endIndex.
	 */
	Vector<Section> sections = new Vector<Section>();
	private Handler handler = new Handler();
	private Runnable pressRunnable = new SelectionRestorer(this);
	private boolean scrollEnabled = true;
    /**
     * A single holder is created per list and handed to every row view it creates, so all rows
     * share the same bitmapCache slot.
     */
    final static class SharedData {
        public SoftReference<Bitmap> bitmapCache;
    }
    public interface OnScrollStartListener {
    	public void onScrollStart();
    }
	static final class Section {
		public String title;
		public int startIndex;
		public int endIndex;
	}
	/**
	 * type 0 is a normal row and type 1 is a section header. These values double as adapter view
	 * types, so getViewTypeCount must stay at 2.
	 */
	public static class SearchItem {
		public final int type;
		public String text;
		public String details;
		public String details2;
		public String details3;
		public String details4;
		public Bitmap icon;
		public Object tag;
		public Bitmap location;
		public boolean checked = false;
		public boolean highlighted = false;
		public int action;
		public SearchItem(int type, String text) {
			this.type = type;
			this.text = text;
		}
		@Override
		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append("text:" + text + ",");
			sb.append("action:" + action + ",");
			sb.append("details:" + details + ",");
			sb.append("details2:" + details2 + ",");
			sb.append("details3:" + details3 + ",");
			switch (this.type) {
			case 0: sb.append("type:ITEM,"); break;
			case 1: sb.append("type:SECTION,"); break;
			}
			return sb.toString();
		}
	}
	public SearchList(Context context) {
		super(context);
		initView(context);
	}
	public SearchList(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	public SearchList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	// Returns the index of the visible child under the given point, or -1 when
	// the point lies left of the 39dp threshold or outside all children.
	final int pointToChildIndex(float x, float y) {
		// Touches within the first 39dp plus one pixel from the left edge never select a row.
		// Bounds are strict, so a y value exactly on a row's top or bottom edge matches no child.
		if (!(x < 1.0f + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 39.0f, getContext().getResources().getDisplayMetrics()))) {
			for (int i = 0; i < getChildCount(); i++) {
				View c = getChildAt(i);
				if (c != null && y > c.getTop() && y < c.getBottom()) {
					return i;
				}
			}
		}
		return -1;
	}
	/**
	 * A press whose timer has not fired yet is cancelled, and the current selection is kept. Only
	 * when no timer is pending is the selection cleared and every visible row unselected.
	 */
	final void clearPressState() {
		if (pressTimer != null) {
			pressTimer.cancel();
			pressTimer = null;
		} else if (selectedIndex >= 0) {
			selectedIndex = -1;
			for (int i = 0; i < getChildCount(); i++) {
				View c = getChildAt(i);
				if (c instanceof SearchItemView) {
					((SearchItemView)c).setSelected(false);
				}
			}
		}
	}
	/**
	 * A null, collected or wrongly sized buffer is replaced. The old bitmap is recycled first so
	 * resizing does not keep two full-screen bitmaps alive.
	 */
	private Bitmap getBuffer() {
		Bitmap result = null;
		if (bufferRef != null) result = bufferRef.get(); 
		if (result == null || result.getWidth() != getWidth() || result.getHeight() != getHeight()) {
			if (result != null) result.recycle();
			result = BitmapUtils.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
			bufferRef = new SoftReference<Bitmap>(result);
		}
		return result;
	}
	private static Paint getPaintMask() {
		Paint p = paintMaskRef.get();
		if (p == null) {
			p = new Paint();
			p.setColor(0xFFFFFFFF);
			p.setAntiAlias(true);
			paintMaskRef = new SoftReference<Paint>(p);
		}
		return p;
	}
    /**
     * setWillNotDraw(true) skips onDraw, so all visible output comes from dispatchDraw compositing
     * the rows through the offscreen buffer.
     */
    private void initView(Context context) {
    	searchAdapter = new SearchAdapter(context);
    	setAdapter(searchAdapter);
    	setWillNotDraw(true);
        this.setBackgroundColor(Color.TRANSPARENT);
        setDividerHeight(0);
        setVerticalFadingEdgeEnabled(false);
        setCacheColorHint(Color.WHITE);
        setOnScrollListener(scrollListener);
    }
	/**
	 * Adds the item at the end of the given section, using that section's old endIndex as the
	 * adapter position. For example, a section [2,5) inserts at 5 and becomes [2,6), and every
	 * section after it is shifted by one.
	 */
	public final void insertItem(int section, SearchItem item) {
		for (int i = section + 1; i < sections.size(); i++) {
			Section sec = sections.get(i);
			sec.startIndex++;
			sec.endIndex++;
		}
		searchAdapter.insert(item, sections.get(section).endIndex++);
	}
    /**
     * Starts an empty section at the current end of the adapter, as the range [count, count), and
     * returns its index for later insertItem calls. Example: with 7 items it covers [7,7) until
     * rows are inserted.
     */
    public final int addSection(String title) {
    	Section new_section = new Section();
    	new_section.startIndex = searchAdapter.getCount();
    	new_section.endIndex = searchAdapter.getCount();
    	new_section.title = title;
    	sections.add(new_section);
    	return sections.size() - 1;
    }
    /**
     * Drops both the rows and the section ranges together, so no section is left pointing past the
     * emptied adapter.
     */
    public final void clearItems() {
    	searchAdapter.clear();
    	sections.iterator();
    	sections.clear();
    }
    /**
     * The buffer is first flooded with the opaque mask colour, and every row view is switched to
     * setXfer(true). The children are then drawn into the buffer rather than onto the screen
     * canvas.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        statsLogger.dpToPx(15);
        Bitmap offscreenBuffer = getBuffer();
        Canvas bufferCanvas = new Canvas(offscreenBuffer);
        bufferCanvas.drawRect(new RectF(0,0,getWidth(),getHeight()), getPaintMask());
        getLastVisiblePosition();
        if (getChildCount() > 0) {
        	for (int i = 0; i < getChildCount(); i++) {
        		View c = getChildAt(i);
        		if (c instanceof SearchItemView) {
        			((SearchItemView)c).setXfer(true);
        		}
        	}
        }
        super.dispatchDraw(bufferCanvas);
        // c becomes the bottom edge of the last visible row, or 0 when the list is empty, so the
        // grey fill below it covers the whole view when there are no rows.
        int c = getChildCount(); if (c == 0) c = 0;
        else c = getChildAt(c - 1).getBottom();
	    Paint paint = SearchItemView.getPaintXfer();
	    paint.setColor(0xFAA3A09F);
	    Rect rd = new Rect(0, c, getWidth(), getHeight());
	    bufferCanvas.drawRect(rd, paint);
        if (offscreenBuffer != null) {
        	Paint paintBuffer;
        	// At full opacity no paint is passed, which draws the buffer as is. Any other alpha
        	// allocates a paint for this frame only.
        	if (alpha == 255) {
        		paintBuffer = null;
        	} else {
        		paintBuffer = new Paint();
        		paintBuffer.setAlpha(alpha);
        	}
        	canvas.drawBitmap(offscreenBuffer, 0, 0, paintBuffer);
        }
	}
	public int getGroupCount() {
		return sections.size();
	}
	public final SearchItem getSearchItem(int position) {
		return searchAdapter.getItem(position);
	}
	public int getItemSize() {
		return searchAdapter.getCount();
	}
    private final class SearchAdapter extends ArrayAdapter<SearchItem> implements AllAppsSectionListView.SectionTypeProvider {
        public SearchAdapter(Context context) {
        	super(context, 0);
        }
		@Override
		public final int getViewTypeCount() {
			return 2;
		}
		/**
		 * Every row reports itself disabled, so the list's own item-click handling never fires.
		 * Taps reach the owner only through onTouchEvent and the selected listener.
		 */
		@Override
		public final boolean isEnabled(int position) {
			return false;
		}
		@Override
		public final int getItemViewType(int position) {
			return getItem(position).type;
		}
		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			SearchItemView v;
			if (convertView != null && (convertView instanceof SearchItemView)) {
				v = (SearchItemView)convertView;
			} else {
				v = new SearchItemView(getContext());
                FontProvider mFontProvider = styleSet;
                ScreenLayout mDMLogger = statsLogger;
                v.fonts = mFontProvider;
                v.metrics = mDMLogger;
            	v.textMetrics = v.getPaintText().getFontMetrics();
            	v.detailsMetrics = v.getPaintDetails().getFontMetrics();
            	v.setSharedData(sharedData);
			}
			// Finds the section whose half-open range holds this position. The result stays -1 if
			// the row lies outside every range.
			int section = -1;
			for (int i = 0; i < sections.size(); i++) {
				Section s = sections.get(i);
				if (position >= s.startIndex && position < s.endIndex) {
					section = i;
					break;
				}
			}
			int bg;
			boolean show_bbl;
			SearchItem item = getItem(position);
			// Headers always get the lighter background and a bottom-left border. A normal row
			// gets the border only if it is the last row or the next row falls in a different
			// section. Example: with sections [0,3) and [3,5), position 2 gets the border and
			// position 1 does not.
			if (item.type == 1) {
				bg = 0xFAA3A09F;
				show_bbl = true;
			} else {
				bg = 0xFA7D7F81;
				if (position == (getCount() - 1)) {
					show_bbl = true;
				} else {
					int next_section = -1;
					for (int i = 0; i < sections.size(); i++) {
						Section s = sections.get(i);
						if (position + 1  >= s.startIndex && position + 1 < s.endIndex) {
							next_section = i;
							break;
						}
					}
					show_bbl = (next_section != section);
				}
			}
			v.setShowBorderBottomLeft(show_bbl);
			v.setShowBorderBottomRight(true);
			v.setBackgroundColor(bg);
			v.setText(item.text);
			v.setDetails(item.details);
			v.setDetails2(item.details2);
			v.setDetails3(item.details3);
			v.setBitmap(item.icon);
			v.setLocation(item.location);
			v.setAction(item.action);
			v.setIndex(position);
			v.setType(item.type);
			return v;
		}
		@Override
		public final boolean isSectionHeaderType(int viewType) {
			return viewType == 1;
		}
    }
    int touchState = TOUCH_MODE_REST;
    private static final int TOUCH_MODE_REST = 0;
    int selectedIndex = -1;
    float downX;
    float downY;
    DelayedRunnable pressTimer;
    private SharedData sharedData = new SharedData();
    private Runnable longPressRunnable = new AppDetailsOpener(this);
    DelayedRunnable longPressTimer;
    /**
     * The custom press handling runs only while scroll mode is off; otherwise every event goes
     * straight to the list. On down, both timers are armed with the shared handler, 10 for the
     * press and 500 for the long press.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    	boolean handled = false;
    	if (!scrollEnabled) {
	    	switch(ev.getAction()) {
	    	case MotionEvent.ACTION_DOWN:
	    		if (scrollStartListener != null) scrollStartListener.onScrollStart();
	    		clearPressState();
	    		if (touchState == TOUCH_MODE_REST) {
			        downX = ev.getX();
			        downY = ev.getY();
			        pressTimer = new DelayedRunnable(handler, 10, pressRunnable);
			        longPressTimer = new DelayedRunnable(handler, 500, longPressRunnable);
	    		}
	            handled = super.onTouchEvent(ev);
	            break;
	    	case MotionEvent.ACTION_CANCEL:
	    	case MotionEvent.ACTION_OUTSIDE:
	    		super.onTouchEvent(ev);
	    		clearPressState();
	    		// A cancelled or outside gesture turns scroll mode back on, so custom press
	    		// handling stops until setScrollMode(false) is called again.
	    		scrollEnabled = true;
	    		break;
	    	case MotionEvent.ACTION_UP:
	    		// selectedIndex is an index among the visible children, so it is offset by the
	    		// first visible position. Example: child 2 with first visible position 10 reports
	    		// position 12.
	    		if (touchState == TOUCH_MODE_REST && selectedIndex >= 0 && selectedIndex < getChildCount()) {
	    			AdapterView.OnItemSelectedListener listener = getOnItemSelectedListener();
	    			int firstVisiblePosition = getFirstVisiblePosition();
	    			listener.onItemSelected(this, null, selectedIndex + firstVisiblePosition, 0);
	    		}
	    		clearPressState();
	    		if (longPressTimer != null) {
	    			longPressTimer.cancel();
	    			longPressTimer = null;
	    		}
	    		super.onTouchEvent(ev);
	    		handled = true;
	    		break;
	    	default:
	    		handled = super.onTouchEvent(ev);
	    		break;
	    	}
    	} else {
    		handled = super.onTouchEvent(ev);
    	}
    	return handled;
    }
    @Override
    public int getSelectedItemPosition() {
    	return selectedIndex < 0 ? -1 : getFirstVisiblePosition() + selectedIndex; 
    }
	/**
	 * A value of 0 or below makes the view GONE, and any positive value makes it VISIBLE again.
	 * invalidate makes dispatchDraw redraw the buffer with the new alpha, so 128 draws it at about
	 * half opacity.
	 */
	public void setAlpha(int paramInt) {
		alpha = paramInt;
		if ((alpha <= 0) && (getVisibility() != View.GONE))
			setVisibility(View.GONE);
		else if ((alpha > 0) && (getVisibility() != View.VISIBLE))
			setVisibility(View.VISIBLE);
		invalidate();
	}
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
	}
	public void setOnScrollStartListener(OnScrollStartListener scrollStartListener) {
		this.scrollStartListener = scrollStartListener;
	}
    public void setScrollMode(boolean enabled) {
    	scrollEnabled = enabled;
    }
	public String getKeyWord() {
		return keyWord;
	}
	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}
}
