/*
 * Collect toggle view for one unused-goods item: setData stores the model and shows its collected
 * state on the praise_lottie icon. A tap sends either a collect or a cancel-collect request for
 * the model's good_id, then flips the model flag and the icon at once without waiting for the
 * reply. Until setData runs, a tap only invokes the optional callback.
 */
package com.pritario.xiaoqi.unused.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.http.ApiException
import com.pritario.xiaoqi.unused.UnusedApi
import com.pritario.xiaoqi.unused.model.UnusedListModel
import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.http.HttpManager
import com.pritario.xiaoqi.http.RxSchedulers

open class UnusedCollectorView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attr, defStyleAttr) {

    private var model: UnusedListModel? = null
    private var callback: (() -> Unit)? = null

    init {
        // Inflates getLayout() into this view, so a subclass can swap the layout as long as it
        // still contains praise_lottie.
        LayoutInflater.from(context).inflate(getLayout(), this, true)
        setOnClickListener {
            callback?.invoke()
            // Passes the current flag, so a collected item (true) is uncollected and an
            // uncollected one (false) is collected.
            model?.apply {
                val isCollected = this.is_collect
                collectClick(isCollected)
            }

        }

    }

    open fun getLayout() = R.layout.order_unused_collector_layout

    private fun collectClick(isCollected: Boolean) {
        val model = model ?: return
        // The request uses the pre-toggle value, and the flag is then inverted locally, e.g. false
        // becomes true while collect is in flight.
        requestCollect(isCollected)
        model.is_collect = !isCollected
        setCollectImage(!isCollected)

    }

    private fun requestCollect(uncollect: Boolean) {

        val model = model ?: return
        // True means the item is currently collected, so cancelCollect is sent; both calls post
        // the same single good_id map and ignore success.
        if (uncollect) {
            //取消收藏
            val map = hashMapOf<String, Long>()
            map["good_id"] = model.good_id
            HttpManager.createApi(UnusedApi::class.java, ApiConfig.baseUrl())
                .cancelCollect(map)
                .compose(RxSchedulers.ioToMain())
                .subscribe(object : ApiObserver<Any>() {
                    override fun onFailure(exception: ApiException) {
                        super.onFailure(exception)
                    }

                    override fun onSuccess(t: Any?) {

                    }

                })
        } else {
            val map = hashMapOf<String, Long>()
            map["good_id"] = model.good_id
            HttpManager.createApi(UnusedApi::class.java, ApiConfig.baseUrl())
                .collect(map)
                .compose(RxSchedulers.ioToMain())
                .subscribe(object : ApiObserver<Any>() {
                    override fun onFailure(exception: ApiException) {
                        super.onFailure(exception)
                    }

                    override fun onSuccess(t: Any?) {

                    }

                })

        }
    }


    fun setData(unusedListModel: UnusedListModel) {
        model = unusedListModel
        setCollectImage(unusedListModel.is_collect)
    }

    private fun setCollectImage(isCollected: Boolean) {

        val praiseIcon = findViewById<ImageView>(R.id.praise_lottie)
        praiseIcon.isSelected = isCollected

    }
}
