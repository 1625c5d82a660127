package com.weldator.iosapp.kulauncher.allapps.model;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.weldator.common.util.PinyinUtils;

import java.util.ArrayList;
import java.util.List;

/** A class representing an individual application. */
public final class AppEntry {
  /**
   * Sort key built by PinyinUtils from the trimmed label.
   */
  public String sortKey; // The sort key for this app -- note non-final
  public String[] sortKeyParts; // The sort key parts
  public String text; // The user-visible name of the application
  public ComponentName component; // The component path for the intent
  public Intent intent; // The actual launch intent
  public Drawable icon; // The icon for this application
  // Character positions in the label that are drawn highlighted
  public List<Integer> highlightIndices; 

  public AppEntry(String text) {
    // Strips only leading and trailing whitespace, so "  Mail App " becomes "Mail App".
    this.text = text.replaceAll("^[\\s]*|[\\s]*$", "");
    if (TextUtils.isEmpty(this.text)) {
      // A blank label falls back to "#" so the entry always has text to show and sort by.
      this.text = "#";
    }
    List<String> keyParts = new ArrayList<String>();
    // getSortKey fills keyParts as it runs, so the array copy below must follow this call.
    sortKey = PinyinUtils.getSortKey(this.text, keyParts);
    sortKeyParts = new String[keyParts.size()];
    keyParts.toArray(sortKeyParts);
    if (TextUtils.isEmpty(sortKey)) {
      // When no sort key is produced, the lowercased constructor argument is used so sorting still
      // has a key.
      sortKey = text.toLowerCase();
    }
  }

  private static <T> String join(T[] a) {
    StringBuilder sb = new StringBuilder(a.length * 7);
    sb.append("[");
    sb.append(a[0]);
    for (int i = 1; i < a.length; i++) {
      sb.append(",");
      sb.append(a[i]);
    }
    sb.append(']');
    return sb.toString();
  }
  
  @Override
  public final String toString() {
    return text + "---" + join(sortKeyParts);
  }
}
