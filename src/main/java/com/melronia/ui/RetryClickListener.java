/*
 * On a click, checks connectivity through the launcher's host activity. When online, it shows a
 * wait toast and puts the progress bar in the container; when offline, it shows a network toast
 * and puts the error layout there instead. It does not start any reload itself.
 */
package com.melronia.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.melronia.util.AppUtils;

/**
 * Retry click listener for the activity buttons.
 */
public final class RetryClickListener implements View.OnClickListener {

    final LinearLayout container;
    final PlayStoreLauncher owner;
    final ProgressBar progressView;
    final LinearLayout errorView;

    public RetryClickListener(PlayStoreLauncher instance,
            LinearLayout parent,
            ProgressBar progress,
            LinearLayout error) {
        owner = instance;
        container = parent;
        progressView = progress;
        errorView = error;
    }

    @Override
    public final void onClick(View v) {
        if (AppUtils.isNetworkAvailable(owner.hostActivity)) {

            Toast.makeText(owner.hostActivity, "Retrieving data, please wait. . .", Toast.LENGTH_SHORT).show();

            // Clearing the container first detaches the view that is about to be added, if it was
            // already there. addView would throw for a child that still has a parent.
            container.removeAllViews();
            container.addView(progressView);

        } else {
            Toast.makeText(owner.hostActivity, "Check your network connection and try again.", Toast.LENGTH_SHORT).show();
            container.removeAllViews();
            container.addView(errorView);
        }

        return;
    }
}
