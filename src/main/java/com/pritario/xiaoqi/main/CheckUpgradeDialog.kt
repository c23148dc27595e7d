/*
 * Shows an upgrade prompt built from a CheckUpgradeBean that newInstance stores in the fragment
 * arguments under "upgrade_bean" and that onViewCreated reads back to fill the text and wire the
 * buttons. Tapping upgrade requests storage permission. Once permission is granted, it starts a
 * DownloadTask for update_url; a denial only shows a toast. The is_force flag decides the flow: a
 * forced upgrade hides the cancel button and closes only after the download has started, while a
 * normal one closes right after the tap.
 */
package com.pritario.xiaoqi.main

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.dialog.BaseDialogFragment
import com.pritario.xiaoqi.main.bean.CheckUpgradeBean
import com.pritario.xiaoqi.permission.PermissionUtils
import com.pritario.xiaoqi.utils.GlobalContext as AppContextHolder
import com.pritario.xiaoqi.utils.ScreenUtils as DisplayUtils2
import com.pritario.xiaoqi.utils.click as setDebouncedClickListener
import com.pritario.xiaoqi.utils.setVisible
import download.DownloadListener
import download.DownloadTask
import permission.Permission
import permission.PermissionListener
import com.pritario.xiaoqi.utils.ToastUtils

class CheckUpgradeDialog : BaseDialogFragment() {


    companion object {

        /**
         * The bean goes into the argument bundle rather than a field, so the framework restores it
         * with the arguments if the fragment is recreated.
         */
        fun newInstance(checkUpgradeBean: CheckUpgradeBean): CheckUpgradeDialog {
            return CheckUpgradeDialog().apply {
                arguments = Bundle().apply { putSerializable("upgrade_bean", checkUpgradeBean) }
            }
        }

    }

    override fun applyWindowStyle(window: Window) {
        val color = ContextCompat.getColor(AppContextHolder.getContext(), R.color.black_1F1F20)
        DisplayUtils2.setStatusBarColor(window, color)
        DisplayUtils2.setStatusBarLightMode(window, true)

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        setDialogCancelable(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        return inflater.inflate(R.layout.dialog_check_upgrade, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (arguments?.getSerializable("upgrade_bean") as? CheckUpgradeBean)?.apply {
            view.findViewById<AppCompatTextView>(R.id.tv_dialog_check_upgrade).text = this.update_text
            val upgradeBtn = view.findViewById<AppCompatTextView>(R.id.tv_dialog_check_upgrade_btn)

            upgradeBtn.setDebouncedClickListener {
                // context is null once the fragment is detached; the permission request is then
                // skipped, while the non-forced dismiss below still runs.
                context?.apply {
                    val request =
                        PermissionUtils.requestPermission(this)
                    request.permission(*Permission.STORAGE)
                        .callback(object : PermissionListener {
                            override fun onSucceed(i: Int, list: List<String>) {
                                val task = DownloadTask(this@apply, update_url, object : DownloadListener {
                                    override fun onError(e: Exception) {
                                        e.printStackTrace()
                                    }

                                    override fun onProgress(progress: Int) {

                                    }

                                    override fun onComplete() {

                                    }

                                })
                                task.start()
                                // A forced upgrade closes only once the download has started.
                                if (is_force) dismiss()
                            }

                            override fun onFailed(i: Int, deniedPermissions: List<String>) {
                                ToastUtils.showShort("去设置中心同意权限才能使用此功能!")
                            }
                        })
                        .start()
                }
                // This runs right after the request is started, without waiting for the permission
                // result, so a non-forced dialog closes even if permission is later denied.
                if (!is_force) dismiss()
            }

            val cancel = view.findViewById<AppCompatTextView>(R.id.tv_dialog_check_upgrade_cancel)
            // For a forced upgrade, cancel is hidden, so the upgrade button is the only way out.
            cancel.setVisible(!is_force)
            cancel.setDebouncedClickListener {
                dismiss()
            }

        }

        resetTransition(
            view.findViewById<ConstraintLayout>(R.id.rl_content),
            view.findViewById(R.id.vBackground)
        )

    }

    fun isOutsideCancelable(): Boolean = true


}
