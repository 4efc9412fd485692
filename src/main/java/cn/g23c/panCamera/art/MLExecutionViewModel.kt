/*
 * Runs style transfer in the background and publishes each result through styledBitmap. It also
 * blends a styled image back toward its original by a strength factor, and saves bitmaps to
 * storage while recording them in the image database. Both launches use a private coroutine scope
 * backed by a single Job. Inference runs on the dispatcher the caller passes in, while saving runs
 * on the scope's default dispatcher.
 */
package cn.g23c.panCamera.art

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.g23c.panCamera.db.dao.ImageDao
import cn.g23c.panCamera.db.entity.ImageEntity
import cn.g23c.panCamera.utils.FileUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.opencv.android.Utils
import org.opencv.core.Core
import org.opencv.core.Mat
import org.opencv.imgproc.Imgproc

/**
 * ViewModel for screens using the style transfer models.
 */
class MLExecutionViewModel (application: Application,val imageDao: ImageDao) : AndroidViewModel(application){
    /**
     * Inferencing the style-transferred image on behalf of the given [contentBitmap] and
     * [styleFilePath]. The result is represented as [ModelExecutionResult] instance.
     */
    fun onApplyStyle(
        context: Context,
        contentBitmap: Bitmap,
        styleFilePath: String,
        styleTransferModelExecutor: StyleTransferModelExecutor,
        inferenceThread: ExecutorCoroutineDispatcher
    ) {
        viewModelScope.launch(inferenceThread) {
            val result = styleTransferModelExecutor.execute(contentBitmap, styleFilePath, context)
            // postValue is used because this runs off the main thread; observers get the value on
            // the main thread, and several quick posts may deliver only the last one.
            _styledBitmap.postValue(result)
        }
    }
    /**
     * Returns a new bitmap that is a per-pixel linear mix of original and styled images, e.g.
     * progress 0.3 with original 100 and styled 200 gives 0.7*100 + 0.3*200 = 130; 0 returns the
     * original, 1 the styled result.
     */
    fun styleLevel(resultBitmap: Bitmap,originalBitmap:Bitmap,progress:Double):Bitmap{
        val matDst:Mat = Mat()
        val matStyle:Mat = Mat()
        val matOrigin:Mat = Mat()

        Utils.bitmapToMat(resultBitmap,matDst)
        Utils.bitmapToMat(originalBitmap,matOrigin)

        // addWeighted needs both inputs the same size and type, so the original is scaled in place
        // to the styled result's dimensions.
        Imgproc.resize(matOrigin,matOrigin,matDst.size())

        Core.addWeighted(
            matOrigin,1.0-progress,
            matDst,progress,
            0.0,
            matStyle
        )

        // matToBitmap needs a bitmap exactly as large as the Mat, hence cols by rows.
        val resultBitmap = Bitmap.createBitmap(matStyle.cols(),matStyle.rows(),Bitmap.Config.ARGB_8888)
        Utils.matToBitmap(matStyle,resultBitmap)

        // The Mats hold native memory, so they are freed here once their pixels are copied into
        // the bitmap.
        matDst.release()
        matOrigin.release()
        matStyle.release()

        return resultBitmap
    }
    // Backing property for styledBitmap
    private val _styledBitmap = MutableLiveData<ModelExecutionResult>()
    val styledBitmap: LiveData<ModelExecutionResult>
        get() = _styledBitmap

    // Coroutine scope for running task on a background thread
    private val viewModelJob: CompletableJob = Job()
    /**
     * This private scope has no dispatcher, so launches without one run on Dispatchers.Default; it
     * reads viewModelJob, which must be initialized first.
     */
    private val viewModelScope = CoroutineScope(viewModelJob)

    /**
     * 将Bitmap保存到目录,并将文件路径保存到数据库
     *
     * @param bitmap Bitmap对象
     * @param name 文件名
     */
    fun save(bitmap: Bitmap,name:String) =
        viewModelScope.launch {
            //获取当前时间
            val date = SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss",
                Locale.CHINA
            ).format(Date())
            //保存图片并获取文件路径
            val savePath = FileUtils.saveImage(getApplication(), bitmap, name+date+".jpg")
            //插入数据库
            imageDao.insert(
                ImageEntity(
                    name+date+".jpg",
                    date,
                    savePath,
                    0
                )
            )
        }
}
