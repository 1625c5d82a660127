package com.weldator.iosapp.kulauncher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import java.util.Vector;

/**
 * The dock: one row of icons under the pages, spread with equal gaps. Its items are stored at
 * screen 0..n-1, the places before the first page.
 */
public final class DockBar extends View {
    public Vector<AppInfo> items = new Vector<AppInfo>();
    public ScreenLayout dockMetrics;
    public boolean editing;
    public boolean hasOpenFolder;
    public Folder openFolder;
    Home home;
    private Paint titlePaint;

    public DockBar(Context context) {
        super(context);
    }

    public DockBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Home home, ScreenLayout layout) {
        this.home = home;
        dockMetrics = layout;
        titlePaint = home.resourceCache.createTitlePaint();
    }

    /** Slots left empty are dropped, so the row closes up. */
    public void setItems(AppInfo[] slots) {
        items.clear();
        for (AppInfo item : slots) {
            if (item != null) {
                items.add(item);
            }
        }
        refresh();
    }

    public void refresh() {
        items.remove(null);
        invalidate();
    }

    /** Icons the row holds: four, five on tablets. */
    public int capacity() {
        return dockMetrics.isTablet ? 5 : 4;
    }

    /** The row changed: it is drawn again. Its callers store the places (Home.savePages after a drop). */
    public void layoutItems() {
        refresh();
    }

    /** In edit mode the dock's icons jiggle as the pages' do. */
    public void jiggle(boolean on) {
        editing = on;
        for (AppInfo item : items) {
            item.pressState = on ? new FloatingBitmapItem(dockMetrics, item) : null;
        }
        invalidate();
    }

    /** The dock draws no page marks: the count the hidden-apps listener tells it goes to the indicator. */
    public void setPages(int count) {
        home.indicator.setPages(count);
    }

    public int indexOf(AppInfo item) {
        return items.indexOf(item);
    }

    public boolean removeIcon(AppInfo item) {
        boolean removed = items.remove(item);
        refresh();
        return removed;
    }

    public void savePositions(LauncherDatabase database) {
        for (int i = 0; i < items.size(); i++) {
            database.setItemScreen(items.get(i), i);
        }
    }

    /** Top-left corner of the icon in the given slot. */
    public Point getIconLocation(int index) {
        int gap = dockMetrics.getSpacingForCount(items.size());
        return new Point(gap + index * (dockMetrics.iconWidth + gap), (getHeight() - dockMetrics.textHeight) / 2);
    }

    /** The slot whose icon holds the point, or -1. */
    public int hitTest(int x, int y) {
        for (int i = 0; i < items.size(); i++) {
            Point p = getIconLocation(i);
            if (x >= p.x && x < p.x + dockMetrics.iconWidth && y >= p.y && y < p.y + dockMetrics.iconHeight) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (home == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            AppInfo item = items.get(i);
            if (item == null || item == home.draggingItem) {
                continue;
            }
            if (item.iconBitmap == null) {
                IconLoader.loadSync(item);
            }
            Point p = getIconLocation(i);
            if (editing && item.pressState != null) {
                item.pressState.draw(home.drawParams, canvas, p.x, p.y);
                invalidate();
            } else {
                item.drawAnimated(dockMetrics, home.resourceCache, titlePaint, canvas, p.x, p.y, null, 1);
            }
        }
    }
}
