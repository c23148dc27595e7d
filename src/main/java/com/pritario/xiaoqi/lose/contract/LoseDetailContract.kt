/*
 * Declares what a LoseDetailView's presenter must offer: deleting a post, loading its detail, and
 * loading its comments.
 */
package com.pritario.xiaoqi.lose.contract

import com.pritario.xiaoqi.base.BasePresenter
import views.LoseDetailView

interface LoseDetailContract{

    abstract class Presenter(view : LoseDetailView) : BasePresenter<LoseDetailView>(view){

        //删除贴子
        abstract fun deleteLose(loseId : Long)

        //更新列表
        abstract fun loadComments(type : String, id : Long)

        //详情
        abstract fun loadDetail(id : Long)
    }
}
