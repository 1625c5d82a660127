/*
 * Folder item that holds child AppInfo items on pages of nine slots, each child's place encoded in
 * rowIndex as page*10 + slot with slot 0..8, so 12 means page 1, slot 2. Most methods lock on the
 * items vector; replaceItem and findItem also lock on the folder itself. Mutators either compute
 * rowIndex directly (insertItem) or call relayout, which sorts by rowIndex, closes empty pages and
 * moves a tenth item on a page to the next page. renderPreview draws all pages side by side into
 * iconBitmap, and drawPreview shows a one-page window of that strip shifted by bitmapOffset.
 */
package com.weldator.iosapp.kulauncher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import com.weldator.common.BitmapUtils;
import com.weldator.iosapp.kulauncher.customitem.ClockItem;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public final class Folder extends AppInfo {
    /**
     * Children in display order; entries may be null, which most loops skip and removeNulls
     * purges. The vector is also the lock for the folder's list operations.
     */
    Vector<AppInfo> items = new Vector<AppInfo>();

    public long id = -1;
    public boolean opened = false;
    /**
     * Horizontal pixel offset into the preview strip; drawPreview shifts its source window by this
     * many pixels to show a later page.
     */
    public int bitmapOffset = 0;

    /**
     * Set by renderPreview to the number of page thumbnails in the strip.
     */
    public int pageCount = 0;
    public int pageIndex = -1;
    public int pageOffset = 0;

    public Folder() {
        paused = true;
    }

    /**
     * Top-left of slot n in a three-column grid: row n/3, column n%3, stepping paddingTop +
     * paddingLeft per cell from a paddingRight margin; e.g. n = 5 is row 1, column 2, so x =
     * paddingRight + 2 * step.
     */
    public static Point cellPosition(ScreenLayout spec, int n) {
        Point point = new Point();
        int row = n / 3;
        int col = n % 3;

        int offset = spec.paddingTop + spec.paddingLeft;
        point.x = spec.paddingRight + col * offset;
        point.y = spec.paddingRight + row * offset;
        return point;
    }

    /**
     * Adds an item to the folder.
     *
     * @param item the item to add
     */
    public final void addItem(AppInfo item) {
        synchronized (items) {
            items.add(item);
        }
    }

    /**
     * Adds an item to the folder.
     * 
     * @param item the item to add
     * 
     * @return the position given to the item
     */
    public int insertItem(AppInfo item) {
    	int last = 0;
        if (item != null) {
            synchronized(items) {
                int index, i;
                // Walks items while each one's running slot equals its vector index and stops at
                // the first gap; e.g. rowIndex values 0, 1, 3 stop at index 2, where running slot
                // 3 was found instead of 2.
                for (index = 0; index < items.size(); index++) {
                    AppInfo dest = items.get(index);
                    if (dest != null) {
                    	// position as a running slot number, nine slots to a page
                    	i = dest.rowIndex / 10 * 9 + dest.rowIndex % 10;
                        if (index != i) {
                        	break;
                        }
                        last = dest.rowIndex;
                    }
                }

                // Gap found: the last element is duplicated at the end so set can move each later
                // item up by one, and the new item takes the gap with rowIndex encoded back from
                // its index, e.g. index 11 becomes 1*10 + 2 = 12. Shifted items keep their old
                // rowIndex values.
                if (index != items.size()) {
                    items.add(items.get(items.size() - 1));
                    for (i = items.size() - 1; i > index; i--) {
                        items.set(i, items.get(i - 1));
                    }
                    item.rowIndex = index / 9 * 10 + index % 9;
                    items.set(index, item);
                } else {
                    if (items.size() == 0) {
                        item.rowIndex = 0;
                    } else {
                    	// Slot 8 is the last on a page, so the next item skips the unused slot 9
                    	// and starts the next page: last 8 gives 10, last 13 gives 14.
                    	if ((last % 10) == 8) {
                            item.rowIndex = last + 2;
                        } else {
                            item.rowIndex = last + 1;
                        }
                    }
                    items.add(item);
                }
                return item.rowIndex;
            }
        }

        // A null item is appended as a null entry and reported as -1.
        addItem(item);
        return -1;
    }

    /**
     * Attempts to replace an existing item in the folder. If
     * an equivalent item is found and replaced, returns <code>true</code>.
     * Otherwise returns <code>false</code>.
     *
     * @param item item to add
     * @param params drawing state the replaced item is detached from
     * @return <code>true</code> if the equivalent item was found and replaced,
     *         else <code>false</code>
     */
    public synchronized boolean replaceItem(AppInfo item, DrawParams params) {
        // Only the first equal item is swapped; its bitmaps are cleared and it is detached from
        // params before it leaves the list.
        for (int index = 0; index < items.size(); index++) {
        	AppInfo dest = items.get(index);
            if (dest != null && dest.equals(item)) {
                dest.clearBitmaps();
                params.detachFrom(dest);
                items.set(index, item);
                return true;
            }
        }
        return false;
    }

    /**
     * Indicates whether the specified item exists in the receiver.
     * 
     * @param item item to look for
     * 
     * @return <code>true</code> if the item  was found, otherwise <code>false</code>
     */
    public boolean containsItem(AppInfo item) {
        // Uses each child's equals, so a nested Folder child matches by id or by one of its own
        // children.
        synchronized(items) {
            for (int index = 0; index < items.size(); index++) {
                if (items.get(index) != null && items.get(index).equals(item)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Clears all items' bitmaps and removes the items.
     */
    @Override
    public void clearBitmaps() {
        // Children's bitmaps are freed first, then the list is emptied, so after this call the
        // folder has no items at all, not just no images.
        synchronized(items) {
            for (int index = 0; index < items.size(); index++) {
                AppInfo item = items.get(index);
                if (item != null) item.clearBitmaps();
            }
            items.clear();
            super.clearBitmaps();
        }
    }

    @Override
    public void drawContent(ScreenLayout spec, WidgetResourceCache iconHolder,
			Canvas canvas, int x, int y, Paint shadowPaint, Paint textPaint,
			int textShadowColor, boolean drawText) {
    	// A null paint falls back to the shared sPaint, which is then switched to anti-aliasing.
    	if (shadowPaint == null) {
            shadowPaint = sPaint;
        }
        shadowPaint.setAntiAlias(true);

        canvas.setDrawFilter(drawFilter);
        // Background first, then the children's preview over it, and the label last only when
        // drawText is set.
        canvas.drawBitmap(iconHolder.getFolderBackground(), x, y, shadowPaint);
        drawPreview(spec, canvas, x, y, shadowPaint);
        if (drawText) {
        	drawLabel(spec, textPaint, canvas, x, y, shadowPaint);
        }
	}

	/**
     * Draws the rendered preview of the folder, if there is one.
     * 
     * @param spec layout parameters
     * @param canvas canvas to draw into
     * @param x x-location to draw at
     * @param y y-location to draw at
     * @param paint any drawing parameters
     */
    public void drawPreview(ScreenLayout spec, Canvas canvas, int x, int y, Paint paint) {
        // One page of the preview strip is three cells of paddingTop plus two gaps of paddingLeft,
        // the same size renderPreview uses.
        int width = spec.paddingTop * 3 + spec.paddingLeft * 2;
        if (paint == null) {
            paint = sPaint;
        }
        paint.setAntiAlias(true);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG 
            | Paint.ANTI_ALIAS_FLAG));

        if (iconBitmap != null) {
            int padding = spec.paddingRight;
            int height = spec.paddingBottom;
            Rect src;
            // Source is a one-page-wide window of the strip starting at bitmapOffset; e.g. with
            // page width 150 and bitmapOffset 150, pixels 150..300, the second page, are shown.
            if (iconBitmap.getHeight() <= height
                && this.bitmapOffset == 0) {
                src = new Rect(0, 0, width, height);
            } else {
                src = new Rect(this.bitmapOffset, 0, width + this.bitmapOffset, height);
            }
            // Destination is inset by paddingRight and keeps the source size, so the preview is
            // drawn without scaling.
            Rect dest = new Rect();
            dest.left = x + padding;
            dest.top = y + padding;
            dest.right = dest.left + src.width();
            dest.bottom = dest.top + src.height();
            canvas.drawBitmap(iconBitmap, src, dest, paint);
        }
    }

    /**
     * Returns <code>true</code> if the specified object is a folder with
     * the same id or an <code>AppInfo</code> held by this folder,
     * otherwise <code>false</code>.
     */
    @Override
    public boolean equals(Object object) {
        // A Folder with a different id is not rejected outright: as an AppInfo it still falls
        // through to the child search and matches if any child equals it.
        if (object == null) {
            return false;
        } else if (object instanceof Folder && id == ((Folder)object).id) {
            return true;
        } else if (object instanceof AppInfo) {
            synchronized(items) {
                for (int index = 0; index < items.size(); index++) {
                	AppInfo item = items.get(index);
                    if (item != null && item.equals(object)) {
                        return true;
                    }
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Finds an item in the folder.
     */
    public final synchronized AppInfo findItem(Object[] keys) {
        // A Long in keys[0] matches a LauncherItem by itemId; otherwise keys[0] and keys[1] must
        // equal the package and class names. keys[0] must be non-null, and keys[1] is read only
        // after keys[0] has matched a package name.
        synchronized(items) {
            for (Iterator iterator = items.iterator(); iterator.hasNext();) {
            	AppInfo item = (AppInfo)iterator.next();
                if (item == null) {
                    continue;
                }

                if (item instanceof LauncherItem) {
                    // The conditional operator binds looser than &&, so the Long case compares
                    // itemId alone and the other case needs both names to match.
                    if (keys[0] instanceof Long
                        ? ((LauncherItem)item).itemId == (Long)keys[0]
                        : keys[0].equals(item.getPackageName())
                        && keys[1].equals(item.getClassName())) {
                        return item;
                    }
                } else {
                    // Items that are not LauncherItem are matched by names only, so a Long key
                    // never finds them.
                    if (keys[0].equals(item.getPackageName())
                        && keys[1].equals(item.getClassName())) {
                        return item;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Returns always <code>null</code>. Folders don't have an activity name.
     * 
     * @return <code>null</code>
     */
    @Override
    public String getClassName() {
        return null;
    }

    /**
     * Returns the number of items in the folder.
     * 
     * @return number of items
     */
    public int getItemCount() {
        synchronized(items) {
            return items.size();
        }
    }

    /**
     * Returns the item at the specified index.
     * 
     * @param index the index from which to get the item
     * 
     * @return the item at the specified index
     */
    public AppInfo getItem(int index) {
        synchronized(items) {
            return items.get(index);
        }
    }

    /**
     * Returns all items in the folder.
     * 
     * @return vector of items 
     */
    public List<AppInfo> getItems() {
        synchronized(items) {
            // Returns the live vector, not a copy; the lock covers only the return, so iteration
            // done later by a caller is outside it.
            return items;
        }
    }

    /**
     * Same scan as insertItem for the last item in unbroken order; the result is the pixel offset
     * of that item's page, plus one page when no gap exists and the last page is full, i.e. where
     * the next item would go.
     */
    public int computeHeight(ScreenLayout spec) {
    	int last = 0;
        int i;
        int size;
        int offset;
        synchronized(items) {
	        for (i = 0; i < items.size(); i++) {
	        	AppInfo appInfo = items.get(i);
	            if (appInfo != null) {
	            	offset = appInfo.rowIndex / 10 * 9 + appInfo.rowIndex % 10;
	                if (i != offset) {
	                    break;
	                }
	                last = appInfo.rowIndex;
	            }
	        }
        }
        // E.g. rowIndex 0..8 with no gap: last 8, size 0 + 1 = 1, one page width; rowIndex 0..4:
        // size 0, result 0. An empty folder also gives 0.
        size = last / 10;
        if (i == items.size()) {
            if ((last % 10) == 8) {
                size += 1;
            }
        }
        // Page width, 3*paddingTop + 2*paddingLeft, as in drawPreview and renderPreview.
        offset = (int) (spec.paddingTop * 3.0f + spec.paddingLeft * 2.0f);
        return offset * size;
    }

    @Override
    public String getPackageName() {
        return null;
    }

    @Override
    public String resolveTitle() {
        String str = null;
        // Uncached mode reads title directly, so title must be non-null then.
        if (!useCachedLabel) {
            str = title.toString();
        } else {
            // The label is held by a SoftReference, which the garbage collector may clear, so a
            // missing or cleared entry is fetched again from the database by folder id.
            if (cachedLabel == null || cachedLabel.get() == null) {
            	Home app = ((LauncherApplication)LauncherApplication.context).getHome();
                // Without a Home instance no lookup is possible; null is returned and nothing is
                // cached.
                if (app == null) {
                    return null;
                }
                str = app.database.getFolderTitle(id);
                cachedLabel = new SoftReference<String>(str);
            } else {
                str = (String)cachedLabel.get();
            }
        }
        return str;
    }

    public void setItemAt(int index, AppInfo item) {
        synchronized(items) {
            // Pads with nulls up to index; an occupied slot is not overwritten, instead the item
            // goes right after it and later entries shift right.
            while (index  >= items.size()) {
                items.add(null);
            }
            if (items.get(index) != null) {
                items.insertElementAt(item, index + 1);
            } else {
                items.set(index, item);
            }
        }
    }

    /**
     * Inserts before the first item whose rowIndex is at least times, leaving the item's own
     * rowIndex as set; otherwise appends it after the largest rowIndex. relayout then sorts and
     * renumbers everything.
     */
    public void insertSorted(int times, AppInfo item) {
    	int index, maxIndex, i;
    	AppInfo appInfo;
    	boolean b = false;
        synchronized(items) {
            maxIndex = 0;
            index = 0;
            for (i = 0; i < items.size(); i++) {
            	appInfo = items.get(i);
                if (appInfo != null) {
                   if(appInfo.rowIndex >= times) {
                       b = true;
                       index = i;
                       break;
                   } else {
                       maxIndex = Math.max(appInfo.rowIndex, maxIndex);
                       index = i;
                   }
                }
            }
            // Collections.sort is stable, so an item inserted ahead of one with an equal rowIndex
            // stays ahead and relayout gives it the earlier slot.
            if (b) {
                items.insertElementAt(item, index);
            } else {
                // max + 1 is used only while it stays within slots 0..8; with max 8 it would be
                // the unused slot 9, so the item keeps its own rowIndex. An empty folder gives 1,
                // which relayout turns into 0.
                if ((maxIndex + 1) % 10 <= 8) {
                    item.rowIndex = (maxIndex + 1);
                }
                items.add(item);
            }
            relayout(items);
        }
    }

    public void renderPreview(ScreenLayout spec) {
        float paddingTop = spec.paddingTop;
        float paddingLeft = spec.paddingLeft;
        int last = 0;
        synchronized(items) {
	        for (int i = 0; i < items.size(); i++) {
	        	AppInfo appInfo = items.get(i);
	            if (appInfo != null) {
	                last =  Math.max(appInfo.rowIndex , last);
	            }
	        }
	        // Page count is one past the highest page, plus an extra page when the highest slot
	        // used is 8: last 7 gives 1, last 8 gives 2, last 18 gives 3.
	        int col = (last + 2) / 10 + 1;
	        pageCount = col;
	        // Each page is a square of 3*paddingTop + 2*paddingLeft, and the pages sit side by
	        // side in one strip.
	        int size = (int) (3.0F * paddingTop + 2.0F * paddingLeft);
	        iconBitmap = BitmapUtils.createBitmap(
	        		col * size, size, Bitmap.Config.ARGB_4444);
	        Canvas canvas = new Canvas(iconBitmap);
	        Paint paint = new Paint();
	        paint.setFilterBitmap(true);
	        // i holds the slot of the previously drawn item; within a page each item is drawn
	        // right after it, closing gaps, e.g. rowIndex 0, 1, 4 are drawn at slots 0, 1, 2. An
	        // item on a new page, or one after slot 8, keeps its own rowIndex.
	        int i = 0;
	        for(int index = 0; index < items.size(); index++) {
	        	AppInfo appInfo = items.get(index);
	            if (appInfo != null) {
	            	int rowIndex = appInfo.rowIndex;
	                if (rowIndex / 10 == i / 10 && i % 10 < 8) {
	                    if (rowIndex != 0) {
	                        rowIndex = i + 1;
	                    }
	                }
	                i = rowIndex;
	                int m = i % 10;
	            	int offset = i / 10;
	            	// Slot m sits in row m/3 and column m%3 with a step of paddingTop +
	            	// paddingLeft, offset by page * size along the strip; each cell is paddingTop
	            	// square.
	            	float top = (m / 3) * (paddingTop + paddingLeft);
	            	float left = (offset * size) + (m % 3) * (paddingTop + paddingLeft);
	                // Items without an icon bitmap leave their cell empty but still advance i.
	                if (appInfo.iconBitmap != null) {
	                    // Source is the icon-sized area of the item's bitmap, which is scaled into
	                    // the cell.
	                    Rect rect = new Rect(0, 0, spec.iconWidth, spec.iconHeight);
	                    RectF rectf = new RectF(left, top,
	                        left + paddingTop,
	                        top + paddingTop);
	                    // Clock items get a temporary copy with the icon moved to the origin and
	                    // the hands drawn on it, so the preview shows the hands; the copy is
	                    // recycled right after drawing.
	                    if (appInfo instanceof ClockItem) {
	                    	ClockItem clockItem = (ClockItem)appInfo;
	                        Bitmap bitmap = BitmapUtils.createBitmap(clockItem.iconBitmap.getWidth(),
	                        		clockItem.iconBitmap.getHeight(), 
	                        		Bitmap.Config.ARGB_4444);
	                        Canvas mycanvas = new Canvas(bitmap);
	                        Paint mypaint = new Paint();
	                        mypaint.setFilterBitmap(true);
	                        mycanvas.drawBitmap(clockItem.iconBitmap,
	                            -spec.cellPaddingX - iconOffset,
	                            -spec.cellPaddingY,
	                            mypaint);
	                        clockItem.drawClockHands(spec, mycanvas, 0, 0, 255);
	                        canvas.drawBitmap(bitmap, rect, rectf, paint);
	                        bitmap.recycle();
	                    } else {
	                        int offx = 0;
	                        int offy = 0;
	                        // A launcher item's icon is read from the bitmap's origin; for others
	                        // the source is moved by cellPaddingX + iconOffset and cellPaddingY,
	                        // the same shift the clock branch undoes.
	                        if (LauncherItem.isLauncherItem(appInfo)) {
	                            offx = 0;
	                            offy = 0;
	                        } else {
	                            offx = spec.cellPaddingX + iconOffset;
	                            offy = spec.cellPaddingY;
	                        }

	                        rect.offset(offx, offy);
	                        canvas.drawBitmap(
	                        		appInfo.iconBitmap, rect, rectf, paint);
	                    }
	                }
	            }
	        }
        }
    }

    public boolean removeMatching(String packageName, String className, DrawParams params) {
        boolean found = false;

        // Walks backward so removing an entry does not skip the one after it. Null entries are
        // always removed, and an empty className removes every item of the package; packageName
        // and className must be non-null.
        for (int index = items.size() - 1; index >= 0; index--) {
            AppInfo item = items.get(index);
            if (item == null || (packageName.equals(item.getPackageName())
            		&& (className.equals("")
                || className.equals(item.getClassName())))) {
                found = true;
                if (item != null) {
                	item.clearBitmaps();
                	params.detachFrom(item);
                }
                items.remove(index);
            }
        }

        // relayout runs only when something was removed, to close the gaps left behind.
        if (found) {
        	relayout(this.items);
        }

        return found;
    }

    @SuppressWarnings("unchecked")
	private void relayout(Vector items) {
        if (items == null || items.isEmpty()) {
            return;
        }

        int row = -1;
        Vector nextRow = new Vector();
        Vector currentRow = new Vector();
        sortByPosition(items);
        for (int index = 0; index < items.size(); index++) {
        	AppInfo item = (AppInfo)items.get(index);
            int tempRow = item.rowIndex / 10;

            if (tempRow == row) {
                currentRow.add(item);
            } else {
                // Renumbers the finished page; its items past the ninth come back with rowIndex
                // set to the next page's slot 0 and are added ahead of that page's own items.
                nextRow = spillOverflow(currentRow);
                currentRow.clear();
                // Page gap: items from here on move back by whole pages, e.g. pages 0 then 3 shift
                // by 20 so the second becomes page 1; a first item on page 2 (row -1) also shifts
                // by 20, to page 0.
                if (tempRow - row > 1) {
                    int i;
                    for (i = index; i < items.size(); i++) {
                    	AppInfo appInfo = (AppInfo)items.get(i);
                        appInfo.rowIndex -= (tempRow - row - 1) * 10;
                    }
                	tempRow = ((AppInfo)items.get(index)).rowIndex / 10;
                }
                row = tempRow;
                currentRow.addAll(nextRow);
                nextRow.clear();
                currentRow.add(item);
            }
        }
        nextRow = spillOverflow(currentRow);
        currentRow.clear();
        // Overflow past the last page keeps spilling until no page holds more than nine, e.g. 20
        // items piled on one page end as 9, 9 and 2.
        while (nextRow.size() != 0) {
            nextRow = spillOverflow(nextRow);
        }
    }

    /**
     * Renumbers the items of one page in order and returns the ones
     * that lie past the page's nine slots.
     */
    @SuppressWarnings("unchecked")
	private Vector<AppInfo> spillOverflow(Vector items) {
        Vector<AppInfo> spilled = new Vector<AppInfo>();
        if (items == null || items.isEmpty()) {
            return spilled;
        }

        int row = 0;
        sortByPosition(items);
        // The page comes from the lowest rowIndex after sorting; e.g. eleven items on page 1 get
        // 10..18 and the last two get 20 and are returned.
        row = ((AppInfo)items.get(0)).rowIndex / 10;
        for (int index = 0; index < items.size(); index++) {
            if (index >= 9) {
            	AppInfo appInfo = (AppInfo)items.get(index);
                appInfo.rowIndex = ((row + 1)) * 10;
                spilled.add(appInfo);
                continue;
            }
            AppInfo item = (AppInfo)items.get(index);
            item.rowIndex = (row * 10) + index;
        }
        return spilled;
    }

	@SuppressWarnings("unchecked")
	private void sortByPosition(Vector items) {
        if (items != null) {
            Collections.sort(items, new PositionComparator(this));
        }
    }

    public void removeNulls() {
        boolean changed = false;
        synchronized(items) {
            // Vector.remove(Object) drops one null per call and returns false once none remain.
            while (items.remove(null)) {
                changed = true;
            }
            if (changed) {
                relayout(items);
            }
        }
    }

    public void replaceItemAt(int index, AppInfo item) {
        synchronized(items) {
            // An index at or past the end appends at the end rather than padding with nulls as
            // setItemAt does.
            if (index < items.size()) {
                items.set(index, item);
            } else {
                items.add(item);
            }
        }
    }

    /**
     * Marks or unmarks the folder as <code>loading</code>.
     * 
     * @param loading <code>true</code> to mark as loading, otherwise
     *                <code>false</code>
     */
    @Override
    public void setLoading(boolean loading) {
        synchronized(items) {
            this.loading = loading;
        }
    }

    @Override
    public String toString() {
        return "Folder: " + (title != null ? title.toString() : null);
    }

    @Override
    public void onLayout(ScreenLayout spec, DrawParams params) {
        // Builds a floating bitmap of the folder from params and keeps params in swingTarget so
        // drawScaled can rebuild it later.
        pendingAnim = new FloatingBitmapItem(spec, this);
        ((FloatingBitmapItem)pendingAnim).updateBitmap(params, false);
        this.swingTarget = params;
    }

    @Override
    public void drawScaled(ScreenLayout spec, Canvas canvas, int x, int y, Paint paint, float scale) {
        // Built lazily from the last swingTarget when onLayout has not yet created it.
        if (pendingAnim == null) {
            pendingAnim = new FloatingBitmapItem(spec, this);
            ((FloatingBitmapItem)pendingAnim).updateBitmap(swingTarget, false);
        }

        Bitmap bitmap = ((FloatingBitmapItem)pendingAnim).bitmap;
        if (bitmap != null) {
            // Scales from the top-left corner at x, y; e.g. a 100x80 bitmap at scale 0.5 is drawn
            // 50x40.
            int width = (int) (bitmap.getWidth() * scale);
            int height = (int) (bitmap.getHeight() * scale);
            canvas.drawBitmap(bitmap,
                new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new Rect(x, y, x + width, y + height),
                paint);
        }
    }

}
