/*
 * Keeps the logged-in account and tokens in a process-wide singleton. Each value is cached in
 * memory and persisted to MmkvStore under a fixed key. Getters load lazily from storage on first
 * use, and setters update memory and storage together; setAccount also posts an EventBus event.
 * observeAccount refreshes the account from the server through the file-private fetchAccount.
 */
package com.pritario.xiaoqi.login

import com.pritario.xiaoqi.base.BaseEvent
import com.pritario.xiaoqi.http.ApiException
import com.pritario.xiaoqi.login.bean.AccountBean
import com.pritario.xiaoqi.login.bean.TokenBean
import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.http.HttpManager
import com.pritario.xiaoqi.http.RxSchedulers
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe
import org.greenrobot.eventbus.EventBus
import storage.MmkvStore

class SessionManager {
    private var account: AccountBean? = null
    private var token: TokenBean? = null

    companion object {
        private var instance: SessionManager? = null
        /**
         * Synchronized so that concurrent first calls create only one instance.
         */
        @Synchronized
        fun getInstance(): SessionManager {
            instance = instance ?: SessionManager()
            return instance!!
        }
    }



    /**
     * The event is posted before saving, but the memory field is already set, so listeners calling
     * getAccount see the new value.
     */
    fun setAccount(account: AccountBean?) {
        this.account = account
        EventBus.getDefault().post(BaseEvent("event_update_user_account"))
        saveAccount(account)
    }

    private fun saveToken(token: TokenBean?) {
        MmkvStore.putObject("token_key", token)
    }

    private fun saveAccount(account: AccountBean?) {
        MmkvStore.putObject("user_info_key", account)
    }

    /**
     * Returns the cached token if there is one. Otherwise it reads from storage and caches the
     * result, which stays null when nothing is stored.
     */
    private fun loadToken(): TokenBean? {
        if (this.token != null) {
            return this.token
        }
        this.token = MmkvStore.getObject("token_key", TokenBean::class.java)
        return token
    }

    private fun loadAccount(): AccountBean? {
        if (account != null) {
            return account
        }
        account = MmkvStore.getObject("user_info_key", AccountBean::class.java)
        return account
    }


    /**
     * Each subscription starts a new server request. BUFFER holds the single account it may emit
     * until a subscriber requests it.
     */
    fun observeAccount(): Flowable<AccountBean> {
        return Flowable.create(FlowableOnSubscribe<AccountBean> { emitter -> fetchAccount(manager = this, emitter) }, BackpressureStrategy.BUFFER)
    }
    fun setToken(token: TokenBean?) {
        this.token = token
        saveToken(token)
    }
    fun getToken(): TokenBean? {
        if (token == null) {
            token = loadToken()

        }
        return token
    }
    fun getAccount(): AccountBean? {
        if (account == null) {
            account = loadAccount()
        }
        return account
    }
    /**
     * Returns an empty string when there is no token or its access field is null.
     */
    fun getAccessToken(): String {
        return this.getToken()?.access.orEmpty()
    }

    fun getImToken(): String {
        return this.getAccount()?.token_info?.im_token.orEmpty()
    }

    fun getRefreshToken(): String {
        return this.getToken()?.refresh.orEmpty()
    }
    fun getUserId(): String {
        return this.getAccount()?.base?.user_id.orEmpty()
    }
    /**
     * True only when the account's chick_active equals 30. A missing account or missing base gives
     * false.
     */
    fun isActivated(): Boolean {
        return this.getAccount()?.base?.chick_active == 30
    }
    /**
     * Requires both an account and a token, either of which may first be loaded from storage.
     */
    fun isLoggedIn(): Boolean {
        return getAccount() != null && (getToken() != null)
    }

    /**
     * Clears the memory fields first and then stores null under both keys. Unlike setAccount, this
     * posts no event.
     */
    fun clearSession() {
        this.token = null
        this.account = null
        saveAccount(null)
        saveToken(null)
    }

}
/**
 * A non-null result goes through setAccount, which persists it and posts the update event, and is
 * then emitted. The stream completes even when the body is null, in which case it emits nothing.
 * Failures reach the emitter as errors after ApiObserver's own handling.
 */
private fun fetchAccount(manager: SessionManager, emitter: FlowableEmitter<AccountBean>) {
    HttpManager.create(LoginApi::class.java, ApiConfig.baseUrl())
        .fetchSelfInfo()
        .compose(RxSchedulers.applySchedulers())
        .subscribe(object : ApiObserver<AccountBean>(){

            override fun onFailure(ex: ApiException) {
                super.onFailure(ex)
                emitter.onError(ex)
            }

            override fun onSuccess(bean: AccountBean?) {
                bean?.let {

                    manager.setAccount(it)
                    emitter.onNext(bean)

                }
                emitter.onComplete()
            }

        })

}
