/*
 * Requests a payment order from the server and hands it to the view. createOrder posts pay_type
 * and order_id to payOrder and applies the shared schedulers. It ties the subscription to the
 * view's lifecycle, then either shows the returned OrderBean or shows an error toast.
 */
package app.pay.mvp

import androidx.lifecycle.Lifecycle
import com.pritario.xiaoqi.express.ExpressApi
import com.pritario.xiaoqi.http.ApiException
import com.pritario.xiaoqi.pay.OrderBean
import com.pritario.xiaoqi.utils.LifecycleProviders
import com.uber.autodispose.AutoDispose
import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.http.HttpManager
import com.pritario.xiaoqi.http.RxSchedulers
import com.pritario.xiaoqi.utils.ToastUtils

class PayPresenter(val view:PayView):BasePresenter2(view){
    /**
     * Disposes the request when lifecycle2 reaches ON_DESTROY, so no callback touches a destroyed
     * view.
     */
    private val lifecycleProvider: LifecycleProviders = LifecycleProviders.from(view.lifecycle2, Lifecycle.Event.ON_DESTROY)

    fun createOrder(pay_type: String,order_id:String){
        HttpManager.getService(ExpressApi::class.java, ApiConfig.baseUrl())
          .payOrder(mapOf("pay_type" to pay_type, "order_id" to order_id))
          .compose(RxSchedulers.applySchedulers())
          .`as`(AutoDispose.autoDisposable(lifecycleProvider))
          .subscribe(object :ApiObserver<OrderBean?>(){
              override fun onError(exception: ApiException) {
                  super.onError(exception)
                  ToastUtils.showToast(exception.errorMsg)
              }
              // A successful response with a null body is still treated as a failure and only
              // shows a toast.
              override fun onSuccess(bean: OrderBean?) {
                  bean?.let {
                      view.showOrder(it)
                  }?:run {
                      ToastUtils.showToast("网络错误！")
                  }
              }
          })
    }
}
