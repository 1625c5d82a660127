/*
 * Tweens a value from its current level to an integer target, using TimedAnimation's timing to
 * pass a fraction into applyProgress.
 */
package com.weldator.iosapp.kulauncher;

import android.os.SystemClock;

public final class FloatTween extends TimedAnimation {
    float current = 0.0f;
    float startValue = 0.0f;
    float target;
    float progress = 0.0f;

    public final void start(int target, int duration, int delay) {
        startValue = current;
        this.target = target;
        progress = 0.0f;
        this.duration = duration;
        startTime = SystemClock.uptimeMillis();
        startDelay = delay;
    }

    @Override
    protected final void applyProgress(float fraction) {
        progress = fraction;
        // Rounded to a whole number, so current holds an integral value even mid-tween.
        current = Math.round(startValue + (target - startValue) * fraction);
    }

    public final boolean isFinished() {
        return progress == 1.0f && startTime == -2;
    }
}
