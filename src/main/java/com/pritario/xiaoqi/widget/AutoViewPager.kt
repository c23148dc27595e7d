/*
 * A FrameLayout that inflates a layout holding a ViewPager and a MagicIndicator and shows a list
 * of BannerInfo as an auto-advancing carousel. setDataList builds the indicator and adapter,
 * attaches page and touch listeners, swaps in a fixed-duration scroller by reflection and then
 * starts a java.util.Timer through setAutoScroll. With more than one item, the adapter reports
 * Int.MAX_VALUE pages and maps each position to an item by position modulo size, so the pager can
 * keep moving forward. Timer ticks post to the UI thread to advance one page. Touching the pager
 * stops the timer, and lifting or cancelling the touch restarts it.
 */
package com.pritario.xiaoqi.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Interpolator
import android.widget.FrameLayout
import android.widget.Scroller

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Lifecycle
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.lose.model.BannerInfo
import com.pritario.xiaoqi.utils.GlobalContext
import com.pritario.xiaoqi.utils.LogUtils

import com.pritario.xiaoqi.utils.DensityUtils
import com.pritario.xiaoqi.image.ImageLoader

import java.util.Timer
import java.util.TimerTask

import net.lucode.hackware.magicindicator.MagicIndicator

class AutoViewPager @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
    private var pageType: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {


    /**
     * Every later lookup of the pager and indicator goes through this view, so initView must have
     * run first.
     */
    private lateinit var inflaterView: View
    private var itemLayout: Int = 0

    /**
     * Used both as the first delay after a touch ends and as the period between automatic page
     * turns.
     */
    private val timerInterval = 3500L
    private val pageAnimDuration = 400

    companion object {}

    /**
     * initView uses only the constructor's context, because fields declared further down, such as
     * mContext, are not yet initialized when this block runs.
     */
    init {
        initView()
    }

    private fun initView() {
        val inflaterDelegate = LayoutInflater.from(context)
        // The layout is inflated without a parent, so its root's own layout attributes are dropped
        // and addView gives it FrameLayout's default parameters.
        inflaterView = inflaterDelegate.inflate(R.layout.view_community_auto_vp, null, false)
        addView(inflaterView)
    }

    // Swap ViewPager's private scroller for one with a fixed scroll duration
    private fun replaceScroller() {
        // If the private field cannot be found or set, the exception is printed and the pager
        // keeps its default scroller.
        try {
            val field = ViewPager::class.java.getDeclaredField("mScroller")
            field.isAccessible = true
            // ease-out curve
            val myInterpolator = Interpolator { t ->
                val f = t - 1.0f
                // With f = t - 1 this returns f^5 + 1, giving 0 at t = 0 and 1 at t = 1, and
                // already 0.96875 at t = 0.5, so most of the motion happens early.
                f * f * f * f * f + 1.0f
            }
            val scroller = FixedSpeedScroller(mContext, myInterpolator)
            field.set(inflaterView.findViewById<ViewPager>(R.id.view_pager), scroller)
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Keyed by adapter position rather than data index; filled in instantiateItem, removed in
     * destroyItem and cleared when new data arrives.
     */
    private val views = SparseArray<View>()
    private var timer: Timer? = null
    /**
     * Tracks whether a timer currently exists; setAutoScroll checks it to avoid a second start or
     * a needless stop.
     */
    private var timerActive = false
    /**
     * Held false while setDataList rebuilds the pager, so setAutoScroll does nothing until wiring
     * is complete.
     */
    private var initialized = false
    /**
     * True only for more than one item; it gates both the endless page count and the timer.
     */
    private var loopEnabled = false
    private var pagerClickListener: OnPagerClickListener? = null

    private val mContext = context

    private var dataList: List<BannerInfo>? = null

    private var pageChangeListener: ViewPager.OnPageChangeListener? = null

    /**
     * Holds the last data index reported as shown; -1 makes the first primary item after new data
     * always count as a change.
     */
    var mCurrentPrimaryItem = -1

    private var lifecycle: Lifecycle? = null

    fun setLifecycle(lifecycle: Lifecycle?) {
        this.lifecycle = lifecycle
    }

    fun setItemLayout(itemLayout: Int) {
        this.itemLayout = itemLayout
    }

    fun setPageType(pageType: Int) {
        this.pageType = pageType
    }

    fun setOnPagerClickListener(pagerClickListener: OnPagerClickListener) {
        this.pagerClickListener = pagerClickListener
    }

    private fun reportBannerAppear(model: BannerInfo, position: Int) {
        if (isShown && isAttachedToWindow) {
            LogUtils.debugWithTag("Banner", "Banner", "onBannerAppear", position)
        }

    }

    /**
     * Down and move events stop the timer, and up or cancel restarts it with a full interval
     * before the next page turn. Returning false lets the pager still handle swipes and clicks.
     */
    private fun handleTouch(view: View, event: MotionEvent?): Boolean {
        if (event?.actionMasked == MotionEvent.ACTION_UP ||
            event?.actionMasked == MotionEvent.ACTION_CANCEL
        ) {
            startTimer(timerInterval)
        } else {
            stopTimer()
        }
        return false
    }

    private fun startTimer(delay: Long) {
        // A single banner never auto-scrolls.
        if (!loopEnabled) {
            return
        }
        // A new timer is created only when none exists, so repeated up events do not stack timers.
        if (timer == null) {
            timerActive = true
            timer = Timer()
            timer?.schedule(getTimerTask(), delay, timerInterval)
        }
    }

    private fun stopTimer() {
        // A cancelled Timer cannot be scheduled again, which is why startTimer always creates a
        // fresh one.
        timer?.cancel()
        timer = null
        timerActive = false
    }

    // Advances one page per tick on the UI thread
    private fun getTimerTask(): TimerTask {
        // TimerTask runs on the timer's background thread, so the page change is posted to the UI
        // thread; this needs the view's context to be an Activity.
        return object : TimerTask() {
            override fun run() {
                (context as Activity).runOnUiThread {
                    inflaterView.findViewById<ViewPager>(R.id.view_pager).setCurrentItem(
                        inflaterView.findViewById<ViewPager>(R.id.view_pager).currentItem + 1,
                        true
                    )
                }
            }
        }
    }

    /**
     * An empty list is ignored and the previous banners stay in place.
     */
    fun setDataList(list: List<BannerInfo>) {
        if (list.isEmpty()) {
            return
        }
        mCurrentPrimaryItem = -1
        dataList = list
        loopEnabled = list.size != 1
        initialized = false
        views.clear()

        val indicator = CardIndicator(context)
        indicator.run {
            indicatorNormalWidth = DensityUtils.px(GlobalContext.getContext(), 5.0)
            indicatorSelectWidth = DensityUtils.px(GlobalContext.getContext(), 20.0)
            indicatorSpace = DensityUtils.px(GlobalContext.getContext(), 6.0)
            setCount(list.size)
        }

        val magicIndicator = inflaterView.findViewById<MagicIndicator>(R.id.indicator)
        magicIndicator.navigator = indicator

        // The old listener is removed first so repeated calls do not leave listeners bound to a
        // previous list.
        pageChangeListener?.let {
            inflaterView.findViewById<ViewPager>(R.id.view_pager).removeOnPageChangeListener(it)
        }
        val adapter = ViewPagerAdapter(list)
        inflaterView.findViewById<ViewPager>(R.id.view_pager).adapter = adapter
        inflaterView.findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit = 2
        if (loopEnabled) {
            // Starting at 150 × size lands on data index 0 with room to swipe backwards; for
            // example, with 4 items the pager starts at page 600, which maps to index 0.
            inflaterView.findViewById<ViewPager>(R.id.view_pager).currentItem =
                150 * (list.size)
        }
        val pageListener = object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                val magicIndicator = inflaterView.findViewById<MagicIndicator>(R.id.indicator)
                magicIndicator.onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // With 4 items, position 601 becomes index 1 for the indicator, while
                // pagerSelectListener receives the raw position 601.
                val newPosition = position % list.size
                val magicIndicator = inflaterView.findViewById<MagicIndicator>(R.id.indicator)
                magicIndicator.onPageSelected(newPosition)
                pagerSelectListener?.onPositionChanged(position)
            }

        }
        pageChangeListener = pageListener
        inflaterView.findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(pageListener)
        inflaterView.findViewById<ViewPager>(R.id.view_pager).setOnTouchListener(View.OnTouchListener { v, event ->
            handleTouch(v, event)
        })

        replaceScroller()
        // The flag is set only after the adapter, listeners and scroller are in place, so the
        // following call can start the timer.
        initialized = true
        setAutoScroll(true)

    }

    /**
     * This only starts a timer when none is active and only stops one that is active; startTimer
     * still refuses when looping is off.
     */
    fun setAutoScroll(autoScroll: Boolean) {
        if (!initialized) {
            // nothing to scroll until data has been set
            return
        }

        if (autoScroll && !timerActive) {
            startAutoScroll()
        } else {
            if (timerActive && !autoScroll) {
                stopTimer()
            }
        }
    }

    inner class FixedSpeedScroller : Scroller {
        /**
         * Both startScroll overloads use this 800 ms in place of whatever duration the pager
         * requests.
         */
        private var scrollDuration = 800

        constructor(context: Context, interpolator: Interpolator) : super(context, interpolator)

        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, scrollDuration)
        }

        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, scrollDuration)
        }
    }

    inner class ViewPagerAdapter constructor(private val data: List<BannerInfo>) : PagerAdapter() {

        override fun isViewFromObject(view: View, `object`: Any) = view == `object`

        /**
         * While looping, the pager sees an effectively endless count, and every position is folded
         * back onto the data with modulo.
         */
        override fun getCount() = if (loopEnabled) Int.MAX_VALUE else data.size

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            views.remove(position)
            container.removeView(`object` as View)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val index = position % (data.size)
            val inflater = LayoutInflater.from(mContext)

            // An itemLayout of 0 falls back to the default item layout; either layout must contain
            // image_fg.
            val view = inflater.inflate(
                if (itemLayout != 0) itemLayout else R.layout.view_auto_scroll_iamge_item,
                null
            )
            // A positive resource id takes priority over img_url.
            if (data[index].img_resource > 0) {
                ImageLoader.getInstance().loadResource(data[index].img_resource)
                    .into(view.findViewById<AppCompatImageView>(R.id.image_fg))
            } else {
                ImageLoader.getInstance().loadUrl(data[index].img_url)
                    .into(view.findViewById<AppCompatImageView>(R.id.image_fg))
            }

            views.append(position, view)
            view.setOnClickListener {
                // The click handler reports the data index, not the adapter position.
                handleItemClick(index, this, it)
            }
            container.addView(view)
            return view
        }

        /**
         * ViewPager calls this repeatedly, so comparing data indices reports each newly shown item
         * once. When a lifecycle is set but not RESUMED, the report is skipped yet
         * mCurrentPrimaryItem still moves, so that item is not reported again until the page
         * changes.
         */
        override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
            super.setPrimaryItem(container, position, `object`)
            val index = position % (data.size)
            if (mCurrentPrimaryItem != index) {
                if (lifecycle == null) {
                    reportBannerAppear(data[index], index)
                } else {
                    if (lifecycle?.currentState == Lifecycle.State.RESUMED) {
                        reportBannerAppear(data[index], index)
                    }
                }
                mCurrentPrimaryItem = index
            }
        }

        private fun handleItemClick(index: Int, adapter: ViewPagerAdapter, it: View) {
            pagerClickListener?.onPagerClick(index, data[index])
        }
    }

    private fun startAutoScroll() {
        startTimer(timerInterval)
    }

    interface OnPagerClickListener {
        fun onPagerClick(index: Int, data: BannerInfo)
    }

    private var pagerSelectListener: PositionListener? = null

    fun setOnPagerSelectListener(pagerSelectListener: PositionListener) {
        this.pagerSelectListener = pagerSelectListener
    }

}
