package com.weldator.recommend.activity;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Tells shakeListener when the accelerometer reads more than SHAKE_FORCE times gravity, at most
 * once every SHAKE_GAP ms. RecommendActivity registers it while it is resumed.
 */
final class ShakeDetector implements SensorEventListener {
	private static final float SHAKE_FORCE = 2.5F;
	private static final long SHAKE_GAP = 1000L;
	final SensorManager sensorManager;
	OnShakeListener shakeListener;
	private long lastShake = 0;

	ShakeDetector(final Context context) {
		this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	@Override
	public final void onSensorChanged(final SensorEvent event) {
		final float x = event.values[0];
		final float y = event.values[1];
		final float z = event.values[2];
		final double force = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
		final long now = System.currentTimeMillis();
		if (force > SHAKE_FORCE && now - this.lastShake > SHAKE_GAP && this.shakeListener != null) {
			this.lastShake = now;
			this.shakeListener.onShake();
		}
	}

	@Override
	public final void onAccuracyChanged(final Sensor sensor, final int accuracy) {
	}

	interface OnShakeListener {
		void onShake();
	}
}
