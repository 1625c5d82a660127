/*
 * Maps workspace gestures to the actions configured under EffectConfig keys through
 * Home.handleGestureAction. Pinch in, pinch out, double tap and swipe down each pass their own
 * key. The end of a scroll only records an analytics event.
 */
package com.weldator.iosapp.kulauncher;

import com.umeng.analytics.MobclickAgent;

final class HomeSwipeListener implements ShowSearcherScrollView.WorkspaceGestureListener {
    final Home home;

    HomeSwipeListener(Home home) {
        this.home = home;
    }

    @Override
    public final void onScrollEnd() {
        // The event is sent only if the search is open when the scroll ends.
        if (home.isSearchOpen()) {
            MobclickAgent.onEvent(home, "m_show_menu_by_up_push");
        }
    }

    @Override
    public final void onPinchIn() {
        Home.handleGestureAction(home, EffectConfig.workspaceTwoUpKey);
    }

    @Override
    public final void onPinchOut() {
        Home.handleGestureAction(home, EffectConfig.workspaceTwoDownKey);
    }

    @Override
    public final void onDoubleTap2() {
        // Double tap acts only in screen mode 0 (no folder open) and never on tablets.
        if (home.currentScreenMode == 0 && !home.screenLayout.isTablet) {
            Home.handleGestureAction(home, EffectConfig.doubleClickKey);
        }
    }

    @Override
    public final void onSwipeDown() {
        Home.handleGestureAction(home, EffectConfig.appDrawerUpKey);
    }
}
