package com.weldator.recommend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.weldator.recommand.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecommendPopupTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** Once turned on, an installed app brings up the popup of recommended apps; a tap on one opens it. */
	@Test
	public void anInstallShowsThePopupAndATapOpensTheApp() throws Exception {
		RecommendTests.fetch(app);
		app.sendBroadcast(new Intent("com.weldator.iosapp.recommend_install_app").putExtra("one_key_install_recommend", true));
		shadowOf(Looper.getMainLooper()).idle();
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.clock";
		installed.applicationInfo = new ApplicationInfo();
		installed.applicationInfo.packageName = installed.packageName;
		installed.applicationInfo.nonLocalizedLabel = "Clock";
		shadowOf(app.getPackageManager()).installPackage(installed);
		// the system's broadcast, as Robolectric keeps a manifest receiver's data scheme from matching
		new AppChangedReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.clock")));
		shadowOf(Looper.getMainLooper()).idle();
		List<View> views = ((ShadowWindowManagerImpl) shadowOf(app.getSystemService(WindowManager.class))).getViews();
		RecommendPopup popup = (RecommendPopup) views.get(views.size() - 1);
		assertEquals("Clock installed", popup.appNameText.getText().toString());
		popup.findViewById(R.id.popup_recommends_app_1).performClick();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(popup.apps.get(0).getDownloadUrl(), opened.getDataString());
	}
}
