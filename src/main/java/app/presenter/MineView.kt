/*
 * Declares the single callback through which the presenter hands the user's home data, which may
 * be null, to its screen.
 */
package app.presenter

import com.pritario.xiaoqi.base.LifecycleHost
import com.pritario.xiaoqi.main.bean.UserHomeBean
import com.pritario.xiaoqi.main.contract.MineContract

/**
 * Bound to MineContract's presenter through LifecycleHost.
 */
interface MineView : LifecycleHost<MineContract.Presenter> {
    fun showUserHome(bean: UserHomeBean?)
}
