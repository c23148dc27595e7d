/*
 * Runs a form for publishing an errand order of the type passed in the "type" extra, with special
 * layouts for "get_sth" and "buy_sth". Every input writes into the shared VerifyExpressData pData
 * and then calls updateConfirmButton. Confirm runs in two phases. While preOrder is null it
 * uploads any picked media through UploadFileManager and submits pData through the presenter. Once
 * showPublishSuccess stores the returned pre-order, the form is locked and confirm opens the
 * payment sheet instead, with a cancel action beside it.
 */
package com.pritario.xiaoqi.express

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.descendants
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.route.navigateForResult

import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.luck.picture.lib.entity.LocalMedia
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseActivity
import com.pritario.xiaoqi.base.BaseEvent
import com.pritario.xiaoqi.circle.adapter.PublishPhotoAdapter
import com.pritario.xiaoqi.circle.requestbean.MediaInfoModel
import com.pritario.xiaoqi.circle.requestbean.PublishContentModel
import com.pritario.xiaoqi.circle.requestbean.PublishMediaModel
import com.pritario.xiaoqi.express.bean.AssistantGoodsBean
import com.pritario.xiaoqi.express.bean.ExpressAddressBean
import com.pritario.xiaoqi.express.bean.GoodeDetailListBean
import com.pritario.xiaoqi.express.bean.PreOrderBean
import com.pritario.xiaoqi.express.bean.VerifyExpressData
import com.pritario.xiaoqi.express.contract.PublishExpressContract
import com.pritario.xiaoqi.express.contract.PublishExpressPresenter
import com.pritario.xiaoqi.express.widget.GoodsCarView
import com.pritario.xiaoqi.http.upload.UploadFileManager
import com.pritario.xiaoqi.http.upload.bean.FileInfo
import com.pritario.xiaoqi.http.upload.bean.FileType
import com.pritario.xiaoqi.http.upload.bean.UploadInfo
import com.pritario.xiaoqi.image.pictureselector.GlideImageLoader
import com.pritario.xiaoqi.image.pictureselector.PictureCompressor
import com.pritario.xiaoqi.pay.PayBottomDialog
import com.pritario.xiaoqi.pay.PayCallbackAdapter
import com.pritario.xiaoqi.utils.ConfigRepository
import com.pritario.xiaoqi.utils.dpToPx
import com.pritario.xiaoqi.utils.hide
import com.pritario.xiaoqi.utils.setThrottledClickListener
import com.pritario.xiaoqi.utils.show
import com.pritario.xiaoqi.widget.flowlayout.FlowLayout
import com.pritario.xiaoqi.widget.flowlayout.TagAdapter
import com.pritario.xiaoqi.widget.flowlayout.TagFlowLayout

import org.greenrobot.eventbus.EventBus
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import express.view.PublishExpressView
import com.pritario.xiaoqi.http.upload.UploadCallback
import com.pritario.xiaoqi.utils.ToastUtils

import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.config.SelectMimeType
import kotlin.math.roundToInt

/**
 * Screen reached through this router path; it receives the presenter's publish, error and cancel
 * results through PublishExpressView and photo deletions through
 * PublishPhotoAdapter.DeleteListener.
 */
@Route(path = "/publish/allaround/activity")
class PublishAllAroundActivity : BaseActivity<PublishExpressContract.Presenter>(), PublishExpressView,
    PublishPhotoAdapter.DeleteListener {

    /**
     * The adapter receives this activity as its DeleteListener, so removing a photo comes back
     * through onDelete.
     */
    private val photoAdapter by lazy { PublishPhotoAdapter(this) }
    /**
     * Mirrors the picker's last result and is passed back as its preselection, so reopening the
     * gallery shows the current choice.
     */
    private var selectedMedia = mutableListOf<LocalMedia?>()

    /**
     * 此次预下单的参数
     */
    private var preOrder: PreOrderBean? = null

    /**
     * 发布的全局数据
     */
    private lateinit var pData: VerifyExpressData

    /**
     * Registered in initData only after pData is assigned, because afterTextChanged writes pData,
     * which is lateinit and would throw if read earlier.
     */
    private val contentWatcher = object : TextWatcher {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // isEmpty being false also rules out null, so the s!! below cannot throw.
            if (!TextUtils.isEmpty(s)) {
                if (s!!.length >= 200) {
                    // Only shows a toast, on every change while the length is 200 or more; the
                    // watcher leaves the text as it is.
                    ToastUtils.showToast("最多只能输入200个字哦")
                }
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            pData.content = s?.toString() ?: ""
            updateConfirmButton()
            // Updates the counter to the current length over 200, for example "37/200".
            findViewById<AppCompatTextView>(R.id.tvContentSize)?.text = "${s?.length}/200"
        }

    }

    private val titleWatcher = object : TextWatcher {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if (!TextUtils.isEmpty(s)) {
                // The same warning as for the content, with a limit of 20 characters.
                if (s!!.length >= 20) {
                    ToastUtils.showToast("最多只能输入20个字哦")
                }
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            // Programmatic setText calls, such as a tapped subcategory tag, also pass through here
            // and update caption.
            pData.caption = s?.toString() ?: ""
            updateConfirmButton()
        }

    }

    /**
     * The presenter gets this activity as its view, which is how showPublishSuccess,
     * onPublishError and showOrderCancelled are reached.
     */
    override fun createPresenter(): PublishExpressContract.Presenter {
        return PublishExpressPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_publish_all_around
    }

    override fun initData(savedInstanceState: Bundle?) {
        // A missing or empty type closes the screen at once. The value also picks the layout and
        // is passed to the price dialog.
        val expressType = intent.getStringExtra("type") ?: ""
        if (TextUtils.isEmpty(expressType)) {
            finish()
            return
        }
        // Runs before pData is assigned; the code it sets up only reads pData inside click
        // handlers, so nothing touches it before the next line.
        initViewByType(expressType)
        pData = VerifyExpressData().apply { service_type = expressType }
        // pData starts with an empty album list before any media is picked.
        pData.setAlbums(arrayListOf())

        setupPhotoGallery()

        findViewById<AppCompatEditText>(R.id.et_activity_publish_title).addTextChangedListener(titleWatcher)
        findViewById<AppCompatEditText>(R.id.et_activity_publish_content).addTextChangedListener(contentWatcher)

        findViewById<AppCompatTextView>(R.id.tv_activity_publish_address).setThrottledClickListener {
            // The request code 1001 is the one onActivityResult checks for the chosen address.
            navigateForResult("/express/address/lise/activity", 1001)
        }

        findViewById<AppCompatTextView>(R.id.tv_activity_publish_time).setThrottledClickListener {
            // The dialog receives the current expected_delivery; its callback writes the chosen
            // text to both the label and pData.
            PublishExpressTimeDialog(pData.expected_delivery) {
                findViewById<AppCompatTextView>(R.id.tv_activity_publish_time).text = it
                pData.expected_delivery = it
                updateConfirmButton()
            }.showIfAbsent(supportFragmentManager)

        }

        findViewById<AppCompatTextView>(R.id.tv_activity_publish_gender).setThrottledClickListener {
            // The gender condition is stored by id and shown by name.
            PublishExpressGenderDialog(pData.gender_conditions) {
                pData.gender_conditions = it.id
                findViewById<AppCompatTextView>(R.id.tv_activity_publish_gender).text = it.name
            }.showIfAbsent(supportFragmentManager)
        }

        findViewById<AppCompatTextView>(R.id.tv_activity_publish_price).setThrottledClickListener {
            // The price is shown as "¥x" in the bottom bar and as "x元" in the row.
            PublishExpressPriceDialog(expressType) {
                findViewById<AppCompatTextView>(R.id.tv_publish_all_around_price).text = "¥$it"
                findViewById<AppCompatTextView>(R.id.tv_activity_publish_price).text = "${it}元"
                // The dialog returns yuan and the amount is stored in fen, rounded to the nearest
                // fen, e.g. 12.5 becomes 1250.
                pData.total_amount = (it * 100).roundToInt()
                updateConfirmButton()
            }.showIfAbsent(supportFragmentManager)
        }

        findViewById<AppCompatTextView>(R.id.tv_activity_publish_confirm).setThrottledClickListener {
            // preOrder becomes non-null only in showPublishSuccess, so a second tap pays for the
            // existing order instead of submitting again.
            if (preOrder != null) {
                // The fen total is turned back into yuan for display, for example 1250 becomes
                // "12.5".
                PayBottomDialog(
                    (pData.total_amount / 100f).toString(),
                    preOrder?.order_id ?: "", object : PayCallbackAdapter() {
                        override fun onPaySuccess(payType: String) {
                            super.onPaySuccess(payType)
                            ToastUtils.show("支付成功")
                            finish()
                        }
                    }
                ).showIfAbsent(supportFragmentManager)
            } else {
                // Null entries are skipped. Every file shares the one albumType: 1 gives IMAGE and
                // any other value gives VIDEO.
                val fileInfos = pData.albumList.filterNotNull().map {
                    FileInfo(
                        it.availablePath,
                        if (pData.albumType == 1) FileType.IMAGE else FileType.VIDEO
                    )
                }
                // Within this class, the upload onFailure and onPublishError are the places that
                // hide this loading view again.
                showLoading(true)
                if (fileInfos.isNotEmpty()) {
                    UploadFileManager.getInstance().uploadFiles(fileInfos, object : UploadCallback() {
                        override fun onSuccess(infos: List<UploadInfo>) {
                            // Each upload result is matched back to its local item by comparing
                            // availablePath with the uploaded path. With no match, the third field
                            // is null and the size falls back to 720x1080.
                            val mediaList = infos.map { info ->
                                val localMedia =
                                    pData.albumList.filterNotNull().find { it.availablePath == info.fileInfo.path }
                                // Each uploaded URL is used for both of the first two fields of
                                // MediaInfoModel.
                                PublishMediaModel(
                                    pData.albumType,
                                    MediaInfoModel(
                                        info.resultUrl,
                                        info.resultUrl,
                                        localMedia?.fileName,
                                        localMedia?.width ?: 720,
                                        localMedia?.height ?: 1080
                                    )
                                )
                            }.toList()
                            // Builds the request from pData and then replaces its content_detail
                            // with the uploaded media list.
                            val param = pData.makeToPublishCommunityParam()
                            param.content_detail =
                                PublishContentModel(
                                    mediaList,
                                )
                            presenter.submitExpress(param)
                        }

                        override fun onFailure() {
                            showLoading(false)
                        }
                    })
                } else {
                    // With no media there is nothing to upload, so pData is submitted as built.
                    presenter.submitExpress(pData.makeToPublishCommunityParam())
                }
            }

        }

    }

    private fun setupPhotoGallery() {
        val picGallery = findViewById<RecyclerView>(R.id.picGallery)
        picGallery.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        picGallery.adapter = photoAdapter
        // The list starts with a single null item, which onPhotoItemClick treats as the tile that
        // opens the picker.
        photoAdapter.setNewData(mutableListOf<LocalMedia?>(null))
        // Clicks are forwarded with the adapter and position only; the clicked view is ignored.
        photoAdapter.setOnItemClickListener { a, _, pos -> onPhotoItemClick(a, pos) }
    }

    private fun onPhotoItemClick(adapter: BaseQuickAdapter<*, *>, pos: Int) {
        // Ignores positions past the end of the adapter.
        if (adapter.itemCount <= pos) return
        val item = photoAdapter.getItem(pos)
        // Only the null add tile opens the picker; tapping a real photo does nothing here.
        if (item == null) {
            // The gallery offers images only, allows up to 9 selections and starts from the
            // current selectedMedia.
            val model = PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideImageLoader.getInstance())
                .setCompressEngine(PictureCompressor())
                .setSelectedData(selectedMedia.filterNotNull())
                .setMaxSelectNum(9)
            model.forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>?) {
                    // The selection is replaced rather than merged; a null result leaves
                    // selectedMedia empty.
                    selectedMedia.clear()
                    selectedMedia.addAll(result ?: emptyList())
                    // applyAlbums does nothing when result is null.
                    applyAlbums(result)
                }

                override fun onCancel() {}
            })
        }

    }

    /**
     * The album type is decided by the first item alone; an empty result gives 1.
     */
    private fun applyAlbums(result: List<LocalMedia>?) {
        if (result != null) {
            // 2: video album, 1: image album
            pData.albumType = if (result.isNotEmpty() && PictureMimeType.isHasVideo(result[0].mimeType)) {
                2
            } else {
                1
            }

            pData.setAlbums(result)
            // From here on the adapter shows pData.albumList itself, which onDelete relies on when
            // it only calls notifyDataSetChanged.
            photoAdapter.setNewData(pData.albumList)
            updateConfirmButton()
        }
    }

    /**
     * Enables the button and sets its opacity from the same ifCanPublish check: 1 when publishing
     * is allowed, 0.5 otherwise.
     */
    private fun updateConfirmButton() {
        val confirmView = findViewById<AppCompatTextView>(R.id.tv_activity_publish_confirm)
        confirmView.isEnabled = pData.ifCanPublish()
        confirmView.alpha = if (pData.ifCanPublish()) 1F else 0.5F
    }

    /**
     * Called by the photo adapter. An index outside albumList is ignored entirely, including the
     * picker preselection below.
     */
    override fun onDelete(url: String, index: Int) {
        if (index >= 0 && index < pData.albumList.size) {
            pData.removeAlbum(index)
            // No new list is passed, because the adapter already holds pData.albumList as set in
            // applyAlbums.
            photoAdapter.notifyDataSetChanged()
            updateConfirmButton()
            // Drops the deleted item from the picker preselection, matched by availablePath against the url.
            // Only the first match is removed.
            selectedMedia.find { it?.availablePath == url }?.let {
                selectedMedia.remove(it)
            }
        }
    }

    /**
     * "get_sth" gets subcategory and goods tags, hides the price row and shows the goods section,
     * so its amount comes from the goods cart. "buy_sth" gets subcategory tags and an estimated
     * price row. Any other type keeps the default layout.
     */
    private fun initViewByType(type: String) {
        if (type == "get_sth") {
            // The config arrives through a callback tied to the lifecycle; a null config leaves
            // both tag layouts without adapters.
            ConfigRepository.fetchConfig(lifecycle) {
                if (it != null) {
                    findViewById<TagFlowLayout>(R.id.tfl_activity_publish_express).adapter =
                        object : TagAdapter<String>(it.assistant.get_sth.sub_cat) {
                            @SuppressLint("SetTextI18n")
                            override fun getView(parent: FlowLayout, position: Int, t: String): View {
                                val view =
                                    LayoutInflater.from(this@PublishAllAroundActivity)
                                        .inflate(R.layout.view_express_sth_tag_child, null)
                                val tagView = view.findViewById<TextView>(R.id.tv_route_name)
                                tagView.setThrottledClickListener {
                                    // Tapping a subcategory copies its text into the title, which
                                    // fires titleWatcher and so updates caption and the button.
                                    findViewById<AppCompatEditText>(R.id.et_activity_publish_title).setText(t)
                                }
                                tagView.text = t
                                return view
                            }
                        }

                    findViewById<TagFlowLayout>(R.id.tfl_activity_publish_goods).adapter =
                        object : TagAdapter<AssistantGoodsBean>(it.assistant.get_sth_goods_detail) {
                            @SuppressLint("SetTextI18n")
                            override fun getView(
                                parent: FlowLayout,
                                position: Int,
                                t: AssistantGoodsBean
                            ): View {
                                val view =
                                    LayoutInflater.from(this@PublishAllAroundActivity)
                                        .inflate(R.layout.view_express_goods_tag_child, null)
                                val tagView = view.findViewById<TextView>(R.id.tv_route_name)
                                tagView.setThrottledClickListener {
                                    // Each tap adds the item to the cart or raises its quantity by
                                    // one.
                                    addOrIncrementGoods(t)
                                }
                                tagView.text = String.format("+%s", t.goods_name)
                                val lp = ViewGroup.MarginLayoutParams(
                                    ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                                    ViewGroup.MarginLayoutParams.WRAP_CONTENT
                                )
                                // The tag views are inflated without a parent, so the layout
                                // params, including a 10dp start margin, are set here by hand.
                                lp.marginStart = 10.dpToPx()
                                view.layoutParams = lp
                                return view
                            }
                        }
                }
            }
            findViewById<View>(R.id.v_activity_publish_price_split).hide()
            findViewById<LinearLayoutCompat>(R.id.ll_activity_publish_price_con).hide()
            findViewById<LinearLayoutCompat>(R.id.ll_activity_publish_goods_con).show()
            findViewById<TextView>(R.id.tvTitle).text = "发布代取"
            findViewById<AppCompatEditText>(R.id.et_activity_publish_title).hint = "代取标题（15字以内） 如：帮我取闪送"
            findViewById<AppCompatEditText>(R.id.et_activity_publish_content).hint =
                "正文部分，描述需要代取的物品信息 如校门口闪送物品，收货人为蛋蛋猫，接收码为4387（此信息在小助手接单前会隐藏，请放心填写）"
            findViewById<AppCompatTextView>(R.id.tvAddPicTitle).text = "添加图片(如有照片请附图，便于小助手快速取货）"
        } else if (type == "buy_sth") {
            ConfigRepository.fetchConfig(lifecycle) {
                if (it != null) {
                    findViewById<TagFlowLayout>(R.id.tfl_activity_publish_express).adapter =
                        object : TagAdapter<String>(it.assistant.buy_sth.sub_cat) {
                            @SuppressLint("SetTextI18n")
                            override fun getView(parent: FlowLayout, position: Int, t: String): View {
                                val view =
                                    LayoutInflater.from(this@PublishAllAroundActivity)
                                        .inflate(R.layout.view_express_sth_tag_child, null)
                                val tagView = view.findViewById<TextView>(R.id.tv_route_name)
                                tagView.setThrottledClickListener {
                                    findViewById<AppCompatEditText>(R.id.et_activity_publish_title).setText(t)
                                }
                                tagView.text = t
                                return view
                            }
                        }
                }
            }
            findViewById<TextView>(R.id.tvTitle).text = "发布代买"
            findViewById<AppCompatEditText>(R.id.et_activity_publish_title).hint = "代买标题（15字以内） 如：帮我买药"
            findViewById<AppCompatEditText>(R.id.et_activity_publish_content).hint =
                "正文部分，列出采购单或详细描述一下你需要的东西（此信息在小助手接单前会隐藏，请放心填写）"
            findViewById<AppCompatTextView>(R.id.tvAddPicTitle).text = "添加图片(如有照片请附图，便于小助手正确采购)"

            findViewById<LinearLayoutCompat>(R.id.ll_activity_publish_pre_price).show()
            findViewById<LinearLayoutCompat>(R.id.ll_activity_publish_pre_price).setThrottledClickListener {
                // The "pre" price is stored in fen as expected_price. It changes neither
                // total_amount nor the confirm button state.
                PublishExpressPriceDialog("pre") {
                    findViewById<AppCompatTextView>(R.id.tv_activity_publish_pre_price).text = "¥$it"
                    pData.expected_price = (it * 100).roundToInt()
                }.showIfAbsent(supportFragmentManager)
            }
        }
    }

    /**
     * Creates goods_detail on first use and looks the item up by goods_id. A new item is stored as
     * a copy with quantity 1, so the config bean behind the tag is never changed. An existing item
     * gains one: tapping the same tag twice gives quantity 2.
     */
    private fun addOrIncrementGoods(goodDetailBean: AssistantGoodsBean) {
        if (pData.goods_detail == null) {
            pData.goods_detail = GoodeDetailListBean(mutableListOf())
        }
        val item = pData.goods_detail?.goods_list?.find {
            it.goods_id == goodDetailBean.goods_id
        }
        if (item == null) {
            val bean = AssistantGoodsBean(
                goodDetailBean.goods_category,
                goodDetailBean.goods_id,
                goodDetailBean.goods_name,
                goodDetailBean.show_price,
                goodDetailBean.price,
                1
            )
            pData.goods_detail?.goods_list?.add(bean)
        } else {
            item.quantity = item.quantity + 1
        }
        // The cart rows and the total are rebuilt from the list after every change.
        refreshGoodsList()
    }

    /**
     * Recomputes total_amount from zero as the sum of price times quantity, in fen, and rebuilds
     * every row. For example, 350×2 plus 100×1 gives 800, shown as "¥8.0".
     */
    private fun refreshGoodsList() {
        pData.total_amount = 0
        findViewById<LinearLayoutCompat>(R.id.ll_activity_publish_goods_list).removeAllViews()
        val goodsList = pData.goods_detail?.goods_list
        if (!goodsList.isNullOrEmpty()) {
            goodsList.forEachIndexed { index, goodDetailBean ->
                pData.total_amount += goodDetailBean.price * goodDetailBean.quantity
                val carView = GoodsCarView(this)
                // The + and − buttons of each row go back through addOrIncrementGoods and
                // decrementGoods, which both end by calling this method again.
                carView.setClickCallback { goodDetailBean, add ->
                    if (add) {
                        addOrIncrementGoods(goodDetailBean)
                    } else {
                        decrementGoods(goodDetailBean)
                    }
                }
                // The second argument tells the row whether it is the last one in the list.
                carView.setData(goodDetailBean, index == goodsList.lastIndex)
                findViewById<LinearLayoutCompat>(R.id.ll_activity_publish_goods_list).addView(carView)
            }
        }
        updateConfirmButton()
        findViewById<AppCompatTextView>(R.id.tv_publish_all_around_price).text = "¥${pData.total_amount / 100f}"
    }

    /**
     * An item not in the cart is ignored. The quantity drops by one, and the row is removed once
     * it reaches 0, for example 1 becomes 0 and the row disappears.
     */
    private fun decrementGoods(goodDetailBean: AssistantGoodsBean) {
        if (pData.goods_detail == null) {
            pData.goods_detail = GoodeDetailListBean(mutableListOf())
        }
        val item = pData.goods_detail?.goods_list?.find { it.goods_id == goodDetailBean.goods_id } ?: return
        item.quantity = item.quantity - 1
        if (item.quantity <= 0) {
            pData.goods_detail?.goods_list?.remove(item)
        }
        refreshGoodsList()
    }

    /**
     * Reached after the cancel action sends cancelOrder; the screen closes whatever the result
     * holds.
     */
    override fun showOrderCancelled(result: PreOrderBean?) {
        ToastUtils.show("取消成功")
        finish()
    }

    override fun onPublishError() {
        showLoading(false)
    }

    /**
     * Handles only request 1001 with RESULT_OK and a ExpressAddressBean in "express_address_bean";
     * other results change nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                val bean = data?.getSerializableExtra("express_address_bean") as? ExpressAddressBean
                if (bean != null) {
                    findViewById<AppCompatTextView>(R.id.tv_activity_publish_address).text = bean.detail_address
                    // A null address id is stored as 0.
                    pData.end_address_id = bean.id ?: 0
                    updateConfirmButton()
                }
            }
        }
    }

    /**
     * Storing the pre-order switches the confirm button to payment. The other screens are notified
     * through EventBus, and every view inside the scroll container is disabled so the order can no
     * longer be edited. The cancel action is shown, and payment opens at once.
     */
    override fun showPublishSuccess(m: PreOrderBean?) {
        preOrder = m
        EventBus.getDefault().post(BaseEvent("event_publish_express_success"))
        ToastUtils.show("订单已经生成，订单信息不可再改了哦")
        findViewById<NestedScrollView>(R.id.nsv_publish_express_con).descendants.forEach { it.isEnabled = false }
        findViewById<AppCompatTextView>(R.id.tv_activity_publish_confirm).text = "支付"
        findViewById<AppCompatTextView>(R.id.tv_activity_publish_cancel).show()
        // Cancelling sends the pre-order's id to cancelOrder, or an empty string when there is
        // no order.
        findViewById<AppCompatTextView>(R.id.tv_activity_publish_cancel).setThrottledClickListener {
            showLoading(true)
            presenter.cancelOrder(m?.order_id ?: "")
        }
        // The amount shown is the fen total in yuan, for example 800 becomes "8.0"; a successful
        // payment closes the screen.
        PayBottomDialog((pData.total_amount / 100f).toString(),
            m?.order_id ?: "", object : PayCallbackAdapter() {
                override fun onPaySuccess(payType: String) {
                    super.onPaySuccess(payType)
                    ToastUtils.show("支付成功")
                    finish()
                }
            }).showIfAbsent(supportFragmentManager)
    }
}
