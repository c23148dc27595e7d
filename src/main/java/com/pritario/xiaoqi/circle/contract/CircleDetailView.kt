package com.pritario.xiaoqi.circle.contract

import com.pritario.xiaoqi.base.LifecycleHost
import com.pritario.xiaoqi.circle.bean.CircleBean
import com.pritario.xiaoqi.circle.bean.CircleCommentsResultBean

/**
 * A post's detail bound to CircleDetailContract's presenter: the post, its comment pages, the end
 * of the comments and the post's deletion.
 */
interface CircleDetailView : LifecycleHost<CircleDetailContract.Presenter> {
    fun showDetail(bean: CircleBean)
    fun showComments(bean: CircleCommentsResultBean)
    fun appendComments(bean: CircleCommentsResultBean)
    fun showNoMore()
    fun onDeleteSuccess()
}
