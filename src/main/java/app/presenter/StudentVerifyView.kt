package app.presenter

import com.pritario.xiaoqi.base.LifecycleHost
import com.pritario.xiaoqi.main.contract.StudentVerifyContract

/**
 * Bound to StudentVerifyContract's presenter through LifecycleHost.
 */
interface StudentVerifyView : LifecycleHost<StudentVerifyContract.Presenter> {
    fun onSubmitSuccess()
}
