/*
 * Account settings screen whose only wired action opens DestroyAccountActivity when the
 * destroy-account row is tapped.
 */
package com.pritario.xiaoqi.setting

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.LinearLayoutCompat
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseActivity
import com.pritario.xiaoqi.base.BasePresenter
import com.pritario.xiaoqi.utils.clickWithTrigger

class AccountSettingActivity : BaseActivity<BasePresenter<*>>() {

    /**
     * The inflated layout must contain the row with id ll_setting_destroy_account, because initAll
     * looks it up by that id.
     */
    override fun getLayoutId() = R.layout.activity_bind_ali

    override fun initAll(savedInstanceState: Bundle?) {
        findViewById<LinearLayoutCompat>(R.id.ll_setting_destroy_account).clickWithTrigger {
            startActivity(Intent(this,DestroyAccountActivity::class.java))
        }
    }

}
