/*
 * Draws a translucent ball as three concentric filled circles. The ball's centre depends on which
 * curtainAdPosition edge is set. Its radius is the static R scaled by screen density, and both are
 * worked out again on every draw.
 */
package com.dordavik.android.ad;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.dordavik.android.ad.util.CurtainAdPosition;
import com.dordavik.android.ad.util.DeviceInfoManager;

public class PinBallView extends View{

	/**
	 * Radius in density-independent units. It is static, so changing it affects every instance.
	 * Inside this class the simple name R means this field, not the resource class.
	 */
	public static int R = 40;
	
	public CurtainAdPosition curtainAdPosition = CurtainAdPosition.RIGHT;
	
	public PinBallView(Activity context) {
		super(context);
	}

	public int ballColor = Color.WHITE;
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		Paint paint = new Paint();
        paint.setAntiAlias(true);
        
        paint.setColor(ballColor);
        paint.setStyle(Paint.Style.FILL);
        float cy = 0.0f;
        float cx = 0.0f;
        float r = (float)R * DeviceInfoManager.getTheManager().getDensity(getContext());
        // RIGHT and BOTTOM centre the ball at (r, r), TOP at (r, 0) and LEFT at (0, r).
        if(this.curtainAdPosition.equals(CurtainAdPosition.RIGHT)){
        	cx = r;
        	cy = r;
        }else if(this.curtainAdPosition.equals(CurtainAdPosition.BOTTOM)){
        	cx = r;
        	cy = r;
        }else if(this.curtainAdPosition.equals(CurtainAdPosition.TOP)){
        	cx = r;
        }else if(this.curtainAdPosition.equals(CurtainAdPosition.LEFT)){
        	cx = 0f;
        	cy = r;
        }
                
        // three concentric circles, each smaller and more opaque than the previous
        for(int i=1;i<=3;i++)
        {
        	// With R at 40 and density 2, r is 80, so passes 1 to 3 use alpha 30, 50, 70 and radii
        	// 60, 40, 20.
        	int a = i * 2 * 10 + 10;
        	float r0 = r-(r/4*i);
        	paint.setAlpha(a);
        	canvas.drawCircle(cx, cy, r0, paint);
        }		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	
}
