/*
 * Builds a claim post from text, up to nine media items, a pick-up address and a found time, all
 * kept in pData, which also decides whether the publish button is enabled. Picked media goes into
 * two places: selectedMedia, which is handed back to MediaPicker as the preselection, and pData's
 * album list, which photoAdapter shows. Publishing uploads any media through UploadFileManager
 * first, turns the upload results into PublishMediaModel entries, then hands the built bean to the
 * presenter. The presenter answers through onPublishSuccess or onPublishFailed. pData is created
 * in initWidgets, so every listener and callback that touches it depends on that having run.
 */
package com.pritario.xiaoqi.lose

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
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

import com.pritario.xiaoqi.base.EventDispatcher

import com.pritario.xiaoqi.utils.ToastUtils

import com.pritario.xiaoqi.http.upload.UploadCallback

import views.PublishLoseOrClaimView

import pickerlistener.ResultListener

import picker.MediaPicker

import pickerconfig.MediaTypeOptions
import pickerconfig.MimeTypeChecker

import kotlinx.android.synthetic.main.activity_publish_claim.*

@Route(path = "/publish/claim/activity")
class PublishClaimActivity : BaseActivity<PublishLoseOrClaimContract.Presenter>(), PublishLoseOrClaimView,
    PublishPhotoAdapter.DeleteListener {
    override fun isImmersionEnabled(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_publish_claim
    }

    override fun createPresenter(): PublishLoseOrClaimContract.Presenter {
        return PublishLoseOrClaimPresenter(this)
    }

    // Gets this activity as its DeleteListener, so removals from the gallery arrive in onDelete.
    private val photoAdapter by lazy { PublishPhotoAdapter(this) }
    // Assigned in initWidgets; reading it earlier throws UninitializedPropertyAccessException.
    private lateinit var pData: PublishLoseData

    companion object {

    }

    private fun initPicGallery() {
        picGallery.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        picGallery.adapter = photoAdapter
        picGallery.addItemDecoration(
            SimpleItemDecoration(
                0,
                0, dpToPx(4)
            )
        )
        // Starts with a single null entry; onPhotoItemClick opens the picker only when the clicked
        // entry is null.
        photoAdapter.setNewData(listOf(null))
        photoAdapter.setOnItemClickListener { adapter, view, position ->
            onPhotoItemClick(adapter, view, position)
        }
    }

    // Mirrors the picker's last result so that reopening the picker preselects the same items;
    // onDelete keeps it in step with pData's albums.
    private val selectedMedia = arrayListOf<LocalMedia?>()
    private fun onPhotoItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Ignores clicks whose position is past the adapter's current items.
        if (photoAdapter.itemCount <= position) return
        val item: LocalMedia? = photoAdapter.getItem(position)
        if (item == null) {
            MediaPicker.create(this).openGallery(MediaTypeOptions.ofAll()).setImageEngine(GlideImageLoader.getInstance())
                .setCompressEngine(PictureCompressor())
                .setSelectedData(selectedMedia.filterNotNull()).setMaxSelectNum(9)
                .forResult(object : ResultListener<LocalMedia> {
                    override fun onResult(list: ArrayList<LocalMedia>?) {
                        // The result is treated as the whole new selection, so the old list is
                        // replaced rather than appended to.
                        selectedMedia.clear()
                        selectedMedia.addAll(list ?: emptyList())
                        updateAlbums(list)
                    }

                    override fun onCancel() {
                    }
                })
        }
    }

    private fun updateAlbums(list: List<LocalMedia>?) {
        list?.let {
            // Only the first item decides the type: a video first gives 2, while an image first or
            // an empty list gives 1, and that type is applied to every file at upload.
            if (list.isNotEmpty() && MimeTypeChecker.isVideo(list[0].mimeType)) {
                pData.albumType = 2
            } else {
                pData.albumType = 1
            }
            pData.setAlbums(it)
            // The gallery shows pData's list, not the picker list, so removals made through pData
            // appear after a notify.
            photoAdapter.setNewData(pData.albumList)
            updatePublishButton()
        }
    }

    private val contentWatcher = object : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {
            // The draft text is updated on every edit, so the publish button always reflects the
            // latest content.
            pData.content = editable?.toString()
            updatePublishButton()
            // Shows the current length against 200; for example, 35 characters shows "35/200".
            findViewById<AppCompatTextView>(R.id.tvContentSize)?.text = "${editable?.length}/200"
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // This only warns and does not trim. It fires on every change while the text is 200
            // characters or longer, so the toast can repeat.
            if (!TextUtils.isEmpty(s) && s!!.length >= 200) {
                ToastUtils.show("最多只能输入200个字哦")
            }
        }
    }

    private fun updatePublishButton() {
        // The enabled state and the alpha come from the same check, so a disabled button is always
        // drawn at half opacity.
        btnPublish.isEnabled = pData.ifCanPublish()
        btnPublish.alpha = if (pData.ifCanPublish()) 1f else 0.5f
    }

    override fun onPublishSuccess(params: CircleBean) {
        showLoading(false)
        ToastUtils.show("发布成功")
        // Other screens can refresh on this event name before this screen closes.
        EventDispatcher.getDefault().post(BaseEvent("event_publish_lose_success"))
        finish()
    }

    override fun onPublishFailed() {
        // Only hides the loading state; the draft is kept so the user can try again.
        showLoading(false)
    }

    override fun onDelete(path: String, position: Int) {
        // Checked against pData's list because that is what the adapter shows.
        if (position in 0 until pData.albumList.size) {
            pData.removeAlbum(position)
            photoAdapter.notifyDataSetChanged()
            updatePublishButton()
            // The matching picker item is found by compressPath and dropped, so it is not
            // preselected next time; if none matches, only the gallery is updated.
            val lm: LocalMedia? = selectedMedia.find { it?.compressPath == path }
            lm ?: return
            selectedMedia.remove(lm)
        }
    }

    override fun initWidgets(bundle: Bundle?) {
        // Must run before initPicGallery and the listeners, since all of them read or write pData.
        pData = PublishLoseData()
        pData.lose_from= "claim"
        pData.setAlbums(arrayListOf())
        initPicGallery()

        content.addTextChangedListener(contentWatcher)

        llSelectPublishAddress.setThrottledClickListener {
            // The dialog opens with the current address, and its callback writes the confirmed
            // text back and rechecks the button.
            PublishClaimAddressDialog(pData.address) {
                pData.address = it
                tvPublishLoseAddress.text = it
                updatePublishButton()
            }.showIfAbsent(supportFragmentManager)
        }

        llSelectPublishTime.setThrottledClickListener {

            // Works the same way as the address dialog, but for found_time.
            PublishClaimTimeDialog(pData.found_time){
                pData.found_time = it
                tvPublishLoseTime.text = it
                updatePublishButton()
            }.showIfAbsent(supportFragmentManager)
        }

        btnPublish.setThrottledClickListener {
            // Null entries are skipped; every file gets the same type from albumType.
            val files = pData.albumList.filterNotNull().map {
                FileInfo(it.compressPath, if (pData.albumType == 1) FileType.IMAGE else FileType.VIDEO)
            }
            // Loading is shown before the branch; only the upload failure and the presenter
            // callbacks hide it.
            showLoading(true)
            if (files.isNotEmpty()) {
                UploadFileManager.getInstance().uploadFiles(files, object : UploadCallback() {
                    override fun onFailure() {
                        showLoading(false)
                    }

                    override fun onSuccess(infos: List<UploadInfo>) {

                        // Each upload result is matched back to its local item by path to recover
                        // its file name and size; with no match it falls back to 720x1080.
                        val list = infos.map { info ->
                            val lm = pData.albumList.filterNotNull().find { it.compressPath == info.fileInfo.path }
                            val mediaInfo = MediaInfoModel(
                                info.resultUrl,
                                info.resultUrl,
                                lm?.fileName,
                                lm?.width ?: 720,
                                lm?.height ?: 1080
                            )
                            PublishMediaModel(pData.albumType, mediaInfo)
                        }.toTypedArray()
                        val data = listOf(*list)
                        val publishLoseBean = pData.makeToPublishCommunityParam()
                        // content_detail is set only when media were uploaded.
                        publishLoseBean.content_detail = PublishContentModel(data)
                        presenter.publish(publishLoseBean)
                    }
                })
            } else {
                // Without media the bean is published as built, with no content_detail.
                val publishLoseBean = pData.makeToPublishCommunityParam()
                presenter.publish(publishLoseBean)
            }
        }
    }
}
