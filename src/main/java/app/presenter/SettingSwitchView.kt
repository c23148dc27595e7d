package app.presenter

import com.pritario.xiaoqi.base.LifecycleHost
import com.pritario.xiaoqi.main.bean.SwitchListBean
import com.pritario.xiaoqi.main.contract.SettingSwitchContract

/**
 * The privacy or notification switch screen: shows the list of switches the server sent.
 */
interface SettingSwitchView : LifecycleHost<SettingSwitchContract.Presenter> {
    fun onSwitchListLoaded(data: SwitchListBean?)
}
