package cn.g23c.panCamera.art

import android.graphics.Bitmap
import android.content.Context
import org.opencv.android.Utils
import org.opencv.core.Mat
import org.opencv.core.Size
import org.opencv.imgproc.Imgproc

object ImageUtils {
    /**
     * Scales [bitmap] to cover [width] x [height] with its ratio kept, then crops what overflows:
     * centred across, from the top down.
     */
    fun scaleBitmapAndKeepRatio(bitmap: Bitmap, width: Int, height: Int): Bitmap {
        val scale = maxOf(width.toFloat() / bitmap.width, height.toFloat() / bitmap.height)
        val scaled = Bitmap.createScaledBitmap(
            bitmap,
            maxOf(width, Math.round(bitmap.width * scale)),
            maxOf(height, Math.round(bitmap.height * scale)),
            true
        )
        return Bitmap.createBitmap(scaled, (scaled.width - width) / 2, 0, width, height)
    }
}

object BlurUtils {
    /**
     * A blurred copy of [bitmap], null for null.
     */
    fun blur(context: Context, bitmap: Bitmap?): Bitmap? {
        if (bitmap == null) return null
        val mat = Mat()
        Utils.bitmapToMat(bitmap, mat)
        Imgproc.GaussianBlur(mat, mat, Size(0.0, 0.0), maxOf(bitmap.width, bitmap.height) / 40.0 + 1)
        val blurred = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        Utils.matToBitmap(mat, blurred)
        mat.release()
        return blurred
    }
}
