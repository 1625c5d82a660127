/*
 * Draws a vertical strip of section labels taken from an adapter that also implements
 * SectionIndexer, and turns touches on the strip into list positions. setAdapter registers a
 * DataSetObserver, and updateSections reloads the labels; updateLayout splits the padded area into
 * equal slots, one per label, recomputing them on size and data changes. onDraw paints labels
 * dimly, and those in selectedStart..selectedEnd with a bright bold paint whose alpha at the two
 * ends follows startAlpha and endAlpha. Press and drag map y to a slot and report that section's
 * list position to the listener.
 */
package com.weldator.iosapp.kulauncher.allapps.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.SectionIndexer;

import com.weldator.iosapp.kulauncher.R;

public class IndexBarView extends View  {

    Context context;
    Paint paint;
    Paint highlightPaint;
    Paint.FontMetrics metrics;
    RectF bounds;
    /**
     * -1 while no touch is active.
     */
    private int pressedIndex = -1;
    private boolean touching = false;
    int viewWidth;
    int viewHeight;
    float textHeight;
    float textSize;
    float itemHeight;
    
    OnIndexSelectedListener onIndexSelectedListener;
    
    /**
     * The adapter passed to setAdapter is cast both to SectionIndexer and back to Adapter, so it
     * must implement both.
     */
    public  SectionIndexer sectionIndexer = null;
    String[] sections = new String[0];
    
    /**
     * Inclusive range of highlighted section indices; both start at 0, so section 0 is drawn
     * highlighted until a caller sets them.
     */
    public int selectedStart;
    public int selectedEnd;
    
    public float startAlpha = 1;
    public float endAlpha = 1;
    
  DataSetObserver observer = new IndexBarObserver(this);

    // Reloads the section labels from the indexer and redraws the bar
    static void updateSections(IndexBarView view) {
        // getSections must return an actual String[] array or this cast throws.
        view.sections = (String[]) view.sectionIndexer.getSections();
        view.updateLayout();
        view.invalidate();
    }
    
    public IndexBarView(Context context) {
    this(context, null);
  }
    
     public IndexBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray styles = context.obtainStyledAttributes(attrs, R.styleable.IndexBarView_Attrs,0, 0);
        // Falls back to 15 pixels when the attribute is not set.
        textSize = styles.getDimensionPixelSize(0, 15);
        styles.recycle();
        initPaints();
    }
    
    private void initPaints() {
      context = getContext();
      paint = new Paint();
      paint.setColor(0x33ffffff);
      paint.setAntiAlias(true);
      paint.setTextSize(textSize);
      
      highlightPaint = new Paint(Paint.FAKE_BOLD_TEXT_FLAG);
      highlightPaint.setColor(0xffffffff);
      highlightPaint.setTextSize(textSize);
      
      metrics = paint.getFontMetrics();
      // Full font height, truncated to whole pixels, used to center each label vertically in its
      // slot.
      textHeight = (int) (metrics.bottom - metrics.top);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0x33000000);
        if(sections == null || sections.length <=0) return;
        canvas.saveLayer(bounds, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        // Translating makes slot coordinates relative to the padded area; canvas.restore at the
        // end undoes both this and the layer.
        canvas.translate(bounds.left, bounds.top);
        int l=sections.length;
        float x,y;
        String section;
        for(int i=0;i<l;++i) {
          section = sections[i];
          x  = (bounds.width() - paint.measureText(section)) / 2;
          // With itemHeight 20 and textHeight 17, label 3 gets its text top at 60 + 1.5 = 61.5.
          y = i * itemHeight + (itemHeight - textHeight) / 2;
          
          if( i >= selectedStart && i <= selectedEnd) {
            int alpha = 255;
            if(i == selectedStart) {
              alpha = (int) (startAlpha * 255);
            }else if(i == selectedEnd) {
              alpha = (int) (endAlpha * 255);
            }
            // Alpha never drops below 0x33, the dim level: startAlpha 0.1 gives 25, raised to 51.
            highlightPaint.setAlpha(alpha < 0x33 ? 0x33: alpha);
            drawSectionText(canvas,
                            highlightPaint,
                            metrics,
                            section,
                            x,
                            y);
          }else {            
            drawSectionText(canvas,
                paint,
                metrics,
                section,
                x,y);
          }
        }
        canvas.restore();
      
    }

    private static void drawSectionText(Canvas canvas, Paint paint, Paint.FontMetrics metrics, String text,
            float left,float top) {
        // Converts the text top to a baseline: with font top -14.2 and bottom 3.8, height is 18 -
        // 3.8 = 14.2.
        float height = (int) (metrics.bottom - metrics.top) - metrics.bottom;
        canvas.drawText(text, left, top + height, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        final int action = e.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                // Returning true on down makes Android deliver the following move and up events to
                // this view.
                pressedIndex = sectionForY(e.getY());
                if (onIndexSelectedListener != null && sectionIndexer != null && sections.length>0){
                  int position = sectionIndexer.getPositionForSection(pressedIndex);
                  onIndexSelectedListener.onIndexSelected(position);
                }
                return true;
            case MotionEvent.ACTION_UP:
              if (touching) {
                  touching = false;
                  pressedIndex = -1;
              }
              break;
            case MotionEvent.ACTION_MOVE:
              if (touching) {
                  // Moves are only handled after a down on this view; otherwise control falls
                  // through to default and the event is declined.
                  pressedIndex = sectionForY(e.getY());
                  if (onIndexSelectedListener != null && sectionIndexer != null && sections.length>0){
                    int position = sectionIndexer.getPositionForSection(pressedIndex);
                    onIndexSelectedListener.onIndexSelected(position);
                 }
                  return true;
              }
            default:
            break;
        }

        return false;
    }

  public void setAdapter(Adapter adapter) {
    // The old adapter is detached and the bar emptied before any new one is attached.
    if(sectionIndexer != null) {
      ((Adapter)sectionIndexer).unregisterDataSetObserver(observer);
      sectionIndexer = null;
      sections = new String[0];
      updateLayout();
      invalidate();
    }
    if(adapter != null) {
      sectionIndexer = (SectionIndexer) adapter;
      ((Adapter)sectionIndexer).registerDataSetObserver(observer);
      // Runs the observer once at once, without waiting for the adapter to report a change.
      observer.onChanged();
    }
  }
  
  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // Both stay 0 until the first size change, so earlier updateLayout calls give empty bounds and
    // zero-height slots.
    viewWidth = w;
    viewHeight = h;
    updateLayout();
  }
  
  final  void updateLayout() {
    int paddingLeft = getPaddingLeft();
    int paddingRight = getPaddingRight();
    int paddingTop = getPaddingTop();
    int paddingBottom = getPaddingBottom();
    int left = paddingLeft;
    int right = viewWidth -  paddingRight;
    int top = paddingTop;
    int bottom = viewHeight - paddingBottom;
    if(bounds == null) {
      bounds = new RectF();
    }
    bounds.set(left, top, right, bottom);
    
    int l= sections.length;
    // A 520 px tall area with 26 sections gives 20 px slots; with no sections itemHeight is 0.
    itemHeight =  l > 0 ? (bounds.height()/l):0;
  }
  
  private int sectionForY(float y) {
      if(sections == null || sections.length ==0) return 0;
       int l=sections.length;
       // Slot height matches the drawn slice: 520 px and 26 sections give 20 px, so y=95 maps to 4.
       // Out-of-range results are clamped so drags past either end pick the first or last section.
       int i = (int) ((y - getPaddingTop()) / ((viewHeight - getPaddingTop() - getPaddingBottom()) / (float) l));
       if (i >= sections.length) {
           i = sections.length - 1;
       } else if (i < 0) {
           i = 0;
       }
       return i;
   }
  

  /**
   * Walks backward until position 0 or a change of section: with positions 3 to 7 in section 2,
   * gridPos 6 gives 3.
   */
  public final int countPrecedingInSection(int gridPos,int sectionForPosition) {
    int result = 0;
    for(int p = gridPos - 1;
        p >=0 && sectionIndexer.getSectionForPosition(p) == sectionForPosition; 
        --p){
        ++result;
    }
    return result;
  }
  
  /**
   * Same walk forward, stopping before totalItems: in that example gridPos 4 with totalItems 10
   * gives 3.
   */
  public final int countFollowingInSection(int gridPos,int sectionForPosition,int totalItems) {
    int result = 0;
    for(int p = gridPos + 1;
        p < totalItems && sectionIndexer.getSectionForPosition(p) == sectionForPosition; 
        ++p){
        ++result;
    }
    return result;
  }
  
  public void setOnIndexSelectedListener(OnIndexSelectedListener onIndexSelectedListener) {
    this.onIndexSelectedListener = onIndexSelectedListener;
  }
  public interface OnIndexSelectedListener {
    void onIndexSelected(int position);
  }
  
  
}
