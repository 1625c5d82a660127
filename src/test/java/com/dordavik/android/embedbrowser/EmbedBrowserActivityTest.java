package com.dordavik.android.embedbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class EmbedBrowserActivityTest {

    /** An apk that a page of the embedded browser downloads goes to the system's downloads, and once done it is offered for install. */
    @Test
    public void downloadedApkIsOfferedForInstall() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost/ad/click?cid=1"));
        EmbedBrowserActivity browser = Robolectric.buildActivity(EmbedBrowserActivity.class, intent).setup().get();
        shadowOf(browser.getView()).getDownloadListener().onDownloadStart("http://localhost/ad/app.apk", "",
                "attachment; filename=app.apk", "application/vnd.android.package-archive", 10);

        ShadowDownloadManager downloads = shadowOf(browser.getSystemService(DownloadManager.class));
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = downloads.getRequest(((DownloadCompleteReceiver) EmbedBrowserActivity.completeReceiver).downloadId);
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        browser.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();

        Intent install = shadowOf(browser).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /** An apk still downloading when another download completes is offered for install once it is done. */
    @Test
    public void apkIsOfferedForInstallAfterAnotherDownloadCompletes() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost/ad/click?cid=1"));
        EmbedBrowserActivity browser = Robolectric.buildActivity(EmbedBrowserActivity.class, intent).setup().get();
        DownloadManager manager = browser.getSystemService(DownloadManager.class);
        long other = manager.enqueue(new DownloadManager.Request(Uri.parse("http://localhost/other.zip")));
        shadowOf(browser.getView()).getDownloadListener().onDownloadStart("http://localhost/ad/app.apk", "",
                "attachment; filename=app.apk", "application/vnd.android.package-archive", 10);
        long own = ((DownloadCompleteReceiver) EmbedBrowserActivity.completeReceiver).downloadId;

        browser.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, other));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(shadowOf(manager).getRequest(own)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        browser.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, own));
        shadowOf(Looper.getMainLooper()).idle();

        Intent install = shadowOf(browser).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
