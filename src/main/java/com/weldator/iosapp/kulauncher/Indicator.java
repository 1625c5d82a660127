/*
 * Draws a row of page dots, one per page, using the active drawable for the current page and the
 * inactive drawable for the rest. bindPager must run before drawing, because it loads both
 * drawables, takes the dot size from the active one, and keeps the pager whose spacing and widths
 * onDraw reads. setPages and setCurrentPage store their value and invalidate, so the next draw
 * shows it.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class Indicator extends View {
    
    private Context context;
    private Drawable activeDot;
    private Drawable inactiveDot;
    private ScreenLayout pager;

    private int pageCount = 1;
    private int currentPage = 0;

    private int dotHeight = 0;
    private int dotWidth = 0;
    private int dotX;
    private int topMargin;
    private int bottomMargin;
    private int measuredHeight;
    /**
     * When true, the row is centered within the pager's folderWidth; otherwise it is centered
     * within its screenWidth.
     */
    boolean centered = true;

    public Indicator(Context context) {
        super(context);

        this.context = getContext();
    }

    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = getContext();
    }

    public Indicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = getContext();
    }

    public final void bindPager(ScreenLayout pager) {
        this.pager = pager;
        Resources r = context.getResources();
        activeDot = r.getDrawable(R.drawable.dot_active);
        inactiveDot = r.getDrawable(R.drawable.dot_deactive);
        dotWidth = activeDot.getIntrinsicWidth();
        dotHeight = activeDot.getIntrinsicHeight();
        topMargin = pager.dpToPx(1);
        bottomMargin = pager.dpToPx(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        // The height is the dot height plus one dp above and one below. Before bindPager all three
        // are zero, so the view measures zero high.
        measuredHeight = topMargin + dotHeight + bottomMargin;
        
        setMeasuredDimension(getMeasuredWidth(), measuredHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Example: 3 pages, 10 px dots and a shadowSize of 6 give 30 + 12 = 42 px; with a
        // folderWidth of 300, dotX is (300 - 42) / 2 = 129.
        final int width = pageCount * dotWidth + (pageCount - 1) * pager.shadowSize;
        if (centered) {
            dotX = (pager.folderWidth - width) / 2;
        } else {
            dotX = (pager.screenWidth - width) / 2;
        }

        int x = dotX;

        // A single page draws no dots. A currentPage outside 0..pageCount-1 leaves every dot
        // inactive.
        if (pageCount != 1) {
            for (int i = 0; i < pageCount; i++) {
                final Drawable dot = currentPage == i ? activeDot : inactiveDot;
                dot.setBounds(x, topMargin, x + dotWidth, topMargin + dotHeight);
                dot.draw(canvas);
                x += dotWidth + pager.shadowSize;
            }
        }
    }

    /**
     * Set the total page count, at least one.
     * @param count the number of pages
     */
    public void setPages(int count) {
        pageCount = Math.max(1, count);
        invalidate();
    }

    /**
     * Set the current page.
     * @param page the index of the current page
     */
    public void setCurrentPage(int page) {
        currentPage = page;
        invalidate();
    }

}
