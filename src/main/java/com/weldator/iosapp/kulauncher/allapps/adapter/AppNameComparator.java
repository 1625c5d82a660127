/*
 * Orders app entries by sortKey with the default-locale Collator; the adapter's filter sorts with
 * it before grouping entries by first letter.
 */
package com.weldator.iosapp.kulauncher.allapps.adapter;

import com.weldator.iosapp.kulauncher.allapps.model.AppEntry;

import java.text.Collator;
import java.util.Comparator;

final class AppNameComparator implements Comparator<AppEntry>
{
    AppNameComparator(AllAppsAdapter adapter) {
    	this.adapter = adapter;
    	this.collator = Collator.getInstance();
	}
	private final Collator collator;
	final AllAppsAdapter adapter;
	@Override
	public final int compare(final AppEntry object1, final AppEntry object2) {
		 return this.collator.compare(object1.sortKey, object2.sortKey);
	}
}
