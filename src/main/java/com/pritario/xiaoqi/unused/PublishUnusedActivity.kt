/*
 * Runs a publish form where caption, content, price, category, up to three labels and picked media
 * are gathered into one PublishUnusedData, and every edit re-checks whether the publish button is
 * enabled. On publish, the picked media are uploaded through UploadFileManager, and their result
 * URLs are wrapped into the request before the presenter sends it. Without media, the request is
 * sent straight away. The presenter reports back through onPublishSuccess, which posts an EventBus
 * event and closes the screen, or through onRequestError, which only hides the loading state.
 */
package com.pritario.xiaoqi.unused

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.luck.picture.lib.entity.LocalMedia
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseActivity
import com.pritario.xiaoqi.base.BaseEvent
import com.pritario.xiaoqi.circle.adapter.PublishPhotoAdapter
import com.pritario.xiaoqi.circle.requestbean.MediaInfoModel
import com.pritario.xiaoqi.circle.requestbean.PublishContentModel
import com.pritario.xiaoqi.circle.requestbean.PublishMediaModel
import com.pritario.xiaoqi.http.upload.UploadFileManager
import com.pritario.xiaoqi.http.upload.bean.FileInfo
import com.pritario.xiaoqi.http.upload.bean.FileType
import com.pritario.xiaoqi.http.upload.bean.UploadInfo
import com.pritario.xiaoqi.image.pictureselector.GlideImageLoader
import com.pritario.xiaoqi.image.pictureselector.PictureCompressor
import com.pritario.xiaoqi.unused.contract.PublishUnusedContract
import com.pritario.xiaoqi.unused.contract.PublishUnusedPresenter
import com.pritario.xiaoqi.unused.model.PublishUnusedData
import com.pritario.xiaoqi.unused.model.UnusedListModel
import com.pritario.xiaoqi.utils.dpToPx
import com.pritario.xiaoqi.utils.hide
import com.pritario.xiaoqi.utils.setThrottledClickListener
import com.pritario.xiaoqi.utils.show
import com.pritario.xiaoqi.widget.flowlayout.FlowLayout
import com.pritario.xiaoqi.widget.flowlayout.TagAdapter
import com.pritario.xiaoqi.widget.itemdecoration.SimpleItemDecoration

import kotlinx.android.synthetic.main.act_publish_unused.*

import contract.PublishUnusedView
import com.pritario.xiaoqi.utils.ToastUtils
import com.pritario.xiaoqi.http.upload.UploadCallback

import org.greenrobot.eventbus.EventBus
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.config.SelectMimeType

/**
 * 闲置发布
 */
@Route(path = "/publish/unused/activity")
class PublishUnusedActivity : BaseActivity<PublishUnusedContract.Presenter>(),
    PublishUnusedView, PublishPhotoAdapter.DeleteListener {

    /**
     * Created at the start of initWidgets, before the text watchers are attached, because every
     * watcher and dialog callback writes into it and a lateinit read before that would throw.
     */
    private lateinit var pData: PublishUnusedData
    private val photoAdapter by lazy { PublishPhotoAdapter(this) }
    /**
     * Backs the tag layout; the "+特点" entry is a placeholder tag that opens the label dialog, and
     * it is kept only while fewer than three real labels exist.
     */
    private val labels = mutableListOf("+特点")

    override fun getLayoutId(): Int = R.layout.act_publish_unused

    override fun isImmersionEnabled(): Boolean = false

    override fun initWidgets(savedInstanceState: Bundle?) {
        pData = PublishUnusedData().apply {
            setAlbums(arrayListOf())
        }

        initPhotoGallery()

        tvtitle.addTextChangedListener(captionWatcher)
        content.addTextChangedListener(contentWatcher)

        tvPublishUnusedPrice.setThrottledClickListener {
            PublishUnusedPriceDialog(tvPublishUnusedPrice.text.toString()) {
                tvPublishUnusedPrice.text = it.toString()

                // Stores the dialog value multiplied by 100 while the text view shows it unscaled,
                // so 12 appears as "12" and is stored as 1200.
                pData.price = it * 100
                refreshPublishButton()
            }.showIfAbsent(supportFragmentManager)
        }

        tvPublishUnusedClassify.setThrottledClickListener {
            PublishUnusedCategoryDialog(pData.category) {
                tvPublishUnusedClassify.text = it.name

                pData.category = it.id
                refreshPublishButton()
            }.showIfAbsent(supportFragmentManager)
        }

        // Only a click on the placeholder does anything, and returning true consumes every tag
        // click.
        tflPublishLabel.setOnTagClickListener { view, position, parent ->
            if ("+特点" == labels.getOrNull(position)) {
                PublishUnusedLabelDialog { label ->
                    labels.remove("+特点")
                    labels.add(label)
                    if (labels.size < 3) {
                        labels.add("+特点")
                    }
                    tflPublishLabel.adapter.notifyDataChanged()
                }.showIfAbsent(supportFragmentManager)
            }
            true
        }
        tflPublishLabel.adapter = object : TagAdapter<String>(labels) {
            @SuppressLint("SetTextI18n")
            override fun getView(parent: FlowLayout?, position: Int, label: String?): View {
                val view = LayoutInflater.from(this@PublishUnusedActivity).inflate(R.layout.item_publish_unused_label, null)
                val tvLabel = view.findViewById<TextView>(R.id.tvLabel)
                val tvDelete = view.findViewById<ImageView>(R.id.tvDelete)

                // Deleting a label brings the placeholder back when the count drops below three;
                // the contains check stops a second placeholder from being added.
                tvDelete.setThrottledClickListener {
                    labels.remove(label)
                    if (labels.size < 3 && !labels.contains("+特点")) {
                        labels.add("+特点")
                    }
                    tflPublishLabel.adapter.notifyDataChanged()
                }

                // The placeholder can't be deleted, so its delete icon is hidden while real labels
                // show one.
                if ("+特点" == label) {
                    tvDelete.hide()
                } else {
                    tvDelete.show()
                }

                tvLabel.text = label
                return view
            }
        }

        btnPublish.setThrottledClickListener {
            // The labels the user added, without the "+特点" placeholder.
            pData.labels = labels - "+特点"

            // Null entries in albumList are dropped before upload; a null item is what the gallery
            // shows as the cell that opens the picker. Every file gets the same FileType, taken
            // from albumType.
            val uploadPaths = pData.albumList.filterNotNull().map { mediaInfo ->
                FileInfo(mediaInfo.compressPath, if (pData.albumType == 1) FileType.IMAGE else FileType.VIDEO)
            }

            showLoading(true)

            if (uploadPaths.isNotEmpty()) {
                UploadFileManager.getInstance().uploadFiles(uploadPaths, object : UploadCallback() {
                    override fun onSuccess(infos: List<UploadInfo>) {
                        // Each uploaded file is matched back to its local media by path to recover
                        // its file name and size; when nothing matches, 720 by 1080 is used.
                        val cells = infos.map { uploadedInfo ->
                            val album = pData.albumList.filterNotNull().firstOrNull {
                                it.availablePath == uploadedInfo.fileInfo.path
                            }
                            PublishMediaModel(pData.albumType, MediaInfoModel(uploadedInfo.resultUrl, uploadedInfo.resultUrl, album?.fileName, album?.width
                                ?: 720, album?.height ?: 1080))
                        }.toList()

                        val params = pData.makeToPublishCommunityParam()
                        params.content_detail = PublishContentModel(cells)

                        presenter.publish(params)
                    }

                    // A failed upload only hides the loading state; nothing is published.
                    override fun onFailure() {
                        showLoading(false)
                    }

                })
            } else {
                presenter.publish(pData.makeToPublishCommunityParam())
            }
        }
    }

    private val contentWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            pData.content = s?.toString()
            refreshPublishButton()

            // Shows the current length against 200, for example "57/200".
            tvContentSize?.text = "${s?.length}/200"
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if (!TextUtils.isEmpty(s)) {
                // The toast appears once the text reaches 200 characters, on every further change
                // at that length, and not only when it goes past the limit.
                if (s!!.length >= 200) {
                    ToastUtils.showToast("最多只能输入200个字哦", 0)
                }
            }
        }

    }

    private val captionWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            pData.caption = s?.toString()
            refreshPublishButton()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if (!TextUtils.isEmpty(s)) {
                // Same check as the content watcher, but the caption threshold is 20 characters.
                if (s!!.length >= 20) {
                    ToastUtils.showToast("最多只能输入20个字哦", 0)
                }
            }
        }

    }

    /**
     * 设置相册 RecyclerView
     */
    private fun initPhotoGallery() {
        picGallery.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        picGallery.adapter = photoAdapter
        picGallery.addItemDecoration(SimpleItemDecoration(0, 0, 4.dpToPx()))

        // Starts the gallery with one null item, and a click on any null item opens the picker.
        photoAdapter.setNewData(mutableListOf<LocalMedia?>(null))
        photoAdapter.setOnItemClickListener { adapter, view, position ->
            if (photoAdapter.itemCount <= position) { //守卫
                return@setOnItemClickListener
            }

            if (photoAdapter.getItem(position) == null) {
                PictureSelector.create(this)
                    .openGallery(SelectMimeType.ofImage())
                    .setImageEngine(GlideImageLoader.getInstance())
                    .setCompressEngine(PictureCompressor())
                    .setSelectedData(selectedMedia.filterNotNull())
                    .setMaxSelectNum(9)
                    .forResult(object : OnResultCallbackListener<LocalMedia> {
                        override fun onResult(result: java.util.ArrayList<LocalMedia>?) {
                            // selectedMedia mirrors the picker's selection so that later picker
                            // sessions and deletions stay in step with it.
                            selectedMedia.clear()
                            selectedMedia.addAll(result.orEmpty())

                            onAlbumsSelected(result)
                        }

                        override fun onCancel() {

                        }
                    })
            }
        }
    }

    /**
     * Holds the picker's selected media for pre-selection, separate from pData's album list, and
     * onDelete keeps the two aligned by compressPath.
     */
    private val selectedMedia = mutableListOf<LocalMedia>()

    /**
     * A null result changes nothing; otherwise the album type is set, the albums replace pData's
     * list, and the gallery and button are refreshed.
     */
    private fun onAlbumsSelected(albums: List<LocalMedia>?) {
        if (albums != null) {
            // The album type comes from the first item only: 2 when PictureMimeType.isHasVideo accepts its mimeType,
            // otherwise 1, including for an empty list.
            if (albums.isNotEmpty() && PictureMimeType.isHasVideo(albums[0].mimeType)) {
                pData.albumType = 2
            } else {
                pData.albumType = 1
            }

            pData.setAlbums(albums)
            photoAdapter.setNewData(pData.albumList)

            refreshPublishButton()
        }
    }

    /**
     * Both enabled state and opacity follow ifCanPublish, so a disabled button shows at half
     * opacity.
     */
    private fun refreshPublishButton() {
        btnPublish.isEnabled = pData.ifCanPublish()
        btnPublish.alpha = if (pData.ifCanPublish()) {
            1.0f
        } else {
            0.5f
        }
    }

    override fun onDelete(path: String, position: Int) {
        // Rejects positions outside albumList before removing, so a stale callback can't remove
        // the wrong item or go out of range.
        if (position < 0 || position >= pData.albumList.size) { //守卫
            return
        }

        pData.removeAlbum(position)
        photoAdapter.notifyDataSetChanged()
        refreshPublishButton()

        // The deleted item is also removed from the picker selection when its compressPath
        // matches; if none matches, only the album list changes.
        val selectedAlbum = selectedMedia.firstOrNull {
            it?.compressPath == path
        } ?: return

        selectedMedia.remove(selectedAlbum)
    }

    override fun onPublishSuccess(params: UnusedListModel) {
        showLoading(false)

        ToastUtils.showSuccess("发布成功")

        // Other screens listening on EventBus for this event name can refresh after the post is
        // created.
        EventBus.getDefault().post(BaseEvent("event_publish_unused_success"))

        finish()
    }


    /**
     * Only hides the loading state, so the form keeps its data and publish can be tried again.
     */
    override fun onRequestError() {
        showLoading(false)
    }

    override fun createPresenter(): PublishUnusedContract.Presenter = PublishUnusedPresenter(this)
}
