/*
 * Runs each FilterHelper filter on a 6 x 6 bitmap of one colour and checks the pixel at (2, 2)
 * against fixed RGB values, then checks that the source is unchanged and that theshold and Lunkuo
 * separate one dark pixel from a light field. OpenCV's native library must load before any filter
 * runs.
 */
package cn.g23c.panCamera.ui.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import cn.g23c.panCamera.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.OpenCVLoader;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilterHelperTest {
    private static final int SOURCE = Color.rgb(100, 50, 20);

    /**
     * (2, 2) lies inside the 6 x 6 image, away from its edges.
     */
    private static void assertRgb(int r, int g, int b, Bitmap result) {
        assertEquals(Color.rgb(r, g, b), result.getPixel(2, 2));
    }

    @Test
    public void eachFilterComputesANewBitmapAndLeavesTheSourceAlone() {
        assertTrue(OpenCVLoader.initDebug());
        Bitmap source = TestUtil.bitmap(6, 6, SOURCE);
        // Gray 62 matches 0.299·100 + 0.587·50 + 0.114·20 = 61.53, rounded.
        assertRgb(62, 62, 62, FilterHelper.RGB2Gray(source));
        assertRgb(255, 255, 255, FilterHelper.SuMiao(source));
        assertRgb(255, 255, 255, FilterHelper.Lunkuo(source));
        assertRgb(82, 73, 57, FilterHelper.HuaiJiu(source));
        assertRgb(43, 43, 43, FilterHelper.LianHuanHua(source));
        assertRgb(180, 52, 16, FilterHelper.RongZhu(source));
        assertRgb(45, 105, 195, FilterHelper.BingDong(source));
        assertRgb(128, 128, 128, FilterHelper.FuDiao(source));
        assertEquals(SOURCE, source.getPixel(2, 2));

        Bitmap twoTones = TestUtil.bitmap(6, 6, Color.rgb(200, 200, 200));
        twoTones.setPixel(0, 0, Color.rgb(50, 50, 50));
        Bitmap threshold = FilterHelper.theshold(twoTones);
        assertEquals(Color.WHITE, threshold.getPixel(2, 2));
        // The single dark pixel turns black while the light area turns white.
        assertEquals(Color.BLACK, threshold.getPixel(0, 0));
        Bitmap outline = FilterHelper.Lunkuo(twoTones);
        assertEquals(Color.BLACK, outline.getPixel(0, 0));
        assertEquals(Color.WHITE, outline.getPixel(5, 5));
    }
}
