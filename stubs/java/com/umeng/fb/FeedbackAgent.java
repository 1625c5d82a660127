/*
 * Stand-in for the umeng feedback SDK's FeedbackAgent (an outside feedback service). Instead of
 * the service's conversation screen it opens the device's mail composer.
 */
package com.umeng.fb;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class FeedbackAgent {
    private final Context context;

    public FeedbackAgent(Context context) {
        this.context = context;
    }

    public void startFeedbackActivity() {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(intent, "Feedback").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
