/*
 * Drives the "what to eat" screen. Tapping the start image asks the presenter for a food list and
 * a chosen dish, and the presenter answers through showEatMain or onLoadFailed. On success the
 * screen flashes random dishes in a text view, then settles on the chosen one. A second image
 * opens a confirm dialog that leaves for the errand publish page. spinDisposable and tickCount
 * hold the state of the spin.
 */
package com.pritario.xiaoqi.main.eat

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseActivity
import com.pritario.xiaoqi.dialog.CommonDialog
import com.pritario.xiaoqi.utils.GlobalContext as AppContextHolder
import com.pritario.xiaoqi.utils.SpanUtils
import com.pritario.xiaoqi.utils.click
import com.pritario.xiaoqi.utils.hide
import com.pritario.xiaoqi.utils.show
import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_eat_main.*
import io.reactivex.android.schedulers.AndroidSchedulers
import app.route.navigateByPathWithBundle as navigate

/**
 * @desc 吃啥
 */
@Route(path = "/eat/main/activity")
class EatMainActivity : BaseActivity<EatMainContract.Presenter>(), EatMainView {

    private var spinDisposable: Disposable? = null

    /**
     * Counts ticks in the current spin. It returns to 0 when a spin starts or reaches its 20th tick.
     */
    private var tickCount = 0

    // 每 30ms 随机切换一次菜名，第 20 次时停下并显示最终结果
    @SuppressLint("AutoDispose")
    fun startSpinning(listContent: List<String>, result: String) {
        // Stops any spin still running, so a repeat tap cannot leave two timers writing the same
        // text view.
        spinDisposable?.dispose()
        tickCount = 0
        // A delay of 0 fires the first tick at once, so the 20th tick lands about 19 × 30 = 570 ms
        // after the start. Every tick runs on the main thread, where the views are touched.
        spinDisposable = Observable.interval(0, 30, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .subscribe({
                tickCount++
                tv_eat_main_content.text = listContent.random()
                // The 20th tick ends the timer and overwrites the last random dish with the
                // server's chosen result.
                if (tickCount == 20) {
                    spinDisposable?.dispose()
                    tickCount = 0
                    tv_eat_main_content.text = result
                }
            }, {
                it.printStackTrace()
            })
    }

    override fun getLayoutId(): Int = R.layout.activity_eat_main
    override fun createPresenter(): EatMainContract.Presenter = EatMainPresenter(this)
    override fun initWidgets(savedInstanceState: Bundle?) {
        tv_eat_main_start_desc.text = SpanUtils().
            append("\uD83D\uDC46").
            append("点击上方食神按钮").
            setForegroundColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_5_000000)).
            append("\uD83D\uDC46").
            create()
        // The loading indicator shown here is cleared in showEatMain or onLoadFailed. The express
        // views hidden here come back only on success.
        iv_eat_main_start.click {
            iv_eat_main_express_btn.hide()
            tv_eat_main_express_desc.hide()
            tv_eat_main_start_desc.hide()
            showLoading(true)
            presenter.loadEatMain()
        }
        iv_eat_main_express_btn.click {
            CommonDialog.Builder(this).
                setTitle("帮我带饭").
                setConfirmText("确定").
                setConfirmBackgroundRes(R.drawable.stroke_333333_1).
                setCancelBackgroundRes(R.drawable.shape_destroy_cancel_bg).
                setCancelText("取消").
                setConfirmTextColor(R.color.color_destroy_confirm).
                setCancelTextColor(R.color.color_100_5083ED).
                setOnConfirmListener {
                    val bundle = Bundle().apply {
                        putString("type", "buy_sth")
                    }
                    // Passes type buy_sth to the publish page, then finishes this screen so that
                    // going back does not return to it.
                    navigate("/publish/allaround/activity", bundle)
                    finish()
                }.
                setMessage("退出当前页面，跳转到跑腿吗？").
                build().
                show()
        }
    }

    /**
     * Reveals the express views hidden by the start tap but leaves the start description hidden.
     * It then spins food_list before landing on choose_name.
     */
    override fun showEatMain(eatMainBean: EatMainBean) {
        showLoading(false)
        iv_eat_main_start.setImageResource(R.drawable.icon_empty_data)
        iv_eat_main_express_btn.show()
        tv_eat_main_express_desc.show()
        startSpinning(eatMainBean.food_list, eatMainBean.choose_name)
    }

    /**
     * Only clears loading and swaps the image. The views hidden by the start tap stay hidden.
     */
    override fun onLoadFailed() {
        showLoading(false)
        iv_eat_main_start.setImageResource(R.drawable.icon_empty_data)
    }
}
