/*
 * Plays the zoom-out and fade-in that brings the home screen back after the weather item is
 * dismissed, run as a Runnable. It reads the dismissed cell's index and grid flag from the
 * listener. It then finds that cell's on-screen position in the springboard page, the dock or an
 * open folder. On the matching container view it starts a scale-and-alpha animation whose pivot
 * makes the cell's area fill the view at the start. A HomeAnimationListener built on the same Home
 * object receives the animation's events.
 */
package com.weldator.iosapp.kulauncher.customitem;

import android.graphics.Point;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import com.weldator.iosapp.kulauncher.Home;
import com.weldator.iosapp.kulauncher.HomeAnimationListener;
import com.nineoldandroids.view.ViewHelper;
import com.weldator.iosapp.kulauncher.IconGridPage;
import com.weldator.iosapp.kulauncher.SpringBoardPage;

final class IconZoomAnimator implements Runnable {
    final WeatherDismissListener listener;
    
    IconZoomAnimator(WeatherDismissListener listener) {
        super();
        this.listener = listener;
    }
    
    @Override
    public final void run() {
        Point localPoint = null;
        View animatedView;
        // Only screen modes 0 and 3 animate; any other mode returns without starting anything.
        switch (this.listener.weatherItem.home.currentScreenMode) {
            case 0:
                SpringBoardPage localSpringBoardPage = this.listener.weatherItem.home.getCurrentPage();
                int cellIndex = this.listener.cellIndex;
                // When inPageGrid is false the location comes from the current page. Otherwise it
                // comes from the dock, and the dock's vertical translation is added so the point
                // matches where the dock is drawn.
                if (!this.listener.inPageGrid) {
                    localPoint = localSpringBoardPage.getIconLocation(cellIndex);
                } else {
                    localPoint = this.listener.weatherItem.home.dock.getIconLocation(cellIndex);
                    localPoint.y = (int) (localPoint.y + ViewHelper.getTranslationY(this.listener.weatherItem.home.dock));
                }
                localSpringBoardPage.invalidate();
                // The whole page scroll view is animated, not the single icon.
                animatedView = this.listener.weatherItem.home.pageScrollView;
                break;
            case 3:
                IconGridPage localIconGridPage = this.listener.weatherItem.home.getFolderPage();
                // With no folder page, animatedView stays null and the null check below skips the
                // animation.
                if (localIconGridPage != null) {
                    animatedView = this.listener.weatherItem.home.folderView;
                    int  cellIndex2 = this.listener.cellIndex;
                    localPoint = localIconGridPage.getIconLocation(cellIndex2);
                    // The folder grid is centred in folderView, so half the spare width is added
                    // to x. The container's translationY is added to y to turn the grid-relative
                    // point into folderView coordinates.
                    localPoint.x = localPoint.x + (this.listener.weatherItem.home.folderView.getWidth() - this.listener.weatherItem.home.screenLayout.folderWidth) / 2;
                    localPoint.y = localPoint.y + (int) ViewHelper.getTranslationY(this.listener.weatherItem.home.folderContainer);
                    localIconGridPage.invalidate();
                } else {
                    animatedView = null;
                }
                break;
            default:
                return;
        }
        if(animatedView != null) {
            float toXDelta = localPoint.x;
            float fromXDelta = localPoint.x + this.listener.weatherItem.home.screenLayout.iconWidth;

            // pivotXValue is 0 and, for an even screenWidth, pivotXValue1 is the full width, so
            // pivotX reduces to toX / (screenWidth - iconWidth). Example: screenWidth 1080,
            // iconWidth 180 and toX 360 give 0.4; with scaleX 6 the point 432 stays fixed and x
            // 360 maps to 432 + 6 × (360 − 432) = 0, so the cell starts stretched across the view.
            float pivotXValue = this.listener.weatherItem.home.screenLayout.screenWidth / 2 - this.listener.weatherItem.home.screenLayout.screenWidth / 2;
            float pivotXValue1 = this.listener.weatherItem.home.screenLayout.screenWidth / 2 + this.listener.weatherItem.home.screenLayout.screenWidth / 2;
            float pivotX = (fromXDelta*pivotXValue - toXDelta*pivotXValue1)/(fromXDelta+pivotXValue-toXDelta-pivotXValue1)/this.listener.weatherItem.home.screenLayout.screenWidth;

            float toYDelta = localPoint.y;
            float fromYDelta = localPoint.y + this.listener.weatherItem.home.screenLayout.iconWidth;

            // The vertical pivot is derived the same way against hotseatSize, with iconWidth as
            // the cell's extent; e.g. hotseatSize 1800, iconWidth 180 and toY 900 give 900 / 1620
            // ≈ 0.56.
            float pivotYValue = this.listener.weatherItem.home.screenLayout.hotseatSize / 2 - this.listener.weatherItem.home.screenLayout.hotseatSize / 2;
            float pivotYValue1 = this.listener.weatherItem.home.screenLayout.hotseatSize / 2 + this.listener.weatherItem.home.screenLayout.hotseatSize / 2;
            float pivotY = (fromYDelta*pivotYValue - toYDelta*pivotYValue1)/(fromYDelta+pivotYValue-toYDelta-pivotYValue1)/this.listener.weatherItem.home.screenLayout.hotseatSize;

            float scaleX = this.listener.weatherItem.home.screenLayout.screenWidth / this.listener.weatherItem.home.screenLayout.iconWidth;
            float scaleY = this.listener.weatherItem.home.screenLayout.hotseatSize / this.listener.weatherItem.home.screenLayout.iconHeight;
            // Transition style 2 drops the zoom and leaves only the fade.
            if(  Home.transitionStyle  == 2  ){
                scaleY = 1;
                scaleX = 1;
            }

            Animation localAnimation = new ScaleAnimation(scaleX, 1, scaleY, 1, Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);

            Animation alpha = new AlphaAnimation(0f, 1.0f);
            // true makes the set's accelerate-decelerate interpolator drive both the scale and the
            // fade.
            AnimationSet set = new AnimationSet(true);
            set.addAnimation(localAnimation);
            set.addAnimation(alpha);

            localAnimation.setDuration(400L);
            // Styles 2, 3 and 4 fade over the full 400 ms. Every other style keeps the view hidden
            // for the first 200 ms, then fades it in over the last 200 ms so it ends with the
            // scale.
            if(  Home.transitionStyle  == 2 ||   Home.transitionStyle  == 3 ||   Home.transitionStyle  == 4){
                alpha.setDuration(400L);
            }else {
                alpha.setStartOffset(200);
                alpha.setDuration(200L);
            }
            // With fillAfter false, no transformation stays on the view once the animation ends.
            set.setFillAfter(false);
            set.setInterpolator(new AccelerateDecelerateInterpolator());
            Animation.AnimationListener animListener = new HomeAnimationListener(this.listener.weatherItem.home);
            set.setAnimationListener(animListener);
            animatedView.startAnimation(set);
        }
    }
}
