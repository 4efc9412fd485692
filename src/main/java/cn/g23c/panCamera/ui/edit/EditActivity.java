/*
 * Hosts the photo editor: it loads the image named by the ImageEntity passed in the intent, shows
 * it, and gives the two pager fragments a starting bitmap. The fragments send each result back
 * through setImage, which keeps it as the current bitmap. The menu crops the stored file through
 * the CropImage activity, saves the current bitmap on a background thread and then opens
 * MainActivity, or resets to the bitmap first decoded. Because oBitmap keeps that first decode,
 * reset undoes crops as well as filters.
 */
package cn.g23c.panCamera.ui.edit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.g23c.panCamera.R;
import cn.g23c.panCamera.db.entity.ImageEntity;
import cn.g23c.panCamera.ui.MainActivity;
import cn.g23c.panCamera.utils.FileUtils;
import cn.rennolor.scyh_account.cropper.CropImage;
import cn.rennolor.scyh_account.onClick.OnMultiClickListener;

import com.google.android.material.tabs.TabLayout;

import java.io.File;

import org.opencv.android.OpenCVLoader;

public class EditActivity extends AppCompatActivity {
    private ViewPager viewPager;
    /**
     * Passed in as the DATA extra; stays null if the extra is missing or not an ImageEntity, and
     * then loading, cropping and saving are all skipped.
     */
    private ImageEntity imageEntity;
    private ImageView image;
    /**
     * Image currently shown and saved; replaced by every setImage call and by a crop result.
     */
    private Bitmap bitmap;
    /**
     * Decode of the original file, kept as the target of reset.
     */
    private Bitmap oBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        Toolbar toolBar = findViewById(R.id.toolBar);
        setSupportActionBar(toolBar);
        toolBar.setNavigationOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                onBackPressed();
            }
        });
        try {
            // A failed cast is logged and leaves imageEntity null rather than ending the activity.
            imageEntity = (ImageEntity) getIntent().getSerializableExtra("DATA");
        } catch (Exception e) {
            Log.e("EditActivity", "onCreate: ", e);
        }
        image = findViewById(R.id.image);
        if (imageEntity != null) {
            // Decoded twice so that the working bitmap and the reset copy start as separate
            // objects.
            oBitmap = BitmapFactory.decodeFile(imageEntity.getPath());
            bitmap = BitmapFactory.decodeFile(imageEntity.getPath());
            image.setImageBitmap(bitmap);
        }
        // Fragments that the fragment manager restored (after a rotation, say) get the starting
        // bitmap here, new ones from the pager adapter below. Later sources reach them only
        // through reset and setBitmapO.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PresetFilterFragment) ((PresetFilterFragment) fragment).setBitmapO(bitmap);
            if (fragment instanceof CustomFragment) ((CustomFragment) fragment).setBitmapO(bitmap);
        }
        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), bitmap, this);
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(sectionsPagerAdapter);
        TabLayout tabs = findViewById(R.id.tabLayout);
        tabs.setupWithViewPager(viewPager);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_edit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_cut) {
            if (imageEntity != null) {
                File file = new File(imageEntity.getPath());
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".fileProvider", file);
                } else {
                    uri = Uri.fromFile(file);
                }
                // The crop result comes back through onActivityResult.
                CropImage.activity(uri).start(this);
            }
        } else if (id == R.id.action_save) {
            // Writing the file runs off the main thread; the failure toast is posted back with
            // runOnUiThread because toasts must be shown from the main thread.
            new Thread(() -> {
                if (imageEntity != null) {
                    String path = FileUtils.saveImage(EditActivity.this, bitmap, imageEntity.getName());
                    if (!TextUtils.isEmpty(path)) {
                        startActivity(new Intent(EditActivity.this, MainActivity.class).putExtra("REFRESH", true));
                    } else {
                        runOnUiThread(() -> Toast.makeText(EditActivity.this, R.string.str_save_fail, Toast.LENGTH_SHORT).show());
                    }
                }
            }).start();
        } else if (id == R.id.action_reset) {
            // oBitmap is the first decode, so this also drops any crop applied since.
            bitmap = oBitmap;
            // Pager fragments are looked up by the tags FragmentPagerAdapter assigns them
            PresetFilterFragment presetFilterFragment = ((PresetFilterFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":0"));
            CustomFragment customFragment = ((CustomFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":1"));
            if (presetFilterFragment != null) {
                presetFilterFragment.reset(bitmap);
            }
            if (customFragment != null) {
                customFragment.reset(bitmap);
            }
            setImage(bitmap);
        }
        // Every item, handled or not, is reported as consumed.
        return true;
    }

    /**
     * Called by CustomFragment after each adjustment, so the last result shown is what a save
     * writes.
     */
    public void setImage(Bitmap bitmap) {
        this.bitmap = bitmap;
        image.setImageBitmap(bitmap);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, before the user can move a slider whose handler calls OpenCV; the
        // load result is only logged.
        iniLoadOpenCV();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null or failed result leaves the image and fragments unchanged.
        if (data == null) return;
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            // The cropped file becomes the fragments' new source through setBitmapO rather than
            // reset, so slider values stay as they were while oBitmap keeps the uncropped image.
            Uri uri = result.getUri();
            bitmap = BitmapFactory.decodeFile(FileUtils.getPathFromUri(EditActivity.this,uri));
            PresetFilterFragment presetFilterFragment = ((PresetFilterFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":0"));
            CustomFragment customFragment = ((CustomFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":1"));
            if (presetFilterFragment != null) {
                presetFilterFragment.setBitmapO(bitmap);
            }
            if (customFragment != null) {
                customFragment.setBitmapO(bitmap);
            }
            setImage(bitmap);
        }
    }

    private void iniLoadOpenCV() {
        boolean success = OpenCVLoader.initDebug();
        if (success) {
            Log.i("opencv", "OpenCV Libs loaded success...");
        } else {
            Log.i("opencv", "OpenCV Libs loaded error...");
        }
    }
}
