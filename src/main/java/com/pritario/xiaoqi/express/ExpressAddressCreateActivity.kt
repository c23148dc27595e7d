/*
 * Creates a new delivery address or edits an existing one, depending on whether an
 * ExpressAddressBean arrived in the "express_address_bean" intent extra. In edit mode the three
 * text fields and the default toggle are prefilled from that bean, and its id is reused when
 * saving. Both text watchers call updateConfirmState, so the confirm button is enabled only while
 * name, phone and address are all non-empty. Confirm builds a fresh bean from the current widget
 * values and passes it to the presenter's addAddress or updateAddress. The showEmpty and
 * onLoadError presenter callbacks close the screen.
 */
package com.pritario.xiaoqi.express

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseActivity
import com.pritario.xiaoqi.express.bean.ExpressAddressBean
import com.pritario.xiaoqi.express.bean.ExpressAddressListBean
import com.pritario.xiaoqi.express.contract.ExpressAddressContract
import com.pritario.xiaoqi.express.contract.ExpressAddressPresenter
import express.view.ExpressAddressView
import com.pritario.xiaoqi.utils.SimpleTextWatcher
import com.pritario.xiaoqi.utils.setThrottledClickListener
import com.pritario.xiaoqi.utils.ToastUtils

class ExpressAddressCreateActivity : BaseActivity<ExpressAddressContract.Presenter>(),
    ExpressAddressView {
    override fun getLayoutId(): Int = R.layout.activity_express_address_create
    private val addressWatcher = AddressLengthWatcher()
    private val formWatcher = FormWatcher()

    override fun initWidgets(savedInstanceState: Bundle?) {
        // A missing extra, or one of another type, gives null through the safe cast, and null
        // selects create mode throughout this method.
        val expressAddressBean =
            this.intent.getSerializableExtra("express_address_bean") as? ExpressAddressBean
        findViewById<TextView>(R.id.tvTitle).text = if (expressAddressBean == null) "新增地址" else "编辑地址"
        findViewById<AppCompatEditText>(R.id.et_express_address_create_name).addTextChangedListener(
            formWatcher
        )
        findViewById<AppCompatEditText>(R.id.et_express_address_create_phone).addTextChangedListener(
            formWatcher
        )
        findViewById<AppCompatEditText>(R.id.et_express_address_create_address).addTextChangedListener(
            addressWatcher
        )
        // The image view's selected state is the only place the default flag is held, and confirm
        // reads it back as is_default.
        findViewById<LinearLayoutCompat>(R.id.cl_express_address_create_default).setThrottledClickListener {
            val iv = findViewById<AppCompatImageView>(R.id.iv_express_create_address)
            iv.isSelected = !iv.isSelected
        }
        findViewById<AppCompatTextView>(R.id.tv_express_address_confirm).setThrottledClickListener {
            // The click lambda captures expressAddressBean, so the mode chosen at startup still
            // applies on every click.
            if (expressAddressBean == null) {
                // A new address is sent with a null id.
                presenter.addAddress(
                    ExpressAddressBean(
                        null,
                        findViewById<AppCompatEditText>(R.id.et_express_address_create_name).text.toString(),
                        findViewById<AppCompatEditText>(R.id.et_express_address_create_address).text.toString(),
                        findViewById<AppCompatEditText>(R.id.et_express_address_create_phone).text.toString(),
                        findViewById<AppCompatImageView>(R.id.iv_express_create_address).isSelected
                    )
                )
            } else {
                // Only the id is taken from the original bean; every other field comes from the
                // current widget contents.
                presenter.updateAddress(
                    ExpressAddressBean(
                        expressAddressBean.id,
                        findViewById<AppCompatEditText>(R.id.et_express_address_create_name).text.toString(),
                        findViewById<AppCompatEditText>(R.id.et_express_address_create_address).text.toString(),
                        findViewById<AppCompatEditText>(R.id.et_express_address_create_phone).text.toString(),
                        findViewById<AppCompatImageView>(R.id.iv_express_create_address).isSelected
                    )
                )
            }
        }
        // The watchers are attached before these setText calls, so each prefilled value runs
        // updateConfirmState and the button's state matches the loaded data.
        if (expressAddressBean != null) {
            findViewById<AppCompatEditText>(R.id.et_express_address_create_name).setText(
                expressAddressBean.receiver_name
            )
            findViewById<AppCompatEditText>(R.id.et_express_address_create_phone).setText(
                expressAddressBean.mobile
            )
            findViewById<AppCompatEditText>(R.id.et_express_address_create_address).setText(
                expressAddressBean.detail_address
            )
            findViewById<AppCompatImageView>(R.id.iv_express_create_address).isSelected =
                expressAddressBean.is_default
        }
    }

    /**
     * TextUtils.isEmpty only checks for null or zero length, so a field holding just spaces still
     * counts as filled.
     */
    private fun updateConfirmState() {
        val enabled =
            !android.text.TextUtils.isEmpty(findViewById<AppCompatEditText>(R.id.et_express_address_create_name).text)
                    && !android.text.TextUtils.isEmpty(findViewById<AppCompatEditText>(R.id.et_express_address_create_phone).text)
                    && !android.text.TextUtils.isEmpty(findViewById<AppCompatEditText>(R.id.et_express_address_create_address).text)
        findViewById<AppCompatTextView>(R.id.tv_express_address_confirm).isEnabled = enabled
        // A disabled button is drawn at half opacity, so its state is visible as well as enforced.
        findViewById<AppCompatTextView>(R.id.tv_express_address_confirm).alpha =
            if (enabled) 1.0f else 0.5f
    }

    override fun showAddressList(it: ExpressAddressListBean?) {
    }

    override fun onRefresh() {
    }

    /**
     * The screen closes on this presenter callback instead of showing an empty state.
     */
    override fun showEmpty() {
        finish()
    }

    override fun onLoadError() {
        finish()
    }

    override fun createPresenter(): ExpressAddressContract.Presenter {
        return ExpressAddressPresenter(this)
    }

    /**
     * Used for the name and phone fields. The address field uses AddressLengthWatcher, which also
     * calls updateConfirmState.
     */
    private inner class FormWatcher : SimpleTextWatcher() {
        override fun afterTextChanged(s: Editable?) {
            super.afterTextChanged(s)
            updateConfirmState()
        }
    }

    // Warns once the address reaches 20 characters and shows the current length
    private inner class AddressLengthWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // The toast fires on every change while the length is 20 or more. Typing a 20th
            // character shows it, and so does deleting from 21 down to 20.
            if (!android.text.TextUtils.isEmpty(s) && s!!.length >= 20) {
                ToastUtils.show("最多只能输入20个字哦")
            }
        }

        override fun afterTextChanged(s: Editable?) {
            updateConfirmState()
            // The counter shows the current length, for example "7/20" after seven characters. The
            // safe call skips the update if the layout has no counter view.
            findViewById<AppCompatTextView>(R.id.tv_express_address_text_length)?.text = "${s?.length}/20"
        }
    }

}
