package com.telletor.filemaster;

import android.preference.Preference;

import com.telletor.common.ScanManager;

/**
 * Edit of KEY_LOCALNAME on the settings screen: a non-empty name becomes the local name and the
 * summary, and the preference stores it; an empty one is refused and changes nothing.
 */
final class LocalNameChangeListener implements Preference.OnPreferenceChangeListener {
	final MyPreferenceActivity activity;

	LocalNameChangeListener(MyPreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		String name = newValue == null ? "" : newValue.toString();
		if (name.length() == 0) {
			return false;
		}
		ScanManager.localName = name;
		preference.setSummary(name);
		return true;
	}
}
