/*
 * Runs a full-screen crop screen. It reads a PicCropBean from the launching Intent, shows its
 * image in subImageView with cropTipView's rectangle drawn over it, and returns the bean with the
 * crop path and size filled in. initData must run parseIntent before configureSubImage. The first
 * layout pass records sourceWidth and sourceHeight, and onReady then uses them to derive fixWidth,
 * fixHeight, cropRatio and the scale limits. The ratio buttons choose a scale type, whose scale is
 * computed once, kept in scaleCache and then animated. Confirm draws the area under the rectangle
 * to a bitmap, saves it on the io scheduler and finishes with the result.
 */
package com.pritario.xiaoqi.image.crop

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.PointF
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseActivity
import com.pritario.xiaoqi.base.BasePresenter
import com.pritario.xiaoqi.image.crop.bean.PicCropBean
import com.pritario.xiaoqi.image.crop.subscaleview.ImageSource
import com.pritario.xiaoqi.image.crop.subscaleview.SubsamplingScaleImageView
import com.pritario.xiaoqi.utils.DensityUtils
import com.pritario.xiaoqi.utils.ScreenUtils as DisplayUtils
import com.pritario.xiaoqi.utils.ImmersiveUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_crop.*

import kotlin.math.max
import kotlin.math.min

class CropActivity : BaseActivity<BasePresenter<*>>(), View.OnClickListener {

    /**
     * Set in initData. It is subtracted from the bottom margins and counted twice in sourceHeight.
     */
    var statusBarHeight: Int = 0
        private set

    /**
     * Stays null when the intent lacks the extra; parseIntent then returns false and initData
     * finishes the activity.
     */
    private var cropParam: PicCropBean? = null

    private var cropDirectory: String? = null

    /**
     * fixWidth and fixHeight are zero until onReady fills them from subImageView, and every scale
     * formula divides by them.
     */
    private var fixWidth: Int = 0

    private var fixHeight: Int = 0

    /**
     * sourceWidth and sourceHeight bound the area that the original-ratio fit must lie inside;
     * they are set once, on the first global layout.
     */
    private var sourceWidth: Int = 0

    private var sourceHeight: Int = 0

    /**
     * On-screen width of the image at the original minimum scale; the original button restores the
     * crop box to this width.
     */
    private var cropWidth: Float = 0f

    /**
     * Time of the last accepted click, used for the 500 ms debounce in onClick.
     */
    private var lastClickTime: Long = 0

    /**
     * Only ever increases; rotateImage reduces it modulo 4 to index rotateList.
     */
    private var currentRotatePosition = 0
    private val maxScaleFactor = 2f

    /**
     * 初始缩放、1/1、4/3 3/4 的缩放
     */
    val scaleCache: SparseArray<Float> = SparseArray()

    // 256: original, 257: 1:1, 258: 3:4, 259: 4:3
    private var scaleType: Int = 256

    /**
     * Image width over height, e.g. 1200x800 gives 1.5; used as the box ratio for the original
     * option.
     */
    private var cropRatio: Float = 1.0f

    private val rotateList = arrayListOf(0, 90, 180, 270)

    fun needsToolbar(): Boolean = false

    override fun initData(savedInstanceState: Bundle?) {
        if (!parseIntent()) {
            Log.e("CropView:", "CropActivity,裁剪地址为null:$cropParam")
            finish()
            return
        }

        statusBarHeight = DisplayUtils.getStatusBarHeight(this)
        ImmersiveUtils.setStatusBarTransparent(this)
        ImmersiveUtils.setLightStatusBar(this)

        bindClickListeners()
        configureSubImage()
    }

    override fun getLayoutId(): Int = R.layout.activity_crop

    /**
     * Every button shares this handler. A second click within 500 ms is dropped, and tapping the
     * ratio that is already selected returns early, so no animation restarts.
     */
    override fun onClick(v: View?) {
        if (v == null) return
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastClickTime < 500) return
        lastClickTime = currentTime

        when (v.id) {
            R.id.ivClose -> {
                finish()
            }
            R.id.ivConfirm -> {
                startCrop()
            }
            R.id.llRotate -> {
                rotateImage()
            }
            R.id.tvOriginal -> {
                if (tvOriginal.isSelected) return
                selectView(tvOriginal)
                applyScale(256)
                // The original option goes back to the image's own ratio at the width computed in
                // onReady.
                cropTipView.updateDisplaySize(cropWidth.toInt(), cropRatio)
            }
            R.id.tv_1_1 -> {
                if (tv_1_1.isSelected) return
                selectView(tv_1_1)
                applyScale(257)
                // Fixed ratios start from the default display width; 1f makes the box square.
                cropTipView.updateDisplaySize(cropTipView.getDefaultDisplayWidth().toInt(), 1f)
            }

            R.id.tv_3_4 -> {
                if (tv_3_4.isSelected) return
                selectView(tv_3_4)
                applyScale(258)
                // 0.75 is width over height for 3:4, so the box is taller than it is wide.
                cropTipView.updateDisplaySize(cropTipView.getDefaultDisplayWidth().toInt(), 0.75f)
            }

            R.id.tv_4_3 -> {
                if (tv_4_3.isSelected) return
                selectView(tv_4_3)
                applyScale(259)
                // 1.3333334 is 4/3, a box wider than it is tall.
                cropTipView.updateDisplaySize(cropTipView.getDefaultDisplayWidth().toInt(), 1.3333334f)
            }
        }
    }

    /**
     * A missing extra keeps any earlier cropParam. The result is true only when rawImagePath is
     * non-null and non-empty.
     */
    private fun parseIntent(): Boolean {
        val param = intent.getParcelableExtra<PicCropBean>("key_crop_param")
        cropDirectory = intent.getStringExtra("key_crop_directory")
        if (param != null) {
            cropParam = param
        }
        return cropParam?.rawImagePath?.isNotEmpty() == true
    }

    private fun rotateImage() {
        // Pre-increment makes the first tap give 90, then 180, 270, 0 and round again.
        subImageView.orientation = rotateList[(++currentRotatePosition) % 4]
    }

    private fun bindClickListeners() {
        ivClose.setOnClickListener(this)
        ivConfirm.setOnClickListener(this)
        tvOriginal.setOnClickListener(this)
        llRotate.setOnClickListener(this)
        tv_1_1.setOnClickListener(this)
        tv_3_4.setOnClickListener(this)
        tv_4_3.setOnClickListener(this)
    }

    private fun configureSubImage() {
        subImageView.layoutParams?.let { layoutParams ->
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                // Both views get the same bottom margin, so the crop box stays aligned with the
                // image area.
                layoutParams.bottomMargin =
                    DensityUtils.dp(159) - statusBarHeight
                subImageView.layoutParams = layoutParams
            }
        }

        cropTipView.layoutParams?.let { layoutParams ->
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                layoutParams.bottomMargin =
                    DensityUtils.dp(159) - statusBarHeight
                cropTipView.layoutParams = layoutParams
            }
        }

        // Removes itself first so it runs only once. Example: view height 1800 px, dp(60) = 180
        // px, status bar 72 px gives sourceHeight 1800 - 180 - 144 = 1476.
        subImageView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                subImageView.viewTreeObserver.removeOnGlobalLayoutListener(this)

                sourceHeight =
                    subImageView.height - DensityUtils.dp(60) - statusBarHeight * 2
                sourceWidth = cropTipView.getDefaultDisplayWidth().toInt()
            }
        })
        // The lambda calls getDisplayRect each time it is invoked, so later changes to the box
        // size are picked up in the pan limit.
        subImageView.setCustomPanLimit {
            Rect(
                cropTipView.getDisplayRect().left,
                cropTipView.getDisplayRect().top,
                cropTipView.getDisplayRect().right,
                cropTipView.getDisplayRect().bottom
            )
        }
        subImageView.setMinimumScaleType(3)
        // Kept hidden until onReady has sized it to the loaded image.
        cropTipView.visibility = View.INVISIBLE

        subImageView.setOnImageEventListener(object :
            SubsamplingScaleImageView.OnImageEventListener {
            override fun onPreviewLoadError(e: Exception?) {
            }

            override fun onImageLoadError(e: Exception?) {
            }

            // maxScale lets the 2x factor apply to both the box width and the 3:4 box height
            // (width / 0.75). Example: default width 1000, image 500x1000 gives max(4, 2.67, 2) =
            // 4.
            override fun onReady() {
                fixWidth = subImageView.getFixWidth()
                fixHeight = subImageView.getFixHeight()
                cropRatio = fixWidth / fixHeight.toFloat()
                val maxScale = max(
                    max(
                        cropTipView.getDefaultDisplayWidth() * maxScaleFactor / fixWidth,
                        cropTipView.getDefaultDisplayWidth() / 0.75f * maxScaleFactor / fixHeight.toFloat()
                    ),
                    2f
                )
                subImageView.maxScale = maxScale

                // Fits the whole image inside the source area. Example: area 1000x1476 and image
                // 2000x1000 give min(0.5, 1.476) = 0.5.
                val minScale = min(
                    sourceWidth / fixWidth.toFloat(),
                    sourceHeight / fixHeight.toFloat()
                )

                // Clearing lets a reload recompute everything. Only the original scale is stored
                // here; the other ratios are filled lazily by computeScale.
                scaleCache.clear()
                scaleCache.put(
                    256, minScale
                )
                subImageView.minScale = minScale
                cropWidth = fixWidth * minScale
                // The view's centre is converted to source coordinates so the image stays centred
                // at the new scale.
                subImageView.setScaleAndCenter(
                    minScale, subImageView.viewToSourceCoord(
                        subImageView.measuredWidth / 2f,
                        subImageView.measuredHeight / 2f
                    )
                )
                cropTipView.initDisplaySize(cropWidth.toInt(), cropRatio)
                cropTipView.visibility = View.VISIBLE
                selectView(tvOriginal)
                scaleType = 256
            }

            override fun onImageLoaded() {
            }

            override fun onPreviewReleased() {
            }

            override fun onTileLoadError(e: Exception?) {
            }
        })

        cropParam?.rawImagePath?.let { path ->
            subImageView.orientation = -1
            this.subImageView.setImage(ImageSource.file(path))
        }

        // A touch down calls hideImmediately on cropTipView; release or cancel calls scheduleHide.
        subImageView.setCallBack { isPress ->
            if (isPress) {
                cropTipView.hideImmediately()
            } else {
                cropTipView.scheduleHide()
            }
        }


    }

    /**
     * The rectangle is captured once, before anything runs. With no subscribeOn, cropBitmap and
     * showLoading(true) run on the calling thread, and only the save moves to io. An empty saved
     * path still finishes with RESULT_OK, but with the raw path and raw size. An error hides the
     * loader and leaves the screen open.
     */
    @SuppressLint("AutoDispose")
    private fun startCrop() {
        val cropRect = cropTipView.getDisplayRect()
        Observable.just(cropRect)
            .map { subImageView.cropBitmap(it) }
            .observeOn(Schedulers.io())
            .map { bitmap ->
                ImageSaver.saveImage(this, bitmap, cropDirectory) ?: ""
            }
            .doOnSubscribe {
                showLoading(true)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ savedPath ->
                val resultPath = savedPath.takeIf { it.isNotEmpty() }
                showLoading(false)
                resultPath?.let {
                    finishWithResult(it, cropRect.width(), cropRect.height())
                }
                if (resultPath == null) {
                    finishWithResult(
                        cropParam?.rawImagePath ?: "",
                        cropParam?.rawWidth ?: 0,
                        cropParam?.rawHeight ?: 0
                    )
                    Log.d(
                        "CropView:",
                        "CropActivity:裁剪失败:返回裁剪地址为null"
                    )
                }
            }, {
                showLoading(false)
                Log.d(
                    "CropView:",
                    "CropActivity:裁剪图片失败:${it.message}"
                )
            })
    }

    /**
     * A cached value of 0f counts as missing. Each ratio takes the larger of the width and height
     * fits so the image fills the box. Example 1:1: width 1000 and image 2000x1000 give max(0.5,
     * 1.0) = 1.0. Any unknown type gives 1f.
     */
    private fun computeScale(scaleType: Int): Float {
        var scale = scaleCache.get(scaleType, 0f)
        if (scale != 0f) return scale
        val displayContainerWidth = cropTipView.getDefaultDisplayWidth()
        scale = when (scaleType) {
            257 -> kotlin.math.max(
                displayContainerWidth / fixWidth,
                displayContainerWidth / fixHeight
            )
            258 -> kotlin.math.max(
                displayContainerWidth / fixWidth,
                displayContainerWidth / 0.75f / fixHeight
            )
            259 -> kotlin.math.max(
                displayContainerWidth / fixWidth,
                displayContainerWidth / 1.3333334f / fixHeight
            )
            256 -> kotlin.math.max(
                sourceWidth / fixWidth.toFloat(),
                sourceHeight / fixHeight.toFloat()
            )
            else -> 1f
        }
        scaleCache.put(scaleType, scale)
        return scale
    }

    /**
     * minScale is first lowered to the smaller of the original and target scales so the zoom can
     * reach the target. The animation events then pin it to the target. The animation zooms about
     * the image centre, runs for 300 ms and cannot be interrupted. If no builder is returned,
     * nothing animates and minScale stays at curMin.
     */
    private fun applyScale(scaleType: Int) {
        this.scaleType = scaleType
        val curScale = computeScale(scaleType)
        val curMin = min(computeScale(256), curScale)
        subImageView.minScale = curMin
        subImageView.animateScaleAndCenter(
            curScale, PointF(
                subImageView.sWidth.toFloat() / 2,
                subImageView.sHeight.toFloat() / 2
            )
        )?.withInterruptible(false)
            ?.withDuration(300L)
            ?.withOnAnimationEventListener(object :
                SubsamplingScaleImageView.OnAnimationEventListener {
                override fun onComplete() {
                    subImageView.minScale = curScale
                }

                override fun onStart() {
                    subImageView.minScale = curScale
                }

                override fun onCancel() {
                    subImageView.minScale = curScale
                }
            })
            ?.start()
    }

    private fun clearSelection() {
        tvOriginal.isSelected = false
        tv_1_1.isSelected = false
        tv_3_4.isSelected = false
        tv_4_3.isSelected = false
    }

    /**
     * Clears all four options first, so only one stays selected, as in a radio group.
     */
    private fun selectView(view: View) {
        clearSelection()
        view.isSelected = true
    }

    /**
     * Writes into cropParam in place and returns that same object under key_result_data.
     */
    private fun finishWithResult(resultPath: String, width: Int, height: Int) {
        cropParam?.cropImagePath = resultPath
        cropParam?.cropWidth = width
        cropParam?.cropHeight = height
        val data = Intent().apply {
            putExtra("key_result_data", cropParam)
        }
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    companion object {
        /**
         * The directory extra is added only when non-empty; otherwise parseIntent reads null for
         * it.
         */
        fun start(
            context: Activity,
            param: PicCropBean,
            requestCode: Int,
            cropDirectory: String?
        ) {
            val intent = Intent(context, CropActivity::class.java)
            intent.putExtra("key_crop_param", param)
            if (!TextUtils.isEmpty(cropDirectory)) {
                intent.putExtra("key_crop_directory", cropDirectory)
            }
            context.startActivityForResult(intent, requestCode)
        }
    }
}
