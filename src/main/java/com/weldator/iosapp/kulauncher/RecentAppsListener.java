package com.weldator.iosapp.kulauncher;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.weldator.iosapp.kulauncher.adapter.SearchRecentAdapter;

import java.util.List;

/**
 * Shows what SuggestionLoader found, recent apps and recommended apps, in the search panel's
 * recent view while the field is empty. A tap on an icon opens the app or the recommended app's
 * download.
 */
final class RecentAppsListener implements SuggestionLoader.ResultListener, View.OnClickListener {
    final Home home;
    final SearchRecentAdapter adapter;

    RecentAppsListener(Home home) {
        this.home = home;
        adapter = new SearchRecentAdapter(home, this);
        ListView list = (ListView) home.searchLayout.recentAppView;
        list.setAdapter(adapter);
        list.setOnScrollListener(new SearchScrollListener(home));
    }

    @Override
    public void onResults(List<SuggestionLoader.SearchGroup> results) {
        adapter.clear();
        adapter.addAll(results);
        // The panel may have closed or the user typed while the suggestions loaded.
        if (home.isSearchOpen() && home.searchInput.getTextTrimLength() == 0) {
            home.searchLayout.recentAppView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        SearchList.SearchItem item = (SearchList.SearchItem) v.getTag();
        if (item.action == 3) {
            home.openItem((AppInfo) item.tag, -1);
        } else {
            home.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.details4)));
        }
    }
}
