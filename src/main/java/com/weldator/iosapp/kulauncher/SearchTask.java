/*
 * Runs one keyword search over installed apps and folder contents, contacts, music tracks, the SMS
 * inbox and, when enabled, recommended apps, and streams each group of hits into a SearchList. The
 * constructor resets the list and snapshots the apps; onPreExecute adds the web and wiki entries
 * and notifies the callback, which must be assigned before execute. doInBackground runs the
 * queries in a fixed order off the UI thread and publishes each non-empty group with its label,
 * and onProgressUpdate places it under a section of that title. Each item's action number selects
 * what tapping it does, and the query loops stop with partial results once the task is cancelled.
 */
package com.weldator.iosapp.kulauncher;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import com.weldator.common.BitmapUtils;
import com.weldator.iosapp.kulauncher.SearchList.SearchItem;
import com.weldator.iosapp.kulauncher.config.AppSettings;
import com.weldator.recommend.App;
import com.weldator.recommend.RecommendManager;
import com.weldator.recommend.Util;
import com.weldator.recommend.activity.DisplayUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public final class SearchTask extends AsyncTask {
        /**
         * Package-visible and not set by the constructor; onPreExecute calls it without a null
         * check.
         */
        SearchCallback callback;
        Vector<App> apps = new Vector<App>();
        /**
         * Base URI for album covers; loadAlbumArt and decodeAlbumArt append an album id to it.
         */
        Uri albumArtUri = Uri.parse("content://media/external/audio/albumart");
        private Home home;
        /**
         * Snapshot of all apps taken in the constructor, on the thread that creates the task, and
         * only read later by matchItems.
         */
        private Vector<AppInfo> items;
        private String contactsLabel;
        private String musicLabel;
        private String messageLabel;
        private String appLabel;
        /**
         * keyword drives every match test, while searchText only becomes the tag of the web and
         * wiki entries.
         */
        private String keyword;
        private WidgetResourceCache iconFactory;
        private IconLoader renderer;
        private SearchList searchList;
        private String searchText;
        private String recommendLabel;

        /**
         * Nothing to do here because every result reaches the list through onProgressUpdate.
         */
        protected void onPostExecute(Object result) {
        }

        /**
         * Sections are published in this order: apps, contacts, music, messages, then
         * recommendations; a group with no hits publishes nothing, so its section is never
         * created.
         */
        protected Object doInBackground(Object[] param) {
            ContentResolver resolver = home.getContentResolver();
            Resources res = home.getResources();
            Vector<SearchList.SearchItem> result = new Vector<SearchList.SearchItem>();
            matchItems(result, items, null);
            if (result.size() > 0)
                publishProgress(appLabel, result);
            result = queryContacts(resolver, res, ContactsContract.Contacts.CONTENT_URI);
            if (result.size() > 0)
                publishProgress(contactsLabel, result);
            result = queryMusic(resolver, res, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
            if (result.size() > 0)
                publishProgress(musicLabel, result);
            result = querySms(resolver, res, Uri.parse("content://sms/inbox"));
            if (result.size() > 0)
                publishProgress(messageLabel, result);
            
            if (AppSettings.recommendEnabled) {
				if (apps != null) {
					// The previous run's list is emptied before being replaced by a fresh one from
					// RecommendManager.
					apps.clear();
				}
				boolean bool = Util.debug;
				apps = RecommendManager.getApps(true);

				// A null or empty list publishes nothing. Any other list is published even without a
				// keyword hit, because matchApps pads it from the list itself. It stays empty only
				// when the list is empty.
				if (apps != null) {
					result = new Vector<SearchItem>();
					matchApps(result, apps);
					if (result.size() > 0)
						publishProgress( recommendLabel,result);
				}
			}

            return null;
        }

        /**
         * The labels are read here because onProgressUpdate compares section keys against them,
         * and the list is cleared and given the keyword before onPreExecute adds any section.
         */
        public SearchTask(Home home, SearchList searchList, IconLoader renderer, WidgetResourceCache factory, String searchText, String keyword) {
            super();

            this.home = home;
            this.renderer = renderer;
            this.iconFactory = factory;
            this.keyword = keyword;
            this.searchText = searchText;
            this.searchList = searchList;
            searchList.setKeyWord(keyword);
            searchList.clearItems();
			items = home.getAllApps(false, true);

            contactsLabel = this.home.getString(R.string.search_contacts);
            musicLabel = this.home.getString(R.string.search_music);
            messageLabel = this.home.getString(R.string.search_message);
            appLabel = this.home.getString(R.string.search_app);
            recommendLabel = this.home.getString(R.string.search_recommend);
        }

        private Vector<SearchItem> queryMusic(ContentResolver resolver, Resources res, Uri uri) {

            Vector<SearchItem> result = new Vector<SearchItem>();

            String[] cols = new String[] {
                    "_id",
                    "artist",
                    "album",
                    "title",
                    "album_id",
                    "_data",
            };

            // Only rows flagged as music, excluding notification, alarm and ringtone sounds.
            String where = "is_music<>0 and is_notification=0 and is_alarm=0 and is_ringtone=0";

            Cursor cursor = resolver.query(uri, cols, where, null, null);

            if (cursor == null) {
                return result;
            }

            String artist;
            String title;
            String album;
            String music;
            long song_id;
            long album_id;

            while (cursor.moveToNext()) {
                if (isCancelled()) {
                    cursor.close();
                    return result;
                }
                artist = cursor.getString(1);
                album = cursor.getString(2);
                title = cursor.getString(3);
                music = cursor.getString(5);
                song_id = cursor.getLong(0);
                album_id = cursor.getLong(4);

                // A count equal to the keyword length counts as a hit; a track is kept if its
                // artist, album or title hits.
                if (StringMatcher.countMatch(artist, keyword) != keyword.length() && 
                    StringMatcher.countMatch(album, keyword) != keyword.length() && 
                    StringMatcher.countMatch(title, keyword) != keyword.length()) {
                    continue;
                }

                SearchItem item = new SearchItem(0, title);
                item.text = title;
                item.details = album;
                item.details2 = artist;
                // play music
                item.action = 5;
                item.tag = music;

                // loadAlbumArt falls back to the default music icon when no cover can be decoded;
                // the cover is recycled right after rounding, so the rounded icon must not share
                // its pixels.
                Bitmap cover = loadAlbumArt(resolver, res, song_id, album_id);
                Bitmap icon = renderer.makeRoundedIcon(cover, iconFactory);
                cover.recycle();
                item.icon = icon;
                result.add(item);

            }

            cursor.close();

            return result;
        }

        private Vector<SearchItem> querySms(ContentResolver resolver, Resources res, Uri uri) {
            Vector<SearchItem> result = new Vector<SearchItem>();

            String[] cols = new String[] {
                    "thread_id",
                    "person",
                    "address",
                    "body"
            };

            Cursor cursor = resolver.query(uri, cols, null, null, null);
            if (cursor == null) {
                return result;
            }

            // One rounded icon is built before the loop and shared by every message item.
            Bitmap smsIcon = renderer.makeRoundedIcon(BitmapUtils.decodeResource(home, R.drawable.app__text), iconFactory);
            long lastPublish = SystemClock.uptimeMillis();

            while (cursor.moveToNext()) {
                if (isCancelled()) {
                    cursor.close();
                    return result;
                }

                // Columns are looked up by name here, while the tag below reads column 0, which is
                // thread_id in cols.
                String person = cursor.getString(cursor.getColumnIndex("person"));
                String address = cursor.getString(cursor.getColumnIndex("address"));
                String body = cursor.getString(cursor.getColumnIndex("body"));

                // show the contact's name instead of the address when it is known
                if (person != null) {
                    // person is used as a contact _id; the display name replaces the address
                    // before matching, so the keyword can hit either the name or the body.
                    Cursor nameCursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, new String[] { "display_name" },
                            "_id=?", new String[] { person }, null);
                    if (nameCursor != null) {
                        address = nameCursor.moveToFirst() ? nameCursor.getString(0) : address;
                        nameCursor.close();
                    }
                }

                if (StringMatcher.countMatch(address, keyword) != keyword.length()
                        && StringMatcher.countMatch(body, keyword) != keyword.length()) {
                    continue;
                }

                // An empty or missing sender gets the anonymous label only after matching, so that
                // label itself is never searched.
                if (address == null || address.length() <= 0) {
                    address = res.getString(R.string.anonymous);
                }

                SearchItem item = new SearchItem(0, address);
                item.details = body;
                // open message
                item.action = 4;
                item.tag = cursor.getString(0);
                item.icon = smsIcon;

                // Throttles single-item publishing to about once per second: hits within a second
                // of the last publish are collected, and the first hit after that gap is published
                // alone if some hits are already collected. E.g. hits at 200 ms and 600 ms are
                // collected, a hit at 1300 ms is published on its own and left out of result, and
                // the collected ones return to doInBackground as a batch, so no item appears
                // twice.
                if (SystemClock.uptimeMillis() - lastPublish >= 1000L) {
                    lastPublish = SystemClock.uptimeMillis();
                    if (result.size() > 0) {
                        publishProgress(messageLabel, item);
                    } else {
                        result.add(item);
                    }
                } else {
                    result.add(item);
                }
            }

            cursor.close();
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The empty-titled section is added first so the web and wiki batch published below
            // finds it by title instead of creating one.
            searchList.addSection("");
            Vector<SearchItem> result = new Vector<SearchItem>();
            SearchItem item = new SearchItem(0, home.getString(R.string.search_web));
            // web search
            item.action = 0;
            item.tag = searchText;
            result.add(item);
            item = new SearchItem(0, home.getString(R.string.search_wiki));
            // wiki search
            item.action = 1;
            item.tag = searchText;
            result.add(item);
            // Queued like the background batches, so these entries also pass through
            // onProgressUpdate, with an empty key.
            publishProgress("", result);
            callback.onSearchStart();
            MobclickAgent.onEvent(home, "s_search");

        }

        public interface SearchCallback {
            public void onSearchStart();
        }


        
		/**
		 * values[0] is the section title and values[1] is either a Vector batch or one SearchItem;
		 * updates arriving after cancellation are dropped.
		 */
		protected void onProgressUpdate(Object... values) {
			if (!this.isCancelled()) {
				String key = (String) values[0];
				int position = 0;
				if (null != key) {
					// Recommendations go to the top, or just below the first item when that item's
					// text is the apps label.
					if (key.equals(recommendLabel)) {
						if (searchList.getItemSize() != 0) {
							SearchItem item = searchList.getSearchItem(0);
							if (item != null && item.text.equals(appLabel)) {
								position = 1;
							}
						}

					} else {
						// Every other titled group targets the index getGroupCount minus one.
						position = searchList.getGroupCount() - 1;
					}

					// find an existing section with this title
					int i = -1;
					for (int index = 0; index < searchList.sections.size(); index++) {
						if (searchList.sections.get(index).title.equals(key)) {
							i = index;
							break;
						}
					}
	                // With no section of this title, one is appended when the target index equals
	                // the section count; otherwise an empty section, with start and end both at
	                // the start of the section now at that index, is inserted there and pushes
	                // that section down. An existing section is reused as is.
	                if (i == -1 && position == searchList.sections.size()) {
	                    searchList.addSection(key);
	                } else if (i == -1) {
	                    SearchList.Section s = searchList.sections.get(position);
	                    SearchList.Section sec = new SearchList.Section();
	                    sec.startIndex = s.startIndex;
	                    sec.endIndex = s.startIndex;
	                    sec.title = key;
	                    searchList.sections.insertElementAt(sec, position);
	                }
				} else {
					// A null key skips section handling and targets the group index getGroupCount
					// minus two.
					position = searchList.getGroupCount() - 2;
				}

                Object object = values[1];
                if (object instanceof Vector) {
                    // section header
                    SearchItem it = new SearchItem(1, key);
                	((Vector)object).add(0, it);

                	// The header item is prepended to the caller's vector itself, then every
                	// element, header first, is inserted at the same position.
                	for (SearchList.SearchItem it1 : (Vector<SearchItem>) object) {
                		this.searchList.insertItem(position, it1);
                	}
                } else if (object instanceof SearchItem) {
                    searchList.insertItem(position, (SearchItem) object);
                }
            }
        }

        /**
         * Walks the app list, descending into folders with the folder title as parentTitle, which
         * ends up in details3; entries whose unreadCount is 5, 4 or 2 are skipped. A name starting
         * with the keyword, ignoring case, is inserted at the front, and any other name that
         * countMatch reports as a full hit is appended. E.g. for keyword ca, Camera and then
         * Calendar are both prefix hits and end up as Calendar, Camera, ahead of all other hits.
         */
        private void matchItems(Vector<SearchItem> appInfoVec, Vector<AppInfo> appInfoItems, String parentTitle) {

            if (isCancelled()) {
                return;
            }

            for (AppInfo appInfo : appInfoItems) {

                if (appInfo instanceof Folder) {
                    Folder folder = (Folder) appInfo;
                	matchItems(appInfoVec, folder.items, folder.title.toString());
                    continue;
                }

                SearchItem itemHead = null;
                if (appInfo != null && (appInfo.unreadCount != 5 && appInfo.unreadCount != 4 && appInfo.unreadCount != 2)) {

                    String appName = appInfo.resolveTitle();

                    // A name shorter than the keyword cannot start with it, so only the second,
                    // countMatch test can still accept it.
                    if (appName == null || appName.length() < keyword.length()) {
                        itemHead = null;

                    } else if (keyword.equalsIgnoreCase(appName.substring(0, keyword.length()))) {
                        itemHead = new SearchItem(0, appName);
                        // launch app
                        itemHead.action = 3;
                        itemHead.tag = appInfo;
                        itemHead.icon = renderer.makeRoundedIcon(appInfo.captureBitmap(), iconFactory);
                        Bitmap and = iconFactory.getSearchIcon();
                        Bitmap icon2 = renderer.makeRoundedIcon(and, iconFactory);
                        itemHead.location = icon2;
                        if (parentTitle != null) {
                            itemHead.details3 = parentTitle;
                        }
                    }

                }
                // A prefix hit skips the second test, so no app is listed twice.
                if (itemHead != null) {
                    appInfoVec.insertElementAt(itemHead, 0);
                    continue;
                }

                SearchItem item = null;
                if (appInfo != null && (appInfo.unreadCount != 5 && appInfo.unreadCount != 4 && appInfo.unreadCount != 2)) {

                    String appName = appInfo.resolveTitle();

                    if (StringMatcher.countMatch(appName, keyword) == keyword.length()) {
                        item = new SearchItem(0, appName);
                        // launch app
                        item.action = 3;
                        item.tag = appInfo;
                        item.icon = renderer.makeRoundedIcon(appInfo.captureBitmap(), iconFactory);
                        Bitmap and = iconFactory.getSearchIcon();
                        Bitmap icon2 = renderer.makeRoundedIcon(and, iconFactory);
                        item.location = icon2;
                        if (parentTitle != null) {
                            item.details3 = parentTitle;
                        }
                    }
                }

                if (item != null) {
                    appInfoVec.add(item);
                }

            }
            
            

        }
        
        /**
         * Collects up to three recommended apps whose title or description countMatch reports as a
         * full hit, then pads to three from the start of the list, skipping titles already
         * present. E.g. with five apps and a single hit at index 3 the result is apps 3, 0 and 1;
         * a list shorter than three yields at most its own size.
         */
        private void matchApps(Vector<SearchItem> appInfoVec2,
				Vector<App> apps2) {
			if (isCancelled()) {
				return;
			}

			for (App appInfo : apps2) {

				SearchItem itemHead = null;

				if (appInfo != null
						&& (StringMatcher.countMatch(appInfo.getTitle(),
								keyword) == keyword.length() || StringMatcher
								.countMatch(appInfo.getDescription(), keyword) == keyword
								.length())) {
					itemHead = createAppItem(appInfo);
				}
				if (itemHead != null && appInfoVec2.size() < 3) {
					appInfoVec2.add(itemHead);
				}
				if (appInfoVec2.size() >= 3) {
					break;
				}

			}

			// fill up to three entries with the first recommended apps
			if (appInfoVec2.size() < 3) {
				for (int i = 0; appInfoVec2.size() < 3 && i < apps2.size(); i++) {
					SearchItem searchItem = createAppItem(apps2.get(i));
					boolean bool = false;
					for (int j = 0; j < appInfoVec2.size(); j++) {
						if (appInfoVec2.get(j).text.equals(searchItem.text)) {
							bool = true;
						}
					}
					if (bool == false) {
						appInfoVec2.add(searchItem);
					}

				}

			}

		}

		/**
		 * Builds a recommendation item with the App itself as tag and its download URL in
		 * details4; the icon is formatted and rounded only when the app supplies one, otherwise
		 * the item has none.
		 */
		private SearchItem createAppItem(App appRe) {
			SearchItem itemRe;
			itemRe = new SearchItem(0, appRe.getTitle());
			// recommended app
			itemRe.action = 6;
			itemRe.tag = appRe;
			Bitmap icon = appRe.getIcon(home.getApplicationContext());
			if (icon != null) {
				icon = DisplayUtils.formatIcon(icon);
				itemRe.icon = renderer.makeRoundedIcon(icon, iconFactory);
			}

			itemRe.details4 = appRe.getDownloadUrl();
			return itemRe;
		}

        /**
         * Scans every contact, keeping those whose display name countMatch reports as a full hit;
         * the tag is the contact _id as a string. The icon comes from the contact photo, else from
         * the name initials, else from a stock drawable, and is then clipped to the search mask.
         */
        private Vector<SearchItem> queryContacts(ContentResolver resolver, Resources res, Uri uri) {
            Vector<SearchItem> result = new Vector<SearchItem>();

            String[] cols = new String[] { "_id",
            "display_name", 
            "photo_id"
            };

            Cursor cursor;

            cursor = resolver.query(uri, cols, null, null, null);
            if (cursor == null) {
                return result;
            }
            while (cursor.moveToNext()) {

                if (isCancelled()) {
                    cursor.close();
                    return result;
                }

                if (StringMatcher.countMatch(cursor.getString(1), keyword) != keyword.length()) {
                    continue;
                }

                SearchItem item = new SearchItem(0, cursor.getString(1));
                // call contact
                item.action = 2;
                item.tag = cursor.getString(0);
                InputStream input = null;
                
                Bitmap bmp = null;
                long ContactID = cursor.getLong(0);
                long photoid = cursor.getInt(2);
                String name = cursor.getString(1);
                // Only contacts with a positive photo_id and _id get a photo lookup; a failed
                // decode leaves bmp null for the fallbacks below.
                if (photoid > 0 && ContactID > 0) {
					Uri uri1 = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, ContactID);
					input = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri1);
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPreferredConfig = Bitmap.Config.ARGB_8888;
					bmp = BitmapUtils.decodeStream(input, options);
					if (input != null) {
						try {
							input.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

                if (bmp == null) {
					// 如果没有头像 就创建一个默认头像？
					String[] nameParts = queryContactNameParts(resolver, ContactID);
					String head = "";
					String tail = "";
					if (!nameParts[0].equals(""))
						head = nameParts[0].substring(0, 1).toUpperCase();
					if (!nameParts[1].equals(""))
						tail = nameParts[1].substring(0, 1).toUpperCase();
					String label = head + tail;
					if (label.length() == 0) {
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inPreferredConfig = Bitmap.Config.ARGB_8888;
						InputStream raw = res.openRawResource(R.drawable.app__contacts);
						bmp = BitmapFactory.decodeStream(raw, null, options);
						try {
							raw.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else {
						// draw the initials cut out of a colored square
						int width = renderer.layoutConfig.iconWidth;
						int height = renderer.layoutConfig.iconHeight;
						bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
						Canvas canvas = new Canvas(bmp);
						canvas.drawColor(-86780204);
						renderer.textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
						// DST_OUT makes the glyphs erase the filled color, leaving transparent
						// letters. The baseline centres the text box: for height 100 and metrics
						// top -32 and bottom 8, textHeight is 40 and the baseline is 100 - 30 - 8
						// = 62, so the text spans 30 to 70.
						int textHeight = (int) (renderer.fontMetrics.bottom - renderer.fontMetrics.top);
						canvas.drawText(label, (width - renderer.textPaint.measureText(label, 0, label.length())) / 2.0F,
								height - (height - textHeight) / 2 - renderer.fontMetrics.bottom, renderer.textPaint);
					}

				}
                
                // clip the photo to the icon mask
                int width = renderer.layoutConfig.iconWidth;
                int height = renderer.layoutConfig.iconHeight;
                // Last resort when no photo, initials or contacts drawable produced a bitmap; a
                // bitmap of another size is then scaled to the icon size.
                if (bmp == null) {
                    bmp = BitmapFactory.decodeResource(home.getResources(), R.drawable.def_app_icon);
                }
                if (bmp.getWidth() != width || bmp.getHeight() != height) {
                    bmp = BitmapUtils.scaleBitmap(bmp, width, height);
                }
                Bitmap bgCircle = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bgCircle);
                // The mask is drawn first and the image on top with SRC_IN, so only pixels where
                // the mask is opaque survive; textPaint is shared with the initials step, so its
                // xfermode is reset here before use.
                renderer.searchMask.setBounds(0, 0, width, height);
                renderer.searchMask.draw(canvas);
                renderer.textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(bmp, 0.0F, 0.0F, renderer.textPaint);
                // The drawn source is recycled because only the masked copy is kept as the icon.
                bmp.recycle();
                item.icon = bgCircle;

                result.add(item);

            }

            cursor.close();
            return result;
        }

        /**
         * A negative album_id tries the per-song art and then the default icon. Otherwise the
         * album art URI is decoded directly, with a file-descriptor decode as fallback when that
         * URI has no file, and the default icon wherever decoding yields nothing.
         */
        private Bitmap loadAlbumArt(ContentResolver resolver, Resources resource, long song_id, long album_id) {
            Bitmap bmp = null;
            if (album_id < 0L) {
                if (song_id >= 0L) {
                    bmp = decodeAlbumArt(resolver, song_id, -1L);
                    if (bmp != null) {
                        return bmp;
                    }
                }
                return loadDefaultMusicIcon(resource);
            }
            Uri uri = ContentUris.withAppendedId(albumArtUri, album_id);
            if (uri != null) {
                InputStream stream = null;
                try {
                    stream = resolver.openInputStream(uri);
    				BitmapFactory.Options options = new BitmapFactory.Options();
    				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    bmp = BitmapFactory.decodeStream(stream, null, options);
                    if (bmp == null) {
                        return loadDefaultMusicIcon(resource);
                    }
                } catch (FileNotFoundException ex) {
                    bmp = decodeAlbumArt(resolver, song_id, album_id);
                    if (bmp != null) {
                        // A decoded bitmap without a known config is copied to ARGB_8888; if the
                        // copy fails the default icon is used.
                        if (bmp.getConfig() == null) {
                            bmp = bmp.copy(Bitmap.Config.ARGB_8888, false);
                            if (bmp == null) {
                                bmp = loadDefaultMusicIcon(resource);
                            }
                        }
                    } else {
                        bmp = loadDefaultMusicIcon(resource);
                    }
                } finally {
                    // The stream is closed on every path, including the early return of the
                    // default icon.
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }

                }
            } else {
                bmp = loadDefaultMusicIcon(resource);
            }
            return bmp;
        }


        /**
         * Decodes art by file descriptor: album_id takes precedence when non-negative, else
         * song_id selects the per-song albumart URI; at least one must be non-negative. IO errors,
         * including a missing file, are printed and give null.
         */
        private Bitmap decodeAlbumArt(ContentResolver resolver, long song_id, long album_id) {
            Bitmap bmp = null;
            if (album_id < 0L && song_id < 0L) {
                throw new IllegalArgumentException("Must specify an album or a song id");
            }
            try {
                if (album_id < 0L) {
                    Uri uri = Uri.parse("content://media/external/audio/media/" + song_id + "/albumart");
                    ParcelFileDescriptor pfd = resolver.openFileDescriptor(uri, "r");
                    if (pfd != null) {
                        bmp = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor());
                        pfd.close();
                    }
                } else {
                    Uri uri = ContentUris.withAppendedId(albumArtUri, album_id);
                    ParcelFileDescriptor pfd = resolver.openFileDescriptor(uri, "r");
                    if (pfd != null) {
                        bmp = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor());
                        pfd.close();
                    }
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            return bmp;
        }

        /**
         * Decodes the stock music drawable as ARGB_8888; used wherever album art is unavailable.
         */
        private static Bitmap loadDefaultMusicIcon(Resources resource) {
            Bitmap bmp = null;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            InputStream raw = resource.openRawResource(R.drawable.media_music);
            bmp = BitmapFactory.decodeStream(raw, null, options);
            try {
                raw.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bmp;
        }
        
        /**
         * Returns the family name and the given name from the first structured-name data row of a
         * contact; missing or null parts come back as empty strings, which the initials code
         * relies on.
         */
        private static String[] queryContactNameParts(ContentResolver cr, long rawContactId) {
            final String[] dataNames = new String[] { 
                    ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME,
                    ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME 
            };

            String[] words = { "", "" };

            Cursor c = cr.query(
            		ContactsContract.Data.CONTENT_URI,
                    dataNames,
                    ContactsContract.Data.CONTACT_ID + "=? and " + ContactsContract.Data.MIMETYPE + "=?",
                    new String[] {
                            String.valueOf(rawContactId),
                            ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE 
                    },
                    null);

            if (c.getCount() != 0) {

                c.moveToFirst();
                // Column i matches dataNames[i], so index 0 is the family name and index 1 the
                // given name.
                for (int i = 0; i < 2; i++) {
                    int columnIndex = i;
                    if (!c.isNull(columnIndex)) {
                        words[i] = c.getString(columnIndex);
                    } else {
                        words[i] = "";
                    }
                }

            }

            c.close();

            return words;
        }
}
