/*
 * Turns each sensor reading into tilt values on the shared OrientationTracker. When the y-rotate
 * effect preference is on, it also has Home update its tilt and redraw. The axis indices and sign
 * come from OrientationTracker.updateOrientation.
 */
package com.weldator.iosapp.kulauncher;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class OrientationSensorListener implements SensorEventListener
{
	final OrientationTracker owner;

	OrientationSensorListener(OrientationTracker mOrientationTracker) {
		owner = mOrientationTracker;
	}

	@Override
	public void onAccuracyChanged(Sensor paramSensor, int paramInt) {
	}

	@Override
	public void onSensorChanged(SensorEvent paramSensorEvent) {
		// Which array entries are read depends on the tracker's current axis mapping.
		owner.tiltX = paramSensorEvent.values[this.owner.xIndex];
		owner.tiltY = paramSensorEvent.values[this.owner.yIndex];
		if (owner.tiltX > 9.0F) {
			owner.tiltX = 9.0F;
		} else if (owner.tiltX < -9.0F) {
			owner.tiltX = -9.0F;
		}
		if (owner.tiltY > 9.0F) {
			owner.tiltY = 9.0F;
		} else if (owner.tiltY < -9.0F) {
			owner.tiltY = -9.0F;
		}
		// After clamping to [-9, 9], normalizedTiltX falls in [-1, 1] and tiltOffset in [-10, 10].
		// For example, tiltX 4.5 with sign 1 gives 0.5 and -5.
		owner.normalizedTiltX = (owner.tiltX / 9.0F);
		owner.tiltOffset = (-10.0F * owner.normalizedTiltX * owner.sign);
		// The preference is read on every event, and with no homeRef nothing is redrawn.
		if ((owner.homeRef != null)
				&& (PreferenceUtil.getBoolean(
						owner.homeRef.getContext(),"key_y_rotate_effect_enable",false))) {
			owner.homeRef.updateTilt();
			owner.homeRef.refreshPages();
		}
	}
}
