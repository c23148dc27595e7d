/*
 * Home tab showing entry icons, a banner carousel and the user's school name. initAll binds each
 * icon to a route path and sets up the AutoViewPager with its item layout, click handler and the
 * fragment lifecycle. It then fills in the school name from the stored account and asks the
 * presenter to load banners. The presenter's answer arrives through showBanners, which hands the
 * list to the pager. Tapping a banner opens the web view screen only when that banner has a
 * skip_url.
 */
package com.pritario.xiaoqi.main

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import app.route.navigateByPath
import app.route.navigateByPathWithBundle
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseHomeFragment
import com.pritario.xiaoqi.login.SessionManager
import com.pritario.xiaoqi.lose.model.BannerInfo
import com.pritario.xiaoqi.main.contract.HomeFragmentContract
import com.pritario.xiaoqi.main.contract.HomeFragmentPresenter
import com.pritario.xiaoqi.utils.setThrottledClickListener
import com.pritario.xiaoqi.widget.AutoViewPager
import com.pritario.xiaoqi.utils.ScreenUtils
import app.presenter.HomeFragmentView
import com.pritario.xiaoqi.base.FragmentSwitchListener

class HomeFragment : BaseHomeFragment<HomeFragmentContract.Presenter>(), HomeFragmentView,
    FragmentSwitchListener {

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.fragment_home
    }

    override fun loadData(arg: Long) {
    }

    override fun initView2(view: View) {
        ScreenUtils.applyTopInset(requireView().findViewById<AppCompatImageView>(R.id.iv_fragment_home_school_icon))
    }

    override fun createPresenter(): HomeFragmentContract.Presenter {
        return HomeFragmentPresenter(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun create(): HomeFragment {
            val bundle = Bundle()
            val fragment = HomeFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initAll(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<AppCompatImageView>(R.id.iv_fragment_home_lose).setThrottledClickListener {
            navigateByPath("/lose/main/activity")
        }

        requireView().findViewById<AppCompatImageView>(R.id.iv_fragment_home_unused).setThrottledClickListener {
            navigateByPath("/unused/main/activity")
        }

        requireView().findViewById<AppCompatImageView>(R.id.iv_fragment_home_express).setThrottledClickListener {
            navigateByPath("/express/main/activity")
        }

        requireView().findViewById<AppCompatImageView>(R.id.iv_fragment_home_message_box).setThrottledClickListener {
            // The message box icon opens the feedback screen, the same route FeedbackActivity is
            // registered under.
            navigateByPath("/feedback/activity")
        }

        // Item layout, click listener and lifecycle are all set before loadBanners below, so they
        // are in place by the time data reaches showBanners.
        requireView().findViewById<AutoViewPager>(R.id.vp_fragment_home_banner)
            .setItemLayout(R.layout.item_fragment_home_banner)
        requireView().findViewById<AutoViewPager>(R.id.vp_fragment_home_banner)
            .setOnPagerClickListener(BannerClickListener())
        requireView().findViewById<AutoViewPager>(R.id.vp_fragment_home_banner).setLifecycle(lifecycle)

        // Any link in this chain may be null; if the account, its base or the school name is
        // missing, the label keeps the text from its layout.
        SessionManager.getInstance().getAccount()?.base?.school_name?.let {
            requireView().findViewById<AppCompatTextView>(R.id.tv_fragment_home_school_name).text = it
        }

        presenter.loadBanners()
    }


    override fun showBanners(data: List<BannerInfo>?) {
        // A null list is ignored and the pager keeps its current pages; an empty list is still
        // passed on.
        data?.let {
            requireView().findViewById<AutoViewPager>(R.id.vp_fragment_home_banner).setDataList(it)
        }
    }

    /**
     * A nested class rather than an inner one, so it holds no reference to the fragment and works
     * only from the banner it is given.
     */
    class BannerClickListener : AutoViewPager.OnPagerClickListener {
        override fun onPagerClick(position: Int, bean: BannerInfo) {
            // A banner with a null or empty skip_url does nothing on tap.
            if (!TextUtils.isEmpty(bean.skip_url)) {
                val bundle = Bundle()
                // The web view screen receives the URL under the key "web_url".
                bundle.putString("web_url", bean.skip_url)
                navigateByPathWithBundle("/webview/activity", bundle)
            }
        }
    }

    override fun onCurrentFragmentChanged(currentFragment: Fragment) {
    }

}
