/*
 * Title-less guide screen for the hidden-apps gesture password whose one button opens
 * AppsHiddenCreateGestureActivity and finishes this screen, so Back does not return to the guide.
 */
package com.weldator.iosapp.kulauncher.hiddenapps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.weldator.iosapp.kulauncher.R;

public class AppsHiddenInfoActivity extends Activity implements OnClickListener{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);        
        setContentView(R.layout.appshidden_gesturepassword_guide);
        
      Button button = (Button)this.findViewById(R.id.gesturepwd_guide_btn);
      button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) 
	{
		int id = v.getId();
		switch(id)
		{
			case R.id.gesturepwd_guide_btn:
				startActivity(new Intent(this, AppsHiddenCreateGestureActivity.class));
				this.finish();
				break;
		}
	}
}
