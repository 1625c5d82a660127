/*
 * The tile reads lightOn from the light controller that register() fetches from BackgroundService,
 * so register() has to run before refresh() or performClick. performClick toggles the light
 * through the controller's hide and show2 and then broadcasts the new state. This tool's own
 * receiver redraws the tile on that broadcast, and NotificationController's receiver updates its
 * torch indicator.
 */
package com.weldator.iosapp.kulauncher.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.weldator.iosapp.kulauncher.BackgroundService;
import com.weldator.iosapp.kulauncher.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Tool that toggles the torch held by BackgroundService and reports its state through the
 * "weldator.notify.light" broadcast.
 */
public final class TorchTool extends NotificationTool {
	
	private final class TorchReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("weldator.notify.light")) {
				refresh();
			}
		}
	}
	
	private TorchReceiver receiver = new TorchReceiver();
	
	/**
	 * Seeded from BackgroundService.getLastTorchTime() in register(), then updated by each
	 * accepted click.
	 */
	private long lastToggleTime;
	IntentFilter filter = new IntentFilter("weldator.notify.light");
	private FlashLightView torch;
	
	public TorchTool(Context context) {
		super(context);
	}
	
	@Override
	public void performClick() {
		MobclickAgent.onEvent(context, "tools_clicked", "torch");
		long currentTime = System.currentTimeMillis();
        long diff = currentTime - lastToggleTime;
        // Taps closer than 500 ms to the last accepted toggle are ignored, although the analytics
        // event has already been sent. Example: with an accepted tap at 1000 ms, a tap at 1300 ms
        // gives diff 300 and is dropped; a tap at 1600 ms gives 600 and toggles.
        if (diff < 500) {
            return;
        }
        lastToggleTime = currentTime;
        if (torch != null){
        	if(torch.lightOn == true){
        		torch.hide();
        	}else{
        		torch.show2();
        	}
        }
        Intent intent = new Intent("weldator.notify.light");
        // The extra carries the state after the toggle, read back from the controller.
        intent.putExtra("weldator.notify.light.value", torch.lightOn);
        context.sendBroadcast(intent);
	}
	
	@Override
	public void register() {
		context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		torch = BackgroundService.getLightController();
		lastToggleTime = BackgroundService.getLastTorchTime();
		refresh();
	}
	
	@Override
	public void unregister() {
		context.unregisterReceiver(receiver);
	}

	/**
	 * The label is the same for both states; only the icon and the colour change.
	 */
	final void refresh() {
		iconRes = torch.lightOn ? R.drawable.tool_torch_on : R.drawable.tool_torch_off;
		setTextRes(R.string.notify_light);
		textColorRes = torch.lightOn ? R.color.notify_txt_on_color : R.color.notify_txt_off_color;
		((AllToolsActivity) context).refreshTools();
	}
	
	@Override
	public void openSettings() {
	}
}
