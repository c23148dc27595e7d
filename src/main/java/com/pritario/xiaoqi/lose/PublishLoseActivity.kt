/*
 * Lets a user write a lost-item post, set a price and pick up to nine pictures, then publishes it
 * through the presenter. Text, price and picked media are all written into the single
 * PublishLoseData held in pData, which initWidgets must create before the text watcher or any
 * click handler reads it. On publish, picked media are first uploaded by UploadFileManager, and
 * the returned URLs are wrapped into the content model before presenter.publish is called. A post
 * with no media goes straight to the presenter. The presenter reports back through
 * onPublishSuccess or onPublishFailed, and both end the loading state.
 */
package com.pritario.xiaoqi.lose

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.luck.picture.lib.entity.LocalMedia
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseActivity
import com.pritario.xiaoqi.base.BaseEvent
import com.pritario.xiaoqi.circle.adapter.PublishPhotoAdapter
import com.pritario.xiaoqi.circle.bean.CircleBean
import com.pritario.xiaoqi.circle.requestbean.MediaInfoModel
import com.pritario.xiaoqi.circle.requestbean.PublishContentModel
import com.pritario.xiaoqi.circle.requestbean.PublishMediaModel
import com.pritario.xiaoqi.http.upload.UploadFileManager
import com.pritario.xiaoqi.http.upload.bean.FileInfo
import com.pritario.xiaoqi.http.upload.bean.FileType
import com.pritario.xiaoqi.http.upload.bean.UploadInfo
import com.pritario.xiaoqi.image.pictureselector.GlideImageLoader
import com.pritario.xiaoqi.image.pictureselector.PictureCompressor
import com.pritario.xiaoqi.lose.contract.PublishLoseOrClaimContract
import com.pritario.xiaoqi.lose.contract.PublishLoseOrClaimPresenter
import com.pritario.xiaoqi.lose.requestbean.PublishLoseData
import com.pritario.xiaoqi.utils.dpToPx
import com.pritario.xiaoqi.utils.setThrottledClickListener
import com.pritario.xiaoqi.widget.itemdecoration.SimpleItemDecoration
import views.PublishLoseOrClaimView
import com.pritario.xiaoqi.http.upload.UploadCallback
import com.pritario.xiaoqi.utils.ToastUtils
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import org.greenrobot.eventbus.EventBus

/**
 * Reached by the same route path that PublishLoseDialog navigates to.
 */
@Route(path = "/publish/lose/activity")
class PublishLoseActivity : BaseActivity<PublishLoseOrClaimContract.Presenter>(),
    PublishLoseOrClaimView,
    PublishPhotoAdapter.DeleteListener {
    /**
     * Holds every field of the post. It is lateinit, so reading it before initWidgets assigns it
     * throws.
     */
    private lateinit var pData: PublishLoseData

    private val photoAdapter by lazy { PublishPhotoAdapter(this) }


    /**
     * Keeps pData.content, the publish button state and the character counter in step with the
     * text field.
     */
    private val contentWatcher = object : TextWatcher {
        override fun beforeTextChanged(
            content: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(
            content: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
            if (!TextUtils.isEmpty(content)) {
                // Only warns and does not cut the text. The warning repeats on every change while
                // the length is 200 or more, for example on typing the 200th character.
                if (content!!.length >= 200) {
                    ToastUtils.show("最多只能输入200个字哦")
                }
            }
        }

        override fun afterTextChanged(s: Editable?) {
            pData.content = s?.toString()
            refreshPublishButton()
            // Shows the current length against 200, for example "37/200".
            findViewById<TextView>(R.id.tvContentSize)?.text = "${s?.length}/200"
        }
    }

    override fun isImmersionEnabled(): Boolean = false

    override fun createPresenter(): PublishLoseOrClaimContract.Presenter {
        return PublishLoseOrClaimPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_publish_lose
    }
    /**
     * Mirrors the picker's last result so the picker reopens with the same items checked. onDelete
     * removes entries here too, so a deleted picture is not pre-selected again.
     */
    private val selectedMedia = mutableListOf<LocalMedia?>()

    override fun initWidgets(bundle: Bundle?) {
        pData = PublishLoseData().apply { lose_from = "lose" }
        pData.setAlbums(mutableListOf())
        initPicGallery()

        val content = findViewById<AppCompatEditText>(R.id.content)
        content.addTextChangedListener(contentWatcher)



        findViewById<TextView>(R.id.tvPublishLosePrice).setThrottledClickListener {
            // The dialog's value is stored multiplied by 100, so entering 5 stores 500, while the
            // label shows the unscaled 5.
            PublishLosePriceDialog { price ->
                pData.price = price * 100

                findViewById<TextView>(R.id.tvPublishLosePrice).text = price.toString()
            }.showIfAbsent(supportFragmentManager)
        }

        findViewById<TextView>(R.id.btnPublish).setThrottledClickListener {
            // Builds one upload entry per non-null picked item from its compressed path. An
            // albumType of 1 marks images, and any other value marks videos.
            val fileInfos = pData.albumList.filterNotNull().map { media ->
                val path = media.compressPath
                val fileType = if(pData.albumType == 1){
                    FileType.IMAGE
                }else{
                    FileType.VIDEO
                }
                FileInfo(path,fileType)
            }
            // Loading is shown before either branch. It is cleared by onFailure, onPublishFailed
            // or onPublishSuccess.
            showLoading(true)
            if (fileInfos.isNotEmpty()) {

                UploadFileManager.getInstance().uploadFiles(fileInfos, object : UploadCallback() {
                    override fun onSuccess(uploadInfos: List<UploadInfo>) {
                        val mediaInfos = uploadInfos.map { uploadInfo ->
                            // match each uploaded file back to its picked media for size and type
                            val localMedia = pData.albumList.filterNotNull().firstOrNull {
                                it.compressPath == uploadInfo.fileInfo.path
                            }
                            // Cover and url are both set to the uploaded URL. When no picked item
                            // matches by path, width and height fall back to 720 by 1080.
                            PublishMediaModel(
                                pData.albumType,
                                data = MediaInfoModel(
                                    url = uploadInfo.resultUrl,
                                    cover = uploadInfo.resultUrl,
                                    fileName = localMedia?.fileName,
                                    w = localMedia?.width ?: 720,
                                    h = localMedia?.height ?: 1080
                                )
                            )
                        }.toList()
                        // All other fields come from pData; only content_detail is replaced with
                        // the uploaded media list.
                        val model = pData.makeToPublishCommunityParam().apply {
                            this.content_detail = PublishContentModel(mediaInfos)
                        }
                        presenter.publish(model)

                    }

                    override fun onFailure() {
                        showLoading(false)
                    }
                })

            } else {
                // Without media the post is published at once, with no upload step.
                presenter.publish(pData.makeToPublishCommunityParam())
            }

        }
    }

    override fun onPublishFailed() {
        showLoading(false)
    }

    override fun onPublishSuccess(params: CircleBean) {
        showLoading(false)
        ToastUtils.show("发布成功")
        // Broadcasts success under this event name on the default EventBus, so subscribers learn
        // of the new post before this screen closes.
        EventBus.getDefault().post(BaseEvent("event_publish_lose_success"))
        finish()
    }


    /**
     * Sets up the horizontal thumbnail strip, where a null item stands for the slot that opens the
     * picker.
     */
    private fun initPicGallery() {

        val picGallery = findViewById<RecyclerView>(R.id.picGallery)
        picGallery.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        picGallery.adapter = photoAdapter
        picGallery.addItemDecoration(SimpleItemDecoration(0,0,4.dpToPx()));
        // Starts with a single null item, which is the add slot.
        photoAdapter.setNewData(listOf(null));
        photoAdapter.setOnItemClickListener { _, _, position ->

            if (photoAdapter.itemCount <= position) {
                return@setOnItemClickListener
            }
            if (photoAdapter.getItem(position) == null) {

                // open the media picker with the current selection, up to 9 items
                PictureSelector.create(this@PublishLoseActivity)
                    .openGallery(SelectMimeType.ofImage())
                    .setImageEngine(GlideImageLoader.getInstance())
                    .setCompressEngine(PictureCompressor())
                    .setSelectedData(selectedMedia.filterNotNull())
                    .setMaxSelectNum(9)
                    .forResult(object : OnResultCallbackListener<LocalMedia> {
                        // The result replaces the whole selection rather than adding to it,
                        // because the picker was seeded with the previous selection.
                        override fun onResult(result: ArrayList<LocalMedia>?) {
                            selectedMedia.clear()
                            selectedMedia.addAll(result ?: emptyList())
                            updateAlbums(result)

                        }

                        override fun onCancel() {

                        }
                    })
            }
        }
    }

    /**
     * A null result leaves everything unchanged. The type comes from the first item only: a video
     * there makes the album type 2, and anything else, including an empty list, makes it 1.
     */
    private fun updateAlbums(result: List<LocalMedia>?) {
        result ?: return
        val albumType = if(result.isNotEmpty() && PictureMimeType.isHasVideo(result[0].mimeType)){
            2
        }else{
            1
        }
        pData.albumType = albumType
        pData.setAlbums(result)
        photoAdapter.setNewData(pData.albumList)
        refreshPublishButton()
    }

    private fun refreshPublishButton(){
        findViewById<TextView>(R.id.btnPublish).run {
            // Enabled state and alpha both follow ifCanPublish, so a disabled button shows at half
            // opacity.
            isEnabled = pData.ifCanPublish()
            alpha = if (pData.ifCanPublish()) 1.0f else 0.5f
        }
    }

    /**
     * Positions outside albumList are ignored. The uuid is matched against compressPath to find
     * the entry to drop from selectedMedia; when nothing matches, only the album changes.
     */
    override fun onDelete(uuid: String, position: Int) {
        if (position < 0 || position >= pData.albumList.size) {
            return
        }
        pData.removeAlbum(position)
        photoAdapter.notifyDataSetChanged()
        refreshPublishButton()
        val originLocal = selectedMedia.find { it?.compressPath == uuid } ?: return
        selectedMedia.remove(originLocal)
    }

    companion object

}
