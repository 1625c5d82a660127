/*
 * Shows a grid of quick-settings tools together with a brightness slider. onCreate builds the tool
 * list, which sets the grid order, and wires the listeners. onResume registers each tool, sets
 * itself as each tool's owner and syncs the slider. When the state of a tool changes it calls
 * refreshTools, which redraws the grid and applies the brightness to the window again. onDestroy
 * unregisters every tool.
 */
package com.weldator.iosapp.kulauncher.notification;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.weldator.iosapp.kulauncher.R;

import java.util.ArrayList;

public class AllToolsActivity extends Activity implements ToolCallback {

	private GridView toolsGrid;

	SeekBar brightnessSeek;

	LinearLayout brightnessLayout;

	RelativeLayout root;

	private ToolsAdapter toolsAdapter;
	/**
	 * The grid has a fixed 3 rows, so each cell is a third of the grid height: a 600 px grid gives
	 * 200 px cells.
	 */
	private static int rowCount = 3;

	ArrayList<NotificationTool> tools = new ArrayList<NotificationTool>();

	/*
	 * First of all we should init all tools item.
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		AirplaneModeTool item1 = new AirplaneModeTool(this);
		DataConnectionTool item2 = new DataConnectionTool(this);
		WifiTool item3 = new WifiTool(this);
		RingtoneTool item4 = new RingtoneTool(this);
		RotationTool item6 = new RotationTool(this);
		BluetoothTool item7 = new BluetoothTool(this);
		GpsTool item8 = new GpsTool(this);
		TorchTool item9 = new TorchTool(this);
		AutoBrightnessTool item10 = new AutoBrightnessTool(this);

		// The order of insertion is the order of the grid, so the auto-brightness tool sits fifth,
		// ahead of rotation.
		tools.add(item1);
		tools.add(item2);
		tools.add(item3);
		tools.add(item4);
		tools.add(item10);
		tools.add(item6);
		tools.add(item7);
		tools.add(item8);
		tools.add(item9);
		setContentView(R.layout.all_tools_layout);
		root = (RelativeLayout) this.findViewById(R.id.all_tools_layout);
		brightnessLayout = (LinearLayout) this.findViewById(R.id.tool_bri_layout);
		brightnessLayout.setClickable(true);
		// Tapping the brightness row only shows a warning toast, and only while the slider is
		// disabled.
		brightnessLayout.setOnClickListener(new BrightnessDisabledClickListener(this));
		brightnessSeek = (SeekBar) this.findViewById(R.id.tool_bright_seek);
		brightnessSeek.setOnSeekBarChangeListener(new BrightnessSeekListener(this));
		toolsGrid = (GridView) this.findViewById(R.id.tools_grid);
		toolsAdapter = new ToolsAdapter();
		toolsGrid.setAdapter(toolsAdapter);
		toolsGrid.setOnItemClickListener(new ToolItemClickListener(this));
		toolsGrid.setOnItemLongClickListener(new ToolItemLongClickListener(this));
		LinearLayout settingsTxt = (LinearLayout) this.findViewById(R.id.settings_layout);
		settingsTxt.setOnClickListener(new SettingsClickListener(this));
	}

	protected void onResume() {
		super.onResume();
		for (NotificationTool tool : tools) {
			tool.register();
			tool.owner = this;
		}
		// The slider is synced to the stored brightness on every resume, because the value may
		// have changed elsewhere.
		this.brightnessSeek.setProgress(BrightnessSettings.getBrightness(this));
		this.updateBrightness();

	}

	protected void onDestroy() {
		super.onDestroy();
		for (NotificationTool tool : tools) {
			tool.unregister();
		}
		// Cleared after unregistering, so the tools cannot be reached after destruction.
		tools = null;
	}

	private final class ToolsAdapter extends BaseAdapter {
		public final int getCount() {
			return tools.size();
		}

		public final Object getItem(int position) {
			return tools.get(position);
		}

		public final long getItemId(int position) {
			return position;
		}

		public final View getView(int position, View convertView, ViewGroup parent) {
			// A new view is inflated on every call; convertView is not reused.
			View itemView = LayoutInflater.from(AllToolsActivity.this).inflate(R.layout.all_tools_item_layout, null);
			AbsListView.LayoutParams layout = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					toolsGrid.getHeight() / rowCount);
			itemView.setLayoutParams(layout);
			ImageView imageView = (ImageView) itemView.findViewById(R.id.all_tools_item_img);
			TextView textView = (TextView) itemView.findViewById(R.id.all_tools_item_txt);
			NotificationTool tool = tools.get(position);
			imageView.setImageResource(tool.iconRes);
			// A colour resource of 0 keeps the colour from the layout.
			if (tool.textColorRes != 0) {
				textView.setTextColor(AllToolsActivity.this.getResources().getColor(tool.textColorRes));
			}
			textView.setText(tool.text);
			return itemView;
		}
	}

	public final void refreshTools() {
		// Skips the refresh when the adapter has not been created yet.
		if (toolsAdapter != null) {
			toolsAdapter.notifyDataSetChanged();
			this.updateBrightness();
		}
	}

	private void updateBrightness() {
		// In automatic mode the slider is disabled and the window override is cleared, so the
		// system controls the screen. In manual mode the system value is applied, for example 128
		// / 255 ≈ 0.5.
		if (BrightnessSettings.getBrightnessMode(this) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
			this.brightnessSeek.setEnabled(false);
			this.applyBrightness(-1);
		} else {
			this.brightnessSeek.setEnabled(true);
			// The system value is 0..255, the window expects 0..1
			this.applyBrightness(this.readSystemBrightness() / 255.0F);
		}
	}

	private void applyBrightness(float brightness) {
		WindowManager.LayoutParams params = this.getWindow().getAttributes();
		// A negative argument means no override.
		if (brightness < 0) {
			params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
		} else {
			params.screenBrightness = brightness;
		}
		this.getWindow().setAttributes(params);
	}

	private int readSystemBrightness() {
		// Falls back to 0 when the setting is missing, which maps to window brightness 0.
		int systemBrightness = 0;
		try {
			systemBrightness = Settings.System.getInt(this.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
		}
		return systemBrightness;
	}

	/**
	 * Time of the last warning toast, used by BrightnessDisabledClickListener to show at most one
	 * toast per second.
	 */
	long lastToastTime = 0;
}
