package com.dordavik.android.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dordavik.android.embedbrowser.EmbedBrowserActivity;
import com.weldator.iosapp.kulauncher.StartLauncher;
import com.weldator.stubs.StubServers;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdBannerViewTest {

    @BeforeClass
    public static void startServers() throws Exception {
        StubServers.start();
    }

    /** The ad server answers on the SDK's worker threads: idles the main looper until the view loads a URL with this start. */
    static String awaitLoad(WebView view, String start) {
        StartLauncher.waitFor(() -> shadowOf(view).getLastLoadedUrl() != null && shadowOf(view).getLastLoadedUrl().startsWith(start));
        return shadowOf(view).getLastLoadedUrl();
    }

    /**
     * A banner made as the program makes it loads the ad server's page for its publisher; the
     * bridge that the page's script calls fetches the slot's ad, shows the banner, and the ad's
     * link opens in the embedded browser.
     */
    @Test
    public void bannerLoadsThePublishersAdAndItsLinkOpensTheEmbeddedBrowser() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        AdBannerView view = (AdBannerView) AdBannerView.simpleShow(activity, "pub-7");
        String ads = System.getProperty("ad.url");
        assertEquals(ads + "/page?pub=pub-7", awaitLoad(view, ads + "/page"));

        JSInterface bridge = (JSInterface) shadowOf(view).getJavascriptInterface("SDKJSInterface");
        bridge.request(1, bridge.getSlotUri(), "cb", "JSON");
        String answer = awaitLoad(view, "javascript:cb(1,1,");
        String slot = (String) new JSONTokener(answer.substring("javascript:cb(1,1,".length(), answer.length() - 1)).nextValue();
        JSONObject ad = new JSONObject(slot).getJSONArray("ads").getJSONObject(0);
        assertEquals("Ad 1 of pub-7", ad.getString("title"));
        bridge.adLoadCompleted();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.VISIBLE, view.getVisibility());

        bridge.redirectAD(ad.getString("link"), ad.getString("cid"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(EmbedBrowserActivity.class.getName(), opened.getComponent().getClassName());
        EmbedBrowserActivity browser = Robolectric.buildActivity(EmbedBrowserActivity.class, opened).setup().get();
        assertEquals(ad.getString("link"), shadowOf(browser.getView()).getLastLoadedUrl());

        // the banner itself, whose script may call the bridge, stays on the ad server's pages and reads no files
        WebViewClient client = shadowOf(view).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(view, ads + "/page?pub=pub-8"));
        assertTrue(client.shouldOverrideUrlLoading(view, "http://elsewhere.example/page"));
        assertFalse(view.getSettings().getAllowFileAccess());
    }
}
