/*
 * Derives the home screen's pixel geometry from display metrics and the "conf_icon_size"
 * preference. It covers icon, cell, label and padding sizes, dock and search heights, and on
 * tablets the folder width. The constructor computes these once and in order, since later sizes
 * build on density and iconHeight; helpers then turn indices and counts into positions. It also
 * writes icon size and screen width to static Home fields and fills the static cellBounds, so the
 * most recently built instance wins.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public final class ScreenLayout {

    public int iconMargin;

    public int gapY;

    public int screenWidth; //屏幕宽度
    public int screenHeight;

    /**
     * Slots on one page (columns × rows); stored places are pageCapacity × page + slot.
     */
    public static final int pageCapacity = 20;
    /** The wallpaper is asked for square, the screen's longer side both ways; off. */
    public boolean squareWallpaper;

    public int labelHeight;

    public boolean isLandscapeFlag;

    // APP图标算法参数
    public int columns = 4;
    public int rows = 5;
    public int iconSize;
    public int iconWidth; // 应用icon宽度
    public int iconHeight; // 应用icon高度
    public int cellWidth; //格子宽度
    public int cellWidthPx;
    public int cellHeight; //格子高度

    public int iconGapX; //icon的间隙
    public int iconGapY; //icon的间隙
    public int cellPaddingX; //格子左右两边的padding
    public int cellPaddingY; //格子上下两边的padding
    public int gridLeft;
    public int gridTop;
    /**
     * Static and shared: each constructor call overwrites it with that instance's padding and icon
     * size.
     */
    public static final Rect cellBounds = new Rect(); //加padding后，图标在格子内所占的区域

    public int dotSize;
    public int dotGap;

    public int textTop; //每一个图标文字区域距离顶部的距离
    public int textHeight; //每一个图标（包括文字）的高度
    public int labelGap; //icon文字间隙
    public int labelGapCopy; // labelGapCopy = labelGap;
    public int labelOffset;

    public int offsetX;
    public int offsetY;
    public int offsetX2;
    public int frameX;
    public int clipLeftMargin;
    public int clipRightMargin;
    public float labelTextSize;
    public int previewWidth;
    public int previewHeight;
    public int previewUnit;

    public int maxPadding;

    public int hotseatPadding;
    public int shadowSize;

    public int paddingTop;
    public int paddingBottom;
    public int paddingLeft;
    public int paddingRight;

    // 文件夹图标大小规格参数
    public int folderWidth;
    public int folderWidth2;
    public int folderMargin;
    public int folderPadding;
    public int folderGap;
    public int folderCellWidth;

    // dock栏
    public int dockHeight;
    // 搜索栏
    public int searchHeight;

    public int hotseatSize;
    public int titleHeight;
    public int cellHeightExtra;

    public static int defaultSpan = 4;
    public static int defaultGap = 20;

    Context context;

    public boolean isLargeScreen = false;

    public boolean isPortrait = true;
    public boolean rotationEnabled; // nothing locks Home's orientation, so nothing turns this on
    public boolean isTablet = false;
    public boolean isSmallTablet = false;
    public float density = 1.0f;
    public float density2;
    public int pageSpacing = 0; //翻页间隙
    
    /**
     * Init screen layout
     * @param context context
     * @param doScale whether should scale
     * @param allowLargeScreen whether allow large screen effect
     */
    public ScreenLayout(Context context, boolean doScale, boolean allowLargeScreen) {
        isLargeScreen = false;
        isTablet = false;
        isSmallTablet = false;
        isPortrait = true;
        this.context = context;
        DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
        density = metrics.density;
        int densityDpi = metrics.densityDpi;
        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        if (display.getWidth() > display.getHeight()) {
            isPortrait = false;
        } else {
            isPortrait = true;
        }

        double x = Math.pow(metrics.widthPixels, 2);
        double y = Math.pow(metrics.heightPixels, 2);
        // Diagonal in inches. A 1080×1920 screen at 480 dpi gives about 2203 / 480 = 4.59, so it
        // is a small tablet (at least 3.80) but not large (at least 5.67). isTablet additionally
        // needs allowLargeScreen.
        float diagonal = (float) Math.sqrt(x + y) / densityDpi;
        if (diagonal >= 5.67f) {
            isLargeScreen = true;
        } else {
            isLargeScreen = false;
        }
        if (isLargeScreen && allowLargeScreen) {
            isTablet = true;
        } else {
            isTablet = false;
        }
        if (diagonal >= 3.80f) {
            isSmallTablet = true;
        } else {
            isSmallTablet = false;
        }

        // For that 4.59-inch example with doScale, iconSize = 0.31 × 480 × (4.59 / 3.496) ≈ 195
        // px. Without scaling it is 60 dp, which is 180 px at density 3. Tablets whose aspect
        // ratio exceeds 1.5 get 20 percent more, truncated back to int.
        if (doScale) {
            if (isTablet) {
                iconSize = (int) (diagonal / 9.697f * (densityDpi * 0.545f));
                if ((((float)display.getHeight())/display.getWidth() > 1.5f) || 
                        (((float)display.getWidth())/display.getHeight()) > 1.5f) {
                    iconSize *= 1.2;
                }
            } else if (isSmallTablet) {
                iconSize = (int) (0.31f * densityDpi * (diagonal / 3.496f));
            } else {
                iconSize = dpToPx(60);
            }
        } else {
            iconSize = dpToPx(60);
        }
        // Preference 0 enlarges the icon by 10 percent, 1 (the default) keeps it, and 2 shrinks it
        // by 10 percent. Any other value leaves iconWidth and iconHeight at 0.
        int settingIconSize = PreferenceUtil.getInt(this.context, "conf_icon_size", 1);
        if (settingIconSize == 0) {
            iconWidth = (int) (iconSize * 1.1);
            iconHeight = iconWidth;
        } else if (settingIconSize == 1) {
            iconWidth = iconSize;
            iconHeight = iconSize;
        } else if (settingIconSize == 2) {
            iconWidth = (int) (iconSize * 0.9);
            iconHeight = iconWidth;
        }

        if (this.context == null) {
            throw new IllegalArgumentException("mContext must be init before using");
        }
        display = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (isTablet) {
            cellWidthPx = cellWidth = dpToPx(55);
            dotSize = dpToPx(25);
            dotGap = dpToPx(20);
            // Label offsets take the smaller of a fixed dp value and that value scaled by
            // iconHeight / 60, so they shrink with small icons but never exceed the dp value. The
            // cell's bottom gap takes the larger of the two.
            textTop = iconHeight + Math.min(dpToPx(16), scaleByIconSizeInt(16));
            textHeight = iconHeight + Math.min(dpToPx(19), scaleByIconSizeInt(19));
            cellHeight = textHeight + Math.max(dpToPx(6), scaleByIconSizeInt(6));
        } else {
            cellWidthPx = cellWidth = dpToPx(35);
            dotSize = dpToPx(15);
            dotGap = dpToPx(20);
            textTop = iconHeight + Math.min(dpToPx(13), scaleByIconSizeInt(13));
            textHeight = iconHeight + Math.min(dpToPx(16), scaleByIconSizeInt(16));
            cellHeight = textHeight + Math.max(dpToPx(4), scaleByIconSizeInt(4));
        }

        // 8 dp minus 1 dp, each rounded separately, so at density 3 this is 24 − 3 = 21 px.
        cellPaddingX = dpToPx(6 + 2) - dpToPx(1);
        cellPaddingY = dpToPx(6 + 2) - dpToPx(1);
        labelGap = dpToPx(10);
        labelGapCopy = labelGap;
        maxPadding = Math.max(cellPaddingY, labelGap);
        shadowSize = dpToPx(10);

        folderMargin = (int) (this.context.getResources().getDimension(R.dimen.folder_horizontal_margin));

        if (isTablet) {
            float factor;
            // Folder width takes 78 percent of the display when the aspect ratio exceeds 1.5, and
            // 67 percent otherwise. It uses the width (further × 0.9) in portrait and the height
            // in landscape. folderCellWidth splits what remains after three label heights into
            // thirds.
            if (((float) display.getHeight()) / display.getWidth() > 1.5f
                    || ((float) display.getWidth()) / display.getHeight() > 1.5f) {
                factor = 0.78f;
            } else {
                factor = 0.67f;
            }
            if (isPortrait) {
                folderWidth = (int) (factor * display.getWidth() * 0.9 - folderMargin * 2);
            } else {
                folderWidth = (int) (factor * display.getHeight() - folderMargin * 2);
            }
            dockHeight = dpToPx(40);
            folderCellWidth = (folderWidth - (textHeight * 3)) / 3;
        } else {
            dockHeight = dpToPx(30);
        }

        // 搜索栏高度
        searchHeight = dpToPx(60);
        // Search result icons (IconLoader.makeRoundedIcon): the icon trimmed by a few units at its
        // edges, in a square that fits a result row.
        previewUnit = dpToPx(1);
        previewWidth = previewHeight = dpToPx(40);
        // Label text size is 13 units scaled to iconHeight / 60, capped at 13 dp.
        labelTextSize = Math.min(scaleByIconSize(13.0f), density * 13);
        pageSpacing = dpToPx(20);

        Home.iconWidth = iconWidth;
        Home.iconHeight = iconHeight;
        Home.screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;

        cellBounds.set(cellPaddingX, cellPaddingY, cellPaddingX + iconWidth, cellPaddingY
                + iconHeight);
    }

    public ScreenLayout() {

    }

    public float dpToPxFloat(float dp) {
        return dp * density;
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 5 dp at density 1.5 is 7.5 + 0.5,
     * which truncates to 8.
     */
    public int dpToPx(int dp) {
        return (int) (0.5f + dp * density);
    }

    /**
     * Get single workspace item's total height, if has label. I think label is
     * in fact the origin implementation about cell's height
     * @return cell height with label
     */
    public int getItemHeightWithLabel() {
        return textHeight + labelGap;
    }

    /**
     * Get the item width with label now it is essentially the same as
     * getIconWidth()
     * @return icon width plus label offset
     */
    public int getItemWidthWithMargin() {
        return iconWidth + labelOffset;
    }

    /**
     * Spreads count icons with equal gaps, including both edges. Width 1080, icon 180 and count 4
     * give (1080 − 720) / 5 = 72.
     */
    public int getSpacingForCount(int count) {
        return ((screenWidth - iconWidth * count) / (count + 1));
    }

    /**
     * Return position of the specific cell in the screen workspace Parse the
     * cell index to (row, col) of the specific layout and then return the
     * specific XY position
     * @param token absolute index of a cell
     * @return x, y coordinates
     */
    public Point getCellPosition(int token) {
        // The token is row-major over columns, so with 4 columns token 6 is row 1, column 2.
        int row = token / columns;
        int col = token % columns;
        Point v = new Point();
        v.x = iconGapX + offsetX + col * (iconWidth + iconGapX);
        v.y = iconGapY + offsetY + row * (textHeight + iconGapY);
        return v;
    }

    public int getCellWidthWithPadding() {
        return iconWidth + cellPaddingX * 2;
    }

    public int getPageWidth() {
        return paddingLeft + iconWidth + hotseatPadding;
    }

    /**
     * Ratio to a 60-unit reference icon: iconHeight 180 and size 13 give 39. The int version
     * truncates.
     */
    public float scaleByIconSize(float size) {
        return (((iconHeight * size) / 60.0f));
    }

    public int scaleByIconSizeInt(int size) {
        return ((iconHeight * size) / 60);
    }

    /**
     * Extends cellPaddingX on both sides horizontally. Vertically it starts cellPaddingY above top
     * and ends at the label's bottom minus that same padding.
     */
    public Rect getCellBounds(int left, int top) {
        Rect rc = new Rect();
        rc.left = left - cellPaddingX;
        rc.right = left + iconWidth + cellPaddingX;
        rc.top = top - cellPaddingY;
        rc.bottom = top + textHeight + labelGap - cellPaddingY;
        return rc;
    }
}
