/*
 * The contract PayPresenter needs: a receiver for a created order and a Lifecycle that bounds its
 * requests.
 */
package app.pay.mvp

import androidx.lifecycle.Lifecycle
import com.pritario.xiaoqi.pay.OrderBean

interface PayView {
    fun showOrder(bean:OrderBean)
    val lifecycle2: Lifecycle
}
