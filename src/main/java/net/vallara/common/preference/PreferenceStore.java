/*
 * Wraps one SharedPreferences passed in by PreferenceProvider through the package-private
 * constructor. Reads go straight through with the caller's default value.
 */
package net.vallara.common.preference;

import android.content.SharedPreferences;

/**
 * SharedPreferences 的读写封装，写入用 apply 提交
 */
public class PreferenceStore {

    private final SharedPreferences preferences;

    PreferenceStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // Each put opens its own editor, so two puts in a row are two separate apply calls; apply
        // updates memory at once and writes to disk in the background.
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
