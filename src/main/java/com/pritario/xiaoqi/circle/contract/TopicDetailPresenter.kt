/*
 * Concrete topic detail presenter; it adds no members to TopicDetailContract.Presenter.
 */
package com.pritario.xiaoqi.circle.contract

class TopicDetailPresenter : TopicDetailContract.Presenter() {

}
