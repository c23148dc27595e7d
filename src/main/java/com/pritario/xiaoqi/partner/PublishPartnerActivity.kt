/*
 * Lets the user write text and optionally pick one category tag, then publishes both as a single
 * post. One mutable CreatePartnerParam is shared: the text watcher writes its content, tag clicks
 * write its cls_id, and the publish click passes it to the presenter. The presenter calls back
 * onPartnerConfLoaded with the tags to render and onPublishSuccess once the post exists. The
 * publish button is dimmed and disabled while the text is empty.
 */
package com.pritario.xiaoqi.partner

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.descendants
import com.alibaba.android.arouter.facade.annotation.Route
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseActivity
import com.pritario.xiaoqi.base.BaseEvent
import com.pritario.xiaoqi.partner.bean.Conf
import com.pritario.xiaoqi.partner.bean.CreatePartnerParam
import com.pritario.xiaoqi.partner.bean.CreatePartnerResult
import com.pritario.xiaoqi.partner.bean.PartnerConfBean
import com.pritario.xiaoqi.partner.contract.PartnerPublishContract
import com.pritario.xiaoqi.partner.contract.PartnerPublishPresenter
import com.pritario.xiaoqi.utils.SimpleTextWatcher
import com.pritario.xiaoqi.utils.ViewUtils
import com.pritario.xiaoqi.widget.flowlayout.FlowLayout
import com.pritario.xiaoqi.widget.flowlayout.TagAdapter
import com.pritario.xiaoqi.widget.flowlayout.TagFlowLayout
import com.pritario.xiaoqi.partner.contract.PartnerPublishView
import org.greenrobot.eventbus.EventBus
import kotlinx.android.synthetic.main.activity_partner_publish.*

/**
 * 发表伙伴信息的页面
 */
@Route(path = "/partner/publish/activity")
class PublishPartnerActivity : BaseActivity<PartnerPublishContract.Presenter>(), PartnerPublishView {
    // Starts with empty content, feed_type 1 and cls_id 0; 0 is also the value the tag handler
    // restores when the chosen tag is clicked again.
    private var param = CreatePartnerParam("", 1, 0)

    companion object {
        private fun getParam(activity: PublishPartnerActivity) = activity.param

        private fun refreshPublishButton(activity: PublishPartnerActivity) {
            activity.updatePublishButton()
        }
    }

    override fun createPresenter(): PartnerPublishContract.Presenter = PartnerPublishPresenter(this)

    override fun getLayoutId() = R.layout.activity_partner_publish

    private fun updatePublishButton() {
        // TextUtils.isEmpty only checks for null or zero length, so text of just spaces still
        // enables publishing.
        val enableButton = !TextUtils.isEmpty(et_activity_publish_partner.text)
        tv_partner_publish.isEnabled = enableButton
        tv_partner_publish.alpha = if (enableButton) 1.0f else 0.5f
    }


    // The config request is started first; the tags appear later through onPartnerConfLoaded.
    override fun initAll(bundle: Bundle?) {

        presenter.loadConfig()

        ViewUtils.debounceClick(tv_partner_publish) {
            // The same param object is sent each time, so it carries whatever content and cls_id
            // are current at the moment of the click.
            presenter.createPartner(getParam(this))
        }

        et_activity_publish_partner.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                super.afterTextChanged(editable)
                // A null editable is stored as an empty string, so content never becomes null.
                getParam(this@PublishPartnerActivity).content = editable?.toString() ?: ""
                // The button is re-evaluated on every edit, so clearing the text disables it
                // again.
                refreshPublishButton(this@PublishPartnerActivity)
            }
        })

        et_activity_publish_partner.requestFocus()
    }

    override fun onPublishSuccess(t: CreatePartnerResult) {
        // Subscribers on the default EventBus are told of the new post before this page closes.
        EventBus.getDefault().post(BaseEvent("event_publish_partner"))
        finish()
    }

    override fun onPartnerConfLoaded(t: PartnerConfBean) {
        val conf = t.conf

        tfl_activity_publish_conf
            .setAdapter(object : TagAdapter<Conf>(conf) {

                @SuppressLint("SetTextI18n")
                override fun getView(paramFlowLayout: FlowLayout?, paramInt: Int, item: Conf): View {
                    val tagItem =
                        LayoutInflater.from(this@PublishPartnerActivity).inflate(R.layout.item_mc_tag, null)
                    ViewUtils.debounceClick(tagItem) {
                        // Clears selection on every descendant of the flow layout, not only direct
                        // children, so at most one tag stays highlighted.
                        tfl_activity_publish_conf?.descendants?.forEach { childView ->
                            childView.isSelected = false
                        }

                        // Clicking the tag already chosen (e.g. cls_id 3 while param holds 3)
                        // leaves every tag cleared and resets cls_id to 0, deselecting it.
                        if (getParam(this@PublishPartnerActivity).cls_id == item.cls_id) {
                            getParam(this@PublishPartnerActivity).cls_id = 0
                            return@debounceClick
                        }
                        tagItem.isSelected = true

                        // Otherwise the clicked tag is highlighted and its id replaces the
                        // previous choice.
                        getParam(this@PublishPartnerActivity).cls_id = item.cls_id
                    }
                    tagItem.findViewById<AppCompatTextView>(R.id.tv_mc_tag_title).text = item.cls_name
                    return tagItem
                }
            })

    }

}
