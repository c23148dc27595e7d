/*
 * Abstract presenter tying BasePresenter to AliBindView; subclasses must implement bindAccount to
 * send an AliBindBean.
 */
package com.pritario.xiaoqi.wallet.contract

import com.pritario.xiaoqi.base.BasePresenter
import com.pritario.xiaoqi.wallet.bean.AliBindBean
import views.AliBindView

class AliBindContract {
    abstract class Presenter(view: AliBindView) : BasePresenter<AliBindView>(view) {
        abstract fun bindAccount(aliBindBean: AliBindBean)
    }
}
