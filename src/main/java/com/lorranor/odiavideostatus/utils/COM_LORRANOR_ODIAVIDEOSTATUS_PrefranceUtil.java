/*
 * Wraps the default SharedPreferences of the given context. Writes go through apply, which updates
 * memory at once and saves to disk in the background.
 */
package com.lorranor.odiavideostatus.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** The app's settings, kept in the default shared preferences. */
public class COM_LORRANOR_ODIAVIDEOSTATUS_PrefranceUtil {

    SharedPreferences preferences;

    public COM_LORRANOR_ODIAVIDEOSTATUS_PrefranceUtil(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void save_BOOLEAN(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
