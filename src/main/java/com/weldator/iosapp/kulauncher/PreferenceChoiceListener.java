/*
 * Opens app management in one of two modes, depending on which preference was clicked.
 */
package com.weldator.iosapp.kulauncher;

import android.preference.Preference;

// 根据点击的选项选择主题
final class PreferenceChoiceListener implements Preference.OnPreferenceClickListener
{
  final ActivityPreference preference;
  
  PreferenceChoiceListener(ActivityPreference pref)
  {
    preference = pref;
  }
  
  @Override
  public final boolean onPreferenceClick(Preference paramPreference)
  {
    // This is an identity comparison: only the changeIconPreference instance gives mode 0, and any
    // other preference this listener is attached to gives mode 1.
    if (paramPreference == preference.changeIconPreference) {
      ActivityPreference.startAppManagement(preference, 0);
    } else {
      ActivityPreference.startAppManagement(preference, 1);
    }
    return true;
  }
}
