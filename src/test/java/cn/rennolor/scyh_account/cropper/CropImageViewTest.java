/*
 * Checks the crop frame of CropImageView on a 200 x 100 image whose left half is red and right
 * half blue, reading the size and top-left colour of each crop after simulated drags.
 */
package cn.rennolor.scyh_account.cropper;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CropImageViewTest {
    private final CropImageView view = new CropImageView(RuntimeEnvironment.getApplication(), null);

    /**
     * A drag is one down, one move and one up event.
     */
    private void drag(float fromX, float fromY, float toX, float toY) {
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    private void assertCrop(int width, int height, int leftColor, Bitmap crop) {
        assertEquals(width, crop.getWidth());
        assertEquals(height, crop.getHeight());
        assertEquals(leftColor, crop.getPixel(0, 0));
    }

    @Test
    public void theFrameKeepsItsRatioAndStaysOnTheImage() {
        Bitmap image = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        for (int x = 0; x < 100; x++) for (int y = 0; y < 100; y++) image.setPixel(x, y, Color.RED);
        view.setImage(image, new int[]{512, 512});
        // Shown at twice its size: the image covers (0, 100)-(400, 300), the frame (100, 100)-(300, 300).
        view.layout(0, 0, 400, 400);
        // At twice the size, the frame covers image x 50 to 150, a 100 x 100 crop starting in red.
        assertCrop(100, 100, Color.RED, view.getCroppedImage());

        // Pulling the bottom-right corner past the image's bottom edge leaves the frame unchanged.
        drag(300, 300, 390, 390);
        assertCrop(100, 100, Color.RED, view.getCroppedImage());
        drag(100, 100, 150, 130);
        // Moving the top-left corner by (50, 30) on screen leaves a frame 150 screen pixels
        // square, 75 image pixels, starting at image x 75, still red.
        assertCrop(75, 75, Color.RED, view.getCroppedImage());
        drag(200, 200, 500, 200);
        // Dragging from inside the frame moves it 300 to the right, but it stops at the image's
        // right edge, image x 125 to 200, which is blue.
        assertCrop(75, 75, Color.BLUE, view.getCroppedImage());

        view.setImage(image, null);
        drag(400, 300, 200, 200);
        // With no ratio given, the corner drag gives 100 x 50, so width and height change
        // independently.
        assertCrop(100, 50, Color.RED, view.getCroppedImage());
    }
}
