package com.weldator.iosapp.kulauncher.customitem;

import com.nineoldandroids.animation.Animator;

final class SweepAnimatorListener implements Animator.AnimatorListener {
    final RecommendItem item;

    SweepAnimatorListener(RecommendItem recommendItem) {
        item = recommendItem;
    }

    @Override
    public final void d(Animator animation) {
        item.animating = true;
    }

    @Override
    public final void c(Animator animation) {
        // No-op
    }

    @Override
    public final void b(Animator animation) {
        item.animating = false;
        item.initialState = false;
    }

    @Override
    public final void a(Animator animation) {
        item.animating = false;
        item.initialState = false;
    }
}
