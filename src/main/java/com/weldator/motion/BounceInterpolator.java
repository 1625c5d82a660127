/*
 * Builds four touching parabolic arcs whose peaks shrink by decay, then maps input 0..1 onto their
 * joined span and returns the height of the arc it lands in.
 */
package com.weldator.motion;

import android.view.animation.Interpolator;

/**
 * An interpolator made of a series of decaying parabolic bounces that start
 * and end at zero.
 */
public class BounceInterpolator implements Interpolator {
	float stiffness = 8.0f;
	float decay = 0.44f;
	int bounceCount = 4;

	float[] bounceEnds = new float[bounceCount];
	float[] bounceCenters = new float[bounceCount];
	float[] bounceHeights = new float[bounceCount];
	float totalTime;

	public BounceInterpolator() {
		bounceHeights[0] = 1.0f;
		// The half-width of an arc of height h is sqrt(h/stiffness): 1 - 8*(0.354)^2 = 0, so the
		// first arc runs from 0 to 0.707.
		bounceCenters[0] = (float) Math.sqrt(bounceHeights[0] / stiffness);
		bounceEnds[0] = 2 * bounceCenters[0];
		for (int b = 1; b < 4; ++b) {
			bounceHeights[b] = bounceHeights[b - 1] * decay;
			bounceCenters[b] = (float) Math.sqrt(bounceHeights[b] / stiffness) + bounceEnds[b - 1];
			bounceEnds[b] = bounceCenters[b] * 2 - bounceEnds[b - 1];
		}
		totalTime = bounceEnds[3];
	}

	@Override
	public float getInterpolation(float t) {
		// Input above 1 lands past the last end and returns 0.
		t *= totalTime;
		for (int b = 0; b < bounceCount; ++b) {
			if (t < bounceEnds[b]) {
				float dist = t - bounceCenters[b];

				return bounceHeights[b] - (dist * dist * stiffness);
			}
		}
		return 0.0f;
	}
}
