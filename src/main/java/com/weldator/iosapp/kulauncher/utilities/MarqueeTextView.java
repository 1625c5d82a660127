package com.weldator.iosapp.kulauncher.utilities;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that always reports itself as focused and measures the width of
 * its text on the first draw.
 */
public class MarqueeTextView extends TextView implements Runnable {
	/**
	 * Controls how many times the scroll circles.
	 */
	private int circleTimes = 1;
	/**
	 * The scroll offset in this text line.
	 */
	private int offset = 0;
	/**
	 * A counter to control how many times the scroll has circled.
	 */
	private int circleCount = 0;
	/**
	 * Controls how fast the scroll goes.
	 */
	private int speed = 1;
	/**
	 * The width of this text paragraph.
	 */
	private int textWidth = 0;
	/**
	 * A flag indicates whether measured the width of this text.
	 */
	private boolean widthMeasured = false;	
	/**
	 * A flag indicates whether running the scroll.
	 */
	private boolean running = true;
	
	/**
	 * Constructs a MarqueeTextView with specified attributes.
	 * 
	 * @param context
	 * @param attrs
	 */
	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Dropping any pending post of this runnable first keeps at most one queued.
		removeCallbacks(this);
		post(this);
	}

	/**
	 * A marquee-ellipsized TextView scrolls only while focused, so always reporting focus keeps it
	 * scrolling without real focus.
	 */
	@Override
	public boolean isFocused() {
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// compute the length of this text column.
		if (!widthMeasured) {
			getTextWidth();
			// Set after measuring, so the width is taken once; later text changes keep the old
			// width.
			widthMeasured = true;
		}
	}

	/**
	 * Gets the text width in paint.
	 */
	private void getTextWidth() {
		String text = getText().toString();
		if(text == null){
			textWidth = 0;
			return;
		}
		textWidth = (int) getPaint().measureText(text);
	}

	/**
	 * Sets how many times to circle.
	 * 
	 * @param circleTimes
	 */
	public void setCircleTimes(int circleTimes) {
		this.circleTimes = circleTimes;
	}

	/**
	 * Sets how fast the scroll goes.
	 * 
	 * @param speed
	 */
	public void setSpeed(int speed) {
		this.speed = speed;
	}

	/**
	 * Posted from the constructor; running it changes no state.
	 */
	public void run() {
		//do nothing		
	}
}
