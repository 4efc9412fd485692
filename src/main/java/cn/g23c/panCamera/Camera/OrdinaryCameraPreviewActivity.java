/*
 * Shows the back camera in portrait and saves one shot. The camera is opened in onResume and
 * released in onPause. The preview starts only once there is both an open camera and a sized
 * surface: onResume tries with the view's current size, and surfaceChanged tries with each new
 * one. A shutter tap takes a JPEG, decodes it and saves it behind a progress dialog, and the
 * screen ends when the save job completes.
 */
package cn.g23c.panCamera.Camera;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import cn.g23c.panCamera.App;
import cn.g23c.panCamera.R;
import cn.g23c.panCamera.art.MLExecutionViewModel;
import cn.g23c.panCamera.utils.DialogUtil;
import cn.g23c.panCamera.utils.FSCameraUtils;
import cn.rennolor.scyh_account.onClick.OnMultiClickListener;

import kotlin.Unit;

/**
 * Previews the back camera on a SurfaceView; the shutter saves the picture into the history through
 * MLExecutionViewModel.save and closes the screen with RESULT_OK.
 */
public class OrdinaryCameraPreviewActivity extends AppCompatActivity implements SurfaceHolder.Callback {
    private static final String TAG = "CameraPreview";
    /**
     * Null before onResume, after onPause, and when opening failed.
     */
    private Camera camera;
    private SurfaceView surfaceView;
    private MLExecutionViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        // Comes from the app's factory keyed by class name, so MLExecutionViewModel must be
        // registered there.
        viewModel = new ViewModelProvider(this, ((App) getApplication()).getViewModelFactory(this)).get(MLExecutionViewModel.class);
        surfaceView = findViewById(R.id.surface);
        surfaceView.getHolder().addCallback(this);
        findViewById(R.id.shutter).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (camera != null) camera.takePicture(null, null, (data, c) -> save(data));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Opens the first back-facing camera; a failure throws a RuntimeException, which is
            // logged and leaves the screen without a preview.
            camera = Camera.open();
            camera.setDisplayOrientation(90);
            // On a first resume the surface may not be laid out yet, so width is 0 and
            // startPreview returns; surfaceChanged starts the preview later.
            startPreview(surfaceView.getWidth(), surfaceView.getHeight());
        } catch (RuntimeException e) {
            Log.e(TAG, "onResume: ", e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * The preview is portrait on a camera whose sizes are landscape, so the sizes are matched
     * against the view's long side by its short side.
     */
    private void startPreview(int width, int height) {
        // A 1080x1920 view asks for a size near 1920x1080.
        if (camera == null || width == 0 || height == 0) return;
        try {
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = FSCameraUtils.getOptimalPreviewSize(parameters.getSupportedPreviewSizes(),
                    Math.max(width, height), Math.min(width, height), 0.1);
            if (size != null) parameters.setPreviewSize(size.width, size.height);
            // Unlike setDisplayOrientation, this turns the captured picture rather than the
            // preview.
            parameters.setRotation(90);
            camera.setParameters(parameters);
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
        } catch (Exception e) {
            Log.e(TAG, "startPreview: ", e);
        }
    }

    private void save(byte[] jpeg) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (bitmap == null) {
            Toast.makeText(this, R.string.str_save_fail, Toast.LENGTH_SHORT).show();
            // takePicture stops the preview, so it is restarted for another try.
            camera.startPreview();
            return;
        }
        Dialog dialog = DialogUtil.showDialog(this, getString(R.string.str_saving), true, false);
        // invokeOnCompletion may call back on any thread, hence runOnUiThread. The cause e is null
        // on success, but both outcomes close the dialog and return RESULT_OK.
        viewModel.save(bitmap, "Photo-").invokeOnCompletion(e -> {
            runOnUiThread(() -> {
                DialogUtil.closeDialog(dialog);
                setResult(RESULT_OK);
                finish();
            });
            // A Kotlin function type returning Unit needs Unit.INSTANCE when implemented from
            // Java.
            return Unit.INSTANCE;
        });
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
        startPreview(width, height);
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
    }
}
