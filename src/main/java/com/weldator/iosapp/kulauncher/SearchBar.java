/*
 * A search field row inflated from a layout, with a clear button and a cancel button whose click
 * handler comes from the owner. It can be drawn with partial transparency: when alpha is below
 * fully opaque, the children are rendered into an offscreen bitmap that is then drawn with that
 * alpha. The owner controls focus and the soft keyboard through setFocusable, showKeyboard and
 * hideKeyboard.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldator.common.BitmapUtils;

import java.lang.ref.SoftReference;

public class SearchBar extends RelativeLayout {

	private int alpha = 0xFF; // totally opaque
	
    /**
     * Offscreen bitmap reused between translucent draws; the soft reference lets the system
     * reclaim it under memory pressure, after which getBuffer makes a new one.
     */
    private SoftReference<Bitmap> bufferRef;
    private TextView cancelButton;
    private OnClickListener clearClickListener = new ClearClickListener(this);
    private TextWatcher textWatcher = new SearchTextWatcher(this);

    EditText searchEdit;
    ImageView clearButton;

    public SearchBar(Context context) {
        super(context);
        initViews();
    }

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SearchBar(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Returns the cached bitmap only if it still matches the view's current size; a bitmap of the
     * wrong size is recycled and replaced by a new ARGB_8888 bitmap of the current width and
     * height.
     */
    private Bitmap getBuffer() {
        Bitmap buffer = null;
        if (this.bufferRef != null) {
            buffer = this.bufferRef.get();
            if (buffer != null) {
                if ((buffer.getWidth() != getWidth())
                        || (buffer.getHeight() != getHeight()))
                    buffer.recycle();
                else
                    return buffer;
            }
        }
        buffer = BitmapUtils.createBitmap(getWidth(), getHeight(),
                Bitmap.Config.ARGB_8888);
        this.bufferRef = new SoftReference<Bitmap>(buffer);
        return buffer;
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.search_bar_layout,
                this, true);
        this.clearButton = ((ImageView) findViewById(R.id.search_bar_clear));
        this.searchEdit = ((EditText) findViewById(R.id.search_bar_edit));
        this.cancelButton = ((TextView) findViewById(R.id.search_bar_cancel));
        this.searchEdit.setSingleLine();
        this.searchEdit.addTextChangedListener(this.textWatcher);
        // Starts unfocusable so the edit field neither takes focus nor raises the keyboard until
        // the owner enables it; this runs after searchEdit is assigned, which the override needs.
        setFocusable(false);
        this.clearButton.setOnClickListener(this.clearClickListener);
    }

    protected void dispatchDraw(Canvas canvas) {
    	if (alpha == 0xFF){
    		super.dispatchDraw(canvas);
    	}
    	else{
	        Bitmap buffer = getBuffer();
	        Canvas bufferCanvas = new Canvas(buffer);
	        // Clearing in SRC mode resets every pixel to transparent so the previous frame does
	        // not show through.
	        bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
	        super.dispatchDraw(bufferCanvas);
	        Paint paint = new Paint();
	        paint.setAlpha(alpha);
	        // The whole frame is composited once with the paint's alpha, so overlapping children
	        // fade together instead of each one fading separately.
	        canvas.drawBitmap(buffer, 0.0F, 0.0F, paint);
    	}
    }

    public String getText() {
        return this.searchEdit.getText().toString();
    }

    public int getTextLength() {
        return this.searchEdit.getText().length();
    }

    public int getTextTrimLength() {
        return getText().trim().length();
    }

    /**
     * Sets alpha and invalidates the view.
     */
    public void setAlpha(int alpha){
    	this.alpha = alpha;
    	invalidate();
    }
    
	/**
	 * Only the edit field's focusability changes; the layout's own focus flags are left as they
	 * are.
	 */
	@Override
	public void setFocusable(boolean flag) {
		this.searchEdit.setFocusable(flag);
        this.searchEdit.setFocusableInTouchMode(flag);
	}

    public void setText(String text) {
        this.searchEdit.setText(text);
    }

    public final void showKeyboard() {
        ((InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE)).showSoftInput(this.searchEdit, 2);
    }
    
    public final void hideKeyboard() {
        ((InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.searchEdit.getWindowToken(), 0);
    }

	public void setCancelListener(OnClickListener listener) {
		this.cancelButton.setOnClickListener(listener);
	}
}
