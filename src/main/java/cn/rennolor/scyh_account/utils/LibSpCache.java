/*
 * Reads the clause and policy texts from string resources and keeps the last user name in the
 * private lib_sp_cache preferences file. getInstance makes a new wrapper on each call. All
 * wrappers share the same stored name because they open the same file.
 */
package cn.rennolor.scyh_account.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.rennolor.scyh_account.R;

/**
 * The last user name, and the agreement and privacy texts.
 */
public class LibSpCache {
    private final Context context;
    private final SharedPreferences sharedPreferences;

    private LibSpCache(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences("lib_sp_cache", Context.MODE_PRIVATE);
    }

    public static LibSpCache getInstance(Context context) {
        // Holding the application context keeps no activity referenced by a wrapper.
        return new LibSpCache(context.getApplicationContext());
    }

    public String getClause() {
        return context.getString(R.string.lib_clause);
    }

    public String getPlicy() {
        return context.getString(R.string.lib_policy);
    }

    public String getUserName() {
        // Returns an empty string when no name has been stored yet.
        return sharedPreferences.getString("user_name", "");
    }

    public void setUserName(String userName) {
        sharedPreferences.edit().putString("user_name", userName).apply();
    }
}
