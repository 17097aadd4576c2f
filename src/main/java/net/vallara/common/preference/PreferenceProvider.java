package net.vallara.common.preference;

import android.content.Context;
import android.preference.PreferenceManager;

import net.vallara.common.utils.AppContextHolder;

/**
 * 按名称提供 PreferenceStore
 */
public class PreferenceProvider {

    /**
     * 获取指定名称的 Preferences
     *
     * @param context context
     * @param name    文件名
     * @return PreferenceStore
     */
    public static PreferenceStore getPreferences(Context context, String name) {
        return new PreferenceStore(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    /**
     * The app's default preferences, taken from the context set in AppContextHolder.
     *
     * @return PreferenceStore
     */
    public static PreferenceStore getDefault() {
        return new PreferenceStore(PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getContext()));
    }
}
