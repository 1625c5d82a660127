/*
 * Runs after a posted delay and hides the container held by the reveal runnable it was given.
 */
package com.weldator.iosapp.kulauncher.customitem;

final class DelayedRevealEndRunnable implements Runnable {
    final WeatherContainerRevealRunnable outer;
    DelayedRevealEndRunnable(WeatherContainerRevealRunnable inner) {
        outer = inner;
    }
    @Override
    public void run() {
        WeatherContainerView.hideContainer(outer.containerView);
    }
}
