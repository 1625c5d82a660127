/*
 * Progress display contract: whether it is shown, progress and maximum values, and a cancel click
 * handler.
 */
package com.weldator.iosapp.kulauncher;

import android.view.View;

public interface CancelableProgress {
	
	boolean isShown();

	void setProgress(int progress);
	
	void setMax(int max);
	
	void setCancelListener(View.OnClickListener cancelListener);

}
