/*
 * Runs a screen for publishing a post to an interest circle. It reads an InterestCircleBean from
 * the intent, then lets the user pick one plate tag, type text and choose up to nine pictures or a
 * video before sending it all through the presenter. pData is the shared state: the tag clicks,
 * the text watcher, media selection, crop results and deletions all write into it, and
 * refreshPublishButton reads ifCanPublish from it. Publishing takes one of three paths: with no
 * media it publishes straight away, pictures are uploaded first by UploadFileManager, and a video
 * goes through presenter.publishVideo. Success posts an EventBus event and finishes; the failure
 * callbacks here only hide the loading state.
 */
package com.pritario.xiaoqi.interest

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.descendants
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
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
import com.pritario.xiaoqi.image.crop.CropCache
import com.pritario.xiaoqi.image.crop.EditPreviewActivity
import com.pritario.xiaoqi.image.crop.bean.PicCropBean
import com.pritario.xiaoqi.image.pictureselector.GlideImageLoader
import com.pritario.xiaoqi.image.pictureselector.PictureCompressor
import com.pritario.xiaoqi.interest.bean.InterestCircleBean
import com.pritario.xiaoqi.interest.bean.Plate
import com.pritario.xiaoqi.interest.contract.PublishInterestFeedContract
import com.pritario.xiaoqi.interest.contract.PublishInterestFeedPresenter
import com.pritario.xiaoqi.utils.SimpleTextWatcher
import com.pritario.xiaoqi.utils.click
import com.pritario.xiaoqi.utils.dpToPx
import com.pritario.xiaoqi.utils.show
import com.pritario.xiaoqi.widget.flowlayout.FlowLayout
import com.pritario.xiaoqi.widget.flowlayout.TagAdapter
import com.pritario.xiaoqi.widget.flowlayout.TagFlowLayout
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import org.greenrobot.eventbus.EventBus
import views.PublishInterestFeedView
import router.Router
import selector.SelectorListener as CustomSelectionListener
import com.pritario.xiaoqi.utils.ToastUtils
import com.pritario.xiaoqi.http.upload.UploadCallback
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.config.SelectMimeType

/**
 * The intent must carry a serializable "interest_bean" extra, because initAll casts it to a
 * non-null type and throws when it is absent.
 */
@Route(path = "/interest/publish/feed/activity")
class PublishInterestFeedActivity : BaseActivity<PublishInterestFeedContract.Presenter>(),
    PublishInterestFeedView, PublishPhotoAdapter.DeleteListener {
    /**
     * This is assigned in initAll only after the plate adapter is built. The tag clicks and
     * contentWatcher read it, and they run only on later user input, so they find it set.
     */
    private lateinit var pData: PublishInterestData
    /**
     * This is lazy so the adapter is constructed with this activity as its DeleteListener only
     * once the activity exists.
     */
    private val photoAdapter by lazy { PublishPhotoAdapter(this) }
    /**
     * Holds the picker selection. It is fed back to the picker as preselected data, and the crop
     * and delete handlers match its items by compressPath.
     */
    private val selectedMedia = mutableListOf<LocalMedia>()
    private val contentWatcher = object : SimpleTextWatcher() {
        override fun afterTextChanged(s: Editable?) {
            pData.content = s?.toString()
            refreshPublishButton()
        }
    }

    override fun initAll(savedInstanceState: Bundle?) {
        // A missing extra or one of a different type makes this cast throw.
        val interestBean = intent.getSerializableExtra("interest_bean") as InterestCircleBean
        findViewById<AppCompatTextView>(R.id.tv_publish_interest_title).text = interestBean.caption
        // Plates whose text is "全部" are dropped. This list only decides whether the plate section
        // is shown; the adapter below applies the same filter again to build its own list.
        val plates = interestBean.plates?.filterTo(arrayListOf<Plate>()) {
            it.plate_text != "全部"
        }
        // The plate section stays hidden when no plate is left. In that case nothing here sets
        // pData.plate_text.
        if (!plates.isNullOrEmpty()) {
            findViewById<ConstraintLayout>(R.id.cl_publish_interest_plate).show()
            findViewById<TagFlowLayout>(R.id.tv_publish_interest_plate_content).adapter =
                object :
                        TagAdapter<Plate>(interestBean.plates?.filterTo(arrayListOf<Plate>()) {
                            it.plate_text != "全部"
                        }) {
                    @SuppressLint("SetTextI18n")
                    override fun getView(parent: FlowLayout?, position: Int, t: Plate): View {
                        // The view is inflated without a parent, so TagFlowLayout owns it once it
                        // is returned.
                        val view =
                            LayoutInflater.from(this@PublishInterestFeedActivity).inflate(
                                R.layout.item_publish_interest_plate_tag,
                                null
                            )
                        view.findViewById<AppCompatTextView>(R.id.tv_text).text = t.plate_text
                        // A tap clears isSelected on every descendant of the flow layout and then
                        // sets it on this view, so only one tag looks selected. The plate's slug,
                        // not its display text, goes into plate_text.
                        view.click {
                            findViewById<TagFlowLayout>(R.id.tv_publish_interest_plate_content)
                                ?.descendants
                                ?.forEach { it.isSelected = false }
                            view.isSelected = true
                            pData.plate_text = t.slug
                        }
                        return view
                    }
                }
        }
        pData = PublishInterestData().apply {
            circle_id = interestBean.circle_id
        }
        pData.setAlbums(arrayListOf())
        initPhotoGallery()
        // The watcher is added after pData exists, because each text change writes pData.content
        // and refreshes the button.
        findViewById<AppCompatEditText>(R.id.et_publish_interest_content).addTextChangedListener(
            contentWatcher
        )
        findViewById<AppCompatTextView>(R.id.tv_publish_btn).click {
            // Null entries in albumList are dropped. Each remaining item is uploaded from its
            // compressPath, as IMAGE when albumType is 1 and as VIDEO otherwise.
            val allPhotoPath = pData.albumList.filterNotNull()
                .map {
                    FileInfo(
                        it.compressPath,
                        if (pData.albumType == 1) FileType.IMAGE else FileType.VIDEO
                    )
                }
            // Loading is shown before branching; onPublishSuccess, onError, onUpLoadFailed and the
            // video failure lambda are what hide it again.
            showLoading(true)
            if (allPhotoPath.isNotEmpty()) {
                if (pData.albumType == 1) {
                    UploadFileManager.getInstance()
                        .uploadFiles(allPhotoPath, PublishUploadListener(this))
                } else {
                    // Only the first album item is published on the video path.
                    val videoUrl = pData.albumList.getOrNull(0)
                    videoUrl?.let {
                        // On success the server result supplies the video and cover URLs and the
                        // video id, while the file name, size and duration come from the local
                        // media.
                        getPresenter().publishVideo(it, {
                            val content = arrayListOf(
                                PublishMediaModel(
                                    pData.albumType,
                                    MediaInfoModel(
                                        it.videoURL,
                                        it.coverURL,
                                        videoUrl.fileName,
                                        videoUrl.width,
                                        videoUrl.height,
                                        videoUrl.duration
                                    )
                                )
                            )
                            // The video id is stored on pData before makeToPublishCommunityParam
                            // is called.
                            pData.videoFileId = it.videoId
                            val param = pData.makeToPublishCommunityParam().apply {
                                content_detail = PublishContentModel(content)
                            }
                            getPresenter().publishFeed(param)
                        }, {
                            showLoading(false)
                        })
                    }
                }
            } else {
                // With no media, the post is published from pData's text and plate alone.
                getPresenter().publishFeed(pData.makeToPublishCommunityParam())
            }
        }
    }

    private fun initPhotoGallery() {
        // Media are shown in a three-column grid with 3dp gaps; the false argument leaves out
        // spacing at the outer edges.
        val gridLayoutManager = GridLayoutManager(this, 3)

        findViewById<RecyclerView>(R.id.picGallery).layoutManager = gridLayoutManager
        findViewById<RecyclerView>(R.id.picGallery).adapter = photoAdapter
        findViewById<RecyclerView>(R.id.picGallery).addItemDecoration(
            GridSpacingItemDecoration(
                3,
                3.dpToPx(),
                false
            )
        )
        // The lone null item is the add slot; tapping it opens the picker.
        photoAdapter.setNewData(mutableListOf<LocalMedia?>().apply {
            add(null)
        })
        photoAdapter.setOnItemClickListener { adapter, view, position ->
            if (photoAdapter.itemCount <= position) {
                return@setOnItemClickListener
            }
            // A null item opens the picker. Any other item opens the crop preview, but only for
            // pictures.
            if (photoAdapter.getItem(position) == null) {
                // pick media; a picked video goes to the cutter, pictures go to the list
                PictureSelector.create(this@PublishInterestFeedActivity)
                    .openGallery(SelectMimeType.ofAll())
                    .isDisplayCamera(false)
                    .setImageEngine(GlideImageLoader.getInstance())
                    .setCompressEngine(PictureCompressor())
                    .setSelectedData(selectedMedia.toList())
                    .setSelectLimitTipsListener(CustomSelectionListener(this@PublishInterestFeedActivity))
                    .setMaxSelectNum(9)
                    .forResult(object : OnResultCallbackListener<LocalMedia> {
                        // The first result alone decides the route. For example, a selection of
                        // [video, image] goes only to the cutter, and the image is not kept.
                        override fun onResult(result: ArrayList<LocalMedia>?) {
                            // When the first result passes PictureMimeType.isHasVideo, it is sent to the cutter with
                            // request code 100001 and comes back in onActivityResult.
                            if (!result.isNullOrEmpty() && PictureMimeType.isHasVideo(result[0].mimeType)) {
                                val bundle = Bundle()
                                bundle.putParcelable("local_media", result[0])
                                Router.navigate(
                                    this@PublishInterestFeedActivity,
                                    "/video/cut/activity",
                                    bundle,
                                    100001
                                )
                            }else{
                                // Pictures replace the whole selection. A null result goes through
                                // here too and clears selectedMedia.
                                setSelectedMedia(result)
                            }
                        }

                        // Cancelling leaves the current selection unchanged.
                        override fun onCancel() {

                        }

                    })
            } else {
                // Tapping a video does nothing. For pictures, the crop preview starts at the
                // tapped position, with request code 1 and the crop cache folder.
                if (pData.albumType == 1) {
                    val cropList = pData.albumList.filterNotNull().map {
                        PicCropBean(
                            rawImagePath = it.compressPath,
                            rawWidth = it.width,
                            rawHeight = it.height
                        )
                    }
                    EditPreviewActivity.start(
                        this, 1, arrayListOf<PicCropBean>().apply {
                            addAll(cropList)
                        }, position, CropCache.cacheFile()?.parentFile?.absolutePath
                    )
                }
            }
        }
    }

    /**
     * Each crop bean is matched to the first selected media whose compressPath equals its
     * rawImagePath. The media's size and path are replaced only when a crop path exists; a bean
     * with an empty cropImagePath leaves its media unchanged.
     */
    private fun applyCropResults(list: ArrayList<PicCropBean>) {
        for (item in list) {
            var cropItem: LocalMedia? = null
            for (media in selectedMedia) {
                if (media.compressPath == item.rawImagePath) {
                    cropItem = media
                    break
                }
            }
            if (cropItem != null && !TextUtils.isEmpty(item.cropImagePath)) {
                cropItem.height = item.cropHeight
                cropItem.width = item.cropWidth
                cropItem.compressPath = item.cropImagePath
            }
        }

        // The whole adapter is redrawn because any number of items may have changed.
        photoAdapter.notifyDataSetChanged()
    }

    /**
     * A null list empties selectedMedia but leaves pData, the adapter and the button as they were.
     */
    private fun setSelectedMedia(selectedMedia: List<LocalMedia>?) {
        this.selectedMedia.clear()
        this.selectedMedia.addAll(selectedMedia ?: emptyList())
        if (selectedMedia != null) {
            // The type is 2 when the first item passes PictureMimeType.isHasVideo. Otherwise, including for an empty
            // list, it is 1.
            pData.albumType =
                if (selectedMedia.isNotEmpty() && PictureMimeType.isHasVideo(selectedMedia[0].mimeType)) 2 else 1
            // The adapter is then given pData.albumList, so the grid shows what pData holds.
            pData.setAlbums(selectedMedia)
            photoAdapter.setNewData(pData.albumList)
            refreshPublishButton()
        }
    }

    /**
     * Holds a strong reference to the activity so it can read pData and reach the presenter when
     * the upload finishes.
     */
    private class PublishUploadListener(private val activity: PublishInterestFeedActivity) :
        UploadCallback() {
        override fun onMultiUpLoadSuccess(uploadInfoList: List<UploadInfo>) {
            // Each uploaded file is matched back to its album item by path to get its name and
            // size. With no match, the size falls back to 720 by 1080, and the result URL is used
            // as both the media URL and the cover.
            val content = uploadInfoList.map { uploadInfo ->
                val media =
                    activity.pData.albumList.filterNotNull()
                        .find { it.compressPath == uploadInfo.fileInfo.path }
                PublishMediaModel(
                    activity.pData.albumType,
                    MediaInfoModel(
                        uploadInfo.resultUrl,
                        uploadInfo.resultUrl,
                        media?.fileName,
                        media?.width ?: 720,
                        media?.height ?: 1080
                    )
                )
            }.toList()
            val param = activity.pData.makeToPublishCommunityParam().apply {
                content_detail = PublishContentModel(content)
            }

            // Loading stays on until the presenter calls onPublishSuccess or onError.
            activity.getPresenter().publishFeed(param)
        }

        /**
         * A failed upload only hides the loading state, so the user can tap publish again.
         */
        override fun onUpLoadFailed() {
            activity.showLoading(false)
        }
    }

    override fun getLayoutId() = R.layout.activity_publish_interest_feed

    override fun createPresenter() = PublishInterestFeedPresenter(this)

    /**
     * The event is posted before finish so other screens can refresh.
     */
    override fun onPublishSuccess() {
        EventBus.getDefault().post(BaseEvent("event_publish_success"))
        showLoading(false)
        ToastUtils.show("发布成功！")
        finish()
    }

    override fun onError() {
        showLoading(false)
    }

    /**
     * A button that cannot publish is drawn at half opacity and disabled.
     */
    private fun refreshPublishButton() {
        findViewById<AppCompatTextView>(R.id.tv_publish_btn).alpha =
            if (pData.ifCanPublish()) 1.0f else 0.5f
        findViewById<AppCompatTextView>(R.id.tv_publish_btn).isEnabled = pData.ifCanPublish()
    }

    override fun onDelete(path: String, position: Int) {
        // The position is checked against albumList before removing anything.
        if (position < 0 || position >= pData.albumList.size) return
            pData.removeAlbum(position)
            photoAdapter.notifyDataSetChanged()
            refreshPublishButton()
            // selectedMedia is matched by path rather than by position, so the picker's
            // preselection no longer includes the deleted item.
            selectedMedia.firstOrNull {
                it.compressPath == path
            }?.let {
                selectedMedia.remove(it)
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // Request code 1 is the crop preview started from the gallery.
                1 -> {
                    val cropList = EditPreviewActivity.getImagesFromResult(data)
                    if (cropList != null) {
                        applyCropResults(cropList)
                    }
                }

                // Request code 100001 is the video cutter. If no "local_media" comes back the
                // method returns; otherwise that single video replaces the selection.
                100001 -> {
                    val localMedia = data?.getParcelableExtra<LocalMedia>("local_media")
                    setSelectedMedia(arrayListOf(localMedia ?: return))
                }
            }
        }
    }
}
