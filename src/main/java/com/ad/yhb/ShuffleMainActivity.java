/*
 * Activity whose onCreate only runs the platform's setup and sets no layout; it also exposes a
 * public action string.
 */
package com.ad.yhb;

import android.app.Activity;
import android.os.Bundle;

public class ShuffleMainActivity extends Activity{
	
	public static String shuffleAction = "com.weldator.iosapp.action.SHUFFLENEW";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The platform requires this call; leaving it out makes the activity fail with
		// SuperNotCalledException.
		super.onCreate(savedInstanceState);
	}
}
