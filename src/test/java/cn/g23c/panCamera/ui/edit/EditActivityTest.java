/*
 * One test follows a history row's picture through the editor: opened from the row's edit button,
 * it exercises filters, colour and contrast sliders, the crop round trip, reset, save and the back
 * button, and finally recreates the screen from the same intent. Identity checks on the shown
 * bitmap tell whether a step computed a new bitmap or handed back the base one; pixel checks at
 * (5, 5) compare colours against the row's original picture.
 */
package cn.g23c.panCamera.ui.edit;

import static cn.g23c.panCamera.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import cn.g23c.panCamera.R;
import cn.g23c.panCamera.Start;
import cn.g23c.panCamera.TestUtil;
import cn.g23c.panCamera.db.entity.ImageEntity;
import cn.g23c.panCamera.ui.MainActivity;
import cn.rennolor.scyh_account.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {
    private EditActivity edit;

    /**
     * The cast assumes the image view holds a BitmapDrawable.
     */
    private Bitmap shown() {
        return ((BitmapDrawable) ((ImageView) edit.findViewById(R.id.image)).getDrawable()).getBitmap();
    }

    /**
     * The listener is called directly with fromUser true; the seek bar's own progress is not set.
     */
    private void slide(int id, int progress) {
        SeekBar seekBar = edit.findViewById(id);
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, progress, true);
    }

    @Test
    public void filtersSlidersCropResetAndSaveWorkOnTheRowsImage() throws Exception {
        Activity main = Start.startApp(true);
        waitFor(() -> main.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        ImageEntity entity = TestUtil.saveRow((MainActivity) main, "e.jpg", "2026-01-01 10:00:00", null);
        RecyclerView list = main.findViewById(R.id.list);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.edit).performClick();
        edit = TestUtil.next(main);
        // Kept to check later that filter 0 hands back this very object.
        Bitmap first = shown();
        int original = first.getPixel(5, 5);

        RecyclerView filters = edit.findViewById(R.id.list);
        waitFor(() -> filters.findViewHolderForAdapterPosition(1) != null);
        filters.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> shown() != first);
        int gray = shown().getPixel(5, 5);
        // Gray shows as equal red and blue channels.
        assertEquals(Color.red(gray), Color.blue(gray));
        filters.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertSame(first, shown());

        slide(R.id.seek_red, 100);
        // Red at full slider is 20 above the original red; green at full caps at 255.
        assertEquals(Color.red(original) + 20, Color.red(shown().getPixel(5, 5)));
        slide(R.id.seek_green, 100);
        assertEquals(255, Color.green(shown().getPixel(5, 5)));
        slide(R.id.seek_contrast, 15);
        // Contrast 15 scales blue by 1.5 and rounds, capped at 255, within 1; a blue of 102 would
        // give 153.
        assertEquals((int) Math.min(255, Color.blue(original) * 1.5 + 0.5), Color.blue(shown().getPixel(5, 5)), 1);

        shadowOf(edit).clickMenuItem(R.id.action_cut);
        ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        CropImageActivity cropper = Start.launch(crop.intent);
        cropper.findViewById(R.id.crop_done).performClick();
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        // The crop keeps the picture's full width of 40 and brings the original colour back at (5,
        // 5), so the slider changes do not survive the crop.
        assertEquals(40, shown().getWidth());
        assertEquals(original, shown().getPixel(5, 5), 0x030303);

        shadowOf(edit).clickMenuItem(R.id.action_reset);
        // Reset yields a new bitmap, not the first one, but with the original pixel.
        assertNotSame(first, shown());
        assertEquals(original, shown().getPixel(5, 5));

        waitFor(() -> filters.findViewHolderForAdapterPosition(3) != null);
        filters.findViewHolderForAdapterPosition(3).itemView.performClick();
        waitFor(() -> shown().getPixel(5, 5) == Color.WHITE);
        // Clearing earlier intents makes the next started activity the one save starts; save
        // completes asynchronously.
        shadowOf(edit).clearNextStartedActivities();
        shadowOf(edit).clickMenuItem(R.id.action_save);
        waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null);
        Intent refresh = shadowOf(edit).getNextStartedActivity();
        // Save ends by starting MainActivity with REFRESH true, and the file on disk carries
        // filter 3's white, red 255 within 2.
        assertTrue(refresh.getBooleanExtra("REFRESH", false));
        assertEquals(MainActivity.class.getName(), refresh.getComponent().getClassName());
        assertEquals(255, Color.red(BitmapFactory.decodeFile(entity.getPath()).getPixel(5, 5)), 2);

        Toolbar bar = edit.findViewById(R.id.toolBar);
        // The navigation button is found among the toolbar's children by its drawable and clicked,
        // which finishes the editor.
        for (int i = 0; i < bar.getChildCount(); i++) {
            View child = bar.getChildAt(i);
            if (child instanceof ImageButton && ((ImageButton) child).getDrawable() == bar.getNavigationIcon()) {
                child.performClick();
            }
        }
        assertTrue(edit.isFinishing());

        // Rebuilt from the editor's intent and recreated; a contrast change then yields a new
        // bitmap, while filter 0 returns the restored bitmap itself.
        edit = Robolectric.buildActivity(EditActivity.class, edit.getIntent()).setup().recreate().get();
        Bitmap restored = shown();
        slide(R.id.seek_contrast, 5);
        assertNotSame(restored, shown());
        RecyclerView again = edit.findViewById(R.id.list);
        waitFor(() -> again.findViewHolderForAdapterPosition(0) != null);
        again.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertSame(restored, shown());
    }
}
