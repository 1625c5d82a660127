package com.weldator.iosapp.kulauncher;

import com.umeng.analytics.MobclickAgent;

/**
 * Maps workspace gestures to the actions configured under theme keys.
 */
final class HomeSwipeListener implements ShowSearcherScrollView.WorkspaceGestureListener {
    final Home home;

    HomeSwipeListener(Home home) {
        this.home = home;
    }

    @Override
    public final void onScrollEnd() {
        // The event is logged only when search is open at the end of the scroll.
        if (home.isSearchOpen()) {
            MobclickAgent.onEvent(home, "m_show_menu_by_up_push");
        }
    }

    @Override
    public final void onPinchIn() {
        Home.handleGestureAction(home, ThemeConfig.workspaceTwoUpKey);
    }

    @Override
    public final void onPinchOut() {
        Home.handleGestureAction(home, ThemeConfig.workspaceTwoDownKey);
    }

    @Override
    public final void onDoubleTap2() {
        // Double tap acts only in viewMode 0 and never on tablets.
        if (home.viewMode == 0 && !home.layout.isTablet) {
            Home.handleGestureAction(home, ThemeConfig.doubleClickKey);
        }
    }

    @Override
    public final void onSwipeDown() {
        Home.handleGestureAction(home, ThemeConfig.appDrawerUpKey);
    }
}
