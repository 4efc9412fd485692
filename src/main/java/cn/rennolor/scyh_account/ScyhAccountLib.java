package cn.rennolor.scyh_account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.rennolor.scyh_account.ui.LibAccount;
import cn.rennolor.scyh_account.ui.LibLogin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account module's entry: the signed-in account, as the server gave it at sign-in, is kept as
 * JSON ("id", "account", "phone", "adFree") in the module's preferences.
 */
public class ScyhAccountLib {
    private static final String VISION = "1.0.0";
    private static final String ACCOUNT = "account";
    private static final ScyhAccountLib INSTANCE = new ScyhAccountLib();
    private SharedPreferences sharedPreferences;

    public static ScyhAccountLib getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        sharedPreferences = context.getSharedPreferences("scyh_account", Context.MODE_PRIVATE);
    }

    /**
     * One field of the signed-in account; null when signed out.
     */
    public String getAccountField(String key) {
        try {
            return new JSONObject(sharedPreferences.getString(ACCOUNT, "")).getString(key);
        } catch (JSONException e) {
            return null;
        }
    }

    public String getLoginAccountId() {
        return getAccountField("id");
    }

    public boolean isShowAd() {
        return !"true".equals(getAccountField("adFree"));
    }

    public String getVision() {
        return VISION;
    }

    /**
     * Opens the sign-in screen when signed out, the account page when signed in.
     */
    public void userCenter(Activity activity) {
        activity.startActivity(new Intent(activity, getLoginAccountId() == null ? LibLogin.class : LibAccount.class));
    }

    /**
     * Changes one field of the stored signed-in account; nothing when signed out.
     */
    public void refreshAccount(String key, String value) {
        try {
            JSONObject account = new JSONObject(sharedPreferences.getString(ACCOUNT, ""));
            sharedPreferences.edit().putString(ACCOUNT, account.put(key, value).toString()).apply();
        } catch (JSONException ignored) {
        }
    }

    /**
     * Stores the account (null signs out), then starts the app again from its launcher so that every
     * screen reads the new account.
     */
    public void setAccount(Activity activity, String account) {
        sharedPreferences.edit().putString(ACCOUNT, account).apply();
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        activity.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
