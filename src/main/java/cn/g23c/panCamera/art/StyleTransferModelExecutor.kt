/*
 * Loads both TensorFlow Lite models from assets once, then execute chains them for each picture.
 * The named style image is cover-cropped to 256x256 and reduced to 100 floats. The content image,
 * cover-cropped to 384x384, is then rendered with those floats into a new 384x384 bitmap.
 */
package cn.g23c.panCamera.art

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.tensorflow.lite.Interpreter
import org.tensorflow.lite.gpu.GpuDelegate

/**
 * Runs the two style-transfer models: prediction turns a style image into its style vector, and
 * transfer renders the content image with that vector.
 */
class StyleTransferModelExecutor(context: Context, useGPU: Boolean) {
    private val interpreterPredict: Interpreter
    private val interpreterTransform: Interpreter

    init {
        // Both interpreters share these options, and with them the single GPU delegate.
        val options = Interpreter.Options().setNumThreads(NUM_THREADS)
        if (useGPU) options.addDelegate(GpuDelegate())
        interpreterPredict = Interpreter(loadModel(context, STYLE_PREDICT_MODEL), options)
        interpreterTransform = Interpreter(loadModel(context, STYLE_TRANSFER_MODEL), options)
    }

    fun execute(contentImage: Bitmap, styleName: String, context: Context): ModelExecutionResult {
        // styleName is a file under assets/thumbnails, the folder the style list shows; a missing
        // file makes open throw.
        val styleBitmap = context.assets.open("thumbnails/$styleName").use { BitmapFactory.decodeStream(it) }
        val styleInput = toInput(ImageUtils.scaleBitmapAndKeepRatio(styleBitmap, STYLE_SIZE, STYLE_SIZE))
        val contentInput =
            toInput(ImageUtils.scaleBitmapAndKeepRatio(contentImage, CONTENT_SIZE, CONTENT_SIZE))

        // Shape 1x1x1x100, filled as output 0 of the predict model.
        val styleBottleneck = Array(1) { Array(1) { Array(1) { FloatArray(BOTTLENECK_SIZE) } } }
        interpreterPredict.runForMultipleInputsOutputs(arrayOf(styleInput), mapOf(0 to styleBottleneck))

        val output = Array(1) { Array(CONTENT_SIZE) { Array(CONTENT_SIZE) { FloatArray(3) } } }
        // The content goes in as input 0 and the style vector as input 1.
        interpreterTransform.runForMultipleInputsOutputs(
            arrayOf(contentInput, styleBottleneck), mapOf(0 to output)
        )
        return ModelExecutionResult(toBitmap(output[0]))
    }

    private fun loadModel(context: Context, name: String): ByteBuffer {
        val bytes = context.assets.open(name).use { it.readBytes() }
        return ByteBuffer.allocateDirect(bytes.size).order(ByteOrder.nativeOrder()).put(bytes)
    }

    /** RGB floats from 0 to 1, row by row. */
    private fun toInput(bitmap: Bitmap): ByteBuffer {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        // Four bytes per float and three floats per pixel, so 256x256 pixels take 786,432 bytes.
        val input = ByteBuffer.allocateDirect(pixels.size * 3 * 4).order(ByteOrder.nativeOrder())
        for (pixel in pixels) {
            // Alpha is dropped; 0xFF8040C0 gives 0.502, 0.251, 0.753.
            input.putFloat((pixel shr 16 and 0xFF) / 255f)
            input.putFloat((pixel shr 8 and 0xFF) / 255f)
            input.putFloat((pixel and 0xFF) / 255f)
        }
        // Puts the position back at 0 so the interpreter reads the buffer from its start.
        input.rewind()
        return input
    }

    private fun toBitmap(image: Array<Array<FloatArray>>): Bitmap {
        // Index i is row i / 384, column i % 384, the same row order getPixels uses.
        val pixels = IntArray(CONTENT_SIZE * CONTENT_SIZE) { i ->
            val rgb = image[i / CONTENT_SIZE][i % CONTENT_SIZE]
            // Out-of-range floats are clamped: 1.2 gives 306, then 255; -0.1 gives -25, then 0.
            val c = IntArray(3) { (rgb[it] * 255).toInt().coerceIn(0, 255) }
            (0xFF shl 24) or (c[0] shl 16) or (c[1] shl 8) or c[2]
        }
        return Bitmap.createBitmap(pixels, CONTENT_SIZE, CONTENT_SIZE, Bitmap.Config.ARGB_8888)
    }

    companion object {
        private const val STYLE_PREDICT_MODEL = "style_predict.tflite"
        private const val STYLE_TRANSFER_MODEL = "style_transfer.tflite"
        private const val STYLE_SIZE = 256
        private const val CONTENT_SIZE = 384
        private const val BOTTLENECK_SIZE = 100
        private const val NUM_THREADS = 4
    }
}
