/*
 * Contract for the address screen: a presenter bound to ExpressAddressView that loads the address
 * list and adds, updates or deletes single addresses.
 */
package com.pritario.xiaoqi.express.contract

import com.pritario.xiaoqi.base.BasePresenter
import com.pritario.xiaoqi.express.bean.ExpressAddressBean
import express.view.ExpressAddressView

class ExpressAddressContract {
    abstract class Presenter(view:ExpressAddressView) : BasePresenter<ExpressAddressView>(view){
        abstract fun loadAddressList()
        abstract fun addAddress(params: ExpressAddressBean)
        abstract fun updateAddress(params: ExpressAddressBean)
        abstract fun deleteAddress(id:Int)
    }
}
