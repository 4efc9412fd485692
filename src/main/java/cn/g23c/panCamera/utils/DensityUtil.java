/*
 * Divides pixel width by density and truncates: 1080 px at density 2.75 gives 392 dp.
 */
package cn.g23c.panCamera.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtil {
    /**
     * The screen width in dp.
     */
    public static int getScreenWidthDb(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) (metrics.widthPixels / metrics.density);
    }
}
