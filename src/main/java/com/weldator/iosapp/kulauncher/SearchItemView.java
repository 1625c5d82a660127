/*
 * Draws one search-list row by hand, in this order: an optional background fill, a selector for
 * selected non-section rows, an icon with an optional location bitmap on the right, an ellipsized
 * title, an optional detail line under it, a bracketed third detail after the title, and optional
 * bottom borders. Setters store content and drop the matching cached string, and onDraw rebuilds
 * those strings lazily against the current width. Paints, the xfermode and the selector live in
 * static soft references shared by all rows. The off-screen selection buffer lives in the list's
 * SharedData.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.weldator.iosapp.kulauncher.SearchList.SearchItem;

import java.lang.ref.SoftReference;

public final class SearchItemView extends View
{
	/**
	 * Static caches are shared by every row and rebuilt on demand once the collector clears them;
	 * the text paints take their typeface from whichever row builds them.
	 */
	private static SoftReference<Paint> 	solidPaintCache 	= new SoftReference<Paint>( null );
	private static SoftReference<Paint> 	xferPaintCache 		= new SoftReference<Paint>( null );
	private static SoftReference<Paint> 	textPaintCache 		= new SoftReference<Paint>( null );
	private static SoftReference<Paint> 	detailsPaintCache 	= new SoftReference<Paint>( null );
	private static SoftReference<Xfermode> 	xfermodeCache;
	private static SoftReference<Drawable> 	selectorCache 		= new SoftReference<Drawable>( null );
	private Resources resources;

	private SearchList.SharedData sharedData;

	/* Main content */private Bitmap icon;
	/**
	 * Zero means no fill, so a fully transparent color is never painted.
	 */
	private int backgroundColor = 0;
	/**
	 * Type 1 marks a section header: it gets the section color and never draws the selector.
	 */
	private int type 			= 0;
	/**
	 * When true, layers go through the SRC_IN transfer mode, so they appear only where the canvas
	 * beneath already has alpha.
	 */
	private boolean xfer 		= false;

	/* Selection */private boolean selected = false;
	private boolean showBorderBottomLeft 	= false;
	private boolean showBorderBottomRight 	= false;

	/* Programmer defined text */
	public String text; // single line wrap end with ellipsis
	private String details;  // single line wrap end with ellipsis
	private String details2; // appended after " ─ "
	private String details3; // surround with ()
	
	/**
	 * Stays -1 until setAction; value 3 turns on hit testing of the location bitmap in
	 * onTouchEvent.
	 */
	private int action = -1;

	/* Text allocation */Paint.FontMetrics 	textMetrics;
	Paint.FontMetrics 	detailsMetrics;
	/**
	 * Null means stale; onDraw ellipsizes the source text again and stores the result here.
	 */
	private String 				textCache;
	private String 				detailsText;
	private String 				details3Text;
	ScreenLayout 		metrics;
	
	/* Settings */
	private int sectionColor;
	private int itemColor;
	private int pressedTextColor;
	private int detailColor;
	private int pressedDetailColor;

	/**
	 * Bounds of the location bitmap as last drawn; they stay -1 until onDraw places it, and
	 * onTouchEvent hit-tests against them.
	 */
	private Bitmap hitBitmap 	= null;
	private float hitLeft 		= -1;
	private float hitTop 		= -1;

	FontProvider fonts;

	/**
	 * Item index used with the list's getSearchItem, as opposed to the child position used with
	 * getChildAt.
	 */
	private int index 			= -1;

	public SearchItemView( Context context )
	{
		super( context );
		setDrawingCacheEnabled( false );

		/* Cache all app resources and seed default values */
		resources 			= getContext().getResources();
		// Colors are read once per view so that onDraw never goes back to resources for them.
		sectionColor 		= resources.getColor( R.color.search_section_text_color );
		itemColor 			= resources.getColor( R.color.search_item_text_color );
		pressedTextColor 	= resources.getColor( R.color.search_item_pressed_text_color );
		detailColor 		= resources.getColor( R.color.search_item_detail_color );
		pressedDetailColor 	= resources.getColor( R.color.search_item_pressed_detail_color );
	}

	private int getContentMarginTop()
	{
		// Offset that centers an 18dp block in the content height; with cellWidth 60 and 1dp = 1px
		// this is (75 - 18) / 2 = 28.
		return ( getContentHeight() - metrics.dpToPx( 18 ) ) / 2;
	}

	private int getContentMarginTopDetails()
	{
		return ( getContentHeight() - metrics.dpToPx( 31 ) ) / 2;
	}

	/**
	 * Row height without borders: 15dp plus the cell width from the layout metrics.
	 */
	private int getContentHeight()
	{
		return metrics.dpToPx( 15 ) + metrics.cellWidth;
	}

	private int getGroupMarginLeft()
	{
		return metrics.dotSize;
	}

	private float dpToPx( float value )
	{
		// Gives a float pixel size using the display density at call time.
		return TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP,
				value,
				getContext().getResources().getDisplayMetrics() );
	}

	@Override
	public final void setBackgroundColor( int color )
	{
		// Does not call super and does not invalidate, so the color shows only when onDraw next
		// runs.
		backgroundColor = color;
	}

	public final void setText( String text )
	{
		this.text = text;
		// Clearing the cache forces onDraw to ellipsize the new title.
		textCache = null;
	}

	public final void setBitmap( Bitmap bitmap )
	{
		icon = bitmap;
	}
	
	public final void setLocation( Bitmap locationBitmap){
		hitBitmap = locationBitmap;
	}

	public final void setAction( int appAction )
	{
		action = appAction;
	}

	public final int getAction()
	{
		return action;
	} 

	public final void setIndex( int index )
	{
		this.index = index;
	}

	public final int getIndex()
	{
		return index;
	}

	public final void setDetails( String text )
	{
		this.details = text;
		// details and details2 share one cached line, so changing either one rebuilds it.
		detailsText = null;
	}

	public final void setDetails2( String text )
	{
		details2 = text;
		detailsText = null;
	}

	public final void setDetails3( String text )
	{
		details3 = text;
		details3Text = null;
	}

	public final void setType( int type )
	{
		this.type = type;
	}

	@Override
	public final void setSelected( boolean selected )
	{
		// Redraws only when the state actually changes.
		if( this.selected != selected )
		{
			this.selected = selected;
			invalidate();
		}
	}

	private Drawable getSelector()
	{
		// One selector drawable is shared by all rows; onDraw sets its bounds before each draw for
		// that reason.
		Drawable item = selectorCache.get();
		if( item == null )
		{
			Resources res = getContext().getResources();
			item = res.getDrawable( R.drawable.selector_search_list );
			selectorCache = new SoftReference<Drawable>( item );
		}

		return item;
	}

	public final void setSharedData( SearchList.SharedData data )
	{
		sharedData = data;
	}

	private Bitmap getBuffer()
	{
		// Reuses one ARGB bitmap kept in the list's SharedData across rows. A missing, collected
		// or differently sized bitmap is recycled and replaced, so rows of equal size share a
		// single allocation.
		int width = getWidth();
		/* Perf: reuse the buffer if possible */
		Bitmap resuse = null;
		if( sharedData.bitmapCache != null )
			resuse = sharedData.bitmapCache.get();
		if( resuse == null || resuse.getWidth() != width || resuse.getHeight() != getHeight() )
		{
			if( resuse != null )
				resuse.recycle();
			resuse = Bitmap.createBitmap( width, getHeight(), Bitmap.Config.ARGB_8888 );
			sharedData.bitmapCache = new SoftReference<Bitmap>( resuse );
		}
		return resuse;
	}

	public final void setShowBorderBottomLeft( boolean showBorderBottomLeft )
	{
		this.showBorderBottomLeft = showBorderBottomLeft;
	}

	public final void setShowBorderBottomRight( boolean showBorderBottomRight )
	{
		this.showBorderBottomRight = showBorderBottomRight;
	}

	public final void setXfer( boolean xfer )
	{
		this.xfer = xfer;
		// Xfer drawing depends on the pixels beneath the view, so the drawing cache is turned off
		// while it is on.
		setWillNotCacheDrawing( xfer );
	}

	final Paint getPaintText()
	{
		Paint textPaint = textPaintCache.get();
		if( textPaint == null )
		{
			textPaint = new Paint();
			textPaint.setAntiAlias( true );
			textPaint.setTypeface( fonts.getTypeface() );
			textPaint.setTextSize( dpToPx( 18 ) );
			textPaintCache = new SoftReference<Paint>( textPaint );
		}

		return textPaint;
	}

	final Paint getPaintDetails()
	{
		Paint detailsPaint = detailsPaintCache.get();
		if( detailsPaint == null )
		{
			detailsPaint = new Paint();
			detailsPaint.setAntiAlias( true );
			detailsPaint.setTypeface( fonts.getTypeface() );
			detailsPaint.setTextSize( dpToPx( 11 ) );
			detailsPaintCache = new SoftReference<Paint>( detailsPaint );
		}

		return detailsPaint;
	}

	static Paint getPaintXfer()
	{
		Paint item = xferPaintCache.get();
		if( item == null )
		{
			item = new Paint();
			// Shared paint whose color each caller sets just before drawing, so no earlier color
			// can be relied on.
			item.setXfermode( getXfer() );
			xferPaintCache = new SoftReference<Paint>( item );
		}

		return item;
	}

	static Paint getPaintSolid()
	{
		Paint item = solidPaintCache.get();
		if( item == null )
		{
			item = new Paint();
			solidPaintCache = new SoftReference<Paint>( item );
		}

		return item;
	}

	private static Xfermode getXfer()
	{
		// Rebuilt when never created or already cleared; the new instance is returned directly
		// because reading the soft reference again could yield null.
		if( xfermodeCache == null || xfermodeCache.get() == null )
		{
			Xfermode item = new PorterDuffXfermode( PorterDuff.Mode.SRC_IN );
			xfermodeCache = new SoftReference<Xfermode>( item );
			return item;
		}

		return xfermodeCache.get();
	}

	private String ellipsize( CharSequence text, Paint fontPaint )
	{
		// Returns the text unchanged when it fits. Otherwise it estimates the overflow from the
		// average character width, trims that many characters plus three for the dots, then drops
		// one character at a time until text plus "..." fits. Example: width 300, maxWidth 200 and
		// 30 characters give 10 per character and ceil(100 / 10) + 3 = 13, so the first try keeps
		// 17 characters.
		float width 	= fontPaint.measureText( text, 0, text.length() );
		float maxWidth = getWidth()
				- getGroupMarginLeft() 
				+ metrics.dpToPx( 10 ) - 1;
		if( width < maxWidth )
			return text.toString();


		float charWidth = ( width / text.length() );
		int overChars	= (int)Math.ceil( ( width - maxWidth ) / charWidth ) + 3;
		// When even the dots alone overflow, "..." is returned without trimming.
		if( fontPaint.measureText( "..." ) >= maxWidth )
			return "...";

		String ellipsis;
		// If the estimate would remove everything, trimming starts again from the full text.
		if( overChars >= text.length() )
			overChars = 0;
		text = text.subSequence( 0, text.length() - overChars );
		// Stops at one character and falls back to "..." alone.
		while( text.length() > 1 )
		{
			ellipsis = text + "...";
			if( fontPaint.measureText( ellipsis ) <= maxWidth )
				return ellipsis;

			text = text.subSequence( 0, text.length() - 1 );
		}

		return "...";
	}

	private String buildDetailText( CharSequence part1, CharSequence part2, Paint fontPaint )
	{
		// Callers pass at least one non-null part; a null part is skipped, and two parts are
		// joined by " ─ ".
		if( part1 == null )
			return ellipsize( part2, fontPaint );
		else if( part2 == null )
			return ellipsize( part1, fontPaint );

		return ellipsize( part1 + " ─ " + part2, fontPaint );
	}

	@Override
	protected final void onDraw( Canvas canvas )
	{
		final int leftMargin 	= getGroupMarginLeft();
		final int height 		= getHeight();
		final int width 		= getWidth();
		int textY 		= 0;

		// Only details and details2 reserve a second line; details3 is drawn beside the title.
		boolean hasDetails = details != null || details2 != null;

		/* Background */
		if( backgroundColor != 0 )
		{
			// The background always goes through the SRC_IN paint, so it tints only pixels already
			// present beneath the row.
			Paint backgroundPaint = getPaintXfer();
			backgroundPaint.setColor( backgroundColor );
			canvas.drawPaint( backgroundPaint );
		}
		/* End background */

		/* Selection background */
		if( selected && type != 1 )
		{
			Drawable selector = getSelector();
			if( xfer )
			{
				// With xfer, the selector is first rendered into the shared buffer and then
				// composited with SRC_IN, so it shows only over existing pixels.
				Bitmap buffer = getBuffer();
				Canvas bufferC = new Canvas( buffer );
				selector.setBounds( 0, 0, width, height );
				selector.draw( bufferC );
				canvas.drawBitmap( buffer,
						new Rect( 0, 0, width, height ),
						new Rect( 0, 0, width, height ),
						getPaintXfer() );
			}
			else
			{
				selector.setBounds( 0, 0, width, height );
				selector.draw( canvas );
			}
			requestLayout();
		}
		/* Selection background */

		/* Bitmap / Icon (Centered) */
		int gri = leftMargin;
		if( icon != null )
		{
			// The icon is vertically centered, and the text start then moves right by its width
			// plus 5dp.
			canvas.drawBitmap( icon, gri, ( height - icon.getHeight() ) / 2, null );
			gri = (int) ( gri + ( icon.getWidth() + dpToPx( 5 ) ) );
			
			if(hitBitmap != null){
				// The location bitmap sits 8dp from the right edge, vertically centered; its
				// position is stored for onTouchEvent.
				hitLeft =  width - dpToPx(8)- hitBitmap.getWidth();
				hitTop = (height - hitBitmap.getHeight())>>1;
				canvas.drawBitmap( hitBitmap, hitLeft , hitTop, null );
			}
		}
		/* Bitmap */

		Paint textPaint = getPaintText();
		// Section headers keep their color when selected; other rows switch to the pressed color.
		int textColor =
				type == 1 					? sectionColor 			: 
				selected 					? pressedTextColor 		: 
											  itemColor;

		/* cache text */
		if( textCache == null )
			textCache = ellipsize( text, textPaint );
		int textHeight = (int) ( textMetrics.bottom - textMetrics.top );
		int detailsHeight = 0;
		if( hasDetails )
			detailsHeight = (int) ( detailsMetrics.bottom - detailsMetrics.top );
		// Centers the title and optional detail line as one block; for example, height 80, title
		// 24 and details 14 give textY 21, and the detail line starts at 45.
		textY = (int) ( ( height - textHeight - detailsHeight ) >> 1 );

		drawTextLine( canvas, textPaint, textMetrics, textCache, textColor, gri, textY );

		/* Details / Subtitle */
		if( hasDetails )
		{
			Paint detailsPaint = getPaintDetails();
			int detailsColor =
					selected ?
							pressedDetailColor :
								detailColor;
			if( detailsText == null )
			{
				detailsText = buildDetailText( details, details2, detailsPaint );
			}

			drawTextLine( canvas, detailsPaint, detailsMetrics, detailsText, detailsColor, gri, textY + textHeight );
		}
		/* Details */
		
		if( details3 != null )
		{
			Paint detailsPaint = getPaintDetails();
			int detailsColor = selected ? pressedDetailColor : detailColor;
			if( details3Text == null )
			{
				details3Text = buildDetailText( details3, null, detailsPaint );
			}


			int details3Height = detailsHeight;
			// Without a detail line the height comes straight from detailsMetrics, so the
			// bracketed text can still be centered vertically.
			if( details3Height == 0 )
				details3Height = (int)( detailsMetrics.bottom - detailsMetrics.top );

			float textWidthX = textPaint.measureText( textCache );
			// Placed 10dp after the measured title and centered on the row's height.
			float d3PadLeft = gri + textWidthX + dpToPx( 10 );
			drawTextLine( canvas, detailsPaint, detailsMetrics, "(" + details3Text + ")", detailsColor, d3PadLeft, ( height - details3Height ) >> 1 );
		}
		/* Details 3 */

		/* Border */
		if( !showBorderBottomLeft && !showBorderBottomRight )
			return;

		Paint p;
		if( xfer )
			p = getPaintXfer();
		else
			p = getPaintSolid();

		if( showBorderBottomLeft )
		{
			// The left segment spans the group margin and the right one runs from the margin to
			// the edge; both use one color, so together they form a full-width line.
			p.setColor( 0xfabeb7b6 );
			canvas.drawLine( 0, height - 1, leftMargin, height, p );
		}
		if( showBorderBottomRight )
		{
			p.setColor( 0xfabeb7b6 );
			canvas.drawLine( leftMargin, height - 1, width, height, p );
		}
		/* Border */
	}

	private void drawTextLine( Canvas canvas, Paint textPaint, Paint.FontMetrics textMetrics, String text, int textColor, float textX, float textY )
	{
		// Color and mode are set on the shared paint on every call because other rows change them.
		textPaint.setColor( textColor );
		textPaint.setXfermode( xfer ? getXfer() : null );
		// The baseline is textY plus the line's own height minus the title metrics' bottom, for
		// both the title and the detail lines.
		canvas.drawText(
				text,
				textX,
				(int) ( textMetrics.bottom - textMetrics.top ) - this.textMetrics.bottom + textY,
				textPaint );
	}

	@Override
	protected final void onMeasure( int widthMeasureSpec, int heightMeasureSpec )
	{
		// An exact width is taken as given; otherwise the width is the group margin plus the
		// title's bounds at 15dp plus one pixel.
		int specMode 	= MeasureSpec.getMode( widthMeasureSpec );
		int specSize 	= MeasureSpec.getSize( widthMeasureSpec );
		int width 		= 0;
		int height 		= 0;
		switch( specMode )
		{
		case MeasureSpec.EXACTLY:
			width = specSize;
			break;

		case MeasureSpec.UNSPECIFIED:
		case MeasureSpec.AT_MOST:
			Paint textPaint = getPaintText();
			textPaint.setTextSize( dpToPx( 15 ) );
			Rect rect = new Rect();
			textPaint.getTextBounds( text, 0, text.length(), rect );
			width = getGroupMarginLeft() + rect.width() + 1;
			break;
		}

		specMode 	= MeasureSpec.getMode( heightMeasureSpec );
		specSize 	= MeasureSpec.getSize( heightMeasureSpec );
		switch( specMode )
		{
		case MeasureSpec.EXACTLY:
			height = specSize;
			break;

		case MeasureSpec.UNSPECIFIED:
		case MeasureSpec.AT_MOST:
			// Two extra pixels leave room for the bottom border.
			height = ( showBorderBottomLeft || showBorderBottomRight ) ?
					( getContentHeight() + 2 ) :
						getContentHeight();
			break;
		}

		setMeasuredDimension( width, height );
	}

	@Override
	public final boolean onTouchEvent( MotionEvent event ) {
		// Only action 3 rows hit-test the location bitmap; a touch inside its drawn bounds sets
		// the item's checked flag, and the event still goes to the normal View handling.
		if(this.action == 3){
			SearchItem item = LauncherApplication.getInstance()
					.getHome().searchList.getSearchItem( index );
			// mark the item when the touch lands on the location bitmap
			if(event.getX() >= hitLeft && event.getX() <= (hitLeft+hitBitmap.getWidth()) 
					&& event.getY() >= hitTop && event.getY() <= (hitTop+hitBitmap.getHeight())){
				item.checked = true;
			}
		}
		return super.onTouchEvent( event );
	}
}
