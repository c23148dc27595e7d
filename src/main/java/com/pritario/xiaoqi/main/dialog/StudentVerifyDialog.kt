/*
 * Shows a dialog describing the user's campus identity verification state and offers one action
 * for it. create stores the status in the fragment arguments. onViewCreated reads the status back
 * into a field, fills the title, description, icon and button text for statuses 0, 20 and 30, and
 * wires up the button and the close icon. The button posts an activation event when the status is
 * 30 and otherwise routes to the verification screen. Either way it then dismisses the dialog.
 */
package com.pritario.xiaoqi.main.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat

import app.route.navigateByPath

import org.greenrobot.eventbus.EventBus

import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseEvent
import com.pritario.xiaoqi.dialog.BaseDialogFragment

class StudentVerifyDialog : BaseDialogFragment() {
    companion object {
        /**
         * The status goes into the fragment arguments rather than a constructor parameter, because
         * Android restores arguments when it re-creates the fragment.
         */
        fun create(status: Int): StudentVerifyDialog {
            return StudentVerifyDialog().also {
                it.arguments = Bundle().also {
                    it.putInt("status", status)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_student_verify, container, false)
    }

    /**
     * Set in onViewCreated and read by onConfirmClick, so until the view is created it holds the
     * default 0.
     */
    private var status = 0
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments fall back to 0, which gives the not-yet-verified texts.
        status = arguments?.getInt("status") ?: 0
        // 0: not yet verified, 20: verification rejected, 30: verification approved
        when (status) {
            30 -> {
                requireView().findViewById<AppCompatTextView>(R.id.tv_student_verify_title).text = "身份认证成功"
                requireView().findViewById<AppCompatTextView>(R.id.tv_student_verify_desc).text =
                    "你提交的身份认证审核成功啦，点击按钮“一键开启”校园趣生活吧～"
                requireView().findViewById<AppCompatImageView>(R.id.iv_student_verify_icon)
                    .setImageResource(R.drawable.icon_student_verify_success)


                requireView().findViewById<TextView>(R.id.tv_student_verify_btn_text).text = "一键开启"
                // Only the approved branch hides the button icon. The other branches leave its
                // visibility as the layout defines it.
                requireView().findViewById<AppCompatImageView>(R.id.tv_student_verify_btn_icon).visibility = View.GONE

            }

            20 -> {
                requireView().findViewById<AppCompatTextView>(R.id.tv_student_verify_title).text = "身份认证失败"
                requireView().findViewById<AppCompatTextView>(R.id.tv_student_verify_desc).text =
                    "你提交的身份认证失败，审核原因如下：照片过于模糊，无法识别有效信息，请重新提交。"
                requireView().findViewById<AppCompatImageView>(R.id.iv_student_verify_icon)
                    .setImageResource(R.drawable.icon_student_verify_fail)
                requireView().findViewById<TextView>(R.id.tv_student_verify_btn_text).text = "重新认证"
            }

            0 -> {
                requireView().findViewById<AppCompatTextView>(R.id.tv_student_verify_title).text = "校园身份认证"
                requireView().findViewById<AppCompatTextView>(R.id.tv_student_verify_desc).text =
                    "为确保安全的社交环境，请完善信息认证校园身份，即刻开启校园趣生活！"
                requireView().findViewById<AppCompatImageView>(R.id.iv_student_verify_icon)
                    .setImageResource(R.drawable.icon_student_verify_notify)
                requireView().findViewById<TextView>(R.id.tv_student_verify_btn_text).text = "立即认证"
            }
        }
        requireView().findViewById<LinearLayoutCompat>(R.id.ll_student_verify_btn).setOnClickListener {
            onConfirmClick(it)
        }
        requireView().findViewById<AppCompatImageView>(R.id.iv_student_verify_close).setOnClickListener {
            dismiss()
        }
    }

    // Approved users activate directly; everyone else is sent to the verification screen.
    private fun onConfirmClick(view: View) {
        if (status == 30) {
            // The payload is the approved status value 30, delivered to subscribers registered on
            // the default bus.
            EventBus.getDefault().post(BaseEvent("event_update_chick_active_type", 30))
        } else {
            navigateByPath("/verify/activity")
        }
        // Runs after either action, so the dialog never stays open over the verification screen or
        // after activation.
        dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
