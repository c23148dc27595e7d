/*
 * Shows a swipeable pager of images passed in through an intent, lets the user open a crop screen
 * for the current page, and returns the updated list to the caller. start packs the list, a
 * starting index and an optional directory into the intent, and readIntentData unpacks and clamps
 * them before initPager and initClickListeners wire up the views. Crop results come back through
 * onActivityResult and are merged into the adapter's beans. The first result with a crop path
 * turns on the confirm button, which hands adapter.data back through setResult. Taps on the page
 * toggle the top bar, crop bar, shades and confirm button with a fade held in one shared animator.
 */
package com.pritario.xiaoqi.image.crop

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseActivity
import com.pritario.xiaoqi.base.BasePresenter
import com.pritario.xiaoqi.image.crop.adapter.PicPreviewAdapter
import com.pritario.xiaoqi.image.crop.bean.PicCropBean
import com.pritario.xiaoqi.image.crop.subscaleview.ImageSource
import com.pritario.xiaoqi.image.crop.subscaleview.SubsamplingScaleImageView
import com.pritario.xiaoqi.utils.ScreenUtils as DisplayUtils
import com.pritario.xiaoqi.utils.ImmersiveUtils
import com.pritario.xiaoqi.utils.click as setOnSingleClickListener

class EditPreviewActivity : BaseActivity<BasePresenter<*>>() {
    override fun getLayoutId(): Int = R.layout.activity_edit_preview

    val hasToolbar: Boolean
        get() = false
    /**
     * Filled once in readIntentData, which runs before initPager first touches the lazy adapter,
     * so the adapter is built over the already loaded list.
     */
    private val images = arrayListOf<PicCropBean>()

    val adapter by lazy { PicPreviewAdapter(images) }
    /**
     * Always left in 0 until size minus 1, or 0 for an empty list: with 3 images, an index of 5 or
     * of -2 both become 0.
     */
    private var selectIndex: Int = 0

    /**
     * Time of the last accepted item tap, used to drop taps that come within 300 ms of it.
     */
    private var lastClickTime = 0L
    /**
     * Starts false and is set true only by showConfirmButton; nothing in this class sets it back
     * to false.
     */
    private var hasConfirmButton: Boolean = false
    /**
     * The fade now running, if any; it is cancelled before a new one starts and in onDestroy.
     */
    private var animator: ValueAnimator? = null
    private var cropDirectory: String? = null

    /**
     * readIntentData must run before initPager, because the pager title uses images.size and
     * setCurrentItem uses selectIndex.
     */
    override fun initWidgets(savedInstanceState: Bundle?) {
        ImmersiveUtils.setStatusBarTransparent(this)
        ImmersiveUtils.setLightStatusBar(this)
        findViewById<RelativeLayout>(R.id.rlTop).let { top ->
            top.layoutParams?.let { params ->
                if (params is ViewGroup.MarginLayoutParams) {
                    // The status bar is made transparent above, so the top bar is pushed down by
                    // its height to avoid drawing under it.
                    params.topMargin = DisplayUtils.getStatusBarHeight(this)
                    top.layoutParams = params
                }
            }
        }
        readIntentData()
        initPager()
        initClickListeners()
    }

    private fun initPager() {
        findViewById<ViewPager>(R.id.vpPreview).apply {
            adapter = this@EditPreviewActivity.adapter
            // Keeps two pages on each side of the current one attached.
            offscreenPageLimit = 2
            addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    // The title is 1-based: selecting page index 2 of 5 images passes 3 and 5 to
                    // the format string.
                    this@EditPreviewActivity.findViewById<AppCompatTextView>(R.id.tvTitle).text =
                        this@EditPreviewActivity.resources.getString(R.string.multi_crop_title, position + 1, images.size)
                }
            })
            this@EditPreviewActivity.findViewById<AppCompatTextView>(R.id.tvTitle).text =
                this@EditPreviewActivity.resources.getString(R.string.multi_crop_title, 1, images.size)
            setCurrentItem(selectIndex)
        }
    }

    private fun readIntentData() {
        val imageList = intent.getParcelableArrayListExtra<PicCropBean>(KEY_CROP_IMAGE)
        selectIndex = intent.getIntExtra(KEY_SELECT_INDEX, 0)
        // Both clamps test the raw value, so a null list gives a size of 0 and any index ends up
        // as 0.
        if (selectIndex >= (imageList?.size ?: 0)) selectIndex = 0
        if (selectIndex < 0) selectIndex = 0
        // A null or empty extra leaves images empty, and the pager then shows no pages.
        if ((imageList?.size ?: 0) > 0) {
            imageList?.let {
                images.addAll(it)
            }
        }
        // May stay null; it is passed unchanged to CropActivity.
        cropDirectory = intent.getStringExtra(KEY_CROP_DIRECTORY)
    }

    private fun initClickListeners() {
        findViewById<AppCompatTextView>(R.id.tvConfirm).let { confirm ->
            confirm.setOnSingleClickListener {
                finishWithResult()
            }
        }
        findViewById<AppCompatImageView>(R.id.ivBack).let { back ->
            back.setOnSingleClickListener {
                finish()
            }
        }

        findViewById<LinearLayout>(R.id.llCrop).let { crop ->
            crop.setOnSingleClickListener {
                // getOrNull makes the tap do nothing when the list is empty.
                val item = adapter.data.getOrNull(findViewById<ViewPager>(R.id.vpPreview).currentItem)
                item?.let {
                    // The crop screen's answer comes back through onActivityResult under
                    // REQUEST_CODE.
                    CropActivity.start(this, it, REQUEST_CODE, cropDirectory)
                }
            }
        }

        findViewById<ConstraintLayout>(R.id.clContainer).let { content ->
            content.setOnSingleClickListener {
                animateControls()
            }
        }
        // Item taps are debounced: taps at 1000 ms and 1200 ms give a gap of 200, so the second is
        // ignored, while a tap at 1350 ms (gap 350) toggles again.
        adapter.setOnItemClickListener { _, position ->
            val currentClickTime = System.currentTimeMillis()
            if (currentClickTime - lastClickTime > 300L) {
                lastClickTime = currentClickTime
                animateControls()
            }
        }
    }

    /**
     * The direction is chosen from llCrop's visibility alone, which stands for the whole control
     * group.
     */
    private fun animateControls() {
        // 取消之前的动画
        animator?.cancel()
        val isVisible = findViewById<LinearLayout>(R.id.llCrop).visibility == View.VISIBLE

        if (isVisible) {
            // 显示状态，需要隐藏
            findViewById<LinearLayout>(R.id.llCrop)?.alpha = 1f
            findViewById<RelativeLayout>(R.id.rlTop)?.alpha = 1f
            findViewById<View>(R.id.shadeTop)?.alpha = 1f
            findViewById<View>(R.id.shadeBottom)?.alpha = 1f
            if (hasConfirmButton) findViewById<AppCompatTextView>(R.id.tvConfirm)?.alpha = 1f

            // 创建淡出动画
            animator = ValueAnimator.ofFloat(1f, 0f)
            animator?.addUpdateListener { animation ->
                val alpha = animation.animatedValue as? Float ?: return@addUpdateListener
                findViewById<LinearLayout>(R.id.llCrop)?.alpha = alpha
                findViewById<RelativeLayout>(R.id.rlTop)?.alpha = alpha
                findViewById<View>(R.id.shadeTop)?.alpha = alpha
                findViewById<View>(R.id.shadeBottom)?.alpha = alpha
                if (isConfirmShown()) {
                    findViewById<AppCompatTextView>(R.id.tvConfirm)?.alpha = alpha
                }
            }

            // After the fade, the controls are hidden and disabled so the invisible back and crop
            // views do not take taps.
            animator?.addListener(object : android.animation.AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: android.animation.Animator) {
                    findViewById<LinearLayout>(R.id.llCrop)?.visibility = View.INVISIBLE
                    findViewById<RelativeLayout>(R.id.rlTop)?.visibility = View.INVISIBLE
                    findViewById<View>(R.id.shadeTop)?.visibility = View.INVISIBLE
                    findViewById<View>(R.id.shadeBottom)?.visibility = View.INVISIBLE
                    if (isConfirmShown()) {
                        findViewById<AppCompatTextView>(R.id.tvConfirm)?.visibility = View.INVISIBLE
                    }
                    findViewById<LinearLayout>(R.id.llCrop).isEnabled = false
                    findViewById<AppCompatImageView>(R.id.ivBack).isEnabled = false
                    if (isConfirmShown()) {
                        findViewById<AppCompatTextView>(R.id.tvConfirm).isEnabled = false
                    }
                }

                // A cancelled fade-out ends in the same hidden state as a finished one, so the
                // next toggle always takes the fade-in branch.
                override fun onAnimationCancel(animation: android.animation.Animator) {
                    // 动画被取消时，确保最终状态正确
                    findViewById<LinearLayout>(R.id.llCrop)?.visibility = View.INVISIBLE
                    findViewById<RelativeLayout>(R.id.rlTop)?.visibility = View.INVISIBLE
                    findViewById<View>(R.id.shadeBottom)?.visibility = View.INVISIBLE
                    findViewById<View>(R.id.shadeTop)?.visibility = View.INVISIBLE
                    if (isConfirmShown()) {
                        findViewById<AppCompatTextView>(R.id.tvConfirm)?.visibility = View.INVISIBLE
                    }
                    findViewById<LinearLayout>(R.id.llCrop).isEnabled = false
                    findViewById<AppCompatImageView>(R.id.ivBack).isEnabled = false
                    if (isConfirmShown()) {
                        findViewById<AppCompatTextView>(R.id.tvConfirm).isEnabled = false
                    }
                }
            })
            animator?.start()
        } else {
            // 隐藏状态，需要显示
            findViewById<LinearLayout>(R.id.llCrop)?.visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rlTop)?.visibility = View.VISIBLE
            findViewById<View>(R.id.shadeTop)?.visibility = View.VISIBLE
            findViewById<View>(R.id.shadeBottom)?.visibility = View.VISIBLE
            if (hasConfirmButton) findViewById<AppCompatTextView>(R.id.tvConfirm)?.visibility =
                View.VISIBLE
            findViewById<LinearLayout>(R.id.llCrop).isEnabled = true
            findViewById<AppCompatImageView>(R.id.ivBack).isEnabled = true
            findViewById<AppCompatTextView>(R.id.tvConfirm).isEnabled = true

            findViewById<LinearLayout>(R.id.llCrop)?.alpha = 0f
            findViewById<RelativeLayout>(R.id.rlTop)?.alpha = 0f
            findViewById<View>(R.id.shadeTop)?.alpha = 0f
            findViewById<View>(R.id.shadeBottom)?.alpha = 0f
            if (hasConfirmButton) findViewById<AppCompatTextView>(R.id.tvConfirm)?.alpha = 0f
            // 创建淡入动画
            animator = ValueAnimator.ofFloat(0f, 1f)
            animator?.addUpdateListener { animation ->
                val alpha = animation.animatedValue as? Float ?: return@addUpdateListener
                findViewById<LinearLayout>(R.id.llCrop)?.alpha = alpha
                findViewById<RelativeLayout>(R.id.rlTop)?.alpha = alpha
                findViewById<View>(R.id.shadeTop)?.alpha = alpha
                findViewById<View>(R.id.shadeBottom)?.alpha = alpha
                if (isConfirmShown()) {
                    findViewById<AppCompatTextView>(R.id.tvConfirm)?.alpha = alpha
                }
            }
            animator?.start()
        }

    }

    /**
     * Reports the flag, not the view's current visibility.
     */
    fun isConfirmShown(): Boolean {
        return hasConfirmButton
    }

    /**
     * The confirm button appears at once only while the controls are showing. Otherwise the next
     * fade-in shows it, because hasConfirmButton is now true.
     */
    private fun showConfirmButton() {
        hasConfirmButton = true
        if (findViewById<LinearLayout>(R.id.llCrop).visibility == View.VISIBLE) {
            findViewById<AppCompatTextView>(R.id.tvConfirm).visibility = View.VISIBLE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful crop answer with data is used; the bean is read from the extra named
        // "key_result_data".
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            data.getParcelableExtra<PicCropBean>("key_result_data")?.let { bean ->
                applyCropResult(bean)
            }
        }
    }

    /**
     * When the result's rawImagePath matches the page on screen and the adapter has a current
     * view, that bean is updated and its image reloaded in place. Otherwise every bean with the
     * same rawImagePath is updated and made the adapter's current position. With duplicate paths,
     * the last match wins.
     */
    private fun applyCropResult(bean: PicCropBean) {
        val currentPicView = adapter.currentView
        val currentActiveBean =
            adapter.data.getOrNull(findViewById<ViewPager>(R.id.vpPreview).currentItem)
        if (TextUtils.equals(
                currentActiveBean?.rawImagePath,
                bean.rawImagePath
            ) && currentPicView != null
        ) {
            val curPicBean = adapter.data.getOrNull(findViewById<ViewPager>(R.id.vpPreview).currentItem)
            // The bean is updated even when the crop path is empty; only the reload and the
            // confirm button depend on it.
            curPicBean?.copyFrom(bean)
            if (!TextUtils.isEmpty(bean.cropImagePath)) {
                val imageView = currentPicView.findViewById<SubsamplingScaleImageView>(R.id.iv_pv)
                imageView.setOrientation(-1)
                imageView.setImage(ImageSource.uri(bean.cropImagePath ?: ""))
                showConfirmButton()
            } else {
                // An empty crop path leaves the old image on screen and the confirm button
                // unchanged.
                Log.d("CropView:", "裁剪回传的裁剪地址为null:PicCropBean=${bean}")
            }
        } else {
            adapter.data.forEachIndexed { index, it ->
                if (TextUtils.equals(it.rawImagePath, bean.rawImagePath)) {
                    if (!TextUtils.isEmpty(bean.cropImagePath)) {
                        showConfirmButton()
                    }
                    adapter.data[index].copyFrom(bean)
                    adapter.setCurrentPosition(index)
                }
            }
        }
    }

    /**
     * adapter.data holds the beans changed in place by copyFrom, so the caller gets every crop
     * made during this visit.
     */
    private fun finishWithResult() {
        val intent = Intent().apply {
            putParcelableArrayListExtra(KEY_CROP_IMAGE, adapter.data)
        }
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a running fade so its update listener no longer touches this activity's views.
        animator?.cancel()
    }

    companion object {

        /**
         * Used only for the round trip to CropActivity; the caller's own code is the requestCode
         * passed to start.
         */
        private const val REQUEST_CODE = 257
        private const val KEY_CROP_IMAGE = "key_crop_image"
        private const val KEY_SELECT_INDEX = "key_select_index"
        private const val KEY_CROP_DIRECTORY = "key_crop_directory"

        fun start(
            context: Activity,
            requestCode: Int,
            images: ArrayList<PicCropBean>,
            selectIndex: Int,
            cropDirectory: String?
        ) {
            val intent = Intent(context, EditPreviewActivity::class.java).apply {
                putParcelableArrayListExtra(KEY_CROP_IMAGE, images)
                putExtra(KEY_SELECT_INDEX, selectIndex)
                // A null or empty directory is left out, so readIntentData reads it back as null.
                if (!TextUtils.isEmpty(cropDirectory)) {
                    putExtra(KEY_CROP_DIRECTORY, cropDirectory)
                }
            }
            context.startActivityForResult(intent, requestCode)

        }

        /**
         * Reads the key that finishWithResult writes. It gives null when data is null, which is
         * the case when the user leaves with the back button.
         */
        fun getImagesFromResult(data: Intent?): ArrayList<PicCropBean>? =
            data?.getParcelableArrayListExtra<PicCropBean>(KEY_CROP_IMAGE)

    }
}
