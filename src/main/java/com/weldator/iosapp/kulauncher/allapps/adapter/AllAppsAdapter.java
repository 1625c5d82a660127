/*
 * Shows installed apps as an alphabetical list in rows of three, grouped by the upper-cased first
 * letter of each entry's sort key, with '#' for anything outside A-Z. The filter drives
 * everything: performFiltering reads the apps from appRepository, keeps those whose text matches
 * the typed keyword, then sorts and groups them into AppSection rows. publishResults swaps those
 * rows into the adapter and rebuilds the letter-to-position table that the SectionIndexer methods
 * read. The first row of each group is type 1 and carries a letter icon that is drawn once per
 * letter and kept in iconCache. Until appRepository is set, filtering yields no rows.
 */
package com.weldator.iosapp.kulauncher.allapps.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.LruCache;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.SectionIndexer;

import com.weldator.common.util.PinyinUtils;
import com.weldator.iosapp.kulauncher.R;
import com.weldator.iosapp.kulauncher.allapps.AllAppsFragment;
import com.weldator.iosapp.kulauncher.allapps.model.AppEntry;
import com.weldator.iosapp.kulauncher.allapps.model.AppSection;
import com.weldator.iosapp.kulauncher.allapps.view.AllAppsSectionListView;
import com.weldator.iosapp.kulauncher.allapps.view.AppsListItemView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class AllAppsAdapter extends ArrayAdapter<AppSection> implements
		SectionIndexer, AllAppsSectionListView.SectionTypeProvider {

	private AppFilter filter;

	/**
	 * Guards cachedApps, which the filter sorts in place and whose highlight indices it rewrites
	 * on the filtering thread.
	 */
	private final byte[] lock = new byte[0];

	private final Comparator<AppEntry> nameComparator = new AppNameComparator(
			this);
	/**
	 * Pairs of section letter and the adapter position of that section's header row, in list
	 * order; replaced as a whole by publishResults and read by the SectionIndexer methods.
	 */
	private List<Pair<String, Integer>> sections = new ArrayList<Pair<String, Integer>>();

	private LayoutInflater inflater;
	private AppsListItemView.OnAppClickListener clickListener;

	private int itemLayout = R.layout.all_apps_list_item;

	private int iconHeight;
	private int iconWidth;
	/**
	 * Letter icons keyed by section label, sized in kilobytes by BitmapCache.
	 */
	public LruCache<String, Bitmap> iconCache;
	private Paint textPaint;
	private Paint.FontMetrics fontMetrics;
	private Drawable indexBackground;

	/**
	 * Source of the app list, read by the filter only while its own copy is empty.
	 */
	public AllAppsFragment.AppsProvider appRepository;

	public AllAppsAdapter(Context context, AppsListItemView.OnAppClickListener onAppClickListener) {
		super(context, R.layout.all_apps_list_item);

		this.inflater = LayoutInflater.from(context);
		this.clickListener = onAppClickListener;

		// Icons are square, with both sides taken from one dimension.
		iconWidth = iconHeight = (int) context.getResources().getDimension(
				R.dimen.all_apps_icon_size);

		indexBackground = context.getResources().getDrawable(
				R.drawable.all_apps_list_index_item_bg);
		indexBackground.setBounds(0, 0, iconWidth, iconHeight);
		textPaint = new Paint(32);
		textPaint.setTextSize(32F);
		textPaint.setColor(Color.WHITE);
		textPaint.setAntiAlias(true);
		fontMetrics = textPaint.getFontMetrics();

		// The budget is one eighth of the maximum heap in kilobytes, the same unit
		// BitmapCache.sizeOf counts in; a 256 MB heap gives 32768 KB.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;
		iconCache = new BitmapCache(this, cacheSize);
	}

	// Splits the apps into rows of three; the first row carries the section's letter icon.
	@SuppressWarnings("deprecation")
	private List<AppSection> buildSectionItems(String key,
			List<AppEntry> subList) {
		List<AppSection> sectionItems = new ArrayList<AppSection>();

		int appNum = subList.size();
		// Seven apps give ceil(7/3) = 3 rows covering [0,3), [3,6) and [6,7); an empty list gives
		// no rows.
		int sectionNum = (int) Math.ceil(appNum / 3.0);
		for (int i = 0; i < sectionNum; i++) {
			// Only the first row is a header (type 1); the other rows get a drawable with no
			// bitmap.
			int type = (i == 0) ? 1 : 0;
			List<AppEntry> three = subList.subList(i * 3,
					(i * 3) + 3 >= appNum ? appNum : (i * 3) + 3);
			Bitmap bitmap = null;

			if (type == 1) {
				bitmap = getCachedIcon(key);
				if (bitmap == null) {
					bitmap = Bitmap.createBitmap(iconWidth, iconHeight,
							Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(bitmap);
					indexBackground.draw(canvas);

					// The baseline centres the text's top-to-bottom box vertically: with
					// iconHeight 100, top -30 and bottom 8, viewHeight is 38, the baseline is 100
					// - 31 - 8 = 61, and the text spans 31 to 69.
					int viewHeight = (int) (fontMetrics.bottom - fontMetrics.top);
					float strWidth = (int) textPaint.measureText(key);
					float baseline = (iconHeight) - ((iconHeight - viewHeight) / 2)
							- fontMetrics.bottom;
					canvas.drawText(key, (iconWidth - strWidth) / 2F, baseline,
							textPaint);
					if (getCachedIcon(key) == null) {
						iconCache.put(key, bitmap);
					}
				}
			}

			// toArray into a new length-3 array leaves the unused slots null, so a last row with
			// one or two apps is padded with nulls.
			sectionItems.add(new AppSection(type, key, new BitmapDrawable(
					bitmap), three.toArray(new AppEntry[3])));
		}

		return sectionItems;
	}

	private Bitmap getCachedIcon(String key) {
		return iconCache.get(key);
	}

	final class ViewHolder {
		public AppsListItemView itemView;
	}

	/**
	 * Recycles rows through the ViewHolder stored in the view tag; the click listener is attached
	 * only when a row view is first inflated.
	 */
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(itemLayout, null, false);
			viewHolder = new ViewHolder();
			viewHolder.itemView = (AppsListItemView) convertView
					.findViewById(R.id.apps_list_item);

			if (this.clickListener != null) {
				viewHolder.itemView.setOnAppClickListener(this.clickListener);
			}
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		AppsListItemView appsListItemView = viewHolder.itemView;

		AppSection item = getItem(position);
		appsListItemView.setData(item);
		appsListItemView.position = position;
		// The first row hides its divider.
		if (position == 0) {
			viewHolder.itemView.setDividerVisibility(View.GONE);
		}

		return convertView;
	}

	@Override
	public final int getViewTypeCount() {
		// Matches the two row types that buildSectionItems produces: 0 for plain rows and 1 for
		// headers.
		return 2;
	}

	@Override
	public final int getItemViewType(int position) {
		return getItem(position).type;
	}

	@Override
	public final boolean isSectionHeaderType(int viewType) {
		return viewType == 1;
	}

	@Override
	public final Object[] getSections() {
		String[] array = new String[sections.size()];
		for (int i = 0, n = sections.size(); i < n; i++) {
			array[i] = sections.get(i).first;
		}

		return array;
	}

	@Override
	public final int getPositionForSection(int section) {
		int position = 0;
		try {
			// An out-of-range section index throws here and falls back to position 0.
			position = sections.get(section).second;
		} catch (Exception e) {
		}

		return position;
	}

	@Override
	public final int getSectionForPosition(int position) {
		// Returns the section whose start is at or before position and whose successor starts
		// after it; the last section takes every position from its start on. With starts A=0, B=3
		// and C=5, position 4 gives 1 and position 9 gives 2; with no sections the result is 0.
		for (int i = 0, len = sections.size(); i < len; i++) {
			Pair<String, Integer> lastS = sections.get(i);
			if (i == len - 1) {
				return i;
			}
			Pair<String, Integer> nextS = sections.get(i + 1);

			if (position >= lastS.second && position < nextS.second) {
				return i;
			}
		}

		return 0;
	}

	@Override
	public final Filter getFilter() {
		if (filter == null) {
			filter = new AppFilter();
		}
		return filter;
	}

	private final class AppFilter extends Filter {

		/**
		 * Snapshot of the apps taken from appRepository on a filter run that finds it empty; all
		 * filtering works on this list.
		 */
		private List<AppEntry> cachedApps = new ArrayList<AppEntry>();

		/**
		 * Runs on Filter's worker thread; the results are handed to publishResults on the UI
		 * thread.
		 */
		protected final FilterResults performFiltering(CharSequence prefix) {
			if (appRepository != null) {
				synchronized (lock) {
					if (cachedApps.isEmpty()) {
						cachedApps.addAll(appRepository.getApps());
					}
				}
			}
			// Lower-cased with all whitespace removed, so "Go M" is searched as "gom".
			String keyword = prefix.toString().toLowerCase()
					.replaceAll("[\\s]*", "");
			FilterResults results = new FilterResults();
			List<AppSection> sectionList = new ArrayList<AppSection>();
			List<AppEntry> filtedApps = new ArrayList<AppEntry>();

			if (!TextUtils.isEmpty(keyword)) {
				synchronized (lock) {
					for (AppEntry item : cachedApps) {
						if (matchesQuery(item, keyword)) {
							filtedApps.add(item);
						}
					}
					sectionList = buildSections(filtedApps);
				}
			} else {
				// An empty keyword shows every app and clears highlights left by earlier searches.
				synchronized (lock) {
					for (AppEntry item : cachedApps) {
						if (item.highlightIndices != null) {
							item.highlightIndices.clear();
						}
					}
					sectionList = buildSections(cachedApps);
				}
			}

			results.count = sectionList.size();
			results.values = sectionList;
			return results;
		}

		protected final void publishResults(CharSequence constraint,
				FilterResults results) {
			if (results == null || results.values == null) {
				return;
			}
			List<AppSection> sectionList = (List<AppSection>) results.values;
			// Notifications stay off during clear and add, so the list view receives a single
			// notifyDataSetChanged at the end.
			setNotifyOnChange(false);

			clear();
			// addAll is available only from Honeycomb on.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				for (AppSection section : sectionList) {
					add(section);
				}
			} else {
				addAll(sectionList);
			}

			int count = sectionList.size();
			// Positions here are adapter positions of header rows, which getPositionForSection
			// hands back.
			List<Pair<String, Integer>> sections = new ArrayList<Pair<String, Integer>>();
			for (int i = 0; i < count; i++) {
				AppSection o = sectionList.get(i);
				if (o.type == 1) {
					sections.add(new Pair<String, Integer>(o.label, i));
				}
			}
			AllAppsAdapter.this.sections = sections;
			setNotifyOnChange(true);
			notifyDataSetChanged();
		}

		private List<AppSection> buildSections(List<AppEntry> data) {
			List<AppSection> sectionItems = new ArrayList<AppSection>();
			if (data != null) {
				// Sorts the given list in place; for an empty keyword that list is cachedApps
				// itself, which is why callers hold lock.
				Collections.sort(data, nameComparator);
				int count = data.size();
				List<AppEntry> subList = new ArrayList<AppEntry>();
				// preLetter starts at '#', so a first entry under another letter flushes an empty
				// list, which buildSectionItems turns into no rows.
				char preLetter = '#';
				for (int i = 0; i < count; i++) {
					AppEntry info = data.get(i);
					String sortKey = info.sortKey;
					String start = sortKey.substring(0, 1);
					String firstLetter = start.toUpperCase();
					if (!firstLetter.matches("[A-Z]")) {
						firstLetter = "#";
					}

					char letter = firstLetter.charAt(0);
					// For sorted keys apple, banana, bob: 'A' flushes the empty '#' group, 'B'
					// flushes [apple] as "A", and the last entry flushes [banana, bob] as "B".
					if (letter != preLetter) {
						sectionItems.addAll(buildSectionItems("" + preLetter,
								subList));
						subList.clear();
						preLetter = letter;
					}

					subList.add(info);

					// The last group is never followed by a letter change, so it is emitted here.
					if (i == count - 1 && !subList.isEmpty()) {
						sectionItems.addAll(buildSectionItems(firstLetter,
								subList));
						subList.clear();
					}
				}
			}

			return sectionItems;
		}

		/**
		 * Checks that the keyword's characters occur in order in the lower-cased text, storing
		 * each matched text index in highlightIndices even when the match fails. For "google maps"
		 * and "gm", g matches at 0 and m at 7, giving true with indices [0, 7].
		 */
		private boolean matchesQuery(AppEntry entry, String keyword) {
			boolean filtered = false;
			char[] buffer = entry.text.toLowerCase().toCharArray();
			int length = keyword.length();
			int start = 0;
			List<Integer> indices = new ArrayList<Integer>();
			for (int i = 0, len = buffer.length; i < len; i++) {
				char c = buffer[i];
				int end = matchPosition(start, keyword, c);
				if (end >= 0) {
					indices.add(i);
					if (end >= length - 1) {
						filtered = true;
						break;
					}
					start = end + 1;
				}
			}
			entry.highlightIndices = indices;

			return filtered;
		}

		// A Chinese character also matches the typed text against the start of its pinyin.
		private int matchPosition(int start, String keyword, char x) {
			// Returns the index of the last keyword character that x consumes, or -1. A plain
			// character consumes one keyword character when it equals the next one. A Chinese
			// character, when the next keyword character is not Chinese, consumes the common
			// prefix of its pinyin and the remaining keyword: if toPinyin gives "bei", a remaining
			// "bj" consumes only 'b' and start is returned.
			int end = -1;
			if (!(keyword.substring(start).startsWith("" + x))) {
				boolean keyInChinese = isChineseChar(x);
				String part = keyword.substring(start);
				boolean partInChinese = isChineseChar(part.charAt(0));
				if (!(keyInChinese && !partInChinese)) {
					return end;
				}
				String pinyin = PinyinUtils.toPinyin(x + "");
				int pyLength = pinyin.length();
				int min = Math.min(pyLength, part.length());
				for (int i = 0; i < min; i++) {
					char pc = pinyin.charAt(i);
					char vc = part.charAt(i);
					if (pc == vc) {
						end = start + i;
					} else {
						return end;
					}
				}
			} else {
				end = start;
			}

			return end;
		}

		private boolean isChineseChar(char c) {
			return (c >= 0x4e00 && c <= 0x9fbb);
		}
	}
}
