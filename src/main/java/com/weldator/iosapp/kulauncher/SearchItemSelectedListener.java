/*
 * Acts on a selected search result by its action code: 0 web search, 1 Wikipedia search in the
 * device language, 2 contact, 3 app, 4 message thread, 5 music file, 6 a recommended app's
 * download. An app result may show info, open, or, when checked, be located on the home screen
 * through chains of delayed runnables. Codes 0 to 5 then send an open_from_search analytics event
 * naming the action, while any other code returns early.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;

import com.weldator.common.stats.StatsManager;
import com.weldator.common.util.StringUtils;
import com.weldator.iosapp.kulauncher.config.AppSettings;
import com.weldator.recommend.App;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.HashMap;

final class SearchItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final Home home;

    SearchItemSelectedListener(Home home) {
        this.home = home;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        HashMap<String, String> analytics = new HashMap<String, String>();
        SearchList.SearchItem item = home.searchList.getSearchItem(position);
        // An empty action means no open_from_search event is sent, as happens for code 6.
        String analyticsAction = "";

        // 270532608 = FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
        switch (item.action) {
            case 0: {
                // A failure to encode the query or to start the activity is swallowed, and the
                // event is still sent.
                try {
                    // The query is URL-encoded as UTF-8 before it goes into the link.
                    String query = URLEncoder.encode(item.tag.toString(), "utf8");
                    Intent webIntent = new Intent("android.intent.action.VIEW",
                            Uri.parse("http://m.v9.com/web?from=onelauncher&q=" + query));
                    webIntent.setFlags(270532608);
                    home.startActivity(webIntent);
                } catch (Throwable t) {}
                analyticsAction = "val_open_web";
                break;
            }
            case 1: {
                try {
                    // Java reports Hebrew and Indonesian with the legacy codes iw and in, which
                    // are mapped to he and id.
                    String lang = home.getResources().getConfiguration().locale.getLanguage();
                    if ("iw".equals(lang)) {
                        lang = "he";
                    } else if ("in".equals(lang)) {
                        lang = "id";
                    }
                    String supported = "ar|bg|ca|cs|da|de|en|es|eo|eu|fa|fr|ko|hi|id|it|he|lt|hu|ms|nl|ja|no|pl|pt|kk|ro|ru|sk|sl|sr|fi|sv|tr|uk|vi|vo|war|zh|";
                    // A language found in the pipe-separated list is kept; any other falls back to
                    // en.
                    if (!supported.contains(new StringBuilder(String.valueOf(lang)).append("|").toString())) {
                        lang = "en";
                    }
                    String query = URLEncoder.encode(item.tag.toString(), "utf8");
                    Intent wikiIntent = new Intent("android.intent.action.VIEW",
                            Uri.parse("http://" + lang + ".wikipedia.org/wiki/Special:Search?search=" + query));
                    wikiIntent.setFlags(270532608);
                    home.startActivity(wikiIntent);
                } catch (Throwable t) {}
                analyticsAction = "val_open_wiki";
                break;
            }
            case 2: {
                Intent contactIntent = new Intent("android.intent.action.VIEW",
                        Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, item.tag.toString()));
                contactIntent.setFlags(270532608);
                home.startActivity(contactIntent);
                analyticsAction = "val_open_contacts";
                break;
            }
            case 3: {
                // Three states: a highlighted result only has both flags cleared, a checked one is
                // located on the home screen, and any other is opened.
                if (item.highlighted) {
                    item.highlighted = false;
                    item.checked = false;
                    analyticsAction = "val_info_app";
                } else if (item.checked) {
                    Home.openingFromSearch = true;
                    // HomeGestureListener swallows flings while ignoreFling is set; it is cleared
                    // again below once the locate steps are posted.
                    Home.ignoreFling = true;
                    if (home.searchLayout.searchShown) {
                        home.searchBar.snapTo(0);
                    }
                    AppInfo appInfo = (AppInfo) item.tag;
                    // With no stored placement nothing is located, but the event is still sent.
                    LauncherDatabase.ItemPlacement placement = home.database.getItemPlacement(appInfo);
                    if (placement != null) {
                        // A folder id below zero means the app is not in a folder.
                        if (placement.folderId < 0L) {
                            // Screens of at least ScreenLayout.pageCapacity are handled as workspace
                            // pages. Lower values go to the dock branch.
                            if (placement.screen >= ScreenLayout.pageCapacity) {
                                Handler h = new Handler();
                                // OpenLocationRunnable runs 200 ms later and scrolls to the app's
                                // page.
                                h.postDelayed(new OpenLocationRunnable(this, placement, item), 200L);
                            } else {
                                DockBar dock = home.dock;
                                AppInfo app = appInfo;
                                // Puts the dock in editing mode with a floating copy of the app as
                                // its press state and redraws it; DockRefreshRunnable calls
                                // jiggle(false) 500 ms later.
                                dock.editing = true;
                                if (app != null) {
                                    app.pressState = new FloatingBitmapItem(dock.dockMetrics, app);
                                }
                                dock.invalidate();
                                Handler h = new Handler();
                                h.postDelayed(new DockRefreshRunnable(this), 500L);
                            }
                        } else {
                            // A negative folder screen leaves the app unlocated.
                            int folderScreen = home.database.getFolderScreen(placement.folderId);
                            if (folderScreen >= 0) {
                                // Below pageCapacity (a folder in the dock) it opens now and the jiggle follows
                                // after 500 ms. Otherwise the ScrollToPageRunnable chain scrolls
                                // there first.
                                if (folderScreen < ScreenLayout.pageCapacity) {
                                    home.homeHelper.openFolder(folderScreen, true);
                                    Handler h = new Handler();
                                    h.postDelayed(new OpenLocationRunnable2(this, placement, item), 500L);
                                } else {
                                    Handler h = new Handler();
                                    h.postDelayed(new ScrollToPageRunnable(this, folderScreen, placement, item), 200L);
                                }
                            }
                        }
                    }
                    Home.ignoreFling = false;
                    analyticsAction = "val_location_app";
                    // With checked cleared, the next selection of this result opens the app.
                    item.checked = false;
                } else {
                    home.openItem((AppInfo) item.tag, -1);
                    analyticsAction = "val_open_app";
                }
                break;
            }
            case 4: {
                Intent msgIntent = new Intent("android.intent.action.VIEW",
                        Uri.parse("content://mms-sms/conversations/" + item.tag.toString()));
                msgIntent.setFlags(270532608);
                home.startActivity(msgIntent);
                analyticsAction = "val_open_message";
                break;
            }
            case 5: {
                Uri musicUri = Uri.parse("file://" + item.tag);
                Intent musicIntent = new Intent("android.intent.action.VIEW");
                musicIntent.setDataAndType(musicUri, "audio/*");
                musicIntent.setFlags(270532608);
                home.startActivity(musicIntent);
                analyticsAction = "val_open_music";
                break;
            }
            case 6: {
                // Runs only with recommendations enabled. It sends its own events and leaves the
                // action empty, so no open_from_search event follows.
                if (AppSettings.recommendEnabled) {
                    // The download URI comes from details4.
                    Uri downloadUri = Uri.parse(item.details4);
                    Intent dlIntent = new Intent("android.intent.action.VIEW", downloadUri);
                    home.startActivity(dlIntent);
                    MobclickAgent.onEvent(home, "recommend_start_download_from_search");
                    App app = (App) item.tag;
                    StatsManager.getInstance().report(app.getPackagename(), StatsManager.SEARCH);
                }
                analyticsAction = "";
                break;
            }
            default:
                // Unknown codes return here, before any event is sent.
                return;
        }

        if (!StringUtils.isEmpty(analyticsAction)) {
            analytics.put("key_type_opened", analyticsAction);
            MobclickAgent.onEvent(home, "open_from_search", analytics);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
