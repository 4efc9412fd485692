/*
 * Fills the splash layout from the subclass's hooks in onCreate, records this module's version,
 * and requests permissions straight away. The grant results are not read: any answer to this
 * request moves on to the named activity and closes the splash, and a failed lookup closes it too.
 */
package cn.rennolor.module_ad;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import cn.rennolor.module_manage.SharedPreferencesHelper;

/**
 * The splash screen, set up by the app's overrides. It asks for setPermissions() and, once they are
 * answered, opens the activity that the app's manifest names in this activity's "main_activity"
 * meta-data.
 */
public abstract class ADSplashActivity extends AppCompatActivity {
    /**
     * This module's version, kept under "ad_vision" in "vision_config".
     */
    public static final String VISION = "1.0.0";
    /**
     * Lets onRequestPermissionsResult ignore answers to requests made elsewhere.
     */
    private static final int REQUEST_PERMISSIONS = 100;

    public abstract String setAppName();

    protected abstract String[] setPermissions();

    public abstract boolean isAnimator();

    public abstract int setIconRes();

    /**
     * 0 shows no logo.
     */
    public abstract int setLogoRes();

    /**
     * null keeps the layout's background.
     */
    public abstract Drawable setRootBackground();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_splash);
        // Written on every launch, so the stored value follows VISION after each start.
        new SharedPreferencesHelper(getApplication(), "vision_config").put("ad_vision", VISION);
        ((TextView) findViewById(R.id.ad_app_name)).setText(setAppName());
        ImageView icon = findViewById(R.id.ad_icon);
        icon.setImageResource(setIconRes());
        // setLogoRes is called twice, so it must give the same id both times.
        if (setLogoRes() != 0) {
            ImageView logo = findViewById(R.id.ad_logo);
            logo.setImageResource(setLogoRes());
            logo.setVisibility(View.VISIBLE);
        }
        Drawable background = setRootBackground();
        if (background != null) findViewById(R.id.ad_root).setBackground(background);
        if (isAnimator()) icon.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scale_anim));
        // The splash waits here until the user answers the permission dialog.
        ActivityCompat.requestPermissions(this, setPermissions(), REQUEST_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSIONS) return;
        try {
            // Without GET_META_DATA the returned info carries no meta-data bundle.
            String main = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA)
                    .metaData.getString("main_activity");
            // The value must be a full class name of an activity in this app's package.
            startActivity(new Intent().setClassName(this, main));
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("ADSplashActivity", "onRequestPermissionsResult: ", e);
        }
        // Runs after a failed lookup as well.
        finish();
    }
}
