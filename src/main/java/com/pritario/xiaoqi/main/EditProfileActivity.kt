/*
 * Shows the signed-in account's profile for editing and sends each change to the presenter as a
 * one-key map through updateProfile. initView fills every field from SessionManager's cached
 * account and rebuilds the photo-wall list; it runs at setup, on every resume and from
 * refreshProfile. Image edits go picker, then compression, then UploadFileManager, and the
 * returned URL is passed to the presenter; nickname, signature and tags open other screens, while
 * hometown and birthday use dialogs. photoPaths is shared by the adapter and the add and delete
 * handlers, and a null entry in it stands for the add-photo cell.
 */
package com.pritario.xiaoqi.main

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.presenter.EditProfileView
import app.route.navigateByPath
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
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
import com.pritario.xiaoqi.login.SessionManager
import com.pritario.xiaoqi.main.contract.EditProfileContract
import com.pritario.xiaoqi.main.contract.EditProfilePresenter
import com.pritario.xiaoqi.main.dialog.SelectBirthdayDialog
import com.pritario.xiaoqi.main.dialog.SelectHomeTownDialog
import com.pritario.xiaoqi.utils.dialog.DialogUtils
import com.pritario.xiaoqi.utils.dpToPx
import com.pritario.xiaoqi.utils.setThrottledClickListener
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.pritario.xiaoqi.image.ImageLoader
import com.pritario.xiaoqi.http.upload.UploadCallback
import com.pritario.xiaoqi.utils.ToastUtils
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import org.greenrobot.eventbus.EventBus
import java.util.ArrayList
import java.util.Calendar

/**
 * Registers this activity under the router path, so path-based navigation can open it.
 */
@Route(path = "/edit/profile/activity")
class EditProfileActivity : BaseActivity<EditProfileContract.Presenter>(), EditProfileView {
    /**
     * Grid cell for the photo wall; items are remote or local image paths, and null is the
     * add-photo placeholder.
     */
    class PhotoAdapter : BaseQuickAdapter<String?, BaseViewHolder>(R.layout.item_edit_profile_photo) {
        override fun convert(helper: BaseViewHolder, item: String?) {
            // A null item gets the static default image instead of a load, which is how the add
            // cell is drawn.
            if (item == null) {
                helper.getView<AppCompatImageView>(R.id.imageview).setImageResource(R.mipmap.default_img)
            } else {
                ImageLoader.getInstance().load(item).centerCrop()
                    .roundCorner(dpToPx(4)).into(helper.getView<AppCompatImageView>(R.id.imageview))
            }
        }
    }

    private var photoAdapter: PhotoAdapter? = null
    /**
     * Backing list handed to photoAdapter by setNewData; add and delete handlers edit it in place
     * and then call notifyDataSetChanged.
     */
    private val photoPaths = ArrayList<String?>()

    /**
     * Repaints the views from the cached account on each call, so after an edit it shows new
     * values only once that cache has changed.
     */
    private fun initView() {
        val accountBean = SessionManager.getInstance().getAccount()
        accountBean?.let { account ->
            account.profile?.let { profile ->
                ImageLoader.getInstance().load(profile.avatar).circleCrop()
                    .into(findViewById(R.id.iv_edit_profile_avatar))
                // A null or empty cover falls back to a bundled image, so a previous cover is
                // never left on screen.
                if (profile.homepage_cover.isNullOrEmpty()) {
                    findViewById<AppCompatImageView>(R.id.iv_edit_profile_cover)
                        .setImageResource(R.mipmap.pritario)
                } else {
                    ImageLoader.getInstance().load(profile.homepage_cover).centerCrop()
                        .into(findViewById(R.id.iv_edit_profile_cover))
                }
                // Empty text fields are skipped, which leaves whatever the layout or an earlier
                // call put in the view.
                if (!TextUtils.isEmpty(profile.nickname))
                    findViewById<AppCompatTextView>(R.id.tv_edit_profile_nickname).text = profile.nickname
                if (!TextUtils.isEmpty(profile.signature))
                    findViewById<AppCompatTextView>(R.id.tv_edit_profile_sign).text = profile.signature
                if (!TextUtils.isEmpty(profile.home_town))
                    findViewById<AppCompatTextView>(R.id.tv_edit_profile_hometown).text = profile.home_town
                if (!TextUtils.isEmpty(profile.birthday))
                    findViewById<AppCompatTextView>(R.id.tv_edit_profile_birthday).text = profile.birthday
                if (!TextUtils.isEmpty(profile.constellation))
                    findViewById<AppCompatTextView>(R.id.tv_edit_profile_constellation).text = profile.constellation
                // Gender codes 1 and 2 get their own labels; any other value, null included, gets
                // the fallback label.
                findViewById<AppCompatTextView>(R.id.tv_edit_profile_gender).text = when (profile.gender) {
                    1 -> "男"
                    2 -> "女"
                    else -> "未知"
                }
                // Tag names are joined with commas; when the label list is null the view's text is
                // set to null and shows empty.
                findViewById<AppCompatTextView>(R.id.tv_edit_profile_tag).text =
                    profile.user_social_labels_detail?.map { it.tag_name }?.joinToString(",")
                // A null wall is replaced with an empty list on the profile object itself, so the
                // !! below cannot fail.
                if (profile.photo_wall == null || profile.photo_wall!!.isEmpty()) {
                    profile.photo_wall = arrayListOf()
                }
                photoPaths.clear()
                photoPaths.addAll(profile.photo_wall!!)
                // Example: a wall of 4 URLs becomes [u1, u2, u3, u4, null], five cells whose last
                // is the add cell; at 9 or more photos no add cell is appended.
                if (photoPaths.size < 9) {
                    val newList = photoPaths.filterNotNull()
                    photoPaths.clear()
                    photoPaths.addAll(newList)
                    // a null entry is shown as the add-photo cell
                    photoPaths.add(null)
                }
                // photoAdapter is still null on the first call from initWidgets, so this listener
                // and the setNewData below take effect only on a later call, such as the one in
                // onResume.
                photoAdapter?.setOnItemClickListener { adapter, view, position ->
                    if ((photoAdapter?.itemCount ?: 0) <= position) {
                        return@setOnItemClickListener
                    }
                    when (photoAdapter?.getItem(position)) {
                        // The picker limit is 9 minus the real photos; with 4 photos the user may
                        // pick up to 5 more.
                        null -> {
                            //添加
                            PictureSelector.create(this@EditProfileActivity).openGallery(SelectMimeType.ofImage()).setImageEngine(GlideImageLoader.getInstance())
                                .setCompressEngine(PictureCompressor()).setMaxSelectNum(9 - photoPaths.filterNotNull().size)
                                .forResult(object : OnResultCallbackListener<LocalMedia> {
                                    override fun onResult(list: ArrayList<LocalMedia>?) {
                                        list?.let {
                                            // An empty or null result does nothing and never shows
                                            // the loading state.
                                            if (it.size > 0) {
                                                showLoading(true)
                                                UploadFileManager.getInstance().uploadFiles(
                                                    it.map { localMedia ->
                                                        FileInfo(localMedia.compressPath, FileType.IMAGE)
                                                    },
                                                    object : UploadCallback() {
                                                        override fun onMultiUpLoadSuccess(infos: List<UploadInfo>) {
                                                            showLoading(false)
                                                            // Results are mapped in the order UploadFileManager
                                                            // returns them and appended after the existing
                                                            // photos.
                                                            val urls = infos.map { info -> info.resultUrl }
                                                            // drop local paths that are not uploaded urls
                                                            photoPaths.removeAll { path ->
                                                                path != null && !path.startsWith("http")
                                                            }
                                                            // Only the first null goes, leaving a list of photos
                                                            // alone for the update below.
                                                            photoPaths.remove(null)
                                                            photoPaths.addAll(urls)
                                                            // The presenter gets a copy, so re-adding the add
                                                            // cell afterwards does not alter the map's list.
                                                            presenter.updateProfile(
                                                                mapOf(Pair("photo_wall", photoPaths.toMutableList()))
                                                            )
                                                            // The add cell returns only while under 9 photos;
                                                            // for example 4 old plus 5 new fills the wall and
                                                            // hides it.
                                                            if (photoPaths.size < 9) {
                                                                photoPaths.add(null)
                                                            }
                                                            photoAdapter?.notifyDataSetChanged()
                                                        }

                                                        // On failure photoPaths and the grid are left
                                                        // unchanged.
                                                        override fun onUpLoadFailed() {
                                                            showLoading(false)
                                                        }
                                                    })
                                            }
                                        }
                                    }

                                    override fun onCancel() {}
                                })
                        }
                        else -> {
                            //删除
                            DialogUtils.showItemListDialog(
                                this@EditProfileActivity,
                                arrayOf("删除")
                            ) {
                                // Index 0 is the only option offered, the delete entry.
                                if (it == 0) {
                                    // position was captured at click time; the size check stops
                                    // removeAt from throwing if the list shrank in between.
                                    if(photoPaths.size > position)
                                        photoPaths.removeAt(position)
                                    // Nulls are filtered out so the presenter receives only real
                                    // photo paths.
                                    presenter.updateProfile(
                                        mapOf(Pair("photo_wall", photoPaths.filterNotNull().toMutableList()))
                                    )
                                    // After deleting from a full wall of 9 there is no add cell
                                    // yet, so one is appended; otherwise the existing null is kept
                                    // and no second is added.
                                    if(!photoPaths.contains(null)){
                                        photoPaths.add(null)
                                    }
                                    photoAdapter?.notifyDataSetChanged()
                                }
                            }
                        }
                    }
                }
                // The adapter takes photoPaths itself, so in-place edits in the handlers show
                // after notifyDataSetChanged.
                photoAdapter?.setNewData(photoPaths)
            }
        }
        // School name sits in the account's base part, not its profile, and is filled
        // independently of it.
        accountBean?.base?.let { base ->
            if (!TextUtils.isEmpty(base.school_name))
                findViewById<AppCompatTextView>(R.id.tv_edit_profile_school).text = base.school_name
        }
    }

    override fun initWidgets(savedInstanceState: Bundle?) {
        // Runs before photoAdapter exists, so only the text and image views are filled here.
        initView()
        photoAdapter = PhotoAdapter()
        findViewById<RecyclerView>(R.id.rv_edit_profile_gallery).adapter = photoAdapter
        // Three columns with vertical scrolling turned off, so the grid's height follows its rows
        // instead of scrolling inside the page.
        findViewById<RecyclerView>(R.id.rv_edit_profile_gallery).layoutManager = object : GridLayoutManager(this, 3) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }

        // 8dp spacing between the three columns; false leaves the outer edges without spacing.
        findViewById<RecyclerView>(R.id.rv_edit_profile_gallery).addItemDecoration(
            GridSpacingItemDecoration(
                3,
                dpToPx(8),
                false
            )
        )
        findViewById<AppCompatTextView>(R.id.tv_edit_profile_cover).setThrottledClickListener {
            PictureSelector.create(this).openGallery(SelectMimeType.ofImage()).setImageEngine(GlideImageLoader.getInstance())
                .setCompressEngine(PictureCompressor()).setMaxSelectNum(1)
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(list: ArrayList<LocalMedia>?) {
                        showLoading(true)
                        list?.getOrNull(0)?.let { media ->
                            UploadFileManager.getInstance().uploadFiles(
                                arrayListOf(FileInfo(media.compressPath, FileType.IMAGE)),
                                object : UploadCallback() {
                                    // The cover preview is loaded from the compressed local file
                                    // only after upload succeeds.
                                    override fun onMultiUpLoadSuccess(infos: List<UploadInfo>) {
                                        ImageLoader.getInstance().load(media.compressPath).centerCrop()
                                            .into(findViewById(R.id.iv_edit_profile_cover))
                                        showLoading(false)
                                        // Only the first upload result is used, matching the
                                        // single-pick limit of 1.
                                        infos.getOrNull(0)?.let { info ->
                                            presenter.updateProfile(
                                                mapOf(Pair("homepage_cover", info.resultUrl))
                                            )
                                        }
                                    }

                                    override fun onUpLoadFailed() {
                                        showLoading(false)
                                    }
                                })
                        }
                    }

                    override fun onCancel() {}
                })
        }

        findViewById<AppCompatImageView>(R.id.iv_edit_profile_avatar).setThrottledClickListener {
            PictureSelector.create(this).openGallery(SelectMimeType.ofImage()).setImageEngine(GlideImageLoader.getInstance())
                .setCompressEngine(PictureCompressor()).setMaxSelectNum(1)
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(list: ArrayList<LocalMedia>?) {
                        list?.getOrNull(0)?.let { media ->
                            showLoading(true)
                            // The avatar preview is shown from the local file before uploading;
                            // the failure callback only hides the loading state.
                            ImageLoader.getInstance().load(media.compressPath).circleCrop()
                                .into(findViewById(R.id.iv_edit_profile_avatar))
                            UploadFileManager.getInstance().uploadFiles(
                                arrayListOf(FileInfo(media.compressPath, FileType.IMAGE)),
                                object : UploadCallback() {
                                    override fun onMultiUpLoadSuccess(infos: List<UploadInfo>) {
                                        showLoading(false)
                                        // The avatar's uploaded URL goes to the presenter under
                                        // the avatar key; an empty result list sends nothing.
                                        infos.getOrNull(0)?.let { info ->
                                            presenter.updateProfile(
                                                mapOf(Pair("avatar", info.resultUrl))
                                            )
                                        }
                                    }

                                    override fun onUpLoadFailed() {
                                        showLoading(false)
                                    }
                                })
                        }
                    }

                    override fun onCancel() {}
                })
        }

        findViewById<LinearLayoutCompat>(R.id.ll_edit_profile_nickname).setThrottledClickListener {
            // The string passed names which field the other screen edits.
            EditNickOrSignActivity.start(this, "nickname")
        }
        findViewById<LinearLayoutCompat>(R.id.ll_edit_profile_sign).setThrottledClickListener {
            EditNickOrSignActivity.start(this, "signature")
        }
        findViewById<LinearLayoutCompat>(R.id.ll_edit_profile_tag).setThrottledClickListener {
            navigateByPath("/edit/profile/tag/activity")
        }
        findViewById<LinearLayoutCompat>(R.id.ll_edit_profile_hometown).setThrottledClickListener {
            // showIfAbsent is given the fragment manager, so repeated taps are meant not to stack
            // dialogs; the chosen area is shown at once and then sent.
            SelectHomeTownDialog().apply {
                setOnAreaSelectedListener {
                    findViewById<AppCompatTextView>(R.id.tv_edit_profile_hometown).text = it
                    presenter.updateProfile(
                        mapOf(Pair("home_town", it))
                    )
                }
            }.showIfAbsent(supportFragmentManager)
        }
        findViewById<LinearLayoutCompat>(R.id.ll_edit_profile_birthday).setThrottledClickListener {
            SelectBirthdayDialog().apply {
                setOnDateSelectedListener {
                    // Calendar months start at 0, hence the +1; numbers are not zero-padded, so 5
                    // March 2000 becomes 2000-3-5.
                    val dateStr = String.format(
                        "%d-%d-%d",
                        it.get(Calendar.YEAR),
                        it.get(Calendar.MONTH) + 1,
                        it.get(Calendar.DAY_OF_MONTH)
                    )
                    findViewById<AppCompatTextView>(R.id.tv_edit_profile_birthday).text = dateStr
                    presenter.updateProfile(
                        mapOf(Pair("birthday", dateStr))
                    )
                }
            }.showIfAbsent(supportFragmentManager)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_edit_profile
    }

    /**
     * The presenter receives this activity as its view, through which refreshProfile is called
     * back.
     */
    override fun createPresenter(): EditProfileContract.Presenter {
        return EditProfilePresenter(this)
    }

    /**
     * Re-reading on resume picks up edits made in the nickname, signature and tag screens once the
     * cached account reflects them.
     */
    override fun onResume() {
        super.onResume()
        initView()
    }

    /**
     * Confirms the save with a toast, broadcasts a user-update event on the default EventBus, then
     * redraws from the cached account.
     */
    override fun refreshProfile() {
        ToastUtils.show("保存成功")
        EventBus.getDefault().post(BaseEvent("event_update_user"))
        initView()
    }
}
