/*
 * Adjusts a source bitmap with four sliders: three integer offsets added to the red, green and
 * blue planes, and a contrast factor that blends the result with opaque black. Each slider move
 * made by the user stores its value and runs adJust, which rebuilds the whole image from bitmapO
 * rather than from the last result. adJust then hands the Mat to adJustLightAndContrast, which
 * scales it and passes a new Bitmap to EditActivity.setImage. The host must supply bitmapO through
 * a constructor, setBitmapO or reset before the first slider move, since bitmapToMat reads it.
 */
package cn.g23c.panCamera.ui.edit;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.g23c.panCamera.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.Mat;

public class CustomFragment extends Fragment {
    /**
     * Source image that every adjustment starts from; replaced by setBitmapO and reset, never
     * written to here.
     */
    private Bitmap bitmapO;
    /**
     * Weight of the adjusted image in adJustLightAndContrast; 1 leaves it unchanged, matching the
     * contrast slider's reset value of 10.
     */
    private double alpha = 1;
    private int red;
    private int green;
    /**
     * Offset added to the third plane, the blue one in the RGBA layout bitmapToMat produces.
     */
    private int black;

    /**
     * The fragment manager recreates the page through this one (after a rotation, say); the host
     * then hands the source in with setBitmapO.
     */
    public CustomFragment() {
    }

    public CustomFragment(Bitmap bitmapO) {

        this.bitmapO = bitmapO;
    }

    private SeekBar seekRed;

    private SeekBar seekGreen;
    private SeekBar seekBlack;
    private SeekBar seekContrast;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.costom_fragment, container, false);
        seekRed = view.findViewById(R.id.seek_red);
        seekRed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Integer division: progress 7 gives 1, progress 100 gives 20. The fromUser
                    // check lets reset move the sliders without triggering a redraw.
                    red = progress / 5;
                    adJust();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekGreen = view.findViewById(R.id.seek_green);
        seekGreen.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    green = progress / 5;
                    adJust();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekBlack = view.findViewById(R.id.seek_black);
        seekBlack.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    black = progress / 5;
                    adJust();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekContrast = view.findViewById(R.id.seek_contrast);
        seekContrast.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Progress 10 gives 1.0, 5 gives 0.5 and 20 gives 2.0.
                    alpha = progress / 10.0;
                    adJust();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        return view;
    }

    private void adJust() {
        Mat mat = new Mat();
        // bitmapToMat yields a four-channel RGBA Mat, so the split below gives red, green, blue
        // and alpha planes in that order.
        Utils.bitmapToMat(bitmapO, mat);
        List<Mat> lrgb = new ArrayList<>();
        Core.split(mat, lrgb);
        Mat r = lrgb.get(0);
        // Each split plane has one channel, so size is the pixel count; the green and blue planes
        // have the same dimensions and reuse this buffer.
        int size = r.channels() * r.cols() * r.rows();
        byte[] buf = new byte[size];
        r.get(0, 0, buf);
        for (int i = 0; i < buf.length; i++) {
            // The mask reads the byte as unsigned 0..255; sums above 255 are clamped, so 250 + 20
            // is stored as 255.
            int temp = (0xFF & buf[i]) + red;
            buf[i] = (byte) Math.min(255, temp);
        }
        r.put(0, 0, buf);
        Mat g = lrgb.get(1);
        g.get(0, 0, buf);
        for (int i = 0; i < buf.length; i++) {
            int temp = (0xFF & buf[i]) + green;
            buf[i] = (byte) Math.min(255, temp);
        }
        g.put(0, 0, buf);
        Mat b = lrgb.get(2);
        b.get(0, 0, buf);
        for (int i = 0; i < buf.length; i++) {
            int temp = (0xFF & buf[i]) + black;
            buf[i] = (byte) Math.min(255, temp);
        }
        b.put(0, 0, buf);

        // The alpha plane is merged back unchanged; the planes can be released once merge has
        // written mat.
        Core.merge(lrgb, mat);
        r.release();
        g.release();
        b.release();
        lrgb.get(3).release();
        adJustLightAndContrast(mat);
    }

    private void adJustLightAndContrast(Mat mat) {
        if(bitmapO == null) return;
        // Opaque black image to blend against: all channels zero, alpha channel set to 255
        Mat mat1 = Mat.zeros(mat.size(), mat.type());
        List<Mat> lrgb = new ArrayList<>();
        Core.split(mat1, lrgb);
        Mat a = lrgb.get(3);
        byte[] buf = new byte[a.channels() * a.cols() * a.rows()];
        a.get(0, 0, buf);
        Arrays.fill(buf, (byte) -1);
        a.put(0, 0, buf);
        Core.merge(lrgb, mat1);
        Mat target = new Mat();
        // Per pixel, target = mat·alpha + black·(1−alpha), saturated to 0..255. With alpha 0.5 a
        // red value of 200 becomes 100; with alpha 2.0 it becomes 400 and is clamped to 255. The
        // alpha channel stays 255 in both, since 255·alpha + 255·(1−alpha) = 255.
        Core.addWeighted(mat, alpha, mat1, 1 - alpha, 0, target);
        // A new bitmap of the source's size and config receives the result, leaving bitmapO as it
        // was for the next slider move.
        Bitmap bitmap = Bitmap.createBitmap(bitmapO.getWidth(), bitmapO.getHeight(), bitmapO.getConfig());
        Utils.matToBitmap(target, bitmap);
        ((EditActivity) requireActivity()).setImage(bitmap);
        // mat comes from adJust and is released here, along with the planes split from mat1.
        mat.release();
        mat1.release();
        target.release();
        for (Mat plane : lrgb) {
            plane.release();
        }
    }

    public void setBitmapO(Bitmap bitmapO) {
        this.bitmapO = bitmapO;
    }

    /**
     * setProgress here reports fromUser as false, so the listeners do not recompute; the fields
     * are reset separately to match. The SeekBars are assigned in onCreateView, which must have
     * run first.
     */
    public void reset(Bitmap bitmap) {
        this.bitmapO = bitmap;
        seekRed.setProgress(0);
        seekGreen.setProgress(0);
        seekBlack.setProgress(0);
        seekContrast.setProgress(10);
        this.alpha = 1;
        this.red = 0;
        this.green = 0;
        this.black = 0;
    }
}
