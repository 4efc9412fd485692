/*
 * Blurs a whole bitmap with one OpenCV Gaussian pass whose strength grows with the image's long
 * side.
 */
package cn.g23c.panCamera.art

import android.content.Context
import android.graphics.Bitmap
import org.opencv.android.Utils
import org.opencv.core.Mat
import org.opencv.core.Size
import org.opencv.imgproc.Imgproc

object BlurUtils {
    /**
     * A blurred copy of [bitmap], null for null.
     */
    fun blur(context: Context, bitmap: Bitmap?): Bitmap? {
        if (bitmap == null) return null
        val mat = Mat()
        Utils.bitmapToMat(bitmap, mat)
        // A zero kernel size lets OpenCV derive it from sigma; a 400 px long side gives sigma 11.
        Imgproc.GaussianBlur(mat, mat, Size(0.0, 0.0), maxOf(bitmap.width, bitmap.height) / 40.0 + 1)
        val blurred = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        Utils.matToBitmap(mat, blurred)
        mat.release()
        return blurred
    }
}
