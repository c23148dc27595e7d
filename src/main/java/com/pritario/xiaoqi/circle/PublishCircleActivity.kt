/*
 * Runs the screen for writing and publishing a circle post, collecting text, topic, privacy,
 * visibility range and picked media into one shared PublishData. The intent sets the source page
 * and starting topic, and initWidgets builds pData before it wires the listeners, because every
 * listener writes into pData. Media from the gallery picker or from the video cut screen (request
 * 1002) goes through updateAlbums into pData and the grid adapter. The publish button uploads
 * images through UploadFileManager or one video through the presenter, then builds the params and
 * calls presenter.publishCircle. The result comes back through onPublishSuccess or
 * onPublishFailed, which both hide the loading view.
 */
package com.pritario.xiaoqi.circle

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import org.greenrobot.eventbus.EventBus
import com.alibaba.android.arouter.facade.annotation.Route
import com.luck.picture.lib.entity.LocalMedia
import com.pritario.xiaoqi.base.BaseActivity
import com.pritario.xiaoqi.base.BaseEvent
import com.pritario.xiaoqi.circle.adapter.PublishPhotoAdapter
import com.pritario.xiaoqi.circle.bean.CircleBean
import com.pritario.xiaoqi.circle.bean.TagBean
import com.pritario.xiaoqi.circle.contract.PublishCircleContract
import com.pritario.xiaoqi.circle.contract.PublishCirclePresenter
import com.pritario.xiaoqi.circle.requestbean.MediaInfoModel
import com.pritario.xiaoqi.circle.requestbean.PublishContentModel
import com.pritario.xiaoqi.circle.requestbean.PublishData
import com.pritario.xiaoqi.circle.requestbean.PublishMediaModel
import com.pritario.xiaoqi.http.upload.UploadFileManager
import com.pritario.xiaoqi.http.upload.bean.FileInfo
import com.pritario.xiaoqi.http.upload.bean.FileType
import com.pritario.xiaoqi.http.upload.bean.UploadInfo
import com.pritario.xiaoqi.image.pictureselector.GlideImageLoader
import com.pritario.xiaoqi.image.pictureselector.PictureCompressor
import com.pritario.xiaoqi.utils.dpToPx
import com.pritario.xiaoqi.utils.hide
import com.pritario.xiaoqi.utils.setThrottledClickListener
import com.pritario.xiaoqi.utils.show
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import kotlinx.android.synthetic.main.activity_publish_circle.*
import app.route.navigateByPath
import app.route.navigateForResultWithBundle
import com.pritario.xiaoqi.http.upload.UploadCallback
import com.pritario.xiaoqi.utils.ToastUtils
import com.pritario.xiaoqi.R
import view.PublishCircleView
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.config.SelectMimeType

@Route(path = "/publish/activity")
class PublishCircleActivity : BaseActivity<PublishCircleContract.Presenter>(), PublishCircleView, PublishPhotoAdapter.DeleteListener {

    /**
     * Topic taken from the intent; it seeds both pData.tagBean and the topic selector view.
     */
    private var topicBean: TagBean? = null
    /**
     * "tease" and "confession" get the layout with the private toggle; any other value, including
     * this empty default, gets the daily layout with topic and range.
     */
    private var pageFrom: String = ""
    /**
     * Assigned in initWidgets before any listener is set up; the search dialog callback and every
     * publish step read or write it.
     */
    private lateinit var pData: PublishData

    /**
     * Last chosen visibility; it is sent to the range screen and replaced only by a RESULT_OK
     * reply on request 1001.
     */
    private var rangeType = 0

    private val photoAdapter: PublishPhotoAdapter by lazy { PublishPhotoAdapter(this) }
    /**
     * Mirrors the picker's current selection so the picker reopens with the same items checked;
     * onDelete removes entries by compressPath to keep it in step.
     */
    private var selectedMedia: MutableList<LocalMedia?> = ArrayList()
    /**
     * Lazy, so the dialog and its callback are built on the first topic click; the callback puts
     * the chosen tag into pData and refreshes the selector.
     */
    private val searchTopicDialog: SearchTopicDialogFragment by lazy {
        SearchTopicDialogFragment().apply {
            setCallback(object : SearchTopicDialogFragment.TagSelectListener {
                override fun onTagSelected(bean: TagBean?) {
                    pData.tagBean = bean
                    this@PublishCircleActivity.select_view.setTopicData(bean)
                }
            })
        }
    }


    override fun isImmersionEnabled() = false
    override fun getLayoutId() = R.layout.activity_publish_circle
    override fun createPresenter(): PublishCircleContract.Presenter = PublishCirclePresenter(this)

    override fun initWidgets(bundle: Bundle?) {
        // The safe cast gives null when the extra is missing or holds another type.
        topicBean = intent.getSerializableExtra("topic_bean") as? TagBean
        pageFrom = intent.getStringExtra("page_from") ?: ""
        
        // 初始化发布数据
        pData = PublishData().apply {
            page_from = pageFrom
            tagBean = topicBean
        }

        // 根据 pageFrom 设置标题以及相应布局
        when (pageFrom) {
            "tease" -> {
                tvTitle.text = "吐槽"
                iv_publish_private.show()
                select_view.hide()
                ll_activity_publish_range.hide()
            }
            "confession" -> {
                tvTitle.text = "表白"
                iv_publish_private.show()
                select_view.hide()
                ll_activity_publish_range.hide()
            }
            else -> {
                tvTitle.text = "日常"
                iv_publish_private.hide()
                select_view.show()
                ll_activity_publish_range.show()
            }
        }

        // Starts with an empty album before the grid shows anything.
        pData.setAlbums(mutableListOf())
        setupPhotoGallery()
        setupContentListener()
        setupTopicSelection()
        setupPrivacySelection()
        setupRangeSelection()
        setupPublishButton()
    }

    private fun setupPhotoGallery() {
        picGallery.layoutManager = GridLayoutManager(this, 3)
        picGallery.adapter = photoAdapter
        picGallery.addItemDecoration(GridSpacingItemDecoration(3, dpToPx(3), false))
        // The single null item is the add tile; the click handler below opens the picker only for
        // a null item.
        photoAdapter.setNewData(mutableListOf<LocalMedia?>(null))
        photoAdapter.setOnItemClickListener { adapter, view, position ->
            // add button
            if (photoAdapter.itemCount <= position) return@setOnItemClickListener
            if (photoAdapter.getItem(position) == null) {
                PictureSelector.create(this@PublishCircleActivity)
                    .openGallery(SelectMimeType.ofAll())
                    .isDisplayCamera(false)
                    .setImageEngine(GlideImageLoader.getInstance())
                    .setCompressEngine(PictureCompressor())
                    .setSelectedData(selectedMedia.filterNotNull())
                    .setMaxSelectNum(9)
                    .forResult(object : OnResultCallbackListener<LocalMedia> {
                        override fun onResult(list: ArrayList<LocalMedia>?) {
                            // Only the first picked item is checked. If it passes PictureMimeType.isHasVideo, it alone
                            // goes to the cut screen and returns on request 1002. Any other items
                            // in the list are dropped in that branch.
                            if (!list.isNullOrEmpty() && PictureMimeType.isHasVideo(list[0].mimeType)) {
                                val bundle = Bundle().apply {
                                    putParcelable("local_media", list[0])
                                }
                                navigateForResultWithBundle(this@PublishCircleActivity, "/video/cut/activity", bundle, 1002)
                            } else {
                                // A null list reaches updateAlbums, which then clears
                                // selectedMedia but leaves pData and the grid as they were.
                                updateAlbums(list)
                            }
                        }

                        override fun onCancel() {
                        }
                    })

            }
        }
    }

    private fun setupContentListener() {
        content.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (TextUtils.isEmpty(s)) return
                // Text at or over 2000 characters only shows a toast and is not cut; the toast
                // repeats on each change while the length stays there.
                if (s!!.length >= 2000) {
                    ToastUtils.showToast("最多只能输入2000个字哦")
                }
            }
            override fun afterTextChanged(s: Editable?) {
                // Stores the full text after every edit, so a cleared box gives an empty string
                // and the button state is rechecked.
                pData.content = s?.toString()
                updatePublishButton()
            }
        })
    }

    private fun setupTopicSelection() {
        select_view.setTopicData(topicBean)
        select_view.setTopicClickCallback {
            searchTopicDialog.showIfNotAdded(supportFragmentManager)
        }
    }

    private fun setupPrivacySelection() {
        iv_publish_private.setThrottledClickListener { 
            // Flips the view's selected state and copies it into pData, so the icon and the flag
            // always match.
            iv_publish_private.isSelected = iv_publish_private.isSelected.not()
            pData.isPrivate = iv_publish_private.isSelected
        }
    }

    private fun setupRangeSelection() {
        ll_activity_publish_range.setThrottledClickListener { 
            val bundle = Bundle().apply {
                putInt("range_type", rangeType)
            }
            // The reply comes back in onActivityResult under request code 1001.
            navigateForResultWithBundle(this, "/publish/range/activity", bundle, 1001)
        }
    }

    private fun setupPublishButton() {
        ll_publish_button_con.setThrottledClickListener { 
            // Maps non-null album entries to FileInfo by compressPath; albumType 1 marks each file
            // IMAGE, any other value marks it VIDEO.
            val list = this.pData.albumList.filterNotNull().map { FileInfo(it.compressPath, if (this.pData.albumType == 1) FileType.IMAGE else FileType.VIDEO) }
            // Loading stays visible until an upload failure, onPublishSuccess or onPublishFailed
            // hides it.
            showLoading(true)
            if (list.isNotEmpty()) {
                if (pData.albumType == 1) {
                    UploadFileManager.getInstance().uploadFiles(list, object: UploadCallback() {
                        override fun onSuccess(infos: List<UploadInfo>) {
                            val images = infos.map {
                                // Each upload result is matched back to its LocalMedia by path to
                                // get name and size; with no match the size falls back to 720 x
                                // 1080.
                                val media = pData.albumList.filterNotNull().find { ld -> ld.compressPath == it.fileInfo.path }
                                PublishMediaModel(pData.albumType, MediaInfoModel(it.resultUrl, it.resultUrl, media?.fileName, media?.width ?: 720, media?.height ?: 1080))
                            }
                            val params = pData.makeToPublishCommunityParam()
                            params.content_detail = PublishContentModel(images.toList())
                            presenter.publishCircle(params)
                        }

                        override fun onFailure() {
                            showLoading(false)
                        }
                    })
                } else {    // upload video
                    // Only the first album entry is uploaded as the video; its URLs, file id and
                    // the media's size and duration feed the publish params.
                    this.pData.albumList.getOrNull(0)?.let {
                        this.presenter.uploadVideo(it, { res ->
                            val video = PublishMediaModel(this.pData.albumType, MediaInfoModel(res.videoURL, res.coverURL, it.fileName, it.width, it.height, it.duration))
                            val medias = arrayListOf(video)
                            // The video id is stored in pData before the params are built from it.
                            pData.videoFileId = res.videoId
                            val params = pData.makeToPublishCommunityParam()
                            params.content_detail = PublishContentModel(medias)
                            presenter.publishCircle(params)
                        }, {
                            showLoading(false)
                        })
                    }
                }
            } else {
                // With no media, the post is published straight from pData without any upload.
                presenter.publishCircle(pData.makeToPublishCommunityParam())
            }
        }
    }

    override fun onPublishSuccess(circleBean: CircleBean) {
        showLoading(false)
        ToastUtils.show("发布成功！")
        // The success event is posted through EventBus before the main screen is opened.
        EventBus.getDefault().post(BaseEvent("event_publish_success"))
        navigateByPath("/main/activity")
    }

    override fun onPublishFailed() {
        showLoading(false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK, such as a cancel, leaves the range and the media as
        // they were.
        if (resultCode != RESULT_OK) return
        when (requestCode) {
            1001 -> {
                // Null data or a missing extra gives 0, the campus-wide option.
                rangeType = data?.getIntExtra("range_type", 0) ?: 0
                pData.showType = rangeType
                // A value outside 0 to 3 still goes into pData.showType but leaves the label text
                // unchanged.
                when (rangeType) {
                    0 -> tv_activity_publish_range.text = "校圈可见"
                    1 -> tv_activity_publish_range.text = "好友可见"
                    2 -> tv_activity_publish_range.text = "主页可见"
                    3 -> tv_activity_publish_range.text = "自己可见"
                }
            }
            1002 -> {
                // The cut screen returns a single edited video, and it replaces the whole album.
                val media = data?.getParcelableExtra<LocalMedia>("local_media")
                if (media != null) {
                    this.updateAlbums(arrayListOf(media))
                }
            }
        }
    }

    /**
     * Replaces the whole selection with the new list, never appends to it.
     */
    private fun updateAlbums(list: List<LocalMedia>?) {
        selectedMedia.clear()
        selectedMedia.addAll(list ?: emptyList())
        list?.let { mediaList ->
            if (mediaList.isNotEmpty() && PictureMimeType.isHasVideo(mediaList[0].mimeType)) {
                pData.albumType = 2
            } else {
                pData.albumType = 1
            }
            pData.setAlbums(mediaList)
            photoAdapter.setNewData(pData.albumList)
            this.updatePublishButton()
        }
    }

    override fun onDelete(media: String, position: Int) {
        // An out-of-range position does nothing, so a stale delete cannot remove the wrong album
        // entry.
        if (position < 0 || position >= this.pData.albumList.size) return
        this.pData.removeAlbum(position)
        photoAdapter.notifyDataSetChanged()
        this.updatePublishButton()
        // The first selected item with the same compressPath is dropped; if none matches, only the
        // album and the grid change.
        val ml = selectedMedia.find { it?.compressPath == media } ?: return
        selectedMedia.remove(ml)
    }

    private fun updatePublishButton() {
        // The button's selected look and its enabled state both follow pData.ifCanPublish, so they
        // change together.
        ll_publish_button_con.isSelected = pData.ifCanPublish()
        ll_publish_button_con.isEnabled = pData.ifCanPublish()
    }

    companion object
}
