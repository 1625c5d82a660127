/*
 * Shell activity that shows a plugin-supplied fragment. onCreate gathers unit_id, type and msg
 * from the intent into a map, makes a full-screen FrameLayout the content view, initializes the
 * SDK, asks the plugin system for a fragment matching the map and adds it to that layout.
 * Appearance extras from the intent go to the fragment as its arguments. Key events are offered to
 * the fragment first and reach the activity only if it does not consume them.
 */
package com.mobvista.msdk.shell;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.mobvista.msdk.config.system.MobVistaSDKImpl;
import com.mobvista.msdk.config.system.bridge.CMPluginBridge;
import com.mobvista.msdk.out.MobVistaSDKFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * MobVista Plugin Shell
 * 
 */
public class MVActivity extends FragmentActivity {
	public static Object extra = null;
	Fragment mFragment;
	private MobVistaSDKImpl mmuSDK;
	Map<String, Object> map;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		String unitId = getIntent().getStringExtra("unit_id");
		// Used when the intent carries no "type" extra.
		String type = "wall";
		if (getIntent().hasExtra("type")) {
			type = getIntent().getStringExtra("type");
		}
		
		String msg = null;
		if (getIntent().hasExtra("msg")) {
			msg = getIntent().getStringExtra("msg");
		}

		map = new HashMap<String, Object>();

		map.put("type", type);
		map.put("msg", msg);
		map.put("unit_id", unitId);
		try {
			super.onCreate(savedInstanceState);
		} catch (Fragment.InstantiationException e1) {
			finish();
		}

		// Any exception here finishes the activity.
		try {
			FrameLayout layout = new FrameLayout(this);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			layout.setLayoutParams(layoutParams);
			// The fragment transaction below adds the fragment into this container by this id.
			layout.setId(android.R.id.primary);
			// Must come before setContentView, because Android rejects window feature requests
			// once content is added.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(layout);

			mmuSDK = MobVistaSDKFactory.getMobVistaSDK();
			// The plugin collection list is optional; without it init receives null.
			if (getIntent().hasExtra("plugin_collections")) {
				ArrayList<String> pluginCollectionsList = getIntent().getStringArrayListExtra("plugin_collections");
				MobVistaSDKFactory.getMobVistaSDK().init(getApplication(), pluginCollectionsList);
			} else {
				MobVistaSDKFactory.getMobVistaSDK().init(getApplication(), null);
			}

			// Init runs first, then the plugin system picks the fragment from the type, msg and
			// unit_id in the map.
			mFragment = mmuSDK.getApfSystem().findFragment(map);
			Bundle backgroundBundle = new Bundle();
			if (getIntent().hasExtra("wall_title_background")) {
				Bitmap bitmap = (Bitmap) getIntent().getParcelableExtra("wall_title_background");
				backgroundBundle.putParcelable("wall_title_background", bitmap);
			}
			if (getIntent().hasExtra("wall_title_logo")) {
				Bitmap bitmap = (Bitmap) getIntent().getParcelableExtra("wall_title_logo");
				backgroundBundle.putParcelable("wall_title_logo", bitmap);
			}

			if (getIntent().hasExtra("wall_title_logo_id")) {
				int id = getIntent().getIntExtra("wall_title_logo_id", 0);
				// Only positive ids are copied: a missing or non-int extra reads as the default 0,
				// for example, and is skipped, as is an explicit 0, leaving the fragment without
				// that key.
				if (id > 0) {
					backgroundBundle.putInt("wall_title_logo_id", id);
				}
			}

			if (getIntent().hasExtra("wall_title_background_id")) {
				int id = getIntent().getIntExtra("wall_title_background_id", 0);
				if (id > 0) {
					backgroundBundle.putInt("wall_title_background_id", id);
				}
			}
			
			if (getIntent().hasExtra("wall_main_background_id")) {
				int id = getIntent().getIntExtra("wall_main_background_id", 0);
				if (id > 0) {
					backgroundBundle.putInt("wall_main_background_id", id);
				}
			}
			if (getIntent().hasExtra("wall_tab_background_id")) {
				int id = getIntent().getIntExtra("wall_tab_background_id", 0);
				if (id > 0) {
					backgroundBundle.putInt("wall_tab_background_id", id);
				}
			}
			if (getIntent().hasExtra("wall_tab_line_background_id")) {
				int id = getIntent().getIntExtra("wall_tab_line_background_id", 0);
				if (id > 0) {
					backgroundBundle.putInt("wall_tab_line_background_id", id);
				}
			}
			if (getIntent().hasExtra("wall_button_background_id")) {
				int id = getIntent().getIntExtra("wall_button_background_id", 0);
				if (id > 0) {
					backgroundBundle.putInt("wall_button_background_id", id);
				}
			}

			// Set before the fragment is added, so it reads these values once attached.
			mFragment.setArguments(backgroundBundle);
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(android.R.id.primary, mFragment);
			transaction.commit();
            
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		try {
			// A null result or a bridge failure lands in the catch, and the event then goes to the
			// normal activity handling.
			boolean res = (Boolean) CMPluginBridge.BaseFragment_dispatchKeyEvent.invoke(mFragment, event);
			if (res) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.dispatchKeyEvent(event);
	}

}
