package com.weldator.recommend.activity.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Overlay of the recommended-apps screen in which a chosen app's icon flies from (movedX, movedY)
 * into the download folder at (targetX, targetY).
 */
public final class DownLoadFinishView extends FrameLayout {
	public final Context context;
	public int movedX;
	public int movedY;
	public int targetX;
	public int targetY;
	public ImageView movingView;
	/** The icon that flies; null until set, then the default icon is decoded. */
	public Bitmap defaultBitmap;

	public DownLoadFinishView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public final void setMovedBitmap(final Bitmap bitmap) {
		this.defaultBitmap = bitmap;
	}

	/**
	 * Moves by (dx, dy) along an arc that rises height pixels above the straight line halfway.
	 */
	public static Animation createMoveAnimation(final int dx, final int dy, final float height, final Interpolator interpolator) {
		final Animation move = new Animation() {
			@Override
			protected void applyTransformation(final float time, final Transformation transformation) {
				transformation.getMatrix().setTranslate(dx * time, dy * time - height * (float) Math.sin(Math.PI * time));
			}
		};
		move.setDuration(1000L);
		move.setInterpolator(interpolator);
		return move;
	}

	public interface OnFinishListener {
		void onFinished();
	}
}
