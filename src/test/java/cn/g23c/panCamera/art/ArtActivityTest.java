/*
 * One Robolectric test in native graphics mode walks the style screen: opened from a card to check
 * that a style needs an image first, then reopened from the bottom bar and fed a picked file, a
 * crop result, two styles and slider positions before saving to the history. The helpers all act
 * on the field art, so it must hold the screen currently open before any of them is called.
 */
package cn.g23c.panCamera.art;

import static cn.g23c.panCamera.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import cn.g23c.panCamera.R;
import cn.g23c.panCamera.Start;
import cn.g23c.panCamera.TestUtil;
import cn.g23c.panCamera.ui.adapter.HistoryAdapter;
import cn.g23c.panCamera.utils.FileUtils;
import cn.rennolor.scyh_account.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** NATIVE graphics: Glide draws the images the slider blends. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArtActivityTest {
    private ArtActivity art;

    /**
     * The style list lays out asynchronously; findViewHolderForAdapterPosition returns null until
     * the row exists, hence the wait before the click.
     */
    private void tapStyle(int position) {
        RecyclerView styles = art.findViewById(R.id.list);
        waitFor(() -> styles.findViewHolderForAdapterPosition(position) != null);
        styles.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private Bitmap blendAt(int progress) {
        SeekBar slider = art.findViewById(R.id.style);
        slider.setProgress(progress);
        // The listener is called by hand with fromUser true, and the bitmap returned is whatever
        // the result view shows after that call.
        shadowOf(slider).getOnSeekBarChangeListener().onProgressChanged(slider, progress, true);
        return ((BitmapDrawable) ((ImageView) art.findViewById(R.id.result_imageview)).getDrawable()).getBitmap();
    }

    private int styled(int style) {
        View result = art.findViewById(R.id.result_imageview);
        tapStyle(style);
        waitFor(() -> result.getVisibility() == View.VISIBLE);
        // Progress 100 gives the fully styled image; the pixel at (10, 10) is what gets compared
        // between styles.
        return blendAt(100).getPixel(10, 10);
    }

    @Test
    public void aPickedImageIsCroppedStyledBlendedAndSaved() throws Exception {
        Activity main = Start.startApp(true);
        waitFor(() -> main.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.cv_style).performClick();
        art = TestUtil.next(main);
        tapStyle(0);
        assertEquals("请先选择一张图片", ShadowToast.getTextOfLatestToast());
        // Finished here so the screen reopened from the menu starts without an image.
        art.finish();

        ((Toolbar) main.findViewById(R.id.bottom_app_bar)).getMenu().performIdentifierAction(R.id.action_art, 0);
        art = TestUtil.next(main);
        art.findViewById(R.id.select_image).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(art).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // A 60 x 40 green file is saved and returned as a file URI in answer to the GET_CONTENT
        // request.
        String picked = FileUtils.saveImage(art, TestUtil.bitmap(60, 40, Color.GREEN), "picked.jpg");
        shadowOf(art).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("file://" + picked)));

        // Receiving the picked image makes the screen start the cropper for a result; the
        // cropper's own result intent is handed back unchanged.
        ShadowActivity.IntentForResult crop = shadowOf(art).getNextStartedActivityForResult();
        CropImageActivity cropper = Start.launch(crop.intent);
        cropper.findViewById(R.id.crop_done).performClick();
        shadowOf(art).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        assertEquals("请选择一种风格", ShadowToast.getTextOfLatestToast());
        ImageView original = art.findViewById(R.id.original_imageview);
        waitFor(() -> original.getDrawable() != null);
        assertNotNull(((ImageView) art.findViewById(R.id.bg)).getDrawable());

        int red = styled(0);
        int blue = styled(1);
        assertNotEquals(red, blue);
        assertTrue(Color.red(red) > Color.red(blue));
        // The third argument makes this the double overload of assertEquals, so the packed colour
        // ints are compared as numbers within 0x030303; at progress 0 the blend shows the cropped
        // green.
        assertEquals(Color.GREEN, blendAt(0).getPixel(10, 10), 0x030303);

        // Saving finishes the screen at once while the history row appears later; the slider was
        // last left at 0, so the saved file holds green.
        art.findViewById(R.id.save).performClick();
        assertTrue(art.isFinishing());
        HistoryAdapter history = (HistoryAdapter) ((RecyclerView) main.findViewById(R.id.list)).getAdapter();
        waitFor(() -> history.snapshot().size() == 1);
        assertTrue(history.snapshot().get(0).getName().startsWith("Style-"));
        assertEquals(Color.GREEN, BitmapFactory.decodeFile(history.snapshot().get(0).getPath()).getPixel(10, 10), 0x030303);
    }
}
