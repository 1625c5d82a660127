/*
 * Listener that WeatherItem.attachHome hands to WeatherContainerView; on a state change it clears
 * the item's animationStartTime and, after the given delay, posts an IconZoomAnimator built from
 * itself on the item's handler.
 */
package com.weldator.iosapp.kulauncher.customitem;

final class WeatherDismissListener implements WeatherContainerView.StateListener {

    final WeatherItem weatherItem;
    final int cellIndex;
    final boolean inPageGrid;

    WeatherDismissListener(WeatherItem item, int index, boolean pageGrid) {
        weatherItem = item;
        cellIndex = index;
        inPageGrid = pageGrid;
    }

    @Override
    public final void onStateChanged(final int delay) {
        weatherItem.animationStartTime = -1L;
        weatherItem.handler.postDelayed(new IconZoomAnimator(this), delay);
    }
}
