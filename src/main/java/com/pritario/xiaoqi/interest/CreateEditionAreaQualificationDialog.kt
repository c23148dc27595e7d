/*
 * Shows a confirm dialog that lists two qualification tips from a CreateQualificationBean, each
 * with a satisfied or unsatisfied marker, and lets the user confirm only when the bean allows it.
 * newInstance stores the confirm callback in the companion and passes the bean through the
 * fragment arguments under "params". onViewCreated reads the bean back, fills the views and wires
 * both buttons, so the dialog must be built through newInstance.
 */
package com.pritario.xiaoqi.interest

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.dialog.BaseDialogFragment
import com.pritario.xiaoqi.interest.bean.CreateQualificationBean
import com.pritario.xiaoqi.utils.clickWithThrottle
import kotlinx.android.synthetic.main.fragment_create_edition_area_qualification_dialog.*

class CreateEditionAreaQualificationDialog : BaseDialogFragment() {

    companion object {
        /**
         * Held in the companion rather than in the arguments, so each newInstance call replaces
         * the callback shared by every instance of this dialog.
         */
        private var onConfirm: (() -> Unit)? = null

        fun newInstance(params: CreateQualificationBean, onConfirm: (() -> Unit)?): CreateEditionAreaQualificationDialog {
            this.onConfirm = onConfirm
            val instance = CreateEditionAreaQualificationDialog()
            val bundle = Bundle()
            bundle.putSerializable("params", params)
            instance.arguments = bundle
            return instance
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_create_edition_area_qualification_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tv_title.text = "新增版区条件"
        // The cast needs the "params" entry that newInstance puts. tips must hold at least two
        // entries, because indexes 0 and 1 are read below.
        val params = arguments?.getSerializable("params") as CreateQualificationBean
        tv_create_qualification_content1.text = params.tips[0].desc
        iv_create_qualification_content1.isSelected = params.tips[0].is_satisfy
        tv_create_qualification_content2.text = params.tips[1].desc
        iv_create_qualification_content2.isSelected = params.tips[1].is_satisfy

        // When is_allow is false, the confirm button is disabled and drawn at half opacity, while
        // the dismiss button stays active either way.
        tv_confirm.isEnabled = params.is_allow
        tv_confirm.alpha = if (params.is_allow) 1f else 0.5f
        tv_confirm.clickWithThrottle(listener = {
            onConfirm?.invoke()
            dismiss()
        })

        tv_dismiss.clickWithThrottle(listener = {
            dismiss()
        })

        resetTransition(rl_content, vBackground)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
