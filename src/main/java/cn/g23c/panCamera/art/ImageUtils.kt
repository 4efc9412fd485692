package cn.g23c.panCamera.art

import android.graphics.Bitmap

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
