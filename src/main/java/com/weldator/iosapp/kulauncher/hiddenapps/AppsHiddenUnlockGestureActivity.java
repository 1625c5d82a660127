/*
 * Unlock screen for hidden apps that shows a lock pattern view and, on every resume, may redirect
 * instead. With no stored pattern it opens the guide screen, and when the apps_to_hidden
 * preference is false it opens AppsToHidden, finishing itself in both cases. The pattern listener
 * and the retry and lockout runnables are all given this activity when they are built. The static
 * helpers take the activity as an explicit argument to show toasts or reset failedAttempts.
 */
package com.weldator.iosapp.kulauncher.hiddenapps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.weldator.iosapp.kulauncher.LauncherApplication;
import com.weldator.iosapp.kulauncher.PreferenceUtil;
import com.weldator.iosapp.kulauncher.R;

public class AppsHiddenUnlockGestureActivity extends Activity{
	
	LockPatternView lockPatternView;
	/**
	 * Built during construction, before any view exists, so it can only be attached to the view in
	 * onCreate.
	 */
	protected LockPatternView.OnPatternListener patternListener = new UnlockPatternListener(this);
	TextView messageView;
	
	Animation shakeAnimation;

    Handler handler = new Handler();
    Runnable retryRunnable = new RetryRunnable(this);
    Runnable errorRunnable = new LockoutRunnable(this);
    
    int failedAttempts = 0;
	
	/**
	 * Null unless something assigns it, which is why onDestroy checks before cancelling.
	 */
	CountDownTimer lockoutTimer = null;

	static void showToast(AppsHiddenUnlockGestureActivity activity, String message) {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}

	static void showPatternLengthError(AppsHiddenUnlockGestureActivity activity) {
		Toast.makeText(activity, R.string.gesture_password_error_length, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Sets the counter back to zero and returns 0, the new count.
	 */
	static int resetFailedAttempts(AppsHiddenUnlockGestureActivity activity) {
		activity.failedAttempts = 0;
		return 0;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appshidden_gesturepassword_unlock);
		
		lockPatternView = (LockPatternView)this.findViewById(R.id.gesturepwd_unlock_lockview);
		lockPatternView.setOnPatternListener(this.patternListener);
		lockPatternView.setTactileFeedbackEnabled(true);

		messageView = (TextView)this.findViewById(R.id.gesturepwd_unlock_text);
		shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_x);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		GesturePasswordStore manager = LauncherApplication.getInstance().hiddenAppsManager;
        // With no stored pattern there is nothing to unlock against, so the user is sent to the
        // guide instead.
        if (!manager.isPatternSet()) {
            startActivity(new Intent(this, AppsHiddenInfoActivity.class));
            finish();
        } else 
        {
        	// A missing preference counts as true, which keeps this screen open; only an explicit
        	// false forwards to AppsToHidden.
        	boolean  toHide = PreferenceUtil.getBoolean(this, "apps_to_hidden", true);
			if (!toHide) {
		        final Intent intent = new Intent(this, AppsToHidden.class);
		        // NO_HISTORY keeps AppsToHidden off the back stack once the user leaves it.
		        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		        startActivity(intent);
		        finish();
			} 
        }
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// Cancelling stops further ticks and the finish callback from running after the activity
		// is destroyed.
		if(lockoutTimer != null)
		{
			lockoutTimer.cancel();
		}
	}
}
