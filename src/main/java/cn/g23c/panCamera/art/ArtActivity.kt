/*
 * Lets the user pick one photo, crop it square and restyle it with a model on a background thread,
 * then blends the styled result with the original under a slider. A pick goes through Matisse and
 * then CropImage: the uncropped picture is blurred as the background, and the cropped one becomes
 * nowBitmap. Tapping a style thumbnail sets selectedStyle, and a finished crop or a tap both call
 * startRunningModel. That run only starts once an image, a style and the asynchronously built
 * executor all exist. The view model's styledBitmap LiveData brings each result back to
 * updateUIWithResults, which stores the raw output and draws it blended at the slider level.
 */
package cn.g23c.panCamera.art

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Process
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.BounceInterpolator
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.Group
import androidx.core.app.ActivityCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import cn.g23c.panCamera.R
import cn.g23c.panCamera.utils.FileUtils
import cn.rennolor.scyh_account.cropper.CropImage

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.request.RequestOptions
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy

import dagger.hilt.android.AndroidEntryPoint

import java.nio.charset.Charset
import java.security.MessageDigest
import java.util.concurrent.Executors

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.async

import org.opencv.android.OpenCVLoader

@AndroidEntryPoint(AppCompatActivity::class)
class ArtActivity : StyleRecyclerViewAdapter.OnListFragmentInteractionListener, Hilt_ArtActivity() {
    /* executors */
    private val inferenceThread =
        Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    /**
     * Request code for the Matisse picker; onActivityResult handles the pick only when this code
     * comes back with RESULT_OK.
     */
    private val ACTION_MONTAGE = 88

    private lateinit var selectImage: ImageView

    private lateinit var originalImageView: ImageView
    private lateinit var resultImageView: ImageView
    private lateinit var bg: ImageView
    private lateinit var style: SeekBar
    private lateinit var progressBar: ProgressBar
    private lateinit var resultGroup: Group
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: StyleRecyclerViewAdapter
    /**
     * Stays blank until a thumbnail is tapped, and startRunningModel refuses to run while it is
     * blank.
     */
    private var selectedStyle = ""

    private lateinit var viewModel: MLExecutionViewModel

    /**
     * The cropped image decoded in onActivityResult; it is the model's input, and a new crop
     * replaces it.
     */
    private var nowBitmap: Bitmap? = null
    /**
     * Raw model output, kept unblended so the slider and the save button can re-blend it at any
     * level without running the model again.
     */
    private var styledBitmap: Bitmap? = null
    /**
     * The full, uncropped picture, read before cropping starts; the crop branch later blurs it
     * into the background view.
     */
    var bgBitmap: Bitmap? = null

    private var useGPU = false
    private lateinit var styleTransferModelExecutor: StyleTransferModelExecutor

    /**
     * Written only through enableControls; true from the start of a run until its result is shown.
     */
    private var isRunningModel = false
    private val mainScope = MainScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_art)
        viewModel = ViewModelProvider(this)[MLExecutionViewModel::class.java]
        // Null values are ignored, so the UI changes only when a real result arrives.
        viewModel.styledBitmap.observe(
            this, { result ->
                if (result != null) updateUIWithResults(result)
            }
        )

        findViewById<ImageView>(R.id.back).setOnClickListener {
            onBackPressed()
        }

        findViewById<ImageView>(R.id.save).setOnClickListener {
            // Saves only when a styled result exists, blended at the slider's level as it is
            // shown. The screen closes either way.
            styledBitmap?.let { it1 ->
                val origin = originalImageView.drawable as BitmapDrawable
                viewModel.save(viewModel.styleLevel(it1, origin.bitmap, style.progress / 100.0), "Style-")
            }
            onBackPressed()
        }

        resultGroup = findViewById(R.id.result)
        // Hidden until the first result arrives, and hidden again at the start of each new run.
        resultGroup.visibility = View.INVISIBLE

        bg = findViewById(R.id.bg)
        resultImageView = findViewById(R.id.result_imageview)
        originalImageView = findViewById(R.id.original_imageview)

        style = findViewById(R.id.style)
        style.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only drags by the user re-blend; the slider level is a percentage scaled to a
                // fraction, for example progress 40 gives 0.4.
                if (fromUser) {
                    val origin = originalImageView.drawable as BitmapDrawable
                    val styled = viewModel.styleLevel(
                        styledBitmap!!, origin.bitmap, progress / 100.0
                    )
                    resultImageView.setImageBitmap(styled)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

        })
        progressBar = findViewById(R.id.progress_circular)

        recyclerView = findViewById(R.id.list)
        val datalist: MutableList<String> = ArrayList()
        // Each file name under assets/thumbnails becomes a list entry, and the adapter hands that
        // same name back as the style in onListFragmentInteraction.
        val elements = assets.list("thumbnails")
        datalist.addAll(elements!!)
        adapter = StyleRecyclerViewAdapter(datalist, this, this)
        recyclerView.adapter = adapter

        // Request the required permissions
        if (!allPermissionsGranted()) {
            // Request code 10 is matched in onRequestPermissionsResult, where a refusal closes the
            // activity.
            ActivityCompat.requestPermissions(
                this, REQUIRED_PERMISSIONS, 10
            )
        }

        // Initialize the style transfer model executor
        mainScope.async(inferenceThread) {
            // The executor is built on the inference thread, so it may not exist yet when the UI
            // is ready. If construction throws, the field stays uninitialized and every run
            // request only shows the busy toast.
            try {
                styleTransferModelExecutor =
                    StyleTransferModelExecutor(this@ArtActivity, useGPU)
            } catch (e: Exception) {
                Log.e("ArtActivity", "Executor not created", e)
            }

        }
        progressBar.visibility = View.INVISIBLE

        selectImage = findViewById(R.id.select_image)
        animateCameraButton()
        // Clears isRunningModel, so the first run request is not rejected as busy.
        enableControls(true)
        /*采集/选择图片*/
        selectImage.setOnClickListener {
            // Allows a single JPEG or PNG from the gallery or the camera; camera shots are saved
            // through the app's file provider, and the result returns with ACTION_MONTAGE.
            Matisse.from(this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                //布尔值，表示是否在选择图片页面显示捕获图片的选项
                .capture(true)
                //布尔值，表示是否在选择面板中显示所有支持媒体，或者只显示一个指定的MimeType类列表
                .showSingleMediaType(true)
                //捕获策略，确定捕获动作的保存位置并获得URI
                .captureStrategy(CaptureStrategy(true, "$packageName.fileProvider"))
                //限制拍摄时的屏幕方向
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                //图片缩放比例
                .thumbnailScale(1f)
                //最大可选择的图片数
                .maxSelectable(1)
                //图片加载引擎
                .imageEngine(GlideEngine())
                //请求代码回调Activity/Fragment
                .forResult(ACTION_MONTAGE)
        }

        Log.d("ArtActivity", "finished onCreate!!")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closing the dispatcher shuts down its single executor thread, which both model building
        // and inference use.
        inferenceThread.close()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume; the outcome is only logged, so a failed load does not stop the
        // screen.
        iniLoadOpenCV() //加载OpenCV库
    }

    // OpenCV库初始化
    private fun iniLoadOpenCV() {
        val flag: Boolean = OpenCVLoader.initDebug()
        if (flag) {
            Log.i("opencv", "OpenCV Libs loaded success...")
        } else {
            Log.i("opencv", "OpenCV Libs loaded error...")
        }
    }

    /*选择图片以及裁剪结果*/
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker or crop returns no data and is ignored here.
        if (data == null) {
            return
        }
        /*1.选择图片*/
        if (requestCode == ACTION_MONTAGE && resultCode == RESULT_OK) {
            val selected = Matisse.obtainResult(data)
            // Continues only when exactly one image came back, which maxSelectable(1) also
            // enforces.
            if (selected.size == 1) {
                val uri = selected[0]
                bgBitmap = MediaStore.Images.Media.getBitmap(contentResolver, uri)
                // The crop is fixed at a 1:1 ratio, and its result returns under CropImage's own
                // request code to the branch below.
                CropImage.activity(uri)
                    .setAspectRatio(512, 512)
                    .start(this)
            }
        }
        /*2.裁剪图片*/
        else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            val result = CropImage.getActivityResult(data)

            // Blurs the full picture kept from the picker step, not the cropped one.
            bg.setImageBitmap(BlurUtils.blur(this, bgBitmap))//模糊

            nowBitmap = BitmapFactory.decodeFile(
                FileUtils.getPathFromUri(
                    this, result.uri
                )
            )
            // If decoding fails, both image views keep their old content and startRunningModel
            // applies its own null check.
            if (nowBitmap != null) {
                setImageView(originalImageView, nowBitmap!!)
                setImageView(resultImageView, nowBitmap!!)
            }
            // Runs at once if a style is already chosen; otherwise the user is asked to pick one.
            startRunningModel()
        }

    }

    private fun animateCameraButton() {
        val cameraButtonAnimation =
            AnimationUtils.loadAnimation(this, R.anim.scale_anim)
        cameraButtonAnimation.interpolator = BounceInterpolator()
        selectImage.animation = cameraButtonAnimation
        selectImage.animation.start()
    }

    private fun setImageView(imageView: ImageView, image: Bitmap) {
        // Scales the bitmap to fit inside 512 by 512 without cropping.
        Glide.with(baseContext).load(image).override(512, 512).fitCenter()
            .into(imageView)
    }

    private fun setImageView(imageView: ImageView, imagePath: String) {
        // Loads from a path and applies CropTop instead of fitCenter.
        Glide.with(baseContext).asBitmap().load(imagePath).override(512, 512)
            .apply(
                RequestOptions().transform(
                    CropTop()
                )
            ).into(imageView)
    }

    private fun updateUIWithResults(modelExecutionResult: ModelExecutionResult) {
        progressBar.visibility = View.INVISIBLE
        resultGroup.visibility = View.VISIBLE
        // Kept raw so later slider moves blend from the model output rather than from an already
        // blended image.
        styledBitmap = modelExecutionResult.styledImage

        val origin = originalImageView.drawable as BitmapDrawable
        // Uses whatever level the slider is at now, so a new result matches the current setting.
        val styled =
            viewModel.styleLevel(styledBitmap!!, origin.bitmap, style.progress / 100.0)
        setImageView(resultImageView, styled)
        enableControls(true)
    }

    private fun enableControls(enable: Boolean) {
        // Only flips the busy flag; no view is enabled or disabled here.
        isRunningModel = !enable
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 10 && !allPermissionsGranted()) {
            Toast.makeText(
                this, "Permissions not granted by the user.", Toast.LENGTH_SHORT
            ).show()
            finish()
        }
    }

    private fun allPermissionsGranted(): Boolean {
        REQUIRED_PERMISSIONS.forEach {
            // Checks each permission for this process and returns false at the first one missing.
            if (checkPermission(it, Process.myPid(), Process.myUid()) !=
                PackageManager.PERMISSION_GRANTED
            ) {
                return false
            }
        }
        return true
    }

    override fun onListFragmentInteraction(item: String) {
        Log.d("ArtActivity", item)
        selectedStyle = item
        startRunningModel()
    }

    private fun startRunningModel() {
        // Checks run in order: style first, then image, then busy or executor not ready, each with
        // its own toast.
        if (selectedStyle.isEmpty()) {
            Toast.makeText(this, "请选择一种风格", Toast.LENGTH_SHORT).show()
            return
        }
        if (nowBitmap == null) {
            Toast.makeText(this, "请先选择一张图片", Toast.LENGTH_SHORT).show()
            return
        }
        // A second tap during a run, or a tap before the executor is built, only shows a toast.
        // The run in progress is never queued behind or cancelled.
        if (!isRunningModel && ::styleTransferModelExecutor.isInitialized) {
            enableControls(false)
            resultGroup.visibility = View.INVISIBLE
            progressBar.visibility = View.VISIBLE
            // Passes the same single-thread dispatcher used to build the executor, so inference
            // never overlaps model creation.
            viewModel.onApplyStyle(
                baseContext,
                nowBitmap!!,
                selectedStyle,
                styleTransferModelExecutor,
                inferenceThread
            )
        } else {
            Toast.makeText(this, "正在渲染，稍后再试", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Glide transformation that resizes the bitmap with ImageUtils.scaleBitmapAndKeepRatio to the
     * requested output size; a bitmap already at that exact size is returned as is.
     */
    internal class CropTop : BitmapTransformation() {
        override fun updateDiskCacheKey(messageDigest: MessageDigest) {
            // Every CropTop writes the same fixed ID, so all instances share Glide disk cache
            // entries, matching equals and hashCode below.
            messageDigest.update(ID_BYTES)
        }

        override fun transform(
            pool: BitmapPool,
            toTransform: Bitmap,
            outWidth: Int,
            outHeight: Int
        ): Bitmap {
            return if (toTransform.width != outWidth || toTransform.height != outHeight) {
                ImageUtils.scaleBitmapAndKeepRatio(
                    toTransform, outWidth, outHeight
                )
            } else toTransform

        }

        override fun equals(other: Any?): Boolean {
            return other is CropTop
        }

        override fun hashCode(): Int {
            // A constant hash, consistent with equals treating any two CropTop instances as equal.
            return 1687818609
        }

        companion object {
            private const val ID = "org.tensorflow.lite.examples.styletransfer.CropTop"
            private val ID_BYTES = ID.toByteArray(Charset.forName("UTF-8"))
        }
    }
}
