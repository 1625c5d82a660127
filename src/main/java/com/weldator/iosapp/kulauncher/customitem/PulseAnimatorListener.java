package com.weldator.iosapp.kulauncher.customitem;

import com.nineoldandroids.animation.Animator;

final class PulseAnimatorListener implements Animator.AnimatorListener {
    final RecommendItem item;

    PulseAnimatorListener(RecommendItem recommendItem) {
        item = recommendItem;
    }

    @Override
    public final void d(Animator animation) {
        item.pausing = true;
    }

    @Override
    public final void c(Animator animation) {
        // No-op
    }

    @Override
    public final void b(Animator animation) {
        item.pausing = false;
    }

    @Override
    public final void a(Animator animation) {
        item.pausing = false;
    }
}
