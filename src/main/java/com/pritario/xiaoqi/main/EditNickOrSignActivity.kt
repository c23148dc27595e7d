/*
 * Edits either the signature or the nickname of the logged-in account, chosen by the "type" extra
 * passed to start. initAll sets the title, hint, length limit, field height and tip for that mode,
 * and prefills the field from the SessionManager account. Save sends a one-entry map keyed by the
 * type string to the presenter. When the presenter reports success through refreshProfile, the
 * screen shows a toast, posts "event_update_user" on EventBus and closes.
 */
package com.pritario.xiaoqi.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import app.presenter.EditProfileView
import org.greenrobot.eventbus.EventBus
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseActivity
import com.pritario.xiaoqi.base.BaseEvent
import com.pritario.xiaoqi.login.SessionManager
import com.pritario.xiaoqi.main.contract.EditProfileContract
import com.pritario.xiaoqi.main.contract.EditProfilePresenter
import com.pritario.xiaoqi.utils.dpToPx
import com.pritario.xiaoqi.utils.setThrottledClickListener
import com.pritario.xiaoqi.utils.ToastUtils

class EditNickOrSignActivity : BaseActivity<EditProfileContract.Presenter>(), EditProfileView {
    companion object{
        /**
         * The expected values are "signature" or "nickname". Any other string keeps the layout
         * defaults, but save still sends a map keyed by that string.
         */
        fun start(context: Context, type: String) {
            val intent = Intent(context, EditNickOrSignActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }
    override fun initAll(savedInstanceState: Bundle?) {
        // A missing extra becomes an empty string, which matches neither branch below.
        val type = intent.getStringExtra("type") ?: ""
        if ("signature" == type){
            findViewById<TextView>(R.id.tvTitle).setText("编辑个性签名")
            findViewById<AppCompatEditText>(R.id.et_nick_sign).hint = "个性签名一定要个性哦"
            // LengthFilter caps the text at 30 characters, and longer pasted text is cut to that
            // length.
            findViewById<AppCompatEditText>(R.id.et_nick_sign).filters = arrayOf(InputFilter.LengthFilter(30))
            // The cast needs the field's parent to supply margin layout params. The signature
            // field is made 72dp tall, against 48dp for the nickname.
            val layoutParams = findViewById<AppCompatEditText>(R.id.et_nick_sign).layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.height = 72.dpToPx()
            findViewById<AppCompatEditText>(R.id.et_nick_sign).layoutParams = layoutParams
            findViewById<AppCompatTextView>(R.id.tv_nick_sign_tips).setText("设置你的个性签名吧，最多30个字。")
            val session = SessionManager.getInstance().getAccount()
            session?.let {
                // A missing profile ends only this let block, so the field keeps its hint.
                val profile = session.profile ?: return@let
                val signature = profile.signature
                signature?.let {
                    // 设置你的个性签名
                    findViewById<AppCompatEditText>(R.id.et_nick_sign).setText(signature)
                }
            }
        }else if ("nickname" == type){
            findViewById<TextView>(R.id.tvTitle).setText("编辑昵称")
            findViewById<AppCompatEditText>(R.id.et_nick_sign).hint = "设置个昵称吧求求了"
            findViewById<AppCompatEditText>(R.id.et_nick_sign).filters = arrayOf(InputFilter.LengthFilter(10))
            val layoutParams = findViewById<AppCompatEditText>(R.id.et_nick_sign).layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.height = 48.dpToPx()
            findViewById<AppCompatEditText>(R.id.et_nick_sign).layoutParams = layoutParams
            findViewById<AppCompatTextView>(R.id.tv_nick_sign_tips).setText("设置你的昵称，最少一个字，最多10个字")
            val session = SessionManager.getInstance().getAccount()
            session?.let {
                // The nickname is read from the account itself, while the signature comes from
                // account.profile.
                val nickName = session.nickName
                // 设置你的昵称
                nickName?.let {
                    findViewById<AppCompatEditText>(R.id.et_nick_sign).setText(nickName)
                }
            }
        }
        findViewById<AppCompatTextView>(R.id.tvSave).setThrottledClickListener {
           // 如果没有输入任何文字，那么直接关闭页面
            if (TextUtils.isEmpty(findViewById<AppCompatEditText>(R.id.et_nick_sign).text)){
                finish()
                return@setThrottledClickListener
            }
            // 修改昵称和个性签名
            presenter.updateProfile(mapOf(Pair(type,findViewById<AppCompatEditText>(R.id.et_nick_sign).getText().toString())))
        }
    }

    /**
     * The presenter calls this after a successful update. The event lets other screens reload the
     * user before this one closes.
     */
    override fun refreshProfile() {
        ToastUtils.show("保存成功")
        EventBus.getDefault().post(BaseEvent("event_update_user"))
        finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_edit_nick_or_sign
    }

    override fun createPresenter(): EditProfileContract.Presenter {
        // The activity passes itself as the view, so the presenter can call refreshProfile back.
        return EditProfilePresenter(this)
    }
}
