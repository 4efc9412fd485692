/*
 * Shows an about screen with the app name and a "v:" version label, plus a button that posts a
 * delayed "latest version" toast on every tap. The button also counts taps in index. Once six taps
 * have been counted, each further tap reads "ad_vision" from the "vision_config" preferences and
 * toasts it beside the library's own value. The toolbar's home arrow closes the screen through
 * LibAppManager.
 */
package cn.rennolor.scyh_account.ui;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import cn.rennolor.module_manage.SharedPreferencesHelper;
import cn.rennolor.scyh_account.R;
import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.onClick.OnMultiClickListener;
import cn.rennolor.scyh_account.utils.LibAppManager;

import java.util.Random;

/**
 * <p>关于
 */

public class LibAbout extends LibBaseActivity {
    /**
     * Counts update-button taps and stops at 6. Taps one to six only increment it, and from the
     * seventh tap on each tap shows the extra version toast.
     */
    private int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_page_about);
        Toolbar toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        TextView tv_about_name = findViewById(R.id.tv_about_name);
        TextView tv_about_version = findViewById(R.id.tv_about_version);
        tv_about_name.setText(R.string.app_name);
        tv_about_version.setText(String.format("v:%s", getVersionName()));
        Button updateAPP = findViewById(R.id.lib_btn_update);
        updateAPP.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (index == 6) {
                    // The preferences helper is built lazily on the first tap that needs it and
                    // kept in sp for later taps.
                    if (sp == null) {
                        sp = new SharedPreferencesHelper(getApplication(), "vision_config");
                    }
                    // Any exception while reading or building the text is swallowed, so that tap
                    // then shows only the delayed toast.
                    try {
                        String vision = (String) sp.getSharedPreference("ad_vision", null);
                        String text = "USER:" + ScyhAccountLib.getInstance().getVision() +
                                " || AD:" + vision;
                        Toast.makeText(LibAbout.this, text, Toast.LENGTH_SHORT).show();
                    } catch (Exception ignored) {
                    }
                } else {
                    index++;
                }
                // Posted on every tap, whichever branch ran. The delay is 0 to 1279 ms, so the
                // message appears after a short random wait.
                new Handler().postDelayed(() -> ts(getString(R.string.lib_It_is_currently_the_latest_version)),
                        new Random().nextInt(1280));
            }
        });
    }

    /**
     * If the package is not found, it falls back to the fixed label below.
     */
    private String getVersionName() {
        PackageManager manager = getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "beat_1.0";
    }

    private SharedPreferencesHelper sp;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen through LibAppManager, and the item is still passed on to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            LibAppManager.getAppManager().finishActivity(getInstance());
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public Activity getInstance() {
        return this;
    }
}
