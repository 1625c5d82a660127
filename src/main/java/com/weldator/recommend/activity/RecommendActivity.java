/*
 * Hosts a shelf grid of recommended apps, showing at most nine from the apps list, while further
 * entries wait to refill slots that replaceApp frees. App data comes from RecommendUtils.loadApps,
 * which is handed this activity's handler. A shake shuffles the list, and a grid tap opens a
 * ProductFragment detail panel; through RecommendCallback, that panel reports a chosen app or a
 * dismissal. editMode records whether the panel is open and steers Back, shake and callback
 * handling. The static helpers take the activity as an argument and work on its package-private
 * fields on behalf of the listener and task classes that share this state.
 */
package com.weldator.recommend.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldator.recommend.App;
import com.weldator.recommend.RecommendManager;
import com.weldator.recommend.resource.ResourceHelper;
import com.weldator.recommend.activity.view.DownLoadFinishView;
import com.weldator.recommend.activity.view.RecommendShelfGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

@SuppressLint("NewApi")
public class RecommendActivity extends FragmentActivity implements RecommendCallback {
	/**
	 * Set by ShakeCheckTask so the shake hint is inflated at most once per instance.
	 */
	boolean shakeShown;
	boolean launchingApp;
	boolean paused;
	/**
	 * True from showDetail until fadeOutDetail. While it is set, Back and onDismiss fade out the
	 * detail panel and shakes are ignored.
	 */
	boolean editMode;
	/**
	 * addIcon limits this list to nine bitmaps. iconCount counts what has been added, including
	 * bitmaps restored from cachedBitmaps.
	 */
	ArrayList<Bitmap> iconCache;
	int iconCount;
	private Bitmap firstIcon;
	View loadingView;
	RecommendUtils shortcutHelper;
	ShelfAdapter shelfAdapter;
	private final int maxShown;
	/**
	 * Entries 0 to 8 back the grid. Entries past index 8 form a queue that replaceApp takes from
	 * the end.
	 */
	Vector<App> apps;
	boolean active;
	RelativeLayout rootLayout;
	private ShakeDetector shakeDetector;
	LayoutInflater inflater;
	public static String recommendAction;
	RecommendShelfGridView shelfGrid;
	ImageView folderIcon;
	Handler handler;
	int selectedIndex;
	ProductFragment popup;
	Runnable shakeCheckTask;
	DownLoadFinishView finishView;
	/**
	 * Static, so it outlives any one instance until onDestroy recycles every bitmap and clears it.
	 * Slot 0 is the first icon, and the rest feed iconCache.
	 */
	private static Bitmap[] cachedBitmaps;
	View detailBgView;
	View detailView;
	private RelativeLayout moreLayout;
	View emptyGridView;
	private UpdateReceiver updateReceiver;
	/**
	 * Each listener sees every touch before normal dispatch.
	 */
	ArrayList<TouchListener> touchListeners;
	Runnable resumeTask;

	static {
		RecommendActivity.recommendAction = "com.weldator.iosapp.action.RECOMMEND";
	}

	public RecommendActivity() {
		this.iconCache = new ArrayList<Bitmap>();
		this.iconCount = 0;
		this.firstIcon = null;
		this.maxShown = 9;
		this.shakeShown = false;
		this.launchingApp = false;
		this.paused = false;
		this.editMode = false;
		this.apps = new Vector<App>();
		this.shakeCheckTask = new ShakeCheckTask(this);
		this.handler = new ActivityHandler(this);
		this.selectedIndex = -1;
		this.active = true;
		this.detailBgView = null;
		this.detailView = null;
		this.touchListeners = new ArrayList<TouchListener>(10);
		this.resumeTask = new EmptyRunnable(this);
	}

	static void hideIconShadow(final RecommendActivity activity, final int position) {
		// getChildAt indexes visible children only, so a position outside the visible rows gives
		// null and nothing changes.
		final View childAt = activity.shelfGrid.getChildAt(position);
		if (childAt != null) {
			final ImageView shadow = (ImageView) childAt.findViewById(activity.getIdByName("item_icon_shadow"));
			if (shadow.getVisibility() == View.VISIBLE) {
				shadow.setVisibility(View.GONE);
			}
			childAt.invalidate();
		}
	}

	// Fills the given grid slot with the last queued app, or drops the slot when no more apps are queued.
	static void replaceApp(final RecommendActivity activity, final int position, final View view) {
		// Example with twelve apps and slot 3 emptied: the element at index 11 is taken off the
		// end and written to index 3, leaving eleven apps. With nine or fewer, the entry at
		// position is removed and the adapter refresh shifts later items up.
		if (activity.apps.size() > 9) {
			final App app = activity.apps.lastElement();
			activity.apps.remove(app);
			activity.apps.set(position, app);
			final TextView nameView = (TextView) view.findViewById(activity.getIdByName("item_name"));
			final ImageView iconView = (ImageView) view.findViewById(activity.getIdByName("item_icon"));
			final ImageView iconBgView = (ImageView) view.findViewById(activity.getIdByName("item_icon_bg"));
			if (app != null) {
				// Names longer than five characters are cut to five plus an ellipsis, so
				// "Solitaire" shows as "Solit...".
				final String name = app.getName().length() > 5 ? app.getName().substring(0, 5) + "..." : app.getName();
				iconBgView.setVisibility(View.INVISIBLE);
				nameView.setText(name);
				final Bitmap icon = app.getIcon(activity);
				if (icon != null) {
					iconView.setImageBitmap(DisplayUtils.formatIcon(icon));
				} else {
					final Resources resources = activity.getResources();
					ResourceHelper.init(activity.getApplicationContext());
					iconView.setImageDrawable(resources.getDrawable(ResourceHelper.getResourceId(ResourceHelper.drawableType, "ku_ic_app_item_null")));
				}
				app.setIconUpdateCallback(new AppUpdateCallback(activity));
			}
			view.invalidate();
			// The slot must be a visible child here. Its icon gets an overshoot scale animation
			// and its name a fade, both loaded by resource name.
			final View childAt = activity.shelfGrid.getChildAt(position);
			childAt.setVisibility(View.VISIBLE);
			final ImageView childIcon = (ImageView) childAt.findViewById(activity.getIdByName("item_icon"));
			final Animation scaleAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(), activity.getAnimId("ku_recommend_scale"));
			scaleAnimation.setInterpolator(new OvershootInterpolator());
			((TextView) childAt.findViewById(activity.getIdByName("item_name")))
					.startAnimation(AnimationUtils.loadAnimation(activity.getApplicationContext(), activity.getAnimId("ku_recommend_alpha")));
			childIcon.startAnimation(scaleAnimation);
		} else {
			activity.apps.remove(position);
			view.setVisibility(View.VISIBLE);
			activity.shelfAdapter.notifyDataSetChanged();
		}
		// Runs after either branch, so removing the last app switches the grid to the empty view.
		if (activity.apps.size() == 0) {
			activity.showEmptyView();
		}
	}

	/**
	 * Returns false once nine icons are held, and the rejected bitmap is not stored.
	 */
	static boolean addIcon(final RecommendActivity activity, final Bitmap bitmap) {
		boolean added = false;
		if (activity.iconCache.size() < 9) {
			activity.iconCache.add(bitmap);
			activity.iconCount++;
			added = true;
		}
		return added;
	}

	static void setNoMoreShow(final RecommendActivity activity, final boolean noMoreShow) {
		// Stores the opt-out that ShakeCheckTask reads; commit writes it synchronously before
		// returning.
		final SharedPreferences.Editor editor = activity.getSharedPreferences("recommend_no_more_show", 0).edit();
		editor.putBoolean("RECOMMEND_NO_MORE_SHOW", noMoreShow);
		editor.commit();
	}

	static int indexOfPackage(final RecommendActivity activity, final String packageName) {
		// Linear scan returning the first matching index or -1; every app in the list must have a
		// non-null package name.
		for (int i = 0; i < activity.apps.size(); i++) {
			if (activity.apps.get(i).getPackagename().equals(packageName)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Opens the product page of the app over the grid; Back, close, a fling down or buy closes it.
	 */
	static void showDetail(final RecommendActivity activity, final App app) {
		// Set before the panel is added, so Back and onDismiss already route to fadeOutDetail.
		activity.editMode = true;
		// The background goes in first so the detail view is drawn above it. addView throws if
		// either view still has a parent, so hideDetail must have run since the previous show.
		activity.rootLayout.addView(activity.detailBgView);
		activity.rootLayout.addView(activity.detailView);
		final Bundle arguments = new Bundle();
		arguments.putParcelable("recommend_product_app", app);
		activity.popup = new ProductFragment();
		activity.popup.setArguments(arguments);
		activity.popup.callback = activity;
		// The fragment is placed into detailView by its id, so detailView must already be attached
		// when the transaction runs.
		activity.getSupportFragmentManager().beginTransaction().add(activity.detailView.getId(), activity.popup).commit();
	}

	static void hideDetail(final RecommendActivity activity) {
		// Undoes showDetail in reverse order: the fragment first, then the detail view and its
		// background.
		final FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
		transaction.remove(activity.popup);
		transaction.commit();
		activity.rootLayout.removeView(activity.detailView);
		activity.rootLayout.removeView(activity.detailBgView);
	}

	/**
	 * Clears the flag that onAppSelected and launchFirstInstalled set when they schedule a launch.
	 */
	static boolean clearLaunchingApp(final RecommendActivity activity) {
		activity.launchingApp = false;
		return false;
	}

	static void launchFirstInstalled(final RecommendActivity activity) {
		// Picks the first app, in list order, that RecommendUtils reports as installed, and
		// schedules its launch. Nothing happens for an empty list or when no app is installed.
		if (activity.apps != null && activity.apps.size() != 0) {
			for (int i = 0; i < activity.apps.size(); i++) {
				final App app = activity.apps.get(i);
				if (RecommendUtils.isPackageInstalled(activity, app.getPackagename())) {
					activity.launchingApp = true;
					activity.launchAfterDelay(app);
					return;
				}
			}
		}
	}

	void showEmptyView() {
		// Inflated once, sized match_parent (-1) in both directions and added to the grid's
		// parent; later calls only make it visible again.
		if (this.emptyGridView == null) {
			this.emptyGridView = this.inflater.inflate(this.getLayoutId("ku_recommend_grid_empty_view"), null);
			this.emptyGridView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
			this.emptyGridView.setVisibility(View.VISIBLE);
			((ViewGroup) this.shelfGrid.getParent()).addView(this.emptyGridView);
			((Button) this.emptyGridView.findViewById(this.getIdByName("recommend_grid_load_failed_btn")))
					.setOnClickListener(new RetryClickListener(this));
		} else {
			this.emptyGridView.setVisibility(View.VISIBLE);
		}
		this.shelfGrid.setEmptyView(this.emptyGridView);
	}

	@Override
	protected void onCreate(final Bundle bundle) {
		super.onCreate(bundle);
		// ResourceHelper resolves every id, layout and animation by name, so it is initialised
		// before the first lookup.
		ResourceHelper.init(this.getApplicationContext());
		this.setContentView(ResourceHelper.getResourceId(ResourceHelper.layoutType, "ku_activity_recommend"));
		this.inflater = LayoutInflater.from(this.getApplicationContext());
		// Both detail views are inflated once here and reused by every showDetail and hideDetail
		// pair.
		this.detailBgView = this.inflater.inflate(this.getLayoutId("ku_recommend_detile_bg"), null);
		this.detailView = this.inflater.inflate(this.getLayoutId("ku_recommend_detile_view"), null);
		this.loadingView = this.findViewById(this.getIdByName("recommend_loading_layout"));
		this.rootLayout = (RelativeLayout) this.findViewById(this.getIdByName("recommend_layout"));
		this.shelfGrid = (RecommendShelfGridView) this.findViewById(this.getIdByName("recommend_grid"));
		this.shelfGrid.setAdapter(this.shelfAdapter = new ShelfAdapter());
		this.shelfGrid.setOnItemClickListener(new AppItemClickListener(this));
		this.finishView = (DownLoadFinishView) this.findViewById(this.getIdByName("finish_view"));
		this.folderIcon = (ImageView) this.findViewById(this.getIdByName("download_folder")); /* CDG: pasta de download */
		this.folderIcon.setVisibility(View.INVISIBLE);
		(this.moreLayout = (RelativeLayout) this.findViewById(this.getIdByName("btn_more_layout")))
				.setOnClickListener(new MoreClickListener(this));
		this.shortcutHelper = new RecommendUtils();
		// loadApps receives the handler and the launching intent; the loading view is made visible
		// right after the call.
		this.shortcutHelper.loadApps(this, this.handler, this.getIntent());
		this.loadingView.setVisibility(View.VISIBLE);
		(this.shakeDetector = new ShakeDetector(this)).shakeListener = new ShakeListener();
		this.getIntent();
		// Example with four cached bitmaps: firstIcon takes index 0, iconCount becomes 3, and
		// indexes 1 to 3 are appended to iconCache.
		if (RecommendActivity.cachedBitmaps != null) {
			this.firstIcon = RecommendActivity.cachedBitmaps[0];
			this.iconCount = RecommendActivity.cachedBitmaps.length - 1;
			for (int i = 0; i < this.iconCount; ++i) {
				this.iconCache.add(RecommendActivity.cachedBitmaps[i + 1]);
			}
		}
		this.updateReceiver = new UpdateReceiver();
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("update_action");
		// From API 26 the receiver is registered with the not-exported flag, so other apps cannot
		// deliver update_action to it.
		if (Build.VERSION.SDK_INT >= 26) {
			this.registerReceiver(this.updateReceiver, intentFilter, RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(this.updateReceiver, intentFilter);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// resumeTask runs one second after resume unless onPause removes it first. The
		// accelerometer listener registered here is unregistered in onPause.
		this.handler.postDelayed(this.resumeTask, 1000L);
		this.shakeDetector.sensorManager.registerListener(this.shakeDetector,
				this.shakeDetector.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
	}

	/** Shows the download folder while an icon flies into it. */
	final void textViewvisiable(final Bitmap icon) {
		this.folderIcon.setVisibility(View.VISIBLE);
	}

	final void textViewvisiable1() {
		this.folderIcon.setVisibility(View.INVISIBLE);
	}

	final int getIdByName(final String s) {
		ResourceHelper.init(this.getApplicationContext());
		return ResourceHelper.getResourceId(ResourceHelper.idType, s);
	}

	final int getAnimId(final String anim_name) {
		ResourceHelper.init(this.getApplicationContext());
		return ResourceHelper.getResourceId(ResourceHelper.animType, anim_name);
	}

	private int getLayoutId(final String layoutName) {
		ResourceHelper.init(this.getApplicationContext());
		return ResourceHelper.getResourceId(ResourceHelper.layoutType, layoutName);
	}

	private void fadeOutDetail() {
		// editMode is cleared before the fade starts, so a Back press during the animation takes
		// the normal back path. AnimationEndListener receives the end of the fade.
		this.editMode = false;
		final Animation loadAnimation = AnimationUtils.loadAnimation(this, this.getAnimId("ku_view_fade_out"));
		loadAnimation.setAnimationListener(new AnimationEndListener(this));
		this.detailView.startAnimation(loadAnimation);
	}

	@Override
	protected void onPause() {
		super.onPause();
		final ShakeDetector shakeDetector = this.shakeDetector;
		shakeDetector.sensorManager.unregisterListener(shakeDetector);
		// Apps are saved as JSON only when RecommendUtils.moreUrl is non-empty.
		if (this.apps != null && RecommendUtils.moreUrl != null && !RecommendUtils.moreUrl.equals("")) {
			RecommendUtils.saveAppsJson(this.apps);
		}
		this.handler.removeCallbacks(this.resumeTask);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(this.updateReceiver);
		this.handler.removeCallbacks(this.resumeTask);
		// The shared bitmaps become unusable once recycled, so the static field is cleared as
		// well.
		if (RecommendActivity.cachedBitmaps != null) {
			for (final Bitmap bitmap : RecommendActivity.cachedBitmaps) {
				bitmap.recycle();
			}
		}
		RecommendActivity.cachedBitmaps = null;
	}

	@Override
	public void onBackPressed() {
		if (this.editMode) {
			this.fadeOutDetail();
		} else {
			// markStarted runs only on the path that leaves the activity, not when Back closes the
			// detail panel.
			RecommendManager.markStarted();
			super.onBackPressed();
		}
	}

	private void launchAfterDelay(final App data) {
		// DownloadAnimTask runs on handler 500 ms later, after any detail fade-out has already
		// started.
		this.handler.postDelayed(new DownloadAnimTask(this, data), 500L);
	}

	@Override
	public final void onAppSelected(final App data) {
		// Selections are ignored unless the detail panel is open.
		if (this.editMode) {
			this.fadeOutDetail();
			this.launchingApp = true;
			this.launchAfterDelay(data);
		}
	}

	@Override
	public final void onDismiss() {
		if (this.editMode) {
			this.fadeOutDetail();
		}
	}

	@Override
	public boolean dispatchTouchEvent(final MotionEvent motionEvent) {
		// Listener return values are ignored, and every event still reaches normal dispatch.
		final Iterator<TouchListener> iterator = this.touchListeners.iterator();
		while (iterator.hasNext()) {
			iterator.next().onTouch(motionEvent);
		}
		return super.dispatchTouchEvent(motionEvent);
	}

	final class ShelfAdapter extends BaseAdapter {
		final RecommendActivity activity = RecommendActivity.this;
		Vector<String> packageNames;
		File cacheFile;

		ShelfAdapter() {
			this.cacheFile = null;
			this.packageNames = new Vector<String>();
		}

		@Override
		public final int getCount() {
			// Caps the grid at nine: twelve apps give 9, four give 4, and a null list gives 0.
			int n;
			if (RecommendActivity.this.apps == null) {
				n = 0;
			} else if (RecommendActivity.this.apps.size() < 9) {
				n = RecommendActivity.this.apps.size();
			} else {
				n = 9;
			}
			return n;
		}

		@Override
		public final Object getItem(final int index) {
			return RecommendActivity.this.apps.get(index);
		}

		@Override
		public final long getItemId(final int n) {
			return n;
		}

		@Override
		public final View getView(final int position, final View view, final ViewGroup viewGroup) {
			View inflate = view;
			ViewHolder tag;
			// Holder pattern: child views are looked up by resource name only when a new item view
			// is inflated.
			if (view == null) {
				inflate = LayoutInflater.from(RecommendActivity.this).inflate(RecommendActivity.this.getLayoutId("ku_recommend_app_grid_item"), null);
				tag = new ViewHolder();
				tag.icon = (ImageView) inflate.findViewById(RecommendActivity.this.getIdByName("item_icon"));
				tag.title = (TextView) inflate.findViewById(RecommendActivity.this.getIdByName("item_name"));
				tag.logo = (ImageView) inflate.findViewById(RecommendActivity.this.getIdByName("recommend_logo"));
				inflate.setTag(tag);
			} else {
				tag = (ViewHolder) inflate.getTag();
			}
			final App data = RecommendActivity.this.apps.get(position);
			if (data != null) {
				data.getName().length();
				final String name = data.getName();
				tag.title.setText(name);
				// The logo stays hidden unless an icon bitmap is available.
				tag.logo.setVisibility(View.INVISIBLE);
				final Bitmap icon = data.getIcon(RecommendActivity.this);
				if (icon != null) {
					final Bitmap prepare = DisplayUtils.formatIcon(icon);
					tag.icon.setImageBitmap(prepare);
					if (position != -1) {
						tag.logo.setVisibility(View.VISIBLE);
					}
				} else {
					final Resources resources = RecommendActivity.this.getResources();
					ResourceHelper.init(RecommendActivity.this.getApplicationContext());
					tag.icon.setImageDrawable(resources.getDrawable(ResourceHelper.getResourceId(ResourceHelper.drawableType, "ku_ic_app_item_null")));
				}
				data.setIconUpdateCallback(new ActivityStateCallback(this));
			}
			return inflate;
		}

		private final class ViewHolder {
			TextView title;
			ImageView icon;
			ImageView logo;
		}
	}

	private final class ShakeListener implements ShakeDetector.OnShakeListener {
		@Override
		public final void onShake() {
			// Ignored when there are no apps or the detail panel is open. Otherwise it logs an
			// ActionShake event, vibrates for 500 ms, shuffles the list in place and redraws the
			// grid. Exceptions from shuffling are printed, not thrown.
			if (RecommendActivity.this.apps != null && RecommendActivity.this.apps.size() != 0 && !RecommendActivity.this.editMode) {
				RecommendUtils.sendReaperEvent(RecommendActivity.this, "ActionShake", "", 1);
				((Vibrator) RecommendActivity.this.getSystemService("vibrator")).vibrate(500L);
				try {
					RecommendUtils.shuffleApps(RecommendActivity.this.apps);
					RecommendActivity.this.shelfAdapter.notifyDataSetChanged();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	private final class UpdateReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(final Context context, final Intent intent) {
		}
	}

	/**
	 * Receives every touch on the activity through dispatchTouchEvent.
	 */
	public interface TouchListener {
		boolean onTouch(final MotionEvent event);
	}
}
