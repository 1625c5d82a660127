package com.weldator.iosapp.kulauncher.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.weldator.iosapp.kulauncher.R;

/**
 * Asks for a rating. Rate opens the store page and asks no more; later keeps the weekly prompt.
 */
final class RatingPromptDialog extends AlertDialog implements DialogInterface.OnClickListener {

    RatingPromptDialog(Context context) {
        super(context);
        setMessage(context.getString(R.string.rating_prompt));
        setButton(BUTTON_POSITIVE, context.getString(R.string.rate_me), this);
        setButton(BUTTON_NEGATIVE, context.getString(R.string.rating_later), (DialogInterface.OnClickListener) null);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Context context = getContext();
        SettingsActivity4Launcher.disableRatingPrompt(context);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }
}
