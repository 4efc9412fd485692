/*
 * Wraps one private preferences file. Strings are written with apply, so the disk write happens in
 * the background. Reads go through getAll, so a value of any stored type comes back as it is.
 */
package cn.rennolor.module_manage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One SharedPreferences file.
 */
public class SharedPreferencesHelper {
    private final SharedPreferences sharedPreferences;

    public SharedPreferencesHelper(Context context, String fileName) {
        sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    /**
     * The stored value, or defaultObject when there is none.
     */
    public Object getSharedPreference(String key, Object defaultObject) {
        Object value = sharedPreferences.getAll().get(key);
        return value == null ? defaultObject : value;
    }
}
