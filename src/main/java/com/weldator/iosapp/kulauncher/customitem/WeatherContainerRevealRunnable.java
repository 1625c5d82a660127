/*
 * Closes the weather container by shrinking or fading its animation child toward the bounds
 * rectangle, with the style chosen by Home.weatherAnimationStyle. It first tidies the weather
 * panel, hiding a pull hint while the view is busy and finishing city selection if that view is
 * visible. Styles 0 to 2 put view animations into one set whose end listener hides the container.
 * Other styles hide it through a handler post after the configured duration. Any state listener is
 * then told the local duration.
 */
package com.weldator.iosapp.kulauncher.customitem;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import com.weldator.iosapp.kulauncher.Home;
import com.weldator.weatherpackage.WeatherPanel;
import com.nineoldandroids.animation.ValueAnimator;

final class WeatherContainerRevealRunnable implements Runnable {
	final  WeatherContainerView containerView;
	WeatherContainerRevealRunnable(final WeatherContainerView containerView) {
		this.containerView = containerView;
	}
	
	@Override
	public void run() {
		WeatherPanel weatherPanel = containerView.weatherView;
		if (weatherPanel.weatherView.isBusy()) {
			weatherPanel.weatherView.hidePullHint();
		}
		if (weatherPanel.cityView.getVisibility() == View.VISIBLE) {
			weatherPanel.onCitySelectionDone();
		}
		final View animationTarget = containerView.animationContainer;
		final float width = containerView.getWidth();
		final float height = containerView.getHeight();
		// Full-view-to-bounds ratios; the scale animations end at their inverses, which shrinks
		// the child to the bounds size.
		final float scaleX = width / containerView.bounds.width();
		final float scaleY = height / containerView.bounds.height();

		// Fixed point of the mapping from the bounds onto the full view, used as the scale pivot
		final float left = containerView.bounds.left;
		final float right = containerView.bounds.right;
		final float targetLeft = width / 2f - width / 2f;
		final float targetRight = width / 2f + width / 2f;
		// With targetLeft 0 and targetRight width, this reduces to -left*width/(right-left-width).
		// For example, left 100, right 200 and width 400 give 133.33, and the point 133.33 maps to
		// 4*(133.33-100)=133.33.
		final float scaledMidX = (right * targetLeft - left * targetRight) / (right + targetLeft - left - targetRight);

		final float top = containerView.bounds.top;
		final float bottom = containerView.bounds.bottom;
		final float targetTop = height / 2f - height / 2f;
		final float targetBottom = height / 2f + height / 2f;
		final float scaledMidY = (bottom * targetTop - top * targetBottom) / (bottom + targetTop - top - targetBottom);

		// Converts the pivot to a fraction of the view size, the form RELATIVE_TO_SELF expects.
		final float transformOriginX = scaledMidX / width;
		final float transformOriginY = scaledMidY / height;
		
		long delay = containerView.duration;
		int duration = 0;
		int secondaryOffset = 0;
		final Animation animation;
		Animation secondary = null;
		switch(Home.weatherAnimationStyle) {
		// Style 0 shrinks over the full duration and fades out during the second half.
		case 0:
			animation = new ScaleAnimation(1f, 1/scaleX, 1f, 1/scaleY,
					Animation.RELATIVE_TO_SELF, transformOriginX, Animation.RELATIVE_TO_SELF, transformOriginY);
			animation.setDuration(containerView.duration);
			secondary = new AlphaAnimation(1, 0);
			secondary.setDuration(containerView.duration / 2);
			secondary.setStartOffset(containerView.duration / 2);
			break;
		// Style 1 fades first and then shrinks, starting once the fade has ended.
		case 1:
			duration = containerView.duration;
			secondaryOffset = duration;
			animation = new ScaleAnimation(1f, 1/scaleX, 1f, 1/scaleY,
					Animation.RELATIVE_TO_SELF, transformOriginX, Animation.RELATIVE_TO_SELF, transformOriginY);
			animation.setDuration((int)(1f * containerView.duration));
			animation.setStartOffset(duration);
			secondary = new AlphaAnimation(1, 0);
			secondary.setDuration(secondaryOffset);
			break;
		// Style 2 only fades and does not scale.
		case 2:
			animation = null;
			secondary = new AlphaAnimation(1, 0);
			secondary.setDuration(containerView.duration);
			break;
		case 3:
		// Styles 3 and 4 animate through ScaleUpdateListener, so they leave both view animations
		// null and use the delayed hide below.
		case 4:
			final ValueAnimator anim = ValueAnimator.ofFloat(1f, 0f);
			anim.setDuration(delay);
			anim.setInterpolator(new AccelerateDecelerateInterpolator());
			anim.addUpdateListener(new ScaleUpdateListener(this));
			anim.start();
			animation = null;
			break;
		default:
			animation = null;
			break;
		}
		// true makes the set's interpolator apply to every child animation.
		final AnimationSet animationSet = new AnimationSet(true);
		if (animation != null) {
			animationSet.addAnimation(animation);
		}
		if (secondary != null) {
			animationSet.addAnimation(secondary);
		}
		if (animation != null || secondary != null) {
			// Keeps the final shrunk or faded state until the end listener hides the container.
			animationSet.setFillAfter(true);
			animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
			animationSet.setAnimationListener(new RevealAnimationEndListener(this));
			animationTarget.startAnimation(animationSet);
		} else {
			// Hides after the same delay the ValueAnimator runs for.
			containerView.handler.postDelayed(new DelayedRevealEndRunnable(this), delay);
		}

		if (containerView.listener != null) {
			// Only style 1 passes a nonzero value; all other styles pass 0.
			containerView.listener.onStateChanged(duration);
		}
	}
}
