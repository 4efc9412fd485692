package cn.g23c.panCamera.ui.edit;

import android.graphics.Bitmap;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

/**
 * The preset filters. Each one computes a new bitmap with OpenCV; the source bitmap stays as it was.
 */
public class FilterHelper {

    private interface PixelFilter {
        /** Writes the new red, green and blue of one pixel into out; they are clamped to 0..255. */
        void apply(int r, int g, int b, int[] out);
    }

    private static Mat rgba(Bitmap bitmap) {
        Mat mat = new Mat();
        Utils.bitmapToMat(bitmap, mat);
        return mat;
    }

    private static Mat gray(Bitmap bitmap) {
        Mat mat = rgba(bitmap);
        Imgproc.cvtColor(mat, mat, Imgproc.COLOR_RGBA2GRAY);
        return mat;
    }

    private static Bitmap toBitmap(Mat mat) {
        Bitmap bitmap = Bitmap.createBitmap(mat.cols(), mat.rows(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(mat, bitmap);
        mat.release();
        return bitmap;
    }

    private static Bitmap perPixel(Bitmap bitmap, PixelFilter filter) {
        Mat mat = rgba(bitmap);
        byte[] pixels = new byte[(int) mat.total() * 4];
        mat.get(0, 0, pixels);
        int[] out = new int[3];
        for (int i = 0; i < pixels.length; i += 4) {
            filter.apply(pixels[i] & 255, pixels[i + 1] & 255, pixels[i + 2] & 255, out);
            for (int c = 0; c < 3; c++) pixels[i + c] = (byte) Math.max(0, Math.min(255, out[c]));
        }
        mat.put(0, 0, pixels);
        return toBitmap(mat);
    }

    /** Grey. */
    public static Bitmap RGB2Gray(Bitmap bitmap) {
        return toBitmap(gray(bitmap));
    }

    /** Pencil sketch: the grey image dodged by its blurred negative. */
    public static Bitmap SuMiao(Bitmap bitmap) {
        Mat gray = gray(bitmap);
        Mat blurred = new Mat();
        Core.bitwise_not(gray, blurred);
        Imgproc.GaussianBlur(blurred, blurred, new Size(21, 21), 0);
        Core.bitwise_not(blurred, blurred);
        Core.divide(gray, blurred, gray, 255);
        blurred.release();
        return toBitmap(gray);
    }

    /** Black and white: grey values above 127 turn white, the others black. */
    public static Bitmap theshold(Bitmap bitmap) {
        Mat gray = gray(bitmap);
        Imgproc.threshold(gray, gray, 127, 255, Imgproc.THRESH_BINARY);
        return toBitmap(gray);
    }

    /** Outline: dark edges on white. */
    public static Bitmap Lunkuo(Bitmap bitmap) {
        Mat gray = gray(bitmap);
        Imgproc.Canny(gray, gray, 50, 150);
        Core.bitwise_not(gray, gray);
        return toBitmap(gray);
    }

    /** Nostalgic: sepia tones. */
    public static Bitmap HuaiJiu(Bitmap bitmap) {
        Mat mat = rgba(bitmap);
        Mat sepia = new Mat(4, 4, CvType.CV_32F);
        sepia.put(0, 0, 0.393, 0.769, 0.189, 0, 0.349, 0.686, 0.168, 0, 0.272, 0.534, 0.131, 0, 0, 0, 0, 1);
        Core.transform(mat, mat, sepia);
        sepia.release();
        return toBitmap(mat);
    }

    /** Comic strip: the grey of r|g-b+g+r|, r|b-g+b+r| and g|b-g+b+r|, each over 256. */
    public static Bitmap LianHuanHua(Bitmap bitmap) {
        return perPixel(bitmap, (r, g, b, out) -> {
            int nr = Math.abs(g - b + g + r) * r / 256;
            int ng = Math.abs(b - g + b + r) * r / 256;
            int nb = Math.abs(b - g + b + r) * g / 256;
            int gray = Math.min(255, (299 * Math.min(255, nr) + 587 * Math.min(255, ng) + 114 * Math.min(255, nb)) / 1000);
            out[0] = out[1] = out[2] = gray;
        });
    }

    /** Molten: each channel weighed against the other two. */
    public static Bitmap RongZhu(Bitmap bitmap) {
        return perPixel(bitmap, (r, g, b, out) -> {
            out[0] = r * 128 / (g + b + 1);
            out[1] = g * 128 / (r + b + 1);
            out[2] = b * 128 / (r + g + 1);
        });
    }

    /** Frozen: each channel's distance from the other two, strengthened. */
    public static Bitmap BingDong(Bitmap bitmap) {
        return perPixel(bitmap, (r, g, b, out) -> {
            out[0] = Math.abs(r - g - b) * 3 / 2;
            out[1] = Math.abs(g - b - r) * 3 / 2;
            out[2] = Math.abs(b - r - g) * 3 / 2;
        });
    }

    /** Emboss: the grey image's diagonal difference around mid grey. */
    public static Bitmap FuDiao(Bitmap bitmap) {
        Mat gray = gray(bitmap);
        Mat kernel = new Mat(3, 3, CvType.CV_32F);
        kernel.put(0, 0, -1, 0, 0, 0, 0, 0, 0, 0, 1);
        Imgproc.filter2D(gray, gray, -1, kernel, new Point(-1, -1), 128);
        kernel.release();
        return toBitmap(gray);
    }
}
