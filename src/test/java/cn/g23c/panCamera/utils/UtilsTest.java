/*
 * Checks the loading dialog from DialogUtil and the file helpers in FileUtils: saving a bitmap
 * under the app's root folder, turning a file URI back into a path, and deleting single files and
 * whole folders.
 */
package cn.g23c.panCamera.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.TextView;

import cn.g23c.panCamera.R;
import cn.g23c.panCamera.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    @Test
    public void theLoadingDialogShowsItsTextUntilClosed() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Dialog dialog = DialogUtil.showDialog(activity, "保存中", false, false);
        assertTrue(dialog.isShowing());
        assertEquals("保存中", ((TextView) dialog.findViewById(R.id.tipTextView)).getText().toString());
        DialogUtil.closeDialog(dialog);
        assertFalse(dialog.isShowing());
        // closeDialog accepts null without throwing.
        DialogUtil.closeDialog(null);
    }

    @Test
    public void imagesAreSavedFoundAndDeleted() throws Exception {
        Context context = Robolectric.setupActivity(Activity.class);
        String root = FileUtils.getRoot(context);
        String path = FileUtils.saveImage(context, TestUtil.bitmap(8, 6, 0xFFFF0000), "a.jpg");
        // saveImage returns the absolute path of the given name under getRoot.
        assertEquals(new File(root, "a.jpg").getAbsolutePath(), path);
        assertEquals(8, BitmapFactory.decodeFile(path).getWidth());
        assertEquals(path, FileUtils.getPathFromUri(context, Uri.fromFile(new File(path))));
        // A file URI for a file that does not exist maps to null.
        assertNull(FileUtils.getPathFromUri(context, Uri.fromFile(new File(root, "missing.jpg"))));

        File dir = new File(root, "sub/deeper");
        assertTrue(dir.mkdirs());
        assertTrue(new File(dir, "b.txt").createNewFile());
        // deleteSingleFile returns false for a directory; for a file it deletes it and returns
        // true.
        assertFalse(FileUtils.deleteSingleFile(dir.getPath()));
        assertTrue(FileUtils.deleteSingleFile(path));
        assertFalse(new File(path).exists());
        // deleteDirectory removes the root with its nested, non-empty folders, and returns false
        // once the folder is gone.
        assertTrue(FileUtils.deleteDirectory(root));
        assertFalse(new File(root).exists());
        assertFalse(FileUtils.deleteDirectory(root));
    }
}
