/*
 * Opens ActivityShortcutManagement with extra mode 1, started for a result with request code 0 so
 * the result comes back to the preferences activity.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Intent;
import android.preference.Preference;

/** 快捷操作*/
final class ShortcutManagerOpenListener
  implements Preference.OnPreferenceClickListener
{
 final ActivityPreference preference;
  
  ShortcutManagerOpenListener( ActivityPreference preference3)
  {
	  preference = preference3;
  }
  
  @Override
  public final boolean onPreferenceClick(Preference paramPreference)
  {
    Intent intent = new Intent(preference, ActivityShortcutManagement.class);
    intent.putExtra("mode", 1);
    preference.startActivityForResult(intent, 0);
    return true;
  }
}
