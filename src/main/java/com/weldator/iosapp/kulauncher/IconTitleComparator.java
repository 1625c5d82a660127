/*
 * Orders AppInfo objects by their resolved titles.
 */
package com.weldator.iosapp.kulauncher;

import java.util.Comparator;

final class IconTitleComparator implements Comparator<Object> {
	final ArrangeIconsConfirmListener owner;

	IconTitleComparator(ArrangeIconsConfirmListener arrangeIconsConfirmListener) {
		owner = arrangeIconsConfirmListener;
	}

	@Override
	public int compare(Object paramObject1, Object paramObject2) {
    // String.compareTo compares UTF-16 code units, so the order is case-sensitive: "Zoo" sorts
    // before "apple".
    return  ((AppInfo)paramObject1).resolveTitle().compareTo(((AppInfo)paramObject2).resolveTitle());
  }
}
