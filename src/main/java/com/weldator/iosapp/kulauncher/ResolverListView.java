/*
 * A ListView that always measures against an almost unbounded AT_MOST height, so it sizes itself
 * to hold every item instead of clipping to its parent.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class ResolverListView extends ListView {
    public ResolverListView(Context context) {
        super(context);
    }

    public ResolverListView(Context context,
            AttributeSet attrs) {
        super(context, attrs);
    }

    public ResolverListView(Context context,
            AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // measure with an unbounded height so all items are laid out
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting right by two keeps the size within the bits a MeasureSpec can hold, since its
        // top two bits store the mode.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
    }
}
