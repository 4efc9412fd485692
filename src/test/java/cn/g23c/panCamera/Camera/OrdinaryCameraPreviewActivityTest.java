/*
 * Runs the camera path in Robolectric: the main screen's button starts a preview activity for a
 * result, the JpegCamera shadow supplies a real JPEG when the shutter fires, and the saved picture
 * must appear as the first history row. The other tests answer a permission request with denials
 * and expect only permission requests to be started, and pin down how
 * FSCameraUtils.getOptimalPreviewSize chooses a size. The shadow's static field carries the camera
 * the activity used over to checks made after the activity has finished.
 */
package cn.g23c.panCamera.Camera;

import static cn.g23c.panCamera.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.view.View;

import cn.g23c.panCamera.R;
import cn.g23c.panCamera.Start;
import cn.g23c.panCamera.TestUtil;
import cn.g23c.panCamera.db.entity.ImageEntity;
import cn.g23c.panCamera.ui.adapter.HistoryAdapter;
import cn.g23c.panCamera.utils.FSCameraUtils;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = OrdinaryCameraPreviewActivityTest.JpegCamera.class)
public class OrdinaryCameraPreviewActivityTest {
    /** Robolectric's camera hands over no bytes: this one hands over a 64 x 48 red JPEG. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * Set on each takePicture call and never cleared, so it holds the last camera a picture
         * was taken with.
         */
        static Camera used;
        @RealObject
        Camera camera;

        /**
         * Only the jpeg callback runs, synchronously on the calling thread; shutter and raw are
         * ignored.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            used = camera;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            TestUtil.bitmap(64, 48, 0xFFFF0000).compress(Bitmap.CompressFormat.JPEG, 100, out);
            jpeg.onPictureTaken(out.toByteArray(), camera);
        }
    }

    @Test
    public void theFabOpensTheCameraWhoseShutterSavesThePictureFirstInTheHistory() throws Exception {
        Activity main = Start.startApp(true);
        RecyclerView list = main.findViewById(R.id.list);
        // Waiting for the empty view means the history has loaded before the shot, so the later
        // count of one is the new photo.
        waitFor(() -> main.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.fab).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(301, started.requestCode);
        OrdinaryCameraPreviewActivity camera = Start.launch(started.intent);
        // The surface is reported as 480 wide and 640 high, while the expected preview size below
        // is computed for 640 x 480, the two swapped.
        camera.surfaceChanged(null, 0, 480, 640);
        camera.findViewById(R.id.shutter).performClick();
        // Saving runs off the main thread; waitFor keeps idling until the activity finishes
        // itself.
        waitFor(camera::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());

        Camera.Size preview = JpegCamera.used.getParameters().getPreviewSize();
        assertEquals(FSCameraUtils.getOptimalPreviewSize(JpegCamera.used.getParameters().getSupportedPreviewSizes(), 640, 480, 0.1),
                preview);
        // onPause is called by hand so the camera's release can be checked at once.
        camera.onPause();
        assertTrue(shadowOf(JpegCamera.used).isReleased());

        HistoryAdapter adapter = (HistoryAdapter) list.getAdapter();
        waitFor(() -> adapter.snapshot().size() == 1);
        ImageEntity photo = adapter.snapshot().get(0);
        assertTrue(photo.getName().startsWith("Photo-"));
        assertEquals("游客", photo.getAccount_id_());
        assertEquals(64, BitmapFactory.decodeFile(photo.getPath()).getWidth());
    }

    @Test
    public void withTheCameraDeniedItSaysSoAndOpensNoCamera() throws Exception {
        Activity main = Start.startApp(false);
        main.findViewById(R.id.cv_pano).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        assertEquals(main.getString(R.string.str_denied_this_permission), ShadowToast.getTextOfLatestToast());
        // Every started intent must be a permission request, so no camera screen was opened.
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, started.getAction());
        }
    }

    /**
     * With tolerance 0.1: 1920 x 1080 (ratio 1.78) is matched only by 1280 x 720; 800 x 600 (1.33)
     * is matched by 1440 x 1080 and 640 x 480, and 640 x 480 is expected, its height lying 120
     * from 600 against 480; 1000 x 1000 (1.0) matches none, and 1440 x 1080 is expected, its
     * height being nearest to 1000.
     */
    @Test
    public void thePreviewSizeKeepsTheRatioElseComesNearest() {
        // Camera.Size is an inner class, so an opened Camera is needed to build the sizes.
        Camera camera = Camera.open();
        List<Camera.Size> sizes = Arrays.asList(camera.new Size(1440, 1080), camera.new Size(1280, 720), camera.new Size(640, 480));
        assertEquals(sizes.get(1), FSCameraUtils.getOptimalPreviewSize(sizes, 1920, 1080, 0.1));
        assertEquals(sizes.get(2), FSCameraUtils.getOptimalPreviewSize(sizes, 800, 600, 0.1));
        assertEquals(sizes.get(0), FSCameraUtils.getOptimalPreviewSize(sizes, 1000, 1000, 0.1));
        assertNull(FSCameraUtils.getOptimalPreviewSize(null, 1000, 1000, 0.1));
    }
}
