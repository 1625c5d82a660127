/*
 * Settings screen for the launcher: onCreate looks up each settings row, wires it to this activity
 * as click or check listener, registers a broadcast receiver and may show a rating prompt.
 * onResume copies saved preferences back into the switches each time the screen returns. Clicks go
 * to onClick, which opens other screens, apps or store pages. Switch changes go to onItemChecked,
 * which writes preferences or changes the default home app. Choices from SingleChoiceDialog come
 * back through onItemSelected, matched by the numeric id that onClick passed in. The rating-prompt
 * timing lives in a separate preferences file reached through the static helpers at the bottom.
 */
package com.weldator.iosapp.kulauncher.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.weldator.common.click.BaseActivity;
import com.weldator.common.view.CommonItemLayout;
import com.weldator.common.view.CommonTitleBar;
import com.weldator.iosapp.kulauncher.LauncherApplication;
import com.weldator.iosapp.kulauncher.MockHome;
import com.weldator.iosapp.kulauncher.PreferenceUtil;
import com.weldator.iosapp.kulauncher.R;
import com.weldator.iosapp.kulauncher.UmengUpdateHelper;
import com.weldator.iosapp.kulauncher.config.AppSettings;
import com.weldator.iosapp.kulauncher.customitem.ClockItem;
import com.weldator.iosapp.kulauncher.dialog.SingleChoiceDialog;
import com.weldator.iosapp.kulauncher.utilities.Util;
import com.weldator.themestore.activity.ThemeActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateListener;
import com.dordavik.android.ad.CurtainAd;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置主界面
 */
public class SettingsActivity4Launcher extends BaseActivity implements View.OnClickListener, CommonItemLayout.ItemCheckedListener, SingleChoiceDialog.OnChoiceSelectedListener {
	private CommonItemLayout preferLauncherLayout;//设置为默认桌面
	private CommonItemLayout notificationLayout;//接收通知
	private CommonItemLayout lockscreenSettingsLayout;//锁屏设置
	private CommonItemLayout gestureSettingLayout;//手势设置
	
	private CommonItemLayout entryAnimationLayout; //入场动画
	private CommonItemLayout badgeAppLayout; 	//伪通知桌面角标	
	private CommonItemLayout secondHandLayout;  // 是否显示秒针
	private CommonItemLayout iconSwingLayout; 	//图标摆动特效
	private CommonItemLayout gravityEffectLayout; //重力感应特效
	private CommonItemLayout noticeLayout; 		//角标显示
	private CommonItemLayout noticeColorLayout;  //提醒颜色
	private CommonItemLayout titleShadowLayout;  //文字加阴影
	
	private CommonItemLayout effectLayout;//桌面提速		
	private CommonItemLayout themeLayout;//获取主题
	private CommonItemLayout wallpaperLayout;//更换壁纸		
	private CommonItemLayout iconSizeLayout;//图标大小
	private CommonItemLayout feedbackLayout;//意见反馈	
	private CommonItemLayout livepaperLayout;//会动的壁纸，即动态壁纸
	
	private CommonItemLayout titleColorLayout;  //字体颜色
	
	private CommonItemLayout ucwallLayout; //锁屏广告
	
	private CommonItemLayout uninstallHelperLayout;//卸载助手
	private CommonItemLayout backupSettingLayout;//备份设置
	private CommonItemLayout uninstallLayout;//卸载设置
	
	private Button helpButton;//帮助按钮
	TextView adView;//广告
	String adText;
	private CommonTitleBar titleBar;//标题栏
	
	private View checkUpdateView;

	private View newTagView;

	private TextView versionText;
	private String versionName;

	private View rateButton;

	private TextView rateText;

	private View httpTextView;

	/**
	 * Built with this activity, so update-check results can reach back to the screen; it is passed
	 * to the manual update check in onClick.
	 */
	private UmengUpdateListener updateListener = new UmengUpdateHandler(this);

	/**
	 * Set only when the update check starts in onClick; it stays null until then.
	 */
	Dialog progressDialog;
	
	Context appContext;
	
	/**
	 * Listens for the action added in onCreate; registered there and unregistered in onDestroy.
	 */
	private BroadcastReceiver adminStatusReceiver = new LauncherReceiver(this);
	
	/**
	 * Created only when the ad counter task is started in onCreate, so it stays null otherwise.
	 */
	Handler uiHandler;
	
	/**
	 * Reads this package's versionName from the package manager and also caches it in the
	 * versionName field; if the lookup throws NameNotFoundException, "1.0" is used instead.
	 */
	private String getVersionName() {
		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			versionName = "1.0";
		}
		return versionName;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = getApplicationContext();
		setContentView(R.layout.launcher_settings_main);
		titleBar = super.titleBar;
		titleBar.setLeftText(R.string.back_to_launcher);
		titleBar.setTitleText(R.string.mysettings);
		
		//设置为默认桌面
		preferLauncherLayout = (CommonItemLayout) findViewById(R.id.prefer_launcher_layout);
		preferLauncherLayout.setOnCheckedChangeListener(this);	
		//接收通知
		notificationLayout = (CommonItemLayout) findViewById(R.id.notifition_layout);
		notificationLayout.setOnClickListener(this);	
		//锁屏设置
		lockscreenSettingsLayout = (CommonItemLayout) findViewById(R.id.lockscreen_settings_layout);
		lockscreenSettingsLayout.setOnClickListener(this);	
		//手势设置 
		gestureSettingLayout = (CommonItemLayout)findViewById(R.id.gesture_setting_layout);
		gestureSettingLayout.setOnClickListener(this);
		
		//入场动画
		entryAnimationLayout = (CommonItemLayout) findViewById(R.id.entry_animation_layout);
		entryAnimationLayout.setOnCheckedChangeListener(this);	
		//角标显示
		badgeAppLayout = (CommonItemLayout) findViewById(R.id.badge_app_layout);
		badgeAppLayout.setOnClickListener(this);
		//显示秒针
		secondHandLayout = (CommonItemLayout) findViewById(R.id.second_hand_layout);
		secondHandLayout.setOnCheckedChangeListener(this);	
		//图标摆动
		iconSwingLayout = (CommonItemLayout) findViewById(R.id.icon_swing_layout);
		iconSwingLayout.setOnClickListener(this);
		//重力特效
		gravityEffectLayout = (CommonItemLayout) findViewById(R.id.gravity_effect_layout);
		gravityEffectLayout.setOnCheckedChangeListener(this);	
		//伪提醒
		noticeLayout = (CommonItemLayout) findViewById(R.id.notice_layout);
		noticeLayout.setOnCheckedChangeListener(this);
		//提醒颜色
		noticeColorLayout = (CommonItemLayout) findViewById(R.id.notice_color_layout);
		noticeColorLayout.setOnClickListener(this);
		//字体加阴影
		titleShadowLayout = (CommonItemLayout)findViewById(R.id.title_shadow_layout);
		titleShadowLayout.setOnCheckedChangeListener(this);
		
		//提速	
		effectLayout = (CommonItemLayout) findViewById(R.id.effect_layout);
		effectLayout.setOnClickListener(this);
		//主题	
		themeLayout = (CommonItemLayout) findViewById(R.id.theme_layout);
		themeLayout.setOnClickListener(this);
		//壁纸
		wallpaperLayout = (CommonItemLayout) findViewById(R.id.wallpaper_layout);
		wallpaperLayout.setOnClickListener(this);		
		//图标大小
		iconSizeLayout = (CommonItemLayout) findViewById(R.id.iconsize_layout);
		iconSizeLayout.setOnClickListener(this);		
		//意见反馈
		feedbackLayout = (CommonItemLayout) findViewById(R.id.feedback_layout);
		feedbackLayout.setOnClickListener(this);
		//动态壁纸
		livepaperLayout = (CommonItemLayout) findViewById(R.id.livepaper_layout);
		livepaperLayout.setOnClickListener(this);
		//字体颜色
		titleColorLayout = (CommonItemLayout)findViewById(R.id.title_color_layout);
		titleColorLayout.setOnClickListener(this);
		
		//锁屏广告
		ucwallLayout = (CommonItemLayout) findViewById(R.id.ucwall_layout);
		ucwallLayout.setOnClickListener(this);
		
		//卸载助手
		uninstallHelperLayout = (CommonItemLayout) findViewById(R.id.uninstall_helper_layout);
		uninstallHelperLayout.setTitleTextColer(Color.RED);
		uninstallHelperLayout.setSubTitleColer(Color.RED);
		uninstallHelperLayout.setOnClickListener(this);
		//备份设置
		backupSettingLayout = (CommonItemLayout) findViewById(R.id.backup_setting_layout);
		backupSettingLayout.setOnClickListener(this);
		//卸载
		uninstallLayout = (CommonItemLayout) findViewById(R.id.uninstall_layout);
		uninstallLayout.setOnClickListener(this);

		// On a legacy OS the notification row is hidden, and onResume skips reading its state for
		// the same reason.
		if (LauncherApplication.isLegacyOs()) {
			notificationLayout.setVisibility(View.GONE);
		} else {
			notificationLayout.setVisibility(View.VISIBLE);
		}

		checkUpdateView = findViewById(R.id.mysettings_check_update);
		checkUpdateView.setOnClickListener(this);

		rateButton = findViewById(R.id.rate_btn);
		rateButton.setOnClickListener(this);
		rateText = (TextView) findViewById(R.id.rate_text);
		Paint paint = rateText.getPaint();
		paint.setFakeBoldText(true);
		httpTextView = findViewById(R.id.http_text);
		httpTextView.setOnClickListener(this);

		newTagView = findViewById(R.id.mysettings_new_tag);
		// The "new" marker next to the update check follows the saved update flag; INVISIBLE keeps
		// its space in the layout, unlike GONE.
		if (PreferenceUtil.hasUpdate(appContext)) {
			newTagView.setVisibility(View.VISIBLE);
		} else {
			newTagView.setVisibility(View.INVISIBLE);
		}

		versionText = (TextView) findViewById(R.id.cur_vn);
		versionText.setText(getResources().getString(R.string.current_version_str, getVersionName()));

		//帮助按钮
		helpButton = (Button) findViewById(R.id.help);
		helpButton.setOnClickListener(this);
		// The notice and notice-color rows are hidden on every creation, even though their
		// listeners were wired above.
		noticeLayout.setVisibility(View.GONE);
		noticeColorLayout.setVisibility(View.GONE);
		
		adView = (TextView)findViewById(R.id.ad);
		
		// The ad counter thread runs only when the home object reports ads enabled; the handler is
		// created first, on the main thread.
		boolean liteVesion = LauncherApplication.getInstance().getHome().adEnabled;
		if(liteVesion){
			uiHandler = new Handler();		
			new Thread(new AdCounterTask(SettingsActivity4Launcher.this)).start();
		}

		iconSwingLayout.setPrimeVisible(View.GONE);
		gravityEffectLayout.setPrimeVisible(View.GONE);
		
		IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.weldator.iosapp.AdminStatusChanger");
        // From SDK 26 the three-argument form is used with RECEIVER_EXPORTED, so broadcasts from
        // other apps can still reach this receiver; older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= 26) {
            registerReceiver(adminStatusReceiver, intentFilter, RECEIVER_EXPORTED);
        } else {
            registerReceiver(adminStatusReceiver, intentFilter);
        }

		// Rating prompt scheduling is skipped entirely when the global setting disables it.
		if (!AppSettings.ratingPromptDisabled) {
			// A stored time of 0 or less means no time was saved yet. The seed is now − 7 days + 3
			// days, i.e. now − 345,600,000 ms.
			if (getLastRatingPromptTime(this) <= 0) {
				// 首次进入时设定时间，使评分提示在四天后出现
				long ratingPromptTime = System.currentTimeMillis() - RATINGPROMPT_TIME_INTERVAL + 3 * 24 * 60 * 60 * 1000;
				saveRatingPromptTime(this, ratingPromptTime);
			}
			// Read again so the value seeded just above is used. Right after seeding, now − stored
			// is about 4 days, which is less than 7, so no dialog shows on the first visit.
			long prefsRatingPromptTime = getLastRatingPromptTime(this);
			long now = System.currentTimeMillis();
			boolean isRatingPromptDialog = getPrefs(this).getBoolean(RATINGPROMPT_FILED_STR, true);
			// 此条件为： 1. 没有被取消、2. 距上次显示已满一周
			if (isRatingPromptDialog && prefsRatingPromptTime > 0 && now - prefsRatingPromptTime >= RATINGPROMPT_TIME_INTERVAL) {
				RatingPromptDialog dialog = new RatingPromptDialog(SettingsActivity4Launcher.this);
				dialog.show();
				saveRatingPromptTime(this, now);
			}
		}
	}
    
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}


	@Override
	protected void onResume() {
		// Runs on every return to the screen, so changes made elsewhere, such as picking another
		// home app, show up in the switches.
		super.onResume();
		MobclickAgent.onResume(this);
		//默认桌面设置
		preferLauncherLayout.setChecked(Util.isDefaultLauncher(this));
		boolean liteVesion = AppSettings.liteVersion;
		
		entryAnimationLayout.setChecked(PreferenceUtil.getBoolean(this, "key_entry_animation_enable", true));
		iconSwingLayout.setChecked(PreferenceUtil.getBoolean(this, "key_swing_effect_enable", false));
		gravityEffectLayout.setChecked(PreferenceUtil.getBoolean(this, "key_y_rotate_effect_enable", false));
	
    	if (!LauncherApplication.isLegacyOs()) {
    		notificationLayout.setChecked(PreferenceUtil.isNotificationEnabled(this));
    	}

		iconSwingLayout.setChecked(PreferenceUtil.getBoolean(this,"key_swing_effect_enable", false));
		gravityEffectLayout.setChecked(PreferenceUtil.getBoolean(this,"key_y_rotate_effect_enable", false));
		
		titleShadowLayout.setChecked(PreferenceUtil.getBoolean(this, "conf_title_shadow", true));
		
		secondHandLayout.setChecked(PreferenceUtil.getBoolean(this, "clock_draw_second", true));
		// These rows, and the row with id ucwall_layout, are hidden on every resume no matter what
		// the saved settings are.
		iconSwingLayout.setVisibility(View.GONE);
		gravityEffectLayout.setVisibility(View.GONE);
		this.findViewById(R.id.ucwall_layout).setVisibility(View.GONE);		
			
		// The lite build also hides the website link and the divider above it.
		if(AppSettings.liteVersion){
			iconSwingLayout.setVisibility(View.GONE);
			gravityEffectLayout.setVisibility(View.GONE);
			this.httpTextView.setVisibility(View.GONE);
			
			this.findViewById(R.id.http_text_divider).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == wallpaperLayout) {// 更换壁纸
			Intent intent = new Intent(this, ChooserForWpActivity.class);
			intent.putExtra("key_start_choose_wp_from", "val_from_msettings");
			startActivity(intent);
		} else if (v == notificationLayout) {
			startActivity(new Intent(this, NotificationSettingsActivity.class));
		} else if (v == effectLayout) { // 提速
			Intent intent = new Intent(this, EffectActivity.class);
			intent.putExtra("key_effect_from", "val_from_msettings");
			startActivity(intent);
		} else if (v == checkUpdateView) {
			// Starting a manual update check hides the "new" marker and shows a progress dialog,
			// kept in progressDialog so it outlives this method; the check receives
			// updateListener.
			newTagView.setVisibility(View.INVISIBLE);
			String msg = getResources().getString(R.string.message_plz_wait);
			ProgressDialog p = new ProgressDialog(this);
			p.setCanceledOnTouchOutside(true);
			p.setMessage(msg);
			progressDialog = p;
			progressDialog.show();
			UmengUpdateHelper.checkUpdateManually(this, updateListener);
			MobclickAgent.onEvent(this, "ms_check_update");
		} else if (v == feedbackLayout) {// 意见反馈
			FeedbackAgent agent = new FeedbackAgent(this);
	        agent.startFeedbackActivity();
	        overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left);
		} else if (v == lockscreenSettingsLayout) {// 锁屏
			// The lock-screen settings live in a separate package. If it is installed, its
			// settings activity is started through an explicit component, and a failure is only
			// logged. Otherwise the user is sent to install it: through the store app when that
			// package is present, or else through a browser VIEW intent.
			Intent intent = null;
			String pkg = "com.weldator.lockscreen";
			String cls = "com.weldator.iosapp.lockscreen.SettingsActivity";
			ComponentName cn = new ComponentName(pkg,cls);
			boolean installed = isPackageInstalled(pkg);
			if (installed) {
				try {
					intent = new Intent();
					intent.setComponent(cn);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else { // 未安装,去组件下载界面
				if (Util.isPackageInstalled(this, "com.android.vending")) {
					Util.openMarket(this, pkg, null);
				} else {
					String url = "https://play.google.com/store/apps/details?id=com.weldator.lockscreen";
					intent = new Intent("android.intent.action.VIEW");
					Uri uri = Uri.parse(url);
					intent.setData(uri);
					startActivity(intent);
				}
			}
		} else if (v == uninstallHelperLayout) {
		} else if (v == themeLayout) {
			Intent intent = new Intent(this, ThemeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else if (v == gestureSettingLayout) {
			startActivity(new Intent(this,GestureSettingActivity.class));
			MobclickAgent.onEvent(this,"go_gesture_setting");
		} else if (v == livepaperLayout) { // 动态壁纸
			// If the live wallpaper app is installed, its main activity is opened by explicit
			// component and any failure is ignored. Otherwise its store page opens through the
			// application context, which needs FLAG_ACTIVITY_NEW_TASK because that context is not
			// an activity. If no app handles the market URI, a toast is shown.
			boolean installed = Util.isPackageInstalled(this, "com.weldator.fish3d");
			if (installed) {
				Intent livePaperintent = null;
				String pkg = "com.weldator.fish3d";
				String cls = "com.weldator.fish3d.MainActivity";
				ComponentName cn = new ComponentName(pkg, cls);
				try {
					livePaperintent = new Intent();
					livePaperintent.setComponent(cn);
					startActivity(livePaperintent);
				} catch (Exception e) {
				}
			} else {
				Uri uri = Uri.parse("market://details?id=com.weldator.fish3d");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					appContext.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(this, "Sorry,Not able to open!", Toast.LENGTH_SHORT).show();
				}
			}
			MobclickAgent.onEvent(this, "go_live_wallpaper_dialog");
		} else if (v == uninstallLayout) {
			// Asks the system to uninstall this app via ACTION_DELETE on a package: URI built from
			// its own name, then closes this screen.
			Uri packageUri = Uri.parse("package:" + getPackageName());
			Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
			startActivity(uninstallIntent);
			finish();
			MobclickAgent.onEvent(this, "use_settings_uninstall");
		} else if (v == noticeColorLayout) {
			// Maps the stored notice color to a dialog index: RED→0, BLUE→2, and anything else
			// (GREEN by default)→1. Dialog id 7 routes the choice to onItemSelected, which uses
			// the reverse mapping.
			int checked = 1;
			int value = PreferenceUtil.getInt(this, "conf_notice_color", Color.GREEN);
			if (value == Color.RED) {
				checked = 0;
			} else if (value == Color.BLUE) {
				checked = 2;
			}
			new SingleChoiceDialog(this, getString(R.string.notice_color), checked, getResources().getStringArray(R.array.all_notice_color), 7, this).show();
		} else if (v == badgeAppLayout) {
			startActivity(new Intent(this, BadgeAppSettingsActivity.class));
			overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left);
		} else if (v == iconSizeLayout) {
			// The stored icon-size value is used directly as the checked index; dialog id 4 marks
			// the reply in onItemSelected.
			int checked = PreferenceUtil.getInt(this, "conf_icon_size", 1);
			new SingleChoiceDialog(this, getString(R.string.iconsize), checked, getResources().getStringArray(R.array.all_icon_size), 4, this).show();
		} else if (v == titleColorLayout) {
			// Only WHITE maps to index 0; any other stored color shows index 1. Dialog id 5 marks
			// the reply.
			int checked = PreferenceUtil.getInt(this, "conf_title_color", Color.WHITE) == Color.WHITE ? 0 : 1;
			new SingleChoiceDialog(this, getString(R.string.titlecolor), checked, getResources().getStringArray(R.array.all_title_color), 5, this).show();
		} else if (v == backupSettingLayout) {
			startActivity(new Intent(this, BackupActivity.class));
			MobclickAgent.onEvent(this, "go_backup_setting");
		} else if (v == ucwallLayout) {
			MobclickAgent.onEvent(this, "uc_recommend", "from_settings");
			CurtainAd.quickShow(this, "CURTAIN_AD_APP_ID");
		} else if (v == rateButton) {
			// Opens this app's own store page through a market URI, and shows a toast if no app
			// can handle it.
			Uri parseUri = Uri.parse("market://details?id=" + getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, parseUri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "Sorry,Not able to open!", Toast.LENGTH_SHORT).show();
			}
			MobclickAgent.onEvent(this, "ms_rate_us");
		} else if (v == httpTextView) {
			// If no browser can handle the link, the ActivityNotFoundException is swallowed
			// silently.
			String rateUri = "https://www.homepage.example/pages/launcher";
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(rateUri));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
			}
			MobclickAgent.onEvent(this, "ms_one_launcher_website");
		} else if (v == helpButton) {
			startActivity(new Intent(this, QuestionHelpActivity.class));
			
		}
	}

	@Override
	public final void onItemChecked(CommonItemLayout buttonView, boolean isChecked) {
		if (buttonView == preferLauncherLayout) {
			if (isChecked) {// 设置为默认桌面
				// Nothing happens when this app is already the default launcher.
				if (!Util.isDefaultLauncher(this)) {
					// 寻找到默认桌面
					List<IntentFilter> intentFilterList = new ArrayList<IntentFilter>();
					List<ComponentName> nameList = new ArrayList<ComponentName>();
					// 通过包管理器获得系统中所有首选Activity及其IntentFilter
					getPackageManager().getPreferredActivities(intentFilterList, nameList, null);
					// 找到旧的ComponentName 如果没有就为null
					ComponentName oldHomeComponentName = null;
					// Finds the first preferred activity whose filter has MAIN plus the HOME and
					// DEFAULT categories, i.e. the current default home.
					for (int i = 0; i < nameList.size(); i++) {
						IntentFilter intentFilter = intentFilterList.get(i);
						if (intentFilter.hasAction(Intent.ACTION_MAIN) && intentFilter.hasCategory(Intent.CATEGORY_HOME)
								&& intentFilter.hasCategory(Intent.CATEGORY_DEFAULT)) {
							oldHomeComponentName = nameList.get(i);
							break;
						}
					}
					// Only when another home is preferred: the MockHome component is enabled just
					// while a HOME intent is sent, then returned to its default state. This screen
					// is then started again. The order matters: the component is enabled only
					// around that single startActivity call.
					if (null != oldHomeComponentName) {
						ComponentName mockHomeComponentName = new ComponentName(this, MockHome.class);
						PackageManager packageManager = getPackageManager();
						packageManager.setComponentEnabledSetting(mockHomeComponentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
								PackageManager.DONT_KILL_APP);

						Intent selector = new Intent(Intent.ACTION_MAIN);
						selector.addCategory(Intent.CATEGORY_HOME);
						selector.addCategory(Intent.CATEGORY_DEFAULT);
						startActivity(selector);

						packageManager.setComponentEnabledSetting(mockHomeComponentName, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
								PackageManager.DONT_KILL_APP);

						Intent intent = new Intent(this, SettingsActivity4Launcher.class);
						startActivity(intent);
					}
					// The system resolver activity is targeted explicitly so the user gets the
					// home picker. If that start throws, a regular chooser for the HOME intent is
					// shown instead. Either way this screen finishes.
					Intent selectIntent = new Intent(Intent.ACTION_MAIN);
					selectIntent.addCategory(Intent.CATEGORY_HOME);
					selectIntent.setComponent(new ComponentName("android", "com.android.internal.app.ResolverActivity"));
					try {
						startActivity(selectIntent);
					} catch (Exception e) {
						e.printStackTrace();
						// 失败时改用系统选择器
						Intent chooserIntent = Intent.createChooser(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), "Choose Home");
						chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(chooserIntent);
					}
					finish();
					MobclickAgent.onEvent(this, "ms_set_default_launcher");
				}
			} else {// 取消默认桌面
				// Clears this package's preferred activities, so it stops being the default home,
				// then shows the picker the same way as above.
				getPackageManager().clearPackagePreferredActivities(getPackageName());
				
				Intent selectIntent = new Intent(Intent.ACTION_MAIN);
				selectIntent.addCategory(Intent.CATEGORY_HOME);
				selectIntent.setComponent(new ComponentName("android", "com.android.internal.app.ResolverActivity"));
				selectIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					startActivity(selectIntent);
				} catch (Exception e) {
					e.printStackTrace();
					// 失败时改用系统选择器
					Intent chooserIntent = Intent.createChooser(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), "Choose Home");
					chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(chooserIntent);
				}
				finish();
				MobclickAgent.onEvent(this, "set_not_default_launcher");
			}
		} else if (buttonView == entryAnimationLayout) {// 入场动画
			PreferenceUtil.putBoolean(appContext,"key_entry_animation_enable", isChecked);
		} else if (buttonView == iconSwingLayout) { // 图标摆动
			PreferenceUtil.putBoolean(appContext, "key_swing_effect_enable", isChecked);
        } else if (buttonView == gravityEffectLayout) {
        	PreferenceUtil.putBoolean(appContext, "key_y_rotate_effect_enable", isChecked);
        } else if (buttonView == this.noticeLayout) {
        } else if (buttonView == titleShadowLayout) {
        	// The stored value is read first, so a call whose state already matches the saved one
        	// does nothing. Only a real change writes the preference, sends the package-restricted
        	// broadcast and closes the screen.
        	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        	boolean isShadow = pref.getBoolean("conf_title_shadow", true);
        	if (isShadow != isChecked) {
				PreferenceUtil.putBoolean(this, "conf_title_shadow", isChecked);
				Intent intent = new Intent("com_weldator_action_change_title_shadow").setPackage(this.getPackageName());
				appContext.sendBroadcast(intent);
				this.finish();
        	}
        } else if (buttonView == secondHandLayout) {
        	// The old value is read with a default of false, unlike the true default in onResume.
        	// So when the key was never written, switching on counts as a change and shows the
        	// toast.
        	boolean clockSecondSettings = PreferenceUtil.getBoolean(this, "clock_draw_second", false);
        	PreferenceUtil.putBoolean(this, "clock_draw_second", isChecked);
        	// The shared ClockItem duration is 1000 ms with the second hand on and 60000 ms with
        	// it off. This matches a tick every second versus every minute.
        	if (isChecked) {
        		ClockItem.DEFAULT_DURATION = 1000;
        		if (isChecked != clockSecondSettings) {
        			Toast.makeText(this, R.string.display_second_hand_info, Toast.LENGTH_LONG).show();
        		}
        		
        	} else {
        		ClockItem.DEFAULT_DURATION = 60000;
        	}
        }
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate; any exception from unregistering, for example
		// when the receiver is not registered, is ignored.
		super.onDestroy();
		try {
			unregisterReceiver(adminStatusReceiver);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After any returned result, the current wallpaper is checked. A null WallpaperInfo means
		// no live wallpaper is set. A live wallpaper from this package is logged together with the
		// request code.
		WallpaperManager wpManager = WallpaperManager.getInstance(this);
		WallpaperInfo wpInfo = wpManager.getWallpaperInfo();
		if (wpInfo == null) {
			MobclickAgent.onEvent(this, "choose_live_wallpaper");
		} else {
			String packageName = wpInfo.getPackageName();
			if (packageName.equals(getPackageName())) {
				MobclickAgent.onEvent(this, "set_live_wallpaper" , String.valueOf(requestCode));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public final void onItemSelected(int id, int which) {
		// Icon size and title color store the choice, close this screen and send a broadcast
		// limited to this package, so the launcher can apply the change.
		if (id == 4) {
			PreferenceUtil.putInt(this, "conf_icon_size", which);
			finish();
			Intent intent = new Intent("com_weldator_action_change_icon_size").setPackage(this.getPackageName());
			appContext.sendBroadcast(intent);
		} else if (id == 5) {
			// Index 0 stores WHITE and any other index stores BLACK, matching the reverse mapping
			// in onClick.
			PreferenceUtil.putInt(this, "conf_title_color", which == 0 ? Color.WHITE : Color.BLACK);
			finish();
			Intent intent = new Intent("com_weldator_action_change_title_color").setPackage(this.getPackageName());
			appContext.sendBroadcast(intent);
		} else if (id == 7) {
			int color = Color.GREEN;
			// Reverse of the mapping in onClick: 0→RED, 1→GREEN, 2→BLUE; any other index keeps
			// GREEN. Unlike the other two ids, this branch leaves the screen open and sends no
			// broadcast.
			switch (which) {
				case 0:
					color = Color.RED;
					break;
					
				case 1:
					color = Color.GREEN;
					break;
					
				case 2:
					color = Color.BLUE;
					break;
					
				default:
					break;
			}
			PreferenceUtil.putInt(this, "conf_notice_color", color);
		}
	}

	/**
	 * Key of the flag that enables the rating prompt; it defaults to true, and disableRatingPrompt
	 * sets it to false.
	 */
	private static final String RATINGPROMPT_FILED_STR = "show_rating_prompt_dialog";

	private static final String RATINGPROMPT_LAST_SHOW_TIME_STR = "last_show_rating_prompt_dialog";

	/**
	 * One week in milliseconds: 7 × 86,400,000 = 604,800,000, which still fits in int before being
	 * widened to long.
	 */
	private static final long RATINGPROMPT_TIME_INTERVAL = 7 * 24 * 60 * 60 * 1000;
	
	/**
	 * The rating prompt keys live in their own preferences file, opened through the application
	 * context so any Context passed in gives the same file.
	 */
	private static SharedPreferences getPrefs(Context context) {
		return context.getApplicationContext().getSharedPreferences("launcher_preferences", MODE_PRIVATE);
	}

	/**
	 * Once the flag is false, the check in onCreate never shows the prompt again. commit writes
	 * the change synchronously before returning.
	 */
	public static void disableRatingPrompt(Context context) {
		SharedPreferences prefs = getPrefs(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(RATINGPROMPT_FILED_STR, false);
		editor.commit();
	}

	/**
	 * Returns 0 when nothing was saved, which onCreate treats as the first visit.
	 */
	private static long getLastRatingPromptTime(Context context) {
		SharedPreferences prefs = getPrefs(context);
		return prefs.getLong(RATINGPROMPT_LAST_SHOW_TIME_STR, 0);
	}

	private static void saveRatingPromptTime(Context context, long today) {
		SharedPreferences prefs = getPrefs(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(RATINGPROMPT_LAST_SHOW_TIME_STR, today);
		editor.commit();
	}
    
    /**
     * Any exception from the package lookup, such as NameNotFoundException, counts as not
     * installed.
     */
    private boolean isPackageInstalled(String pkgName){
    	PackageInfo info = null;
		try {
			info = getPackageManager().getPackageInfo(pkgName, 0);
		} catch (Exception e) {
		}
		return info != null;
    }
}
