/*
 * A mutable 2D float vector whose operations change it in place and return nothing.
 */
package com.weldator.motion;

public final class Vector2 {
	public float x = 0.0f;
	public float y = 0.0f;

	public Vector2() {
	}

	public Vector2(Vector2 other) {
		x = other.x;
		y = other.y;
	}

	public final void setXY(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public final void set(Vector2 v) {
		x = v.x;
		y = v.y;
	}

	public final void add(Vector2 v) {
		x += v.x;
		y += v.y;
	}

	public final void scale(float scale) {
		x *= scale;
		y *= scale;
	}

	public final void normalize() {
		final double EPSILON = 0.00001;
		float magnitudeSquared = x * x + y * y;
		// Vectors with squared length at or below 0.00001 are left unchanged instead of being
		// divided by a near-zero length.
		if (magnitudeSquared > EPSILON) {
			float oneOverMagnitude = 1.0f / (float) Math.sqrt(magnitudeSquared);
			x *= oneOverMagnitude;
			y *= oneOverMagnitude;
		}
	}
}
