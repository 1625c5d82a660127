/*
 * Activity that finishes as soon as it is created and shows nothing.
 */
package com.weldator.iosapp.kulauncher;

import android.app.Activity;
import android.os.Bundle;

public class MockHome extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        finish();
    }
    
}
