/*
 * Declares the switch-settings presenter: two list loads and one named switch update, tied to
 * SettingSwitchView.
 */
package com.pritario.xiaoqi.main.contract

import com.pritario.xiaoqi.base.BasePresenter
import app.presenter.SettingSwitchView

interface SettingSwitchContract {
    abstract class Presenter(view: SettingSwitchView) : BasePresenter<SettingSwitchView>(view) {

        abstract fun loadSwitches()

        abstract fun loadSwitchSettings()

        abstract fun updateSwitch(name: String, value: Int)
    }
}
