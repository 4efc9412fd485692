/*
 * Opens the splash screen, checks that it shows the app name and asks for storage write, storage
 * read and camera permissions in that order, then checks that Start.startApp lands on the main
 * screen with either argument.
 */
package cn.g23c.panCamera.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;

import cn.g23c.panCamera.R;
import cn.g23c.panCamera.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpActivityTest {
    @Test
    public void theSplashAsksThenOpensTheMainScreenWhateverTheAnswer() throws Exception {
        // setupActivity runs create, start and resume, so the permission request is already
        // recorded.
        SpActivity splash = Robolectric.setupActivity(SpActivity.class);
        assertEquals(splash.getString(R.string.app_name), ((TextView) splash.findViewById(R.id.ad_app_name)).getText().toString());
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA}, shadowOf(splash).getLastRequestedPermission().requestedPermissions);

        assertTrue(Start.startApp(false) instanceof MainActivity);
        assertTrue(Start.startApp(true) instanceof MainActivity);
    }
}
