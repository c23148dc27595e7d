/*
 * Shows the visitor list: the screen sets its title, then adds a RelationFragment of type 2 to the
 * container, and that type makes each row's tip text describe a visit to the user's page.
 */
package com.pritario.xiaoqi.personal

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseActivity
import com.pritario.xiaoqi.base.BasePresenter
import kotlinx.android.synthetic.main.activity_visitor.*

@Route(path = "/visitor/activity")
class VisitorActivity : BaseActivity<BasePresenter<*>>() {
    override fun initWidgets(savedInstanceState: Bundle?) {
        tvTitle.text = "访客"
        supportFragmentManager.beginTransaction()
            .add(R.id.container, RelationFragment.newInstance(2))
            .commitAllowingStateLoss()
    }

    override fun getLayoutId(): Int  = R.layout.activity_visitor
}
