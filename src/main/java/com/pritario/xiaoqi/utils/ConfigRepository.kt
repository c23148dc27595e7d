/*
 * Supplies the app config from an MMKV cache with the network as fallback, and separately
 * refreshes that cache. fetchConfig chains a cache Flowable and a network Flowable with concat and
 * keeps only the first element, so the network is asked only when the cache is empty; fetchConfig
 * itself never writes the cache. refreshConfig always requests the network and stores a non-null
 * result under the same "app_config" key that loadCachedConfig reads, so fetchConfig gets a cache
 * hit only after that key has been stored, for example by refreshConfig.
 */
package com.pritario.xiaoqi.utils

import android.annotation.SuppressLint
import androidx.lifecycle.Lifecycle
import com.pritario.xiaoqi.base.BaseModel
import com.pritario.xiaoqi.http.ApiException
import com.pritario.xiaoqi.main.AppConfigService
import com.pritario.xiaoqi.main.bean.AppConfig
import com.uber.autodispose.AutoDispose
import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.http.HttpManager
import com.pritario.xiaoqi.http.RxSchedulers
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import storage.MmkvStore

/**
 * 项目名称：AIM
 * 类描述：配置数据仓库
 * 类功能：磁盘/网络两级缓存策略：磁盘缓存 → 网络获取
 *
 */
object ConfigRepository {

    /**
     * Emits the cached config wrapped as a code-0 BaseModel, or completes empty so concat moves on
     * to the network flow; on a hit it emits without completing, and firstElement ends the chain
     * there.
     */
    private fun loadCachedConfig(emitter: FlowableEmitter<BaseModel<AppConfig>>) {
        val config = MmkvStore.getObject("app_config", AppConfig::class.java)
        if (config != null) {
            val wrapper = BaseModel<AppConfig>().apply {
                data = config
                code = 0
                msg = "缓存获取成功"
            }
            emitter.onNext(wrapper)
        } else {
            emitter.onComplete()
        }
    }

    /**
     * 获取配置数据，优先返回磁盘缓存数据，没有缓存时从网络获取
     * 获取失败时回调 null
     * @param lifecycle 生命周期
     * @param function 回调
     */
    @SuppressLint("CheckResult")
    fun fetchConfig(lifecycle: Lifecycle, function: (AppConfig?) -> Unit) {
        val cacheFlow = Flowable.create<BaseModel<AppConfig>>(
            { emitter -> loadCachedConfig(emitter) },
            BackpressureStrategy.BUFFER
        )

        val networkFlow = HttpManager.createService(AppConfigService::class.java, ApiConfig.getBaseUrl())
            .getAppConfig()

        // The subscription is tied through AutoDispose to the lifecycle's ON_DESTROY event, so
        // once it is disposed the callback is no longer invoked.
        Flowable.concat(
            cacheFlow,
            networkFlow
        ).firstElement()
            .toFlowable()
            .compose(RxSchedulers.io2mainFlow())
            .`as`(
                AutoDispose.autoDisposable(LifecycleProviders.from(lifecycle, Lifecycle.Event.ON_DESTROY))
            ).subscribe(ConfigCallbackObserver(function))
    }

    private class ConfigCallbackObserver(private val function: (AppConfig?) -> Unit) :
        ApiObserver<AppConfig>() {
        /**
         * An API error reports null to the caller, after the base class has handled the error.
         */
        override fun onApiError(exception: ApiException) {
            super.onApiError(exception)
            function.invoke(null)
        }

        override fun onSuccess(config: AppConfig?) {
            function.invoke(config)
        }
    }

    /**
     * 从网络请求配置数据，成功后保存到磁盘缓存
     */
    @SuppressLint("CheckResult")
    fun refreshConfig() {
        HttpManager.createService(AppConfigService::class.java, ApiConfig.getBaseUrl())
            .getAppConfig()
            .compose(RxSchedulers.io2mainFlow())
            .subscribe(ConfigSaveObserver())
    }

    private class ConfigSaveObserver : ApiObserver<AppConfig>() {
        override fun onSuccess(config: AppConfig?) {
            if (config != null) {
                MmkvStore.putObject("app_config", config)
            }
        }
    }
}
