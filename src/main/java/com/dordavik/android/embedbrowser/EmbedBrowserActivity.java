/*
 * Full-screen in-app browser built in code. A WebView sits above a bottom toolbar with back,
 * forward, refresh, open-externally and quit buttons, and a thin progress bar overlays the top.
 * onCreate builds the views first, then attaches the WebView clients and the download listener,
 * binds the buttons, and loads the URL taken from the launching intent's data. The chrome and view
 * clients reach back into this activity through its getters to drive the progress bar, the loading
 * hint and the back/forward button state. Downloads are handed to the system DownloadManager, and
 * a static receiver field holds the one completion listener.
 */
package com.dordavik.android.embedbrowser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dordavik.android.ad.util.DeviceInfoManager;
import com.dordavik.android.ad.util.UtilTools;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("SetJavaScriptEnabled")
public class EmbedBrowserActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener {

	/**
	 * Package-visible and created in initEmbedBrowserUI. Every other method here assumes that has
	 * already run.
	 */
	WebView webview;

	private ProgressBar loadingProgress;

	private LinearLayout loadingHint;

	private RelativeLayout rootLayout;

	private ImageView backBtn;

	private ImageView forwardBtn;

	private ImageView refreshBtn;

	private ImageView jumpoutBtn;

	private ImageView quitBtn;

	private Intent passedIntent;

	final static String LOG_TAG = EmbedBrowserActivity.class.getSimpleName();

	private int mProgressStatus = 0;

	private Handler mHandler = new Handler();

	private static final int ID_PROGRESSBAR = 1;

	private static final int ID_WEBVIEW = 2;

	private static final int ID_BACK_BTN = 3;

	private static final int ID_FORWARD_BTN = 4;

	private static final int ID_REFRESH_BTN = 5;

	private static final int ID_JUMPOUT_BTN = 6;

	private static final int ID_QUIT_BTN = 7;

	private static final int ID_TOOLBAR = 8;

	/**
	 * Only a starting value; loadUrl overwrites it from the intent data before anything is loaded.
	 */
	private String url = "http://www.uc.cn/";

	private static final boolean AUTO_HIDE = true;

	private static final int AUTO_HIDE_DELAY_MILLIS = 3000;

	private static final boolean TOGGLE_ON_CLICK = true;

	private static final int HIDER_FLAGS = 6;

	/**
	 * Static, so it is shared across activity instances. Non-null means a completion listener is
	 * registered and waiting; DownloadCompleteReceiver resets it to null once it fires.
	 */
	static BroadcastReceiver completeReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		passedIntent = getIntent();
		passedIntent.getParcelableExtra("webview");

		// Creates the UI screen
		initEmbedBrowserUI();
		// Runs after initEmbedBrowserUI because it needs the webview that method creates, and
		// before loadUrl so the clients see the first page.
		initWebViewConfiguration();
		bindButtonEvent();
		passedIntent = getIntent();
		loadUrl();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Tears down the WebView after the activity is gone so it stops loading and frees its
		// resources.
		clearWebView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the WebView history first and closes the activity only when no earlier page
		// remains. The method returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!webview.canGoBack()) {
				finish();
			} else {
				webview.goBack();
			}

		}

		return false;
	}

	public ProgressBar getProgressBar() {
		return loadingProgress;
	}

	/**
	 * Initialize widgets on the browser UI.
	 */
	@SuppressWarnings("deprecation")
	private void initEmbedBrowserUI() {
		EmbedBrowserResourceManager manager = EmbedBrowserResourceManager
				.getManager(this);

		// Root relative layout
		rootLayout = new RelativeLayout(this);

		RelativeLayout.LayoutParams rootLinearLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		// Horizontal tool bar on the bottom
		LinearLayout toolLinearLayout = new LinearLayout(this);
		// The WebView's ABOVE rule refers to this id, so the toolbar needs it before the WebView
		// is laid out.
		toolLinearLayout.setId(ID_TOOLBAR);
		toolLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		toolLinearLayout.setBackgroundColor(0xffd2d2d2);

		RelativeLayout.LayoutParams toolLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		toolLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		// Toolbar buttons
		backBtn = new ImageButton(this);
		backBtn.setId(ID_BACK_BTN);
		backBtn.setImageBitmap(manager.getBackDisabledIcon());
		backBtn.setBackgroundColor(0x00000000);
		backBtn.setScaleType(ImageView.ScaleType.CENTER);
		// Back and forward start disabled. The client classes enable them and switch their icons
		// once the WebView has history.
		backBtn.setEnabled(false);

		forwardBtn = new ImageButton(this);
		forwardBtn.setId(ID_FORWARD_BTN);
		forwardBtn.setImageBitmap(manager.getForwardDisableIcon());
		forwardBtn.setBackgroundColor(0x00000000);
		forwardBtn.setScaleType(ImageView.ScaleType.CENTER);
		forwardBtn.setEnabled(false);

		refreshBtn = new ImageButton(this);
		refreshBtn.setId(ID_REFRESH_BTN);
		refreshBtn.setImageBitmap(manager.getRefreshNormalIcon());
		refreshBtn.setBackgroundColor(0x00000000);
		refreshBtn.setScaleType(ImageView.ScaleType.CENTER);

		jumpoutBtn = new ImageButton(this);
		jumpoutBtn.setId(ID_JUMPOUT_BTN);
		jumpoutBtn.setImageBitmap(manager.getJumpOutNormalIcon());
		jumpoutBtn.setBackgroundColor(0x00000000);
		jumpoutBtn.setScaleType(ImageView.ScaleType.CENTER);

		quitBtn = new ImageButton(this);
		quitBtn.setId(ID_QUIT_BTN);
		quitBtn.setImageBitmap(manager.getQuitNormalIcon());
		quitBtn.setBackgroundColor(0x00000000);
		quitBtn.setScaleType(ImageView.ScaleType.CENTER);

		LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.FILL_PARENT);

		buttonLayoutParams.setMargins(0, 0, 0, 0);
		// Zero width with weight 1, shared by all five buttons, splits the toolbar into five equal
		// slots.
		buttonLayoutParams.weight = 1;
		buttonLayoutParams.gravity = Gravity.CENTER;

		toolLinearLayout.addView(backBtn, buttonLayoutParams);
		toolLinearLayout.addView(forwardBtn, buttonLayoutParams);
		toolLinearLayout.addView(refreshBtn, buttonLayoutParams);
		toolLinearLayout.addView(jumpoutBtn, buttonLayoutParams);
		toolLinearLayout.addView(quitBtn, buttonLayoutParams);

		rootLayout.addView(toolLinearLayout, toolLayoutParams);

		// Web view
		webview = new EmbedBrowserWebView(this);
		webview.setId(ID_WEBVIEW);

		RelativeLayout.LayoutParams webviewParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		webviewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// Fills the space above the toolbar, so pages are never drawn under the buttons.
		webviewParams.addRule(RelativeLayout.ABOVE, ID_TOOLBAR);

		rootLayout.addView(webview, webviewParams);

		// Loading hint
		loadingHint = new LinearLayout(this);
		RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		progressParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		progressParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		loadingProgress = new ProgressBar(this, null,
				android.R.attr.progressBarStyleHorizontal);

		LinearLayout.LayoutParams progressBarLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 5);

		// The hint layer fills the root but holds only a 5-pixel bar pinned to the top. It starts
		// GONE and is shown by the view client when a page starts loading.
		progressBarLayoutParams.gravity = Gravity.TOP;

		loadingHint.addView(loadingProgress, progressBarLayoutParams);
		loadingHint.setVisibility(View.GONE);

		rootLayout.addView(loadingHint, progressParams);

		// Use root layout as parent view and present to user
		setContentView(rootLayout, rootLinearLayoutParams);

	}

	private void initWebViewConfiguration() {
		webview.setWebViewClient(new EmbedBrowserWebViewClient(this));

		webview.setWebChromeClient(new EmbedBrowserWebChromeClient(this));

		// Downloads go through the system DownloadManager
		webview.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {

				UtilTools.debugLog(LOG_TAG, "Webview Start Download:" + url);

				try {
					DownloadManager dm = (DownloadManager) EmbedBrowserActivity.this
							.getSystemService(Context.DOWNLOAD_SERVICE);
					DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

					request.setVisibleInDownloadsUi(true);
					// Strips the header prefix, so "attachment; filename=app.apk" gives "app.apk".
					// A header without that prefix is kept whole, and a null header throws into
					// the catch below.
					String fileName = contentDisposition.replaceFirst(
							"attachment; filename=", "");
					if (fileName.isEmpty()) {
						Pattern p = Pattern
								.compile("(http:\\/\\/\\S*\\/)(([A-Za-z0-9_\\(\\)\\-\\.])*.apk)(\\S*)");
						Matcher match = p.matcher(url);
						if (match.find()) {
							fileName = match.group(2);
						}
					}
					// When no name was found, no destination is set on the request.
					if (!fileName.isEmpty()) {
						request.setDestinationInExternalPublicDir(
								Environment.DIRECTORY_DOWNLOADS, fileName);
					}

					request.setVisibleInDownloadsUi(true);

					// A notification that stays after completion is requested only when the device
					// version check with 14 passes.
					if (DeviceInfoManager.getTheManager()
							.checkOSVersionAdvanced(14, true)) {
						request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
					}

					long downloadReference = dm.enqueue(request);

					// Only one completion receiver exists at a time. A download enqueued while one
					// is still registered is not tracked, because that receiver filters on the
					// first download's id.
					if (completeReceiver == null) {
						completeReceiver = new DownloadCompleteReceiver(
								EmbedBrowserActivity.this, downloadReference, dm);
						// Registered on the application context, which is the same context the
						// receiver later unregisters from.
						getApplicationContext().registerReceiver(
								completeReceiver,
								new IntentFilter(
										DownloadManager.ACTION_DOWNLOAD_COMPLETE));
					}

				} catch (Exception e) {
					// If setting up the download fails for any reason, the URL goes to an external
					// viewer instead.
					Intent browserIntent = new Intent(
							Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(browserIntent);

					// finish activity if webview cant go forward or backward,
					// otherwise remain open
					if (!webview.canGoBack() && !webview.canGoForward()) {
						finish();
					}
				}

			}
		});

	}

	/**
	 * Bind button event listener to the button views
	 */
	private void bindButtonEvent() {
		backBtn.setOnClickListener(this);
		backBtn.setOnTouchListener(this);
		forwardBtn.setOnClickListener(this);
		forwardBtn.setOnTouchListener(this);
		refreshBtn.setOnClickListener(this);
		refreshBtn.setOnTouchListener(this);
		jumpoutBtn.setOnClickListener(this);
		jumpoutBtn.setOnTouchListener(this);
		quitBtn.setOnClickListener(this);
		quitBtn.setOnTouchListener(this);
	}

	private void loadUrl() {

		// The launching intent must carry data. Its string form becomes the page to open, and a
		// blank string loads nothing.
		url = passedIntent.getData().toString();

		if (url != null && !"".equals(url.trim())) {

			webview.loadUrl(url);

		}

	}

	private void clearWebView() {
		if (webview != null) {
			// Removes the WebView from its parent before stopping and destroying it.
			rootLayout.removeView(webview);
			webview.stopLoading();
			webview.destroy();
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onClick(View v) {
		// Views are told apart by the fixed ids set in initEmbedBrowserUI.
		switch (v.getId()) {
		case ID_BACK_BTN:
			if (webview.canGoBack()) {
				webview.goBack();
			}
			break;
		case ID_FORWARD_BTN:
			if (webview.canGoForward()) {
				webview.goForward();
			}
			break;
		case ID_REFRESH_BTN:
			// Refresh reloads the WebView's current URL. It does nothing before any page has a
			// URL.
			String tmpUrl = webview.getUrl();

			if (tmpUrl != null && !"".equals(tmpUrl)) {
				webview.loadUrl(tmpUrl);
			}
			break;
		case ID_JUMPOUT_BTN:
			// Open the current page in an external app
			if (webview != null && webview.getUrl() != null
					&& !webview.getUrl().trim().equals("")) {
				try {
					// Hands the current page to whatever external app handles a view intent for
					// it. Parse errors or a missing handler are only logged.
					Uri uri = Uri.parse(webview.getUrl().trim());
					if (uri != null) {
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					}

				} catch (Exception e) {
					UtilTools.debugLog("URL\u5f02\u5e38: " + e.getMessage());
				}

			}
			break;
		case ID_QUIT_BTN:
			finish();
			break;
		}

	}

	/**
	 * Gives pressed toolbar buttons a light-blue background until release or outside touch.
	 * Returning false lets onClick still fire.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (v instanceof ImageView) {
				v.setBackgroundColor(Color.rgb(175, 224, 245));
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			if (v instanceof ImageView) {
				v.setBackgroundColor(0x00000000);
			}
		}

		return false;
	}

	public WebView getView() {
		return webview;
	}

	public ImageView getBackBtn() {
		return backBtn;
	}

	public ImageView getForwardBtn() {
		return forwardBtn;
	}

	public LinearLayout getLoadingHint() {
		return loadingHint;
	}

}
