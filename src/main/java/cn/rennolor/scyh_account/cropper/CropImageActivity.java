/*
 * Decodes the image at the intent's data Uri and hands it, with the optional aspect-ratio pair, to
 * CropImageView. The done button writes the crop as a JPEG in the cache directory and answers
 * RESULT_OK with that file's Uri under the result extra. The screen finishes after the button
 * whether or not the write worked, so a failed write reaches the caller as a cancel.
 */
package cn.rennolor.scyh_account.cropper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import cn.rennolor.scyh_account.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The crop screen: the image with a crop frame; confirming writes the cropped image to the cache and
 * gives back its file Uri. Leaving gives back no data.
 */
public class CropImageActivity extends AppCompatActivity {
    private static final String TAG = "CropImageActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image_activity);
        CropImageView cropImageView = findViewById(R.id.crop_image_view);
        Bitmap bitmap = null;
        // An unreadable stream or a decode error is logged here and leaves bitmap null.
        try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "onCreate: ", e);
        }
        // With no bitmap the screen closes at once with no result set, so the caller sees a cancel
        // with null data.
        if (bitmap == null) {
            finish();
            return;
        }
        cropImageView.setImage(bitmap, getIntent().getIntArrayExtra(CropImage.EXTRA_ASPECT_RATIO));
        findViewById(R.id.crop_done).setOnClickListener(v -> {
            // The millisecond time in the name gives each crop its own file in the cache
            // directory.
            File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                cropImageView.getCroppedImage().compress(Bitmap.CompressFormat.JPEG, 95, out);
                // The result is set only after compress has written into the stream. An
                // IOException skips it, so the caller gets no data.
                setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT, Uri.fromFile(file)));
            } catch (IOException e) {
                Log.e(TAG, "crop: ", e);
            }
            finish();
        });
    }
}
