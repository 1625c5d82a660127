package com.weldator.iosapp.kulauncher;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.weldator.stubs.NoticeServer;
import com.weldator.stubs.StubServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NoticeBarTest {

    /** A word sent from the notice bar reaches the notice server, its rude words masked; the bar closes. */
    @Test
    public void sentWordReachesTheServerMasked() throws Exception {
        StubServers.start();
        Activity activity = Robolectric.setupActivity(Activity.class);
        NoticeBar bar = new NoticeBar(activity);
        activity.setContentView(bar);
        bar.setText("hello \u64cd");
        bar.findViewById(R.id.notice_bar_send).performClick();

        StartLauncher.waitFor(() -> !NoticeServer.words.isEmpty());
        assertEquals("hello **", NoticeServer.words.get(0));
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(activity.getString(R.string.notice_send_ok), ShadowToast.getTextOfLatestToast());
    }
}
