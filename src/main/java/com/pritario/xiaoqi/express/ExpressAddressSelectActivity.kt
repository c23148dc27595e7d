/*
 * Lists the user's saved delivery addresses and lets them pick, edit, delete or add one. The list
 * is requested from the presenter when the widgets are set up and again on every onResume. Any
 * result arriving in showAddressList replaces the adapter's rows. Tapping a row passes that item
 * to updateAddress, returns it to the caller under the "express_address_bean" extra with
 * RESULT_OK, and finishes. The edit and add buttons open ExpressAddressCreateActivity, and changes
 * made there show up through the onResume reload.
 */
package com.pritario.xiaoqi.express

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseActivity
import com.pritario.xiaoqi.express.bean.ExpressAddressBean
import com.pritario.xiaoqi.express.bean.ExpressAddressListBean
import com.pritario.xiaoqi.express.contract.ExpressAddressContract
import com.pritario.xiaoqi.express.contract.ExpressAddressPresenter
import express.view.ExpressAddressView
import com.pritario.xiaoqi.utils.dpToPx
import com.pritario.xiaoqi.utils.setThrottledClickListener
import com.pritario.xiaoqi.widget.itemdecoration.SimpleItemDecoration

@Route(path = "/express/address/lise/activity")
class ExpressAddressSelectActivity : BaseActivity<ExpressAddressContract.Presenter>(),
    ExpressAddressView {

    override fun getLayoutId() = R.layout.activity_express_address_select
    private lateinit var mAdapter: ExpressAddressAdapter

    override fun initWidgets(savedInstanceState: Bundle?) {
        mAdapter = ExpressAddressAdapter()
        findViewById<RecyclerView>(R.id.rv_express_address_select).adapter = mAdapter
        findViewById<RecyclerView>(R.id.rv_express_address_select).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_express_address_select).addItemDecoration(
            SimpleItemDecoration(
                dpToPx(8),
                0,
                dpToPx(8),
                dpToPx(10),
                dpToPx(10)
            )
        )
        // The add button starts the create screen without the bean extra, which puts that screen
        // in create mode.
        findViewById<AppCompatTextView>(R.id.tv_express_address_select).setThrottledClickListener {
            val intent = Intent(this, ExpressAddressCreateActivity::class.java)
            startActivity(intent)
        }

        presenter.loadAddressList()
    }

    override fun onResume() {
        super.onResume()
        // Reloading here refreshes the list after returning from an add or edit in
        // ExpressAddressCreateActivity.
        presenter.loadAddressList()
    }

    override fun showAddressList(bean: ExpressAddressListBean?) {
        // A null result leaves the current rows in place; otherwise results replaces the whole
        // list.
        bean?.let { mAdapter.setNewData(it.results) }
    }

    override fun showEmpty() {
    }

    override fun createPresenter(): ExpressAddressContract.Presenter {
        return ExpressAddressPresenter(this)
    }

    override fun onRefresh() {
    }

    override fun onLoadError() {
    }

    inner class ExpressAddressAdapter :
        BaseQuickAdapter<ExpressAddressBean, BaseViewHolder>(R.layout.item_express_address_select) {
        override fun convert(helper: BaseViewHolder, item: ExpressAddressBean) {
            // For example, receiver_name "A" and mobile "123" are shown as "A|123".
            helper.getView<AppCompatTextView>(R.id.tv_express_address_select_name_phone).text =
                String.format(
                    "%s|%s",
                    item.receiver_name,
                    item.mobile
                )
            helper.getView<AppCompatTextView>(R.id.tv_express_address_select_address).text =
                item.detail_address
            helper.getView<AppCompatImageView>(R.id.iv_express_create_address).isSelected =
                item.is_default
            // The item goes to the presenter unchanged before it is returned. The extra key is the
            // same one ExpressAddressCreateActivity reads.
            helper.itemView.setThrottledClickListener {
                presenter.updateAddress(item)
                val intent = Intent()
                intent.putExtra("express_address_bean", item)
                setResult(RESULT_OK, intent)
                finish()
            }
            helper.getView<View>(R.id.iv_express_address_select_edit)
                .setThrottledClickListener {
                    val intent =
                        Intent(
                            this@ExpressAddressSelectActivity,
                            ExpressAddressCreateActivity::class.java
                        )
                    // The create screen reads this extra with getSerializableExtra, so the bean
                    // must be Serializable to arrive in edit mode.
                    intent.putExtra("express_address_bean", item)
                    startActivity(intent)
                }

            helper.getView<View>(R.id.iv_express_address_select_delete)
                .setThrottledClickListener {
                    // Nothing happens when id is null. The row is removed locally before
                    // deleteAddress is called, without waiting for its result.
                    item.id?.toInt()?.let {
                        // bindingAdapterPosition is read at click time rather than captured at
                        // bind time, so it stays correct after earlier rows have been removed.
                        mAdapter.remove(helper.bindingAdapterPosition)
                        presenter.deleteAddress(it)
                    }
                }
        }
    }

}
