/*
 * Stand-in for the one.app search module's hot-word loader. It fetches the words, one a line,
 * from the hot-word server that the setting hotword.url names (the stand-in server in
 * stubs/server), puts them in the caller's list and sends the caller's handler MSG_UPDATE. With no
 * server set it leaves the list as it is.
 */
package com.weldator.one.app.data;

import android.content.Context;
import android.os.Handler;

import com.weldator.one.app.SearchActivity;
import com.weldator.one.app.model.HotWord;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public final class DataLoader {
    private DataLoader() {
    }

    /** refresh false keeps words already loaded. */
    public static void load(Context context, boolean refresh, ArrayList<HotWord> words, Handler handler) throws IOException {
        String url = System.getProperty("hotword.url");
        if (url == null || (!refresh && !words.isEmpty())) {
            return;
        }
        ArrayList<HotWord> loaded = new ArrayList<HotWord>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new URL(url).openStream(), StandardCharsets.UTF_8))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                if (!line.trim().isEmpty()) {
                    loaded.add(new HotWord(line.trim()));
                }
            }
        }
        synchronized (words) {
            words.clear();
            words.addAll(loaded);
        }
        handler.sendEmptyMessage(SearchActivity.MSG_UPDATE);
    }
}
