/*
 * Shows an interest circle's plates as tags and lets the user add a plate. initView reads the
 * detail from the intent and fills the TagFlowLayout. The add button opens a dialog whose result
 * goes to the presenter's publishPlate. When the presenter calls onPlatesLoaded, the tags are
 * rebuilt from the returned list and an "event_update_interest" event is posted on the default
 * EventBus.
 */
package com.pritario.xiaoqi.interest

import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseActivity
import com.pritario.xiaoqi.base.BaseEvent
import com.pritario.xiaoqi.interest.bean.CreateQualificationBean
import com.pritario.xiaoqi.interest.bean.InterestDetailBean
import com.pritario.xiaoqi.interest.bean.InterestPlateBeans
import com.pritario.xiaoqi.interest.bean.Plate
import com.pritario.xiaoqi.interest.contract.InterestEditionAreaContract
import com.pritario.xiaoqi.interest.contract.InterestEditionAreaPresenter
import com.pritario.xiaoqi.utils.onDebouncedClick
import com.pritario.xiaoqi.widget.flowlayout.TagAdapter as TagFlowAdapter
import com.pritario.xiaoqi.widget.flowlayout.TagFlowLayout
import org.greenrobot.eventbus.EventBus
import views.InterestEditionAreaView

class InterestEditionAreaActivity : BaseActivity<InterestEditionAreaContract.Presenter>(), InterestEditionAreaView {

    private var detail: InterestDetailBean? = null

    override fun initView(bundle: Bundle?) {
        // The cast is to a non-null type, so a missing extra, or one of another type, throws here
        // rather than leaving detail null.
        detail = intent.getSerializableExtra("interest_detail") as InterestDetailBean
        // If circle_info or plates is null, the layout gets an empty list.
        val tvTag = findViewById<TagFlowLayout>(R.id.tv_edit_tag_select)
        // The "全部" (all) plate is not editable, so it is left out
        tvTag.adapter = createAdapter(detail?.circle_info?.plates?.filter {
            it.plate_text != "全部"
        } as ArrayList<Plate>? ?: arrayListOf())

        findViewById<AppCompatTextView>(R.id.tv_notice_edition_area_add).onDebouncedClick {
            InterestEditionAreaDialog {
                // The dialog's callback value is passed as the plate to publish, and a missing
                // circle_info sends circle id 0.
                getPresenter().publishPlate(detail?.circle_info?.circle_id ?: 0, it)
            }.showIfAbsent(supportFragmentManager)
        }
    }

    private fun createAdapter(plates: List<Plate>): TagFlowAdapter<Plate> {
        return PlateTagAdapter(plates, this)
    }

    override fun createPresenter(): InterestEditionAreaContract.Presenter {
        return InterestEditionAreaPresenter(this)
    }

    override fun onQualificationCreated(createQualificationBean: CreateQualificationBean) {

    }

    override fun onPlatesLoaded(t: InterestPlateBeans) {
        val tvTag = findViewById<TagFlowLayout>(R.id.tv_edit_tag_select)
        // The whole adapter is replaced, so the tags show exactly the list the presenter returned.
        tvTag.adapter = createAdapter(t.plates)
        EventBus.getDefault().post(BaseEvent("event_update_interest"))
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_interest_edition_area
    }

}
