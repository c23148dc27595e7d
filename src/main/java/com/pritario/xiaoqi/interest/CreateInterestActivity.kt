/*
 * Collects a cover image, name, description, category and range for a new interest, and keeps the
 * submit button enabled only while all five are set. On submit it uploads the cover and hands the
 * resulting URL, with the form fields, to the presenter. Image picking, category choice and range
 * choice each write a field and call updateSubmitButton, and text edits reach it through
 * textWatcher. The presenter reports back through onCreateInterestSuccess or
 * onCreateInterestFailed, and the success path posts an EventBus event and closes the screen.
 */
package com.pritario.xiaoqi.interest

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.luck.picture.lib.entity.LocalMedia
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseActivity
import com.pritario.xiaoqi.base.BaseEvent
import com.pritario.xiaoqi.http.upload.UploadFileManager
import com.pritario.xiaoqi.http.upload.bean.FileInfo
import com.pritario.xiaoqi.http.upload.bean.FileType
import com.pritario.xiaoqi.http.upload.bean.UploadInfo
import com.pritario.xiaoqi.image.pictureselector.SelectorConfig
import com.pritario.xiaoqi.image.pictureselector.SelectorImageEngine
import com.pritario.xiaoqi.interest.bean.CreateInterestParams
import com.pritario.xiaoqi.interest.bean.InterestListCategoryBean
import com.pritario.xiaoqi.interest.contract.CreateInterestContract
import com.pritario.xiaoqi.interest.contract.CreateInterestPresenter
import com.pritario.xiaoqi.utils.DensityUtils
import com.pritario.xiaoqi.utils.SimpleTextWatcher
import com.pritario.xiaoqi.utils.SpanUtils
import com.pritario.xiaoqi.utils.clickWithThrottle
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import org.greenrobot.eventbus.EventBus
import com.pritario.xiaoqi.image.ImageLoader
import kotlinx.android.synthetic.main.activity_create_interest.*
import views.CreateInterestView
import selector.SelectorListener
import com.pritario.xiaoqi.utils.ToastUtils
import com.pritario.xiaoqi.http.upload.UploadCallback

class CreateInterestActivity : BaseActivity<CreateInterestContract.Presenter>(), CreateInterestView {

    /**
     * -1 means no category has been picked, and updateSubmitButton accepts only ids above zero.
     */
    private var categoryId = -1
    /**
     * Stays null until the range dialog returns a choice. Submit stays disabled while it is null,
     * and true selects the limited range.
     */
    private var regionLimit: Boolean? = null
    private var selectedMedia: LocalMedia? = null
    private var category: InterestListCategoryBean? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_create_interest
    }

    override fun initAll(savedInstanceState: Bundle?) {
        // Can be null when the intent carries no "category_bean"; it is only handed on to the
        // category dialog.
        category = intent.getSerializableExtra("category_bean") as InterestListCategoryBean?

        tv_create_interest_photo.text = SpanUtils()
            .append("封面")
            .append("*")
            .setForegroundColor(ContextCompat.getColor(this@CreateInterestActivity, R.color.red))
            .create()

        tv_activity_craete_name_title.text = SpanUtils()
            .append("名称")
            .append("*")
            .setForegroundColor(ContextCompat.getColor(this@CreateInterestActivity, R.color.red))
            .create()

        tv_activity_craete_name_desc.text = SpanUtils()
            .append("简介")
            .append("*")
            .setForegroundColor(ContextCompat.getColor(this@CreateInterestActivity, R.color.red))
            .create()

        tv_create_category_title.text = SpanUtils()
            .append("分类")
            .append("*")
            .setForegroundColor(ContextCompat.getColor(this@CreateInterestActivity, R.color.red))
            .create()

        tv_create_range_title.text = SpanUtils()
            .append("范围")
            .append("*")
            .setForegroundColor(ContextCompat.getColor(this@CreateInterestActivity, R.color.red))
            .create()

        // Pick a single cover image from the gallery
        iv_create_interest_photo.clickWithThrottle(listener = {
            PictureSelector
                .create(this)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(SelectorImageEngine())
                .setMaxSelectNum(1)
                .setCompressEngine(SelectorConfig())
                .isDisplayCamera(true)
                .setSelectLimitTipsListener(SelectorListener(this))
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: ArrayList<LocalMedia>?) {
                        // An empty or null result clears the earlier pick, which disables submit
                        // again.
                        selectedMedia = result?.getOrNull(0)

                        val imgurl = selectedMedia?.availablePath
                        ImageLoader
                            .getInstance()
                            .load(imgurl)
                            .radius(DensityUtils.dp2px(4))
                            .centerCrop()
                            .into(iv_create_interest_photo)

                        updateSubmitButton()
                    }

                    // Cancelling keeps the previous selection, so this only refreshes the button
                    // state.
                    override fun onCancel() {
                        updateSubmitButton()
                    }
                })
        })

        tv_create_category.clickWithThrottle(listener = {
            CreateInterestCategoryDialog(categoryId, category, {
                categoryId = it.cid
                tv_create_category.text = it.name
                updateSubmitButton()
            }).showIfAbsent(supportFragmentManager)
        })

        tv_create_range.clickWithThrottle(listener = {
            CreateInterestRangeDialog(regionLimit, {
                regionLimit = it
                tv_create_range.text = if (it) "仅限本校" else "默认不限"
                updateSubmitButton()
            }).showIfAbsent(supportFragmentManager)
        })

        tv_create_btn.clickWithThrottle(listener = {
            showLoading(true)
            UploadFileManager.getInstance().upload(FileInfo(selectedMedia?.availablePath ?: "", FileType.IMAGE), uploadCallback = object : UploadCallback() {
                override fun onItemFailed(uploadInfo: UploadInfo) {
                    showLoading(false)
                }

                override fun onItemSuccess(uploadInfo: UploadInfo) {
                    // Creation starts only after a successful upload and uses the uploaded file's
                    // resultUrl as the cover. An unset range is sent as false.
                    presenter.createInterest(CreateInterestParams(
                        categoryId,
                        et_activity_craete_name.text?.toString() ?: "",
                        et_activity_craete_desc.text?.toString() ?: "",
                        uploadInfo.resultUrl,
                        regionLimit ?: false
                    ))
                    // This runs as soon as createInterest returns, not when the request finishes;
                    // onCreateInterestSuccess and onCreateInterestFailed hide the loader again.
                    showLoading(false)
                }
            })
        })

        et_activity_craete_name.addTextChangedListener(textWatcher)
        et_activity_craete_desc.addTextChangedListener(textWatcher)
    }

    /**
     * As a property initializer, this exists before initAll attaches it to both text fields, and
     * any edit re-evaluates the submit button.
     */
    private val textWatcher = object : SimpleTextWatcher() {
        override fun afterTextChanged(s: Editable?) {
            updateSubmitButton()
        }
    }

    private fun updateSubmitButton() {
        // Example: with the image, name and description filled and the range chosen but categoryId
        // still -1, status is false, so the button stays disabled at 0.5 alpha.
        val status = selectedMedia != null &&
                !TextUtils.isEmpty(et_activity_craete_name.text) &&
                !TextUtils.isEmpty(et_activity_craete_desc.text) &&
                categoryId > 0 &&
                regionLimit != null
        tv_create_btn.alpha = if (status) 1f else 0.5f
        tv_create_btn.isEnabled = status
    }

    override fun onCreateInterestSuccess() {
        showLoading(false)
        ToastUtils.show("创建成功")
        // Posts the "event_create_interest" key on the default bus, so subscribers can react
        // before this activity finishes.
        EventBus.getDefault().post(BaseEvent("event_create_interest"))
        finish()
    }

    override fun onCreateInterestFailed() {
        showLoading(false)
    }

    override fun createPresenter(): CreateInterestContract.Presenter {
        return CreateInterestPresenter(this)
    }
}
