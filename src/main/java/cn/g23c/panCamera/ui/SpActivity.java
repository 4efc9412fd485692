/*
 * Splash screen built on the ad module's ADSplashActivity, which is configured through overrides.
 * It supplies the app name, three permissions (both storage permissions and camera), the launcher
 * icon, no animation, 0 as the logo resource and a null background.
 */
package cn.g23c.panCamera.ui;

import android.Manifest;
import android.graphics.drawable.Drawable;

import cn.g23c.panCamera.R;
import cn.rennolor.module_ad.ADSplashActivity;

public class SpActivity extends ADSplashActivity {


    @Override
    public String setAppName() {
        return getString(R.string.app_name);
    }

    @Override
    protected String[] setPermissions() {
        return new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        };
    }

    @Override
    public boolean isAnimator() {
        return false;
    }

    @Override
    public int setIconRes() {
        return R.mipmap.ic_launcher;
    }

    @Override
    public int setLogoRes() {
        return  0;
    }

    @Override
    public Drawable setRootBackground() {
        return  null;
    }


}
