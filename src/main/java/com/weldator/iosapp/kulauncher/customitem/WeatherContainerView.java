/*
 * Runs as its own application window and reveals a WeatherPanel that grows out of a source
 * rectangle. startEnterAnimation works out from bounds the pivot the full screen scales about and
 * the radius to the farthest corner. It then starts either view animations (styles 0 to 2) or
 * value animators (styles 3 and 4). For styles 3 and 4, dispatchDraw clips the children to a
 * circle or rectangle scaled by alphaFactor around that pivot, drawing through an offscreen bitmap
 * when hardware accelerated. The window manager, layout params and offscreen bitmap are released
 * on detach.
 */
package com.weldator.iosapp.kulauncher.customitem;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.weldator.iosapp.kulauncher.Home;
import com.weldator.iosapp.kulauncher.R;
import com.weldator.weatherpackage.WeatherPanel;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * Hosts a WeatherPanel inside the animation_container child. It plays an enter animation chosen by
 * Home.weatherAnimationStyle, and it hides itself when the panel asks to be dismissed.
 */
public class WeatherContainerView extends FrameLayout implements
		WeatherPanel.DismissListener {

	Home home;

	public WeatherContainerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WeatherContainerView(Context context) {
		super(context);
		init();
	}

	/**
	 * Found and hidden on first attach; startEnterAnimation and hideContainer need it to be
	 * non-null.
	 */
	FrameLayout animationContainer = null;
	View backgroundView = null;
	/**
	 * Source rectangle, in display pixels, that the panel grows from; it must be set with a
	 * nonzero size before startEnterAnimation.
	 */
	Rect bounds = null;

	WeatherPanel weatherView = null;

	private Bitmap snapshot = null;
	/**
	 * Enter animation length in ms; every style's timings are derived from it.
	 */
	int duration = 1000;
	/**
	 * Reveal progress, expected from 0 to 1: it scales the clip radius or rectangle and the
	 * offscreen bitmap's paint alpha.
	 */
	float alphaFactor = 0;

	float startScale = 1;
	float endScale = 1;
	private float centerX = 0f;
	private float centerY = 0f;
	private float maxRadius = 0f;

	/**
	 * Bound to the looper of the thread that constructs the view.
	 */
	Handler handler = new Handler();
	private Runnable dismissRunnable = new ContainerRefreshTask(this);

	/**
	 * Set by scheduleHide before the hide runnable is posted.
	 */
	boolean dismissing = false;
	private Runnable hideRunnable = new WeatherContainerRevealRunnable(this);

	private Paint clipPaint = new Paint();

	/**
	 * Offscreen bitmap the clipped children are drawn into.
	 */
	private Bitmap clipBitmap = null;
	/**
	 * Canvas drawing into the offscreen bitmap.
	 */
	private Canvas clipCanvas = null;
	/**
	 * Reused on every frame: reset, then refilled with the reveal shape.
	 */
	Path clipPath = new Path();

	// Hides this view and its animation container; failures of the first call are ignored.
	static void hideContainer(WeatherContainerView view) {
		try {
			view.setVisibility(View.GONE);
		} catch (Exception e) {
		}
		// Runs even when the first call threw; animationContainer must already be set.
		view.animationContainer.setVisibility(View.GONE);
	}

	private void init() {
		Context context = getContext();
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		LayoutInflater inflater2 = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater2.inflate(R.layout.weather_display_layout, this);
		backgroundView = findViewById(R.id.weather_background);
		// ViewGroups skip their own draw by default; clearing the flag keeps this view's draw pass
		// running.
		setWillNotDraw(false);
	}

	/**
	 * Puts the container over the screen as its own window, then plays the enter animation.
	 */
	public final void show() {
		// The window is added only once; a later show only reposts the runnable.
		if (getParent() == null) {
			layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
			layoutParams.format = android.graphics.PixelFormat.TRANSLUCENT;
			windowManager.addView(this, layoutParams);
		}
		handler.post(dismissRunnable);
	}

	public final void scheduleHide() {
		dismissing = true;
		// Even with no delay, posting defers the hide to a later handler turn instead of running
		// it inside the caller.
		handler.postDelayed(hideRunnable, 0);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The lookup and the panel are created once, so detaching and reattaching keeps the same
		// panel.
		if (animationContainer == null) {
			animationContainer = (FrameLayout) findViewById(R.id.animation_container);
			// Stays invisible until startEnterAnimation shows it.
			animationContainer.setVisibility(View.INVISIBLE);
		}

		if (weatherView == null) {
			weatherView = new WeatherPanel(getContext());
			weatherView.setWeatherViewDismissListener(this);
			animationContainer.addView(weatherView, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
		}

	}

	@Override
	public final void onDismissRequested() {
		scheduleHide();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Recycled and nulled so a later clipped draw allocates a new bitmap at the view's current
		// size.
		if (clipBitmap != null) {
			clipBitmap.recycle();
			clipBitmap = null;
		}
		listener = null;
		home = null;
		windowManager = null;
		layoutParams = null;
	}

	interface StateListener {
		void onStateChanged(int state);

	}

	StateListener listener;

	final void startEnterAnimation() {
		animationContainer.setVisibility(View.VISIBLE);
		animationContainer.invalidate();
		FrameLayout container = animationContainer;

		float width = windowManager.getDefaultDisplay().getWidth();
		float height = windowManager.getDefaultDisplay().getHeight();

		final float xScale = width / (float) bounds.width();
		final float yScale = height / (float) bounds.height();

		float width2 = width;
		float left = bounds.left;
		float height2 = height;
		float top2 = bounds.top;
		float right = bounds.right;
		float bottom2 = bounds.bottom;

		// width2 equals width, so these are 0 and width; the height values below work the same
		// way.
		float pivotXRadius = (width2 / 2) - (width / 2);
		float pivotXRadius2 = (width2 / 2) + (width / 2);

		float pivotYRadius = (height2 / 2) - (height / 2);
		float pivotYRadius2 = (height2 / 2) + (height / 2);

		// Solves for the fixed point of the scale that maps bounds onto the screen,
		// left*width/(width-boundsWidth). A 540-wide rect at left 100 on a 1080 screen gives 200,
		// and scaling by 2 about 200 sends 100 to 0 and 640 to 1080. The divisor is zero when
		// bounds is as wide as the screen.
		float pivotX = (right * pivotXRadius - left * pivotXRadius2)
				/ (right + pivotXRadius - left - pivotXRadius2);
		float pivotY = (bottom2 * pivotYRadius - top2 * pivotYRadius2)
				/ (bottom2 + pivotYRadius - top2 - pivotYRadius2);
		// Fractions of the size, used as the RELATIVE_TO_SELF pivots of the style 0 scale.
		float pivotXValue = pivotX / width;
		float pivotYValue = pivotY / height;

		centerX = pivotX;
		centerY = pivotY;
		// Distance to the farthest corner, so a circle of this radius covers the whole view: pivot
		// (200, 300) on 1080x1920 gives about 1843.6.
		float dx = Math.max(pivotX, width - pivotX);
		float dy = Math.max(pivotY, height - pivotY);
		maxRadius = (float) Math.sqrt(dx * dx + dy * dy);

		Animation oldAnim = null;
		AlphaAnimation newAlpha = new AlphaAnimation(0.0f, 1.0f);
		switch (Home.weatherAnimationStyle) {
		case 0: {
			// Starts at the bounds size relative to the full container (1/xScale by 1/yScale) and
			// grows to full size about the pivot.
			oldAnim = new ScaleAnimation(1f / xScale, 1f, 1f / yScale, 1f,
					ScaleAnimation.RELATIVE_TO_SELF, pivotXValue,
					ScaleAnimation.RELATIVE_TO_SELF, pivotYValue);
			oldAnim.setDuration(duration);
			newAlpha.setDuration(duration / 2);
			break;
		}
		case 1: {
			// With the default 1000 ms, this fades in over 2500 ms after a 600 ms delay.
			newAlpha.setDuration((int) (duration * 2.5f));
			newAlpha.setStartOffset((int) (duration * 0.6f));

			break;
		}
		case 2: {
			newAlpha.setDuration(duration);
			break;
		}
		case 3:
		case 4: {

			ValueAnimator anim1 = ValueAnimator.ofFloat(0f, 1f);
			anim1.setDuration(duration);
			anim1.setInterpolator(new AccelerateInterpolator());
			anim1.addUpdateListener(new ContainerScaleListener(this, width, height));
			anim1.start();

			ValueAnimator anim2 = ValueAnimator.ofFloat(0f, 1f);
			anim2.setDuration(duration / 2);
			anim2.setInterpolator(new LinearInterpolator());
			anim2.addUpdateListener(new ContainerAlphaListener(this));
			anim2.start();
			break;
		}
		default:
			break;
		}

		// The false argument lets each child keep its own interpolator. For styles 3, 4 and any
		// other value, newAlpha has no duration set, so its default of zero applies.
		AnimationSet newAnim = new AnimationSet(false);
		if (oldAnim != null) {
			newAnim.addAnimation(oldAnim);
			oldAnim.setInterpolator(new DecelerateInterpolator());
		}
		newAnim.addAnimation(newAlpha);
		newAlpha.setInterpolator(new DecelerateInterpolator());
		// Without fill-after, the container returns to its untransformed state when the set ends.
		newAnim.setFillAfter(false);
		container.startAnimation(newAnim);

	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		// Style 4 reveals a growing circle around the pivot, and style 3 a rectangle growing from
		// the pivot toward each edge; other styles draw normally.
		if (4 == Home.weatherAnimationStyle) {
			if (isHardwareAccelerated()) {
				new StringBuilder("mAlphaFactor = ").append(alphaFactor);
				float radius = maxRadius * alphaFactor;
				// Allocated once at the view's current size and then reused. Children are drawn
				// into this bitmap-backed canvas so the path clip applies there, and the result is
				// faded onto the real canvas by alphaFactor.
				if (clipBitmap == null) {
					clipBitmap = Bitmap.createBitmap(getWidth(), getHeight(),
							Bitmap.Config.ARGB_8888);
					clipCanvas = new Canvas(clipBitmap);
				}
				clipCanvas.save();
				clipCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				clipPath.reset();
				// The clip to the just-reset empty path is superseded by the REPLACE clip with the
				// circle.
				clipCanvas.clipPath(clipPath);
				clipPath.addCircle(centerX, centerY, radius,
						Path.Direction.CCW);
				clipCanvas.clipPath(clipPath, Region.Op.REPLACE);
				super.dispatchDraw(clipCanvas);
				clipPaint.setAlpha((int) (255 * alphaFactor));
				canvas.drawBitmap(clipBitmap, 0.0f, 0.0f, clipPaint);
				clipCanvas.restore();
			} else {
				// This branch clips the real canvas directly and does not fade by alphaFactor.
				float radius = maxRadius * alphaFactor;
				canvas.save();
				clipPath.reset();
				canvas.clipPath(clipPath);
				clipPath.addCircle(centerX, centerY, radius,
						Path.Direction.CCW);
				canvas.clipPath(clipPath, Region.Op.REPLACE);
				super.dispatchDraw(canvas);
				canvas.restore();
			}
		} else if (3 == Home.weatherAnimationStyle) {
			if (isHardwareAccelerated()) {
				if (clipBitmap == null) {
					clipBitmap = Bitmap.createBitmap(getWidth(), getHeight(),
							Bitmap.Config.ARGB_8888);
					clipCanvas = new Canvas(clipBitmap);
				}
				clipCanvas.save();

				clipCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				clipPath.reset();
				clipCanvas.clipPath(clipPath);

				// Each edge moves from the pivot toward the view edge by alphaFactor: pivot x 200
				// in a 1080-wide view at 0.5 gives left 100 and right 640.
				int left = (int) (centerX - centerX * alphaFactor);
				int right = (int) (centerX + (getWidth() - centerX)
						* alphaFactor);
				int top = (int) (centerY - centerY * alphaFactor);
				int bottom = (int) (centerY + (getHeight() - centerY)
						* alphaFactor);

				clipPath.addRect(left, top, right, bottom, Path.Direction.CCW);
				clipCanvas.clipPath(clipPath, Region.Op.REPLACE);
				super.dispatchDraw(clipCanvas);
				clipPaint.setAlpha((int) (255 * alphaFactor));
				canvas.drawBitmap(clipBitmap, 0.0f, 0.0f, clipPaint);
				clipCanvas.restore();
			} else {
				canvas.save();
				clipPath.reset();
				canvas.clipPath(clipPath);

				int left = (int) (centerX - centerX * alphaFactor);
				int right = (int) (centerX + (getWidth() - centerX)
						* alphaFactor);
				int top = (int) (centerY - centerY * alphaFactor);
				int bottom = (int) (centerY + (getHeight() - centerY)
						* alphaFactor);

				clipPath.addRect(left, top, right, bottom, Path.Direction.CCW);

				canvas.clipPath(clipPath, Region.Op.REPLACE);
				super.dispatchDraw(canvas);
				canvas.restore();
			}
		} else
			super.dispatchDraw(canvas);
	}
	private WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
	private WindowManager windowManager = null;

}
