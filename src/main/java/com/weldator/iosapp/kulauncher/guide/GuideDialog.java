/*
 * Shows a full-screen intro as a DialogFragment that attaches a staged entrance animation to its
 * background, icon, title, slogan and start button when its view is created.
 * StartButtonAnimationListener keeps the button unclickable until its fade-in ends.
 * StartClickListener plays the exit sequence, and the end of the background's exit dismisses the
 * dialog. The host activity must implement GuideCallbacks, checked in onAttach. clearAnimations is
 * shared by view creation, detach and the click handler.
 */
package com.weldator.iosapp.kulauncher.guide;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldator.iosapp.kulauncher.R;

public final class GuideDialog extends android.support.v4.app.DialogFragment {

    ImageView backgroundView;
    ImageView iconView;
    ImageView titleView;
    TextView sloganView;
    Button startButton;

    /**
     * animDuration is the length of the icon entrance and of every exit animation; stepDuration is
     * the length of each fade-in.
     */
    int animDuration = 1500;
    int stepDuration = 1000;


    GuideCallbacks callbacks;


    public static GuideDialog newInstance() {
        return new GuideDialog();
    }


    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setStyle(STYLE_NORMAL, R.style.GuideDialogTheme);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.guide_layout_weldator, container, false);

        backgroundView = (ImageView) root.findViewById(R.id.guide_background);
        iconView = (ImageView) root.findViewById(R.id.guide_icon);
        titleView = (ImageView) root.findViewById(R.id.guide_title);
        sloganView = (TextView) root.findViewById(R.id.guide_slogan);
        startButton = (Button) root.findViewById(R.id.start_home);
        startButton.setOnClickListener(new StartClickListener(this));

        clearAnimations();
        // The background shrinks from 1.5× over 1500 × 4/5 + 1000 × 4/5 × 2 = 1200 + 1600 = 2800
        // ms, ending just as the start button begins to fade in.
        ScaleAnimation backgroundAnimation = new ScaleAnimation(
                1.5f, 1.0f, 1.5f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        backgroundAnimation.setDuration(animDuration * 4 / 5 + stepDuration * 4 / 5 * 2);
        backgroundView.setAnimation(backgroundAnimation);

        ScaleAnimation iconAnimation = new ScaleAnimation(
                2f, 1.0f, 2f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        iconAnimation.setDuration(animDuration);

        // The icon slides in from half the parent's width to the left and half its height down
        // while shrinking from 2×, both over animDuration.
        TranslateAnimation iconTransAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, -0.5f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0f);
        iconTransAnimation.setDuration(animDuration);

        AnimationSet iconAnimationSet = new AnimationSet(true);
        iconAnimationSet.setInterpolator(new AccelerateDecelerateInterpolator());
        iconAnimationSet.addAnimation(iconTransAnimation);
        iconAnimationSet.addAnimation(iconAnimation);
        iconView.setAnimation(iconAnimationSet);

        AlphaAnimation titleAnimation = new AlphaAnimation(0f, 1.0f);
        // Each fade begins 4/5 of the way through the previous step: the title at 1200 ms, the
        // slogan at 2000 ms and the start button at 2800 ms, each lasting 1000 ms.
        titleAnimation.setStartOffset(animDuration * 4 / 5);
        titleAnimation.setDuration(stepDuration);
        titleView.setAnimation(titleAnimation);

        AlphaAnimation sloganAnimation = new AlphaAnimation(0f, 1.0f);
        sloganAnimation.setStartOffset(animDuration * 4 / 5 + stepDuration * 4 / 5);
        sloganAnimation.setDuration(stepDuration);
        sloganView.setAnimation(sloganAnimation);

        AlphaAnimation startAnimation = new AlphaAnimation(0f, 1.0f);
        startAnimation.setStartOffset(animDuration * 4 / 5 + stepDuration * 4 / 5 * 2);
        startAnimation.setDuration(stepDuration);
        // The listener blocks taps on the button until it has fully faded in.
        startAnimation.setAnimationListener(new StartButtonAnimationListener(this));
        startButton.setAnimation(startAnimation);

        return root;
    }


    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that is not a GuideCallbacks fails here with ClassCastException instead of later.
        try {
            callbacks = (GuideCallbacks) activity;
        } catch (Exception e) {
            throw new ClassCastException("Activity must implement GuideCallbacks.");
        }
    }


    @Override
    public final void onDetach() {
        super.onDetach();
        // After detach the fragment holds no activity reference, and no animations keep running on
        // its views.
        callbacks = null;
        clearAnimations();
    }


    void clearAnimations() {
        View[] views = { backgroundView, iconView, titleView, sloganView, startButton };

        for (int i = 0, j = views.length; i < j; i++) {
            // The views are still null if onCreateView has not run, e.g. on a detach before any
            // view was made, so each is checked.
            if (null != views[i]) views[i].clearAnimation();
        }
    }


    public static interface GuideCallbacks {
    }
}
