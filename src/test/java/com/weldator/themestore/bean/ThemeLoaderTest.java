package com.weldator.themestore.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.weldator.stubs.StubServers;
import com.weldator.iosapp.kulauncher.StartLauncher;
import com.weldator.themestore.c.ThemeHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeLoaderTest {

    private static List<String> titles(List<Theme> themes) {
        List<String> titles = new ArrayList<String>();
        for (Theme theme : themes) {
            titles.add(theme.getTitle());
        }
        return titles;
    }

    /** A fetched list is cached; when the server can't be reached, the cache answers. */
    @Test
    public void aFailedFetchFallsBackToTheCachedList() throws Exception {
        StubServers.start();
        Application app = RuntimeEnvironment.getApplication();
        String themeUrl = System.getProperty("theme.url");
        assertEquals(Arrays.asList("Sunset", "Ocean", "Forest"), titles(ThemeLoader.getHotThemes(app)));
        StartLauncher.waitFor(() -> ThemeHelper.loadObjectFromFile(app, "hot_themeslist_") != null);
        try {
            System.setProperty("theme.url", "http://127.0.0.1:1");
            assertEquals(Arrays.asList("Sunset", "Ocean", "Forest"), titles(ThemeLoader.getHotThemes(app)));
            assertNull(ThemeLoader.getFeaturedThemes(app));
        } finally {
            System.setProperty("theme.url", themeUrl);
        }
    }
}
