/*
 * Shows a dialog that tells the user whether they may create an interest, listing two requirements
 * and whether each is met. On confirm it opens CreateInterestActivity with the category list.
 * create stores both beans as Serializable arguments under the keys params and params1, and
 * onViewCreated reads them back, so the dialog must be built through create.
 */
package com.pritario.xiaoqi.interest

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.dialog.BaseDialogFragment
import com.pritario.xiaoqi.interest.bean.CreateQualificationBean
import com.pritario.xiaoqi.interest.bean.InterestListCategoryBean
import com.pritario.xiaoqi.utils.click
import kotlinx.android.synthetic.main.dialog_create_qualification.*
import com.pritario.xiaoqi.utils.ToastUtils

class CreateQualificationDialog : BaseDialogFragment() {

    companion object {
        /**
         * @param params 创建兴趣是否允许的参数
         */
        fun create(
            params: CreateQualificationBean,
            params1: InterestListCategoryBean?
        ): CreateQualificationDialog {
            val dialog = CreateQualificationDialog()
            dialog.arguments = Bundle().apply {
                putSerializable("params", params)
                putSerializable("params1", params1)
            }
            return dialog
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //获取参数
        val contentParams = arguments?.getSerializable("params") as CreateQualificationBean
        val dialogContentBean =
            arguments?.getSerializable("params1") as InterestListCategoryBean?
        tv_create_qualification_content1.text = contentParams.tips[0].desc
        iv_create_qualification_content1.isSelected = contentParams.tips[0].is_satisfy
        tv_create_qualification_content2.text = contentParams.tips[1].desc
        iv_create_qualification_content2.isSelected = contentParams.tips[1].is_satisfy
        // When creation is not allowed, the confirm button is disabled and drawn at half opacity.
        tv_confirm.isEnabled = contentParams.is_allow
        tv_confirm.alpha = if (contentParams.is_allow) 1f else 0.5f
        tv_confirm.click {
            // A null category bean shows a toast instead of opening the activity, and the dialog
            // is dismissed in both cases.
            if (dialogContentBean != null) {
                val intent = Intent(context, CreateInterestActivity::class.java)
                intent.putExtra("category_bean", dialogContentBean)
                startActivity(intent)
            } else {
                ToastUtils.show("网络异常")
            }
            dismiss()
        }
        tv_dismiss.click {
            dismiss()
        }
        resetTransition(rl_content, vBackground)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.dialog_create_qualification, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
