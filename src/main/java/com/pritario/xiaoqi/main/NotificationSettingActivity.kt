/*
 * Builds a list of toggle rows from switch settings loaded by the presenter, and sends each toggle
 * change back through the same presenter. initWidgets chooses which load to start from the "type"
 * intent extra. The presenter answers through onSwitchListLoaded, which inflates one row per
 * SwitchBean into the container.
 */
package com.pritario.xiaoqi.main

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseActivity
import com.pritario.xiaoqi.main.bean.SwitchBean
import com.pritario.xiaoqi.main.bean.SwitchListBean
import com.pritario.xiaoqi.main.contract.SettingSwitchContract
import com.pritario.xiaoqi.main.contract.SettingSwitchPresenter
import com.pritario.xiaoqi.utils.hide
import com.pritario.xiaoqi.utils.show
import com.pritario.xiaoqi.widget.SwitchButton
import app.presenter.SettingSwitchView

@Route(path = "/setting/privacy/activity")
class NotificationSettingActivity : BaseActivity<SettingSwitchContract.Presenter>(), SettingSwitchView {

    private fun createSwitchView(item: SwitchBean): View {
        return layoutInflater.inflate(R.layout.item_setting_switch, null).apply {
            val switchText = findViewById<AppCompatTextView>(R.id.tv_switch_name)
            switchText.text = item.switch_text
            val switchButton = findViewById<SwitchButton>(R.id.sb_switch)
            // Status 1 means on, 2 means off
            switchButton.isChecked = item.status == 1
            // The listener is attached after the initial isChecked assignment, so applying the
            // loaded state happens before any listener exists; later toggles send the switch name
            // with status 1 or 2.
            switchButton.setOnCheckedChangeListener { _, checked ->
                presenter.updateSwitch(item.switch_name, if (checked) 1 else 2)
            }
        }
    }

    override fun onSwitchListLoaded(data: SwitchListBean?) {
        data?.list?.forEachIndexed { index, switch ->
            val row = createSwitchView(switch)
            findViewById<LinearLayoutCompat>(R.id.ll_notification_setting_con).addView(row)
            // Only the last row hides its divider; with three items, rows 0 and 1 show it and row
            // 2 hides it.
            if (index == data.list.size - 1) {
                row.findViewById<View>(R.id.v_setting_switch_split).hide()
            } else {
                row.findViewById<View>(R.id.v_setting_switch_split).show()
            }
        }
    }

    override fun initWidgets(savedInstanceState: Bundle?) {
        val type = intent.getStringExtra("type")
        // A missing or unrecognized type starts no load, so the container stays empty.
        when (type) {
            "privacy" -> presenter.loadSwitchSettings()
            "notify" -> presenter.loadSwitches()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_notification_setting
    }

    /**
     * The presenter gets this activity as its view, which is how results reach onSwitchListLoaded.
     */
    override fun createPresenter(): SettingSwitchContract.Presenter {
        return SettingSwitchPresenter(this)
    }
}
