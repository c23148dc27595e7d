/*
 * Declares the one callback the home presenter uses to hand banners to its screen.
 */
package app.presenter

import com.pritario.xiaoqi.base.LifecycleHost
import com.pritario.xiaoqi.lose.model.BannerInfo
import com.pritario.xiaoqi.main.contract.HomeFragmentContract

/**
 * Bound to HomeFragmentContract's presenter through LifecycleHost.
 */
interface HomeFragmentView : LifecycleHost<HomeFragmentContract.Presenter> {
    /**
     * The banner list may arrive as null, so an implementation must handle its absence.
     */
    fun showBanners(data: List<BannerInfo>?)
}
