/*
 * Runs the student verification screen, where the user picks up to three images from the gallery,
 * previews them in three slots, uploads them and submits the uploaded URLs. The picker result
 * replaces imagePaths and selectedMedia, and those two lists then drive the previews, the submit
 * button state and the upload list. On submit, UploadFileManager uploads the paths, and on success
 * the returned URLs go to the presenter. The presenter calls onSubmitSuccess back, which shows a
 * toast, posts an event and closes the screen. A banner pager cycles four local sample images and
 * sets a caption from the page position.
 */
package com.pritario.xiaoqi.main

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.alibaba.android.arouter.facade.annotation.Route
import com.luck.picture.lib.entity.LocalMedia
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseActivity
import com.pritario.xiaoqi.base.BaseEvent
import com.pritario.xiaoqi.http.upload.UploadFileManager
import com.pritario.xiaoqi.http.upload.bean.FileInfo
import com.pritario.xiaoqi.http.upload.bean.FileType
import com.pritario.xiaoqi.http.upload.bean.UploadInfo
import com.pritario.xiaoqi.image.pictureselector.GlideImageLoader
import com.pritario.xiaoqi.image.pictureselector.PictureCompressor
import com.pritario.xiaoqi.lose.model.BannerInfo
import com.pritario.xiaoqi.main.contract.StudentVerifyContract
import com.pritario.xiaoqi.main.contract.StudentVerifyPresenter
import com.pritario.xiaoqi.widget.AutoViewPager
import com.pritario.xiaoqi.widget.PositionListener

import app.presenter.StudentVerifyView

import org.greenrobot.eventbus.EventBus

import com.luck.picture.lib.interfaces.OnResultCallbackListener

import com.pritario.xiaoqi.http.upload.UploadCallback

import com.pritario.xiaoqi.image.ImageLoader

import com.alibaba.android.arouter.launcher.ARouter

import com.pritario.xiaoqi.utils.ToastUtils

import com.luck.picture.lib.basic.PictureSelector

import com.luck.picture.lib.config.SelectMimeType

@Route(path = "/verify/activity")
class StudentVerifyActivity : BaseActivity<StudentVerifyContract.Presenter>(), StudentVerifyView {

    /**
     * Holds the availablePath of each picked image, in picker order; index 0 to 2 maps to preview
     * slot 1 to 3.
     */
    val imagePaths = mutableListOf<String>()
    /**
     * Passed back to the picker through setSelectedData, so reopening it shows the current picks
     * as already selected.
     */
    val selectedMedia = mutableListOf<LocalMedia>()

    override fun getLayoutId() = R.layout.activity_student_verify

    override fun initWidgets(savedInstanceState: Bundle?) {
        ARouter.getInstance().inject(this)

        // All three slots open the same picker, and its result replaces the whole selection rather
        // than a single slot.
        findViewById<AppCompatImageView>(R.id.iv_activity_student_verify_img1).setOnClickListener { pickImages() }
        findViewById<AppCompatImageView>(R.id.iv_activity_student_verify_img2).setOnClickListener { pickImages() }
        findViewById<AppCompatImageView>(R.id.iv_activity_student_verify_img3).setOnClickListener { pickImages() }

        findViewById<TextView>(R.id.tv_activity_student_verify_btn).setOnClickListener {
            // The loading state is shown here and hidden in both upload callbacks.
            showLoading(true)
            val files = imagePaths.map { FileInfo(it, FileType.IMAGE) }
            UploadFileManager.getInstance().uploadFiles(files, object : UploadCallback() {
                override fun onSuccess(result: List<UploadInfo>) {
                    // The URLs keep the order of the upload results, and loading is hidden right
                    // after they are handed to the presenter.
                    presenter.submitVerifyUrls(result.map { it.resultUrl })
                    showLoading(false)
                }
                // On failure the loading state is cleared and the current selection is kept, so
                // the user can tap submit again.
                override fun onFailure() { showLoading(false) }
            })
        }

        findViewById<AutoViewPager>(R.id.vp_fragment_home_banner).apply {
            setItemLayout(R.layout.item_auto_viewpager_banner)
            // Passes the activity lifecycle to the pager.
            setLifecycle(lifecycle)
            setDataList(
                listOf(
                    BannerInfo(1, "", "", R.mipmap.student_verify_timg1),
                    BannerInfo(2, "", "", R.mipmap.student_verify_timg2),
                    BannerInfo(3, "", "", R.mipmap.student_verify_timg3),
                    BannerInfo(4, "", "", R.mipmap.student_verify_timg4)
                )
            )
            setOnPagerSelectListener(object : PositionListener {
                override fun onPositionChanged(position: Int) {
                    // Caption for the sample shown on the current banner page
                    this@StudentVerifyActivity.findViewById<TextView>(R.id.tv_activity_student_verify_sample_content).text = when (position % 4) {
                        // position % 4 picks the caption, so positions 1 and 5 both give this
                        // text, and positions 0 and 4 fall to the else branch.
                        1 -> "学生证：封面及内页"
                        2 -> "录取通知书：信息内页"
                        3 -> "毕业证书：封面及内页"
                        else -> "校园一卡通：个人信息面"
                    }
                }
            })
        }
    }

    /**
     * The presenter receives this activity as its view, which is how onSubmitSuccess is reached.
     */
    override fun createPresenter(): StudentVerifyContract.Presenter = StudentVerifyPresenter(this)

    private fun pickImages() {
        // Opens an image-only gallery with Glide loading and compression, preselects selectedMedia
        // and caps the selection at 3.
        PictureSelector.create(this)
            .openGallery(SelectMimeType.ofImage())
            .setImageEngine(GlideImageLoader())
            .setCompressEngine(PictureCompressor())
            .setSelectedData(selectedMedia)
            .setMaxSelectNum(3)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>?) {
                    // A null result counts as empty: both lists are cleared and the submit button
                    // becomes disabled.
                    selectedMedia.clear()
                    selectedMedia.addAll(result.orEmpty())
                    imagePaths.clear()
                    imagePaths.addAll(result?.map { it.availablePath }.orEmpty())
                    updateSubmitState()
                    showPreviews()
                }

                // Cancel leaves both lists as they were and only refreshes the button state.
                override fun onCancel() { updateSubmitState() }
            })
    }

    /**
     * Fills slots in order from imagePaths. A slot beyond the current count is not reset, so if
     * the selection goes from 3 images to 1, slots 2 and 3 still show the earlier images.
     */
    private fun showPreviews() {
        if (imagePaths.isNotEmpty()) {
            ImageLoader.getInstance().load(imagePaths[0]).applyDefaultOptions().into(findViewById(R.id.iv_activity_student_verify_img1))
        }
        if (imagePaths.size > 1) {
            ImageLoader.getInstance().load(imagePaths[1]).applyDefaultOptions().into(findViewById(R.id.iv_activity_student_verify_img2))
        }
        if (imagePaths.size > 2) {
            ImageLoader.getInstance().load(imagePaths[2]).applyDefaultOptions().into(findViewById(R.id.iv_activity_student_verify_img3))
        }
    }

    private fun updateSubmitState() {
        // The button is enabled only when at least one image is selected, and is drawn at half
        // alpha while disabled.
        val enabled = imagePaths.isNotEmpty()
        findViewById<TextView>(R.id.tv_activity_student_verify_btn).alpha = if (enabled) 1f else 0.5f
        findViewById<TextView>(R.id.tv_activity_student_verify_btn).isEnabled = enabled
    }

    override fun onSubmitSuccess() {
        ToastUtils.showToast("提交审核成功!")
        // Posts a BaseEvent with the key and the value 10 before finish() closes the screen.
        EventBus.getDefault().post(BaseEvent("event_update_chick_active_type", 10))
        finish()
    }
}
