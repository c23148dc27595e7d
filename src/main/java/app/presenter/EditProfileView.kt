/*
 * View bound to EditProfileContract.Presenter through LifecycleHost; it can be told to refresh the
 * profile.
 */
package app.presenter

import com.pritario.xiaoqi.base.LifecycleHost
import com.pritario.xiaoqi.main.contract.EditProfileContract

interface EditProfileView : LifecycleHost<EditProfileContract.Presenter> {
    fun refreshProfile()
}
