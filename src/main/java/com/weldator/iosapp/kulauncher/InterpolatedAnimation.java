/*
 * Linear tween: for progress p it sets current to start + (target - start) * p, e.g. start 0,
 * target 200 and p 0.25 give 50.
 */
package com.weldator.iosapp.kulauncher;

public final class InterpolatedAnimation extends TimedAnimation {
    float current = 0;
    float target;
    float start = 0;
    float progress = 0;

    @Override
    protected final void applyProgress(float progress) {
        this.progress = progress;
        current = start + (target - start) * progress;
    }
}
