package com.weldator.iosapp.kulauncher.hiddenapps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.weldator.iosapp.kulauncher.R;

import java.util.List;

/**
 * Creates the gesture password: the pattern is drawn twice, and when both agree it is stored and
 * the hidden apps open.
 */
public class AppsHiddenCreateGestureActivity extends Activity implements LockPatternView.OnPatternListener {

	LockPatternView lockPatternView;
	TextView messageView;
	List<LockPatternView.PatternCell> firstPattern;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appshidden_gesturepassword_unlock);
		lockPatternView = (LockPatternView) findViewById(R.id.gesturepwd_unlock_lockview);
		lockPatternView.setOnPatternListener(this);
		lockPatternView.setTactileFeedbackEnabled(true);
		messageView = (TextView) findViewById(R.id.gesturepwd_unlock_text);
		messageView.setText(R.string.gesture_password_create);
	}

	@Override
	public void onPatternStart() {
	}

	@Override
	public void onPatternDetected(List<LockPatternView.PatternCell> pattern) {
		lockPatternView.clearPattern();
		if (pattern.size() < UnlockPatternListener.MIN_PATTERN_LENGTH) {
			messageView.setText(R.string.gesture_password_error_length);
		} else if (firstPattern == null) {
			firstPattern = pattern;
			messageView.setText(R.string.gesture_password_confirm);
		} else if (!firstPattern.equals(pattern)) {
			firstPattern = null;
			messageView.setText(R.string.gesture_password_mismatch);
		} else {
			GesturePasswordStore.savePattern(pattern);
			Intent intent = new Intent(this, AppsToHidden.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(intent);
			finish();
		}
	}
}
