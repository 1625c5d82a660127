/*
 * Draws a stack of tinted, rotating sprites that move, fade and, for bitmap 0, grow as one
 * progress value runs from 0 to 1 over 1820 ms after a 540 ms wait. The caller fills bitmaps,
 * origin and the positions, sets startTime from SystemClock.uptimeMillis and running to true, then
 * calls draw each frame; draw clears running itself once time runs out. Each layer's alpha field
 * is rewritten on every draw.
 */
package com.weldator.motion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

public final class BubbleAnimator {
	public Context context;
	public Vector2 origin = new Vector2();
	public Vector2 position = new Vector2();
	public Vector2 targetPosition = new Vector2();
	public Vector2 startPosition = new Vector2();
	/**
	 * Indexed by each layer's bitmapIndex; every slot a layer uses must hold a bitmap before draw,
	 * since its size is read unguarded.
	 */
	public Bitmap bitmaps[] = new Bitmap[5];
	private List<LayerConfig> sprites = new ArrayList<LayerConfig>();
	private long duration;
	private long delay;
	private float progress;
	public long startTime;
	public boolean running = false;

	public BubbleAnimator(Context context) {
		this.context = context;
		addSprite(new LayerConfig(0, 0.00f, 3.62f, 0.5f, true, new float[]{0.5f, 0.5f, 0.46f}, 0.7f));
		addSprite(new LayerConfig(1, 0.00f, 3.07f, 0.5f, false, new float[]{0.7f, 0.7f, 0.7f}, 0.7f));
		addSprite(new LayerConfig(2, 0.00f, 1.84f, 0.5f, false, new float[]{0.6f, 0.6f, 0.6f}, 0.7f));
		addSprite(new LayerConfig(3, 1.70f, 0.82f, 0.5f, true, new float[]{0.20f, 0.42f, 0.72f}, 0.6f));
		addSprite(new LayerConfig(3, 1.50f, 0.41f, 0.5f, false, new float[]{0.20f, 1.00f, 0.52f}, 0.6f));
		addSprite(new LayerConfig(3, 1.86f, 0.63f, 0.5f, false, new float[]{0.70f, 0.88f, 0.46f}, 0.6f));
		addSprite(new LayerConfig(3, 2.00f, 0.26f, 0.5f, true, new float[]{0.00f, 0.64f, 0.91f}, 0.6f));
		addSprite(new LayerConfig(3, 1.38f, 0.18f, 0.5f, false, new float[]{0.70f, 0.20f, 0.81f}, 0.6f));
		addSprite(new LayerConfig(2, 0.30f, 0.47f, 0.5f, false, new float[]{0.16f, 0.26f, 0.46f}, 0.6f));
		addSprite(new LayerConfig(3, 0.25f, 0.33f, 0.5f, false, new float[]{0.62f, 0.00f, 0.48f}, 0.6f));
		addSprite(new LayerConfig(3, 0.50f, 0.38f, 0.5f, true, new float[]{0.70f, 0.00f, 0.95f}, 0.6f));
		addSprite(new LayerConfig(3, -0.30f, 0.25f, 0.5f, true, new float[]{0.53f, 0.43f, 0.72f}, 0.6f));
		addSprite(new LayerConfig(3, -0.46f, 0.44f, 0.5f, true, new float[]{0.80f, 0.30f, 0.92f}, 0.6f));
		addSprite(new LayerConfig(4, -0.46f, 1.43f, 0.5f, false, new float[]{0.7f, 0.7f, 0.7f}, 0.6f));
		addSprite(new LayerConfig(4, 1.00f, 4.19f, 0.2f, false, new float[]{0.72f, 0.81f, 0.74f}, 0.6f));
		addSprite(new LayerConfig(4, 1.70f, 1.84f, 0.5f, false, new float[]{0.22f, 0.27f, 0.21f}, 0.6f));
		addSprite(new LayerConfig(2, 1.70f, 2.71f, 0.5f, false, new float[]{0.66f, 0.56f, 0.56f}, 0.6f));

		duration = 1820L;
		delay = 540L;
	}

	private void addSprite(LayerConfig layer) {
		sprites.add(layer);
	}

	public final void draw(Canvas canvas) {
		if (running) {
			long elapsed = SystemClock.uptimeMillis() - startTime;
			// At or past 2360 ms, progress is pinned at 1 and running is cleared, but this frame
			// is still drawn, so the last picture shows the end state.
			if (elapsed >= duration + delay) {
				progress = 1f;
				running = false;
			} else {
				// Until the delay has passed, including elapsed exactly 540, progress stays 0 and
				// position is left as it was. Example: elapsed 1450 gives (1450-540)/1820 = 0.5.
				if (elapsed > delay && elapsed < delay + duration) {
					progress = ((float) (elapsed - delay)) / ((float) duration);
					// At progress 0.5, position becomes targetPosition plus half of startPosition.
					Vector2 deltaPos = new Vector2(startPosition);
					deltaPos.scale(progress);
					deltaPos.add(targetPosition);
					position.set(deltaPos);
				} else {
					progress = 0f;
				}
			}

			for (int i = 0, size = sprites.size(); i < size; i++) {
				LayerConfig layer = sprites.get(i);
				Vector2 pos = position;
				Vector2 origin = this.origin;

				float bubbleProgress = progress;
				Bitmap bitmap = bitmaps[layer.bitmapIndex];
				float w = bitmap.getWidth();
				float h = bitmap.getHeight();
				// Each layer sits at position scaled by its own offsetFactor, measured from
				// origin, so layers drift at different rates as position changes.
				Vector2 p = new Vector2(pos);
				p.scale(layer.offsetFactor);
				p.add(origin);
				// Canvas.rotate takes degrees, so rotationSpeed is the total turn in degrees over
				// the full run.
				float angle = bubbleProgress * layer.rotationSpeed;
				// Alpha envelope: fade in, hold, fade out.
				if (bubbleProgress < layer.fadeInStart) {
					layer.alpha = 0;
				} else if (bubbleProgress < layer.fadeInEnd) {
					layer.alpha = (bubbleProgress - layer.fadeInStart) / (layer.fadeInEnd - layer.fadeInStart) * layer.maxAlpha;
				} else if (bubbleProgress < layer.fadeOutStart) {
					layer.alpha = layer.maxAlpha;
				} else if (bubbleProgress < layer.fadeOutEnd) {
					layer.alpha = (layer.fadeOutEnd - bubbleProgress) / (layer.fadeOutEnd - layer.fadeOutStart) * layer.maxAlpha;
				} else {
					layer.alpha = 0;
				}
				float alpha = layer.alpha;
				final ColorMatrix colorMatrix = new ColorMatrix();
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				// Channel scales are color times 10, so 0.5 becomes 5; the alpha channel is
				// multiplied by the envelope value.
				float red = layer.color[0] * 10.0f;
				float green = layer.color[1] * 10.0f;
				float blue = layer.color[2] * 10.0f;
				colorMatrix.setScale(red, green, blue, alpha);
				paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
				float selectedScale = 1f;
				if (layer.bitmapIndex == 0) {
					// Bitmap 0 grows from nothing to full size over the first 42% of progress:
					// progress 0.21 gives scale 0.5.
					selectedScale = bubbleProgress / 0.42f;
					if (selectedScale > 1f) {
						selectedScale = 1f;
					}
				}

				// Scale and rotate about the sprite centre, draw the bitmap centred there, then
				// restore so the next layer starts from the caller's canvas state.
				canvas.save();
				canvas.scale(layer.scale * selectedScale, layer.scale * selectedScale, p.x, p.y);
				canvas.rotate(angle, p.x, p.y);
				canvas.drawBitmap(bitmap, p.x - w / 2, p.y - h / 2, paint);
				canvas.restore();
			}
		}
	}

}
