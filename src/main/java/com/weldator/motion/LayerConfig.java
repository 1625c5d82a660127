package com.weldator.motion;

/**
 * One tinted layer of a BubbleAnimator: which bitmap it draws, how far along the shared path it
 * sits, its size, its turn over the run and its colour, fading in, holding and fading out.
 */
final class LayerConfig {
	final int bitmapIndex;
	final float offsetFactor;
	final float scale;
	/** Degrees turned over the whole run; the sign gives the direction. */
	final float rotationSpeed;
	final float[] color;
	final float maxAlpha;
	final float fadeInStart = 0.0f;
	final float fadeInEnd = 0.2f;
	final float fadeOutStart = 0.7f;
	final float fadeOutEnd = 1.0f;
	float alpha;

	LayerConfig(int bitmapIndex, float offsetFactor, float scale, float turns, boolean clockwise, float[] color,
			float maxAlpha) {
		this.bitmapIndex = bitmapIndex;
		this.offsetFactor = offsetFactor;
		this.scale = scale;
		this.rotationSpeed = (clockwise ? 360.0f : -360.0f) * turns;
		this.color = color;
		this.maxAlpha = maxAlpha;
	}
}
