package com.pritario.xiaoqi.circle.contract

import com.pritario.xiaoqi.base.LifecycleHost
import com.pritario.xiaoqi.circle.bean.CircleResultBean

/**
 * A feed list bound to CircleChildContract's presenter: the first page, the next pages, the end.
 */
interface CircleChildView : LifecycleHost<CircleChildContract.Presenter> {
    fun showData(bean: CircleResultBean)
    fun appendData(bean: CircleResultBean)
    fun showNoMore()
    fun showEmpty()
    fun setRefreshing(refreshing: Boolean)
}
