/*
 * Shows an interest circle's detail page: a collapsing header with the circle's cover, title,
 * description, member avatars and announcement, above a tabbed pager with one feed fragment per
 * plate. initData binds any circle passed in the intent and asks the presenter for details, which
 * come back through showCircleDetail. bindCircleInfo builds the tabs and pages once, and
 * appendPlateTabs adds plates that show up in later loads. plateNames and childFragments stay
 * index-aligned, and both the indicator adapter and the pager adapter read them live. Offsets from
 * the AppBarLayout listener and from the custom behavior both drive scaleBackground and
 * updateHeaderAlpha, which use topPadding and sizes measured after the first layout.
 */
package com.pritario.xiaoqi.interest

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.appbar.AppBarLayout
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseActivity
import com.pritario.xiaoqi.base.BaseEvent
import com.pritario.xiaoqi.circle.widget.TopicHotChangeView
import com.pritario.xiaoqi.dialog.CommonDialog
import com.pritario.xiaoqi.interest.bean.AnnouncementInfo
import com.pritario.xiaoqi.interest.bean.InterestCircleBean
import com.pritario.xiaoqi.interest.bean.InterestDetailBean
import com.pritario.xiaoqi.interest.bean.Plate
import com.pritario.xiaoqi.interest.contract.InterestDetailContractContract
import com.pritario.xiaoqi.interest.contract.InterestDetailContractPresenter
import com.pritario.xiaoqi.interest.widget.InterestDetailBehavior
import com.pritario.xiaoqi.utils.GlobalContext as AppContextHolder
import com.pritario.xiaoqi.utils.DensityUtils
import com.pritario.xiaoqi.utils.ScreenUtils as DisplayUtils
import com.pritario.xiaoqi.utils.ImmersiveUtils
import com.pritario.xiaoqi.utils.click
import com.pritario.xiaoqi.utils.hide
import com.pritario.xiaoqi.utils.show
import com.pritario.xiaoqi.utils.visible
import com.pritario.xiaoqi.widget.MinHeightAppBarLayout
import com.pritario.xiaoqi.image.ImageLoader
import views.InterestDetailView
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import router.Router

/**
 * Reached through the router path or by explicit Intent. The intent's "interest_bean" extra, when
 * present, gives an early header before the network load, and the "circle_id" extra is used
 * otherwise.
 */
@Route(path = "/interest/detail/activity")
class InterestDetailActivity : BaseActivity<InterestDetailContractContract.Presenter>(),
    InterestDetailView {

    /**
     * 20dp, converted to pixels once. Each alpha fade and the status bar switch run over this many
     * pixels of scroll.
     */
    private val fadeDistance = DensityUtils.dp2px(20)
    /**
     * 90dp. This is the smallest header height: the collapsed app bar keeps this much, and
     * topPadding never goes below it.
     */
    private val minHeaderHeight = DensityUtils.dp2px(90)
    /**
     * Stays null until the first showCircleDetail, so showMembers does nothing to the list before
     * that.
     */
    private var avatarAdapter: MemberAvatarAdapter? = null

    /**
     * Half the screen height, but at least minHeaderHeight, set in setupAppBar. For a 2000px
     * screen at density 3 this is 1000, which leaves 1000 - 270 = 730px of collapsible travel.
     */
    private var topPadding = 0
    /**
     * topPadding minus the measured flHead height. The status bar turns dark once the scroll
     * passes this plus fadeDistance.
     */
    private var headerOffset = 0

    // 标题开始渐变时的offset
    private var titleFadeStart = 0

    /**
     * The bean from the intent, or null. When it is present, its circle_id is preferred over
     * circleId for every reload.
     */
    private var interestBean: InterestCircleBean? = null

    /**
     * The latest detail from the presenter, or from a notice event. Join handling and the notice
     * link read it when they run.
     */
    private var detailBean:InterestDetailBean? = null
    @Autowired(name = "circle_id")
    @JvmField
    var circleId:Long = 0L

    /**
     * Ensures setupPlates runs once, even though bindCircleInfo runs again on every detail load.
     */
    private var initialized = false

    /**
     * Join state code: 0 means not joined, 1 means joined, and 10 gets the manage label and opens
     * the manager screen on click.
     */
    private var joinedStatus = 0

    /**
     * Starts with a single "全部" tab title. It stays the only title when the first bind has no
     * plates; otherwise it is replaced by the plate texts.
     */
    private var plateNames: MutableList<String> = mutableListOf("全部")

    /**
     * Kept in the same order as plateNames. The pager adapter holds this same list, so fragments
     * added later are counted after it is notified.
     */
    private val childFragments = arrayListOf<InterestDetailChildFragment>()

    /**
     * The intent's long "circle_id" extra overwrites circleId, and 0 is used when the extra is
     * missing. The header and back button are pushed down by the status bar height, then the app
     * bar is set up before any data is bound.
     */
    override fun initData(savedInstanceState: Bundle?) {
        val any = intent.getSerializableExtra("interest_bean")
        interestBean = if (any is InterestCircleBean) {
            any
        } else {
            null
        }
        circleId = intent.getLongExtra("circle_id",0L)
        val rlHead = findViewById<ConstraintLayout>(R.id.rlHead)
        val layoutParams = rlHead.layoutParams
        if (layoutParams != null && layoutParams is ViewGroup.MarginLayoutParams) {
            layoutParams.topMargin = DisplayUtils.getStatusBarHeight(this)
            rlHead.layoutParams = layoutParams
        }
        val btnBack = findViewById<ImageView>(R.id.btnBack)
        val backLayoutParams = btnBack.layoutParams
        if (backLayoutParams != null && backLayoutParams is ViewGroup.MarginLayoutParams) {
            backLayoutParams.topMargin = DisplayUtils.getStatusBarHeight(this)
            btnBack.layoutParams = backLayoutParams
        }
        setupAppBar()
        // A bean from the intent is shown at once and also builds the tabs from its plates. The
        // detail load then refreshes the header and appends any plates the bean lacked.
        if (interestBean != null) {
            getPresenter().loadCircleDetail(interestBean!!.circle_id)
            bindCircleInfo(interestBean!!)
        }else{
            getPresenter().loadCircleDetail(circleId)
        }
    }

    /**
     * Order matters: bindCircleInfo may build the pager from these plates on the first call, and
     * only then does appendPlateTabs add plates not already named. joined_status picks the labels
     * for both join buttons, and codes other than 0, 1 and 10 leave the labels untouched.
     */
    override fun showCircleDetail(detailBean: InterestDetailBean) {
        bindCircleInfo(detailBean.circle_info)
        this.detailBean = detailBean
        joinedStatus = detailBean.joined_status
        showAnnouncement(detailBean.announcement_info)
        appendPlateTabs(detailBean.circle_info.circle_id,detailBean.circle_info.plates)
        val publishIv = findViewById<AppCompatImageView>(R.id.iv_interest_detail_publish)
        when (detailBean.joined_status) {
            0 -> {
                findViewById<AppCompatTextView>(R.id.tv_interest_detail_join_state).isSelected = true
                findViewById<AppCompatTextView>(R.id.tv_interest_detail_join_state).text = "加入"
                findViewById<AppCompatTextView>(R.id.tv_interest_detail_top_join_state).isSelected = true
                findViewById<AppCompatTextView>(R.id.tv_interest_detail_top_join_state).text = "加入"
                publishIv.hide()
            }
            1 -> {
                findViewById<AppCompatTextView>(R.id.tv_interest_detail_join_state).isSelected = false
                findViewById<AppCompatTextView>(R.id.tv_interest_detail_join_state).text = "已加入"
                findViewById<AppCompatTextView>(R.id.tv_interest_detail_top_join_state).isSelected = false
                findViewById<AppCompatTextView>(R.id.tv_interest_detail_top_join_state).text = "已加入"
                publishIv.show()
            }
            10 -> {
                findViewById<AppCompatTextView>(R.id.tv_interest_detail_join_state).isSelected = true
                findViewById<AppCompatTextView>(R.id.tv_interest_detail_join_state).text = "管理"
                findViewById<AppCompatTextView>(R.id.tv_interest_detail_top_join_state).isSelected = true
                findViewById<AppCompatTextView>(R.id.tv_interest_detail_top_join_state).text = "管理"
                publishIv.show()
            }
        }
        // Both join buttons share one handler, which reads joinedStatus at click time rather than
        // the status captured here.
        findViewById<AppCompatTextView>(R.id.tv_interest_detail_top_join_state).click { handleJoinClick() }
        findViewById<AppCompatTextView>(R.id.tv_interest_detail_join_state).click { handleJoinClick() }
        // Each load makes a new layout manager and adapter for the avatar row. stackFromEnd lines
        // the avatars up from the end of the row.
        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        linearLayoutManager.stackFromEnd = true
        findViewById<RecyclerView>(R.id.rv_interest_detail_person_avatar).layoutManager =
            linearLayoutManager
        avatarAdapter = MemberAvatarAdapter()
        findViewById<RecyclerView>(R.id.rv_interest_detail_person_avatar).adapter =
            avatarAdapter
        showMembers(detailBean)
    }

    /**
     * Updates and member removals reload the whole detail. A published notice replaces detailBean
     * with the event payload and refreshes only the announcement. A successful publish switches
     * every plate's feed to the new list.
     */
    override fun onEvent(event: BaseEvent) {
        super.onEvent(event)
        when (event.eventType) {
            "event_update_interest","event_remove_interest_member" -> {
                getPresenter().loadCircleDetail(interestBean?.circle_id?:circleId)
            }

            "event_publish_interest_notice" -> {
                detailBean = event.obj as InterestDetailBean
                showAnnouncement(detailBean!!.announcement_info)
            }

            "event_publish_success" -> {
                childFragments.forEach {
                    it.switchFeed(false)
                }
            }
        }
    }


    /**
     * Used as the confirm listener of the leave dialog. It falls back to id 0 when no detail has
     * loaded.
     */
    private fun quitCircle(view: View) {
        getPresenter().leaveCircle(detailBean?.circle_info?.circle_id?:0L)
    }

    /**
     * The guard stops only a loaded id of 0; with no detail at all the comparison is false and the
     * click goes on. For status 0 it calls joinCircle, for 10 it routes to the manager with the
     * detail bean, and for 1 it asks for confirmation before quitCircle.
     */
    private fun handleJoinClick() {
        if (detailBean?.circle_info?.circle_id==0L) return
        when (joinedStatus) {
            0 -> getPresenter().joinCircle(detailBean?.circle_info?.circle_id ?: 0L)
            10 -> {
                if (detailBean==null) return
                val bundle = Bundle()
                bundle.putSerializable("interest_detail",detailBean)
                Router.navigate("/interest/manager/activity", bundle)
            }

            1 ->{
                CommonDialog.Builder(this)
                    .setTitle("退出此圈")
                    .setConfirmText("确定")
                    .setConfirmTextColor(R.color.color_destroy_confirm)
                    .setConfirmBackground(R.drawable.stroke_333333_1)
                    .setCancelBackground(R.drawable.shape_destroy_cancel_bg)
                    .setCancelText("取消")
                    .setCancelTextColor(R.color.color_100_5083ED)
                    .setOnConfirmListener(::quitCircle)
                    .setContent("确定要退出这个圈子吗？")
                    .build().show()
            }
        }
    }


    /**
     * flPadding is pushed down by topPadding so the content starts halfway down the screen. The
     * custom behavior gets topPadding - minHeaderHeight as its target offset, for example 1000 -
     * 270 = 730. Its offsets and the AppBarLayout's own offsets both go to the same scale and fade
     * handlers.
     */
    private fun setupAppBar() {
        topPadding = (DisplayUtils.getScreenHeight(this) / 2).coerceAtLeast(minHeaderHeight)
        findViewById<FrameLayout>(R.id.flPadding).setPadding(0, topPadding, 0, 0)
        val params =
            findViewById<MinHeightAppBarLayout>(R.id.appBarLayout).layoutParams as CoordinatorLayout.LayoutParams
        val behavior = params.behavior
        if (behavior is InterestDetailBehavior) {
            behavior.setTargetOffset(topPadding - minHeaderHeight)
            behavior.setListener { layout, offset ->
                onBehaviorOffsetChanged(
                    layout,
                    offset
                )
            }
        }
        findViewById<MinHeightAppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener(
            AppBarLayout.OnOffsetChangedListener { layout, offset ->
                onAppBarOffsetChanged(
                    layout,
                    offset
                )
            })

        // flHead has no size until layout, so both fade thresholds are computed in a one-shot
        // layout listener. titleFadeStart stays 0 until then, and updateHeaderAlpha skips while it
        // is 0.
        findViewById<MinHeightAppBarLayout>(R.id.appBarLayout).viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                findViewById<MinHeightAppBarLayout>(R.id.appBarLayout).viewTreeObserver.removeOnGlobalLayoutListener(
                    this
                )
                headerOffset = topPadding - findViewById<ConstraintLayout>(R.id.flHead).measuredHeight
                // The title starts fading 31dp after the header background does. At density 3,
                // with topPadding 1000 and flHead 600, headerOffset is 400 and titleFadeStart is
                // 493.
                titleFadeStart = topPadding - findViewById<ConstraintLayout>(R.id.flHead).measuredHeight + DensityUtils.dp2px(31)
            }
        })
    }

    private fun onAppBarOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        scaleBackground(verticalOffset)
        updateHeaderAlpha(verticalOffset)
    }

    private fun onBehaviorOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        scaleBackground(verticalOffset)
        updateHeaderAlpha(verticalOffset)
    }

    /**
     * adjustMode is false and each weight is 0, so tabs keep their natural width and scroll. The
     * adapter reads plateNames on each call, so notifyDataSetChanged picks up appended titles.
     */
    private fun setupIndicator() {
        // 初始化tab导航器
        val commonNavigator = CommonNavigator(this)
        commonNavigator.adjustMode = false
        commonNavigator.adapter = object : CommonNavigatorAdapter() {

            override fun getCount(): Int {
                return plateNames.size
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.yOffset = UIUtil.dip2px(AppContextHolder.getContext(), 7.0).toFloat()
                indicator.lineWidth = UIUtil.dip2px(AppContextHolder.getContext(), 20.0).toFloat()
                indicator.lineHeight = UIUtil.dip2px(AppContextHolder.getContext(), 4.0).toFloat()
                indicator.roundRadius = UIUtil.dip2px(AppContextHolder.getContext(), 2.0).toFloat()
                indicator.setColors(AppContextHolder.getContext().getColor(R.color.color_100_5083ED))
                return indicator
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val colorTransitionPagerTitleView = ColorTransitionPagerTitleView(context)
                colorTransitionPagerTitleView.normalColor =
                    AppContextHolder.getContext().getColor(R.color.color_100_777777)
                colorTransitionPagerTitleView.selectedColor =
                    AppContextHolder.getContext().getColor(
                        R.color.color_100_185454
                    )
                colorTransitionPagerTitleView.text = plateNames[index]
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                // 设置点击事件
                colorTransitionPagerTitleView.setOnClickListener {
                    // Tapping a title selects the page at the same index, which relies on
                    // plateNames and childFragments staying aligned.
                    findViewById<ViewPager>(R.id.view_pager).currentItem = index
                }
                return colorTransitionPagerTitleView
            }

            override fun getTitleWeight(context: Context, index: Int): Float {
                return 0f
            }
        }
        findViewById<MagicIndicator>(R.id.indicator_title).navigator = commonNavigator

        // 绑定ViewPager
        findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                findViewById<MagicIndicator>(R.id.indicator_title).onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                findViewById<MagicIndicator>(R.id.indicator_title).onPageScrolled(
                    position,
                    positionOffset,
                    positionOffsetPixels
                )
            }

            override fun onPageSelected(position: Int) {
                findViewById<MagicIndicator>(R.id.indicator_title).onPageSelected(position)
            }
        })
    }

    private fun bindCircleInfo(interestBean: InterestCircleBean) {
        // Every call rebinds the header. initData calls this with the intent bean and
        // onInterestDetailLoaded calls it again after every load, but only the first call sets up
        // the pager and plates. Plates that arrive later go through appendPlateTabs.
        ImageLoader.instance().load(interestBean.picture_url).radius(DensityUtils.dp2px(4)).centerCrop().into(findViewById<AppCompatImageView>(R.id.iv_interest_detail_avatar))
        findViewById<AppCompatTextView>(R.id.tv_interest_detail_person_num).click {
            startActivity(
                Intent(this, InterestMemberActivity::class.java).apply {
                    putExtra("circle_id", interestBean.circle_id)
                    putExtra("user_id", interestBean.user_id ?: "")
                })
        }
        findViewById<AppCompatTextView>(R.id.tv_interest_detail_desc).text =
            interestBean.description
        findViewById<AppCompatTextView>(R.id.tv_interest_detail_title).text = interestBean.caption
        findViewById<AppCompatTextView>(R.id.tvHeadTitle).text = interestBean.caption
        ImageLoader.instance().load(interestBean.picture_url).blur(25,15).centerCrop().into(findViewById<ImageView>(R.id.bgImage))
        // The hot and new toggle acts only on the fragment of the current page. getOrNull keeps it
        // from failing when no fragments exist yet.
        findViewById<TopicHotChangeView>(R.id.thcv_activity_tag_detail).setTopicDetailListener(object : TopicHotChangeView.TopicDetailListener {
            override fun onHotSelected() {
                val fragment = childFragments.getOrNull(findViewById<ViewPager>(R.id.view_pager).currentItem)
                fragment?.switchFeed(true)
            }

            override fun onNewSelected() {
                val fragment = childFragments.getOrNull(findViewById<ViewPager>(R.id.view_pager).currentItem)
                fragment?.switchFeed(false)
            }
        })

        // Publishing passes the bean given to this bind, so after a detail load it is the
        // circle_info from that load.
        findViewById<AppCompatImageView>(R.id.iv_interest_detail_publish).click {
            val bundle = Bundle().apply {
                putSerializable("interest_bean", interestBean)
            }
            Router.navigate("/interest/publish/feed/activity",bundle)
        }
        if (!initialized) {
            initialized = true
            setupPlates(interestBean.circle_id,interestBean.plates)
        }
    }

    /**
     * With topPadding 1000, minimum 270 and offset 0, the header has 730px of extra height, and a
     * 1460px background scales by 1 + 730/1460 = 1.5 from its top centre. Scrolling up shrinks it
     * to 1 at full collapse. Negative heights return early and keep the last scale.
     */
    private fun scaleBackground(verticalOffset: Int) {
        val currentHeaderHeight = verticalOffset + topPadding - minHeaderHeight
        if (currentHeaderHeight < 0) {
            return
        }

        val background = findViewById<View>(R.id.flBg)
        val ratio = 1f + currentHeaderHeight / background.height.toFloat()
        background.pivotX = (background.left + background.right) / 2f
        background.pivotY = background.top.toFloat()
        background.scaleX = ratio
        background.scaleY = ratio
    }

    /**
     * The worked numbers below assume fadeDistance 60, headerOffset 400 and titleFadeStart 493. At
     * offset 430 the status bar stays light because 430 < 460, the header background alpha is (430
     * - 400) / 60 = 0.5, and the title alpha is 0 because 430 < 493. From 553 on, both are 1.
     */
    private fun updateHeaderAlpha(verticalOffset: Int) {
        if (titleFadeStart == 0) {
            return
        }
        val offset = Math.abs(verticalOffset)
        if (offset >= headerOffset + fadeDistance) {
            ImmersiveUtils.setDarkStatusBar(this)
        } else {
            ImmersiveUtils.setLightStatusBar(this)
        }
        if (offset >= titleFadeStart + fadeDistance) {
            findViewById<View>(R.id.viewHeadBg).alpha = 1f
            findViewById<ConstraintLayout>(R.id.rlHead).alpha = 1f
            return
        }
        // Near the expanded position both layers are fully hidden, whatever the thresholds are.
        if (offset <= fadeDistance) {
            findViewById<View>(R.id.viewHeadBg).alpha = 0f
            findViewById<ConstraintLayout>(R.id.rlHead).alpha = 0f
            return
        }

        val effectiveHeaderOffset = offset - headerOffset
        if (effectiveHeaderOffset >= fadeDistance) {
            findViewById<View>(R.id.viewHeadBg).alpha = 1f
        } else {
            findViewById<View>(R.id.viewHeadBg).alpha =
                if (effectiveHeaderOffset < 0) {
                    0f
                } else {
                    effectiveHeaderOffset / fadeDistance.toFloat()
                }
        }

        val effectiveTitleOffset = offset - titleFadeStart

        if (effectiveTitleOffset >= fadeDistance) {
            findViewById<ConstraintLayout>(R.id.rlHead).alpha = 1f
        } else {
            findViewById<ConstraintLayout>(R.id.rlHead).alpha =
                if (effectiveTitleOffset < 0) {
                    0f
                } else {
                    effectiveTitleOffset / fadeDistance.toFloat()
                }
        }
    }

    /**
     *
     * @param isJoined Boolean
     * 更新加入状态更新列表数据
     */
    override fun onJoinStateChanged(isJoined: Boolean) {
        // This sets only 0 or 1, never 10. The reload at the end lets showCircleDetail restore the
        // exact code and labels from the server.
        joinedStatus = if (isJoined) 1 else 0
        findViewById<AppCompatTextView>(R.id.tv_interest_detail_join_state).isSelected = !isJoined
        findViewById<AppCompatTextView>(R.id.tv_interest_detail_top_join_state).isSelected = !isJoined
        findViewById<AppCompatTextView>(R.id.tv_interest_detail_join_state).text = if (isJoined) "已加入" else "加入"
        findViewById<AppCompatTextView>(R.id.tv_interest_detail_top_join_state).text= if (!isJoined) "加入" else "已加入"
        val publishIv = findViewById<AppCompatImageView>(R.id.iv_interest_detail_publish)
        publishIv.visible(isJoined)
        getPresenter().loadCircleDetail(interestBean?.circle_id?:circleId)
    }

    override fun createPresenter(): InterestDetailContractContract.Presenter {
        return InterestDetailContractPresenter(this)
    }


    /**
     * The count text uses the full member list. The row shows at most seven avatar URLs followed
     * by one drawable id. For 10 members that is 7 URLs plus 1 drawable, 8 items in all, and the
     * text reads 10.
     */
    private fun showMembers(detailBean: InterestDetailBean) {
        findViewById<TextView>(R.id.tv_interest_detail_person_num).text = String.format("共%s位圈友",detailBean.members.size)
        val list = arrayListOf<Any>()
        val temp = detailBean.members.map { it.avatar }
        list.addAll( if (temp.size>7) temp.subList(0,7) else temp)
        list.add(R.drawable.icon_pay_type_select_ali)
        avatarAdapter?.setNewData(list)
    }

    /**
     * Items are mixed: a String is loaded as an image URL and an Int as a drawable resource, both
     * clipped to a circle. Any other type leaves the view as it is.
     */
    inner class MemberAvatarAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_interest_detail_member) {
        override fun convert(baseViewHolder: BaseViewHolder, item: Any?) {
            when (item) {
                is String -> {
                    ImageLoader.instance().load(item).circle().into(baseViewHolder.itemView.findViewById<AppCompatImageView>(R.id.iv_interest_detail_member_avatar))
                }
                is Int -> {
                    ImageLoader.instance().loadRes(item).circle().into(baseViewHolder.itemView.findViewById<AppCompatImageView>(R.id.iv_interest_detail_member_avatar))
                }
            }


        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_interest_detail
    }

    /**
     * offscreenPageLimit is taken from the list size at this moment, so every page built here
     * stays alive while swiping.
     */
    private fun setupViewPager(fragments: ArrayList<InterestDetailChildFragment>, fm: FragmentManager) {
        findViewById<ViewPager>(R.id.view_pager)?.adapter = InnerPagerAdapter(fm, fragments)
        findViewById<ViewPager>(R.id.view_pager)?.currentItem = 0
        //设置缓存范围
        findViewById<ViewPager>(R.id.view_pager)?.offscreenPageLimit = fragments.size
    }

    /**
     * Holds the caller's list rather than a copy. Fragments that appendPlateTabs adds to
     * childFragments are counted once notifyDataSetChanged runs.
     */
    inner class InnerPagerAdapter(
        fm: FragmentManager,
        private val fragments: ArrayList<InterestDetailChildFragment>
    ) : FragmentPagerAdapter(fm) {
        override fun getCount(): Int {
            return fragments.size
        }

        override fun getItem(position: Int) = fragments[position]
    }


    /**
     * With no plates, one fragment with an empty slug matches the default single title. Otherwise
     * the titles are replaced and one fragment is made per plate, in plate order, before the
     * indicator and pager read them.
     */
    private fun setupPlates(circleId: Long, plates: List<Plate>?) {
        if (plates.isNullOrEmpty()) {
            childFragments.add(InterestDetailChildFragment.newInstance(interestBean?.circle_id?:this.circleId,""))
        } else {
            plateNames.clear()
            plateNames.addAll(plates.map { it.plate_text })
            plates.forEach {
                childFragments.add(InterestDetailChildFragment.newInstance(circleId,it.slug))
            }
        }
        setupIndicator()
        setupViewPager(childFragments, supportFragmentManager)
    }

    /**
     * The notice block is shown only when the content is non-empty. Closing it hides it until the
     * next showAnnouncement call. The link passes detailBean as it is when tapped.
     */
    private fun showAnnouncement(info: AnnouncementInfo?) {
        val group = findViewById<ConstraintLayout>(R.id.cl_interest_detail_notice)
        group.visible(info != null && !TextUtils.isEmpty(info.content))
        info?.let {
            findViewById<AppCompatTextView>(R.id.tv_interest_detail_notice_text).text = it.content
            findViewById<AppCompatTextView>(R.id.tv_interest_detail_notice_link).click {
                val intent = Intent(this, InterestNoticeDetailActivity::class.java)
                intent.putExtra("interest_bean", detailBean)
                startActivity(intent)
            }
            findViewById<AppCompatImageView>(R.id.iv_interest_detail_notice_close).click {
                findViewById<ConstraintLayout>(
                    R.id.cl_interest_detail_notice
                ).hide()
            }
        }
    }

    /**
     * Plates are matched to existing tabs by plate_text, so a plate with a known text is skipped
     * even if its slug differs. New titles and fragments are appended together to keep the indices
     * aligned, and then the indicator and pager are notified.
     */
    private fun appendPlateTabs(circleId: Long, plates: List<Plate>?) {
        val appendPlates = plates?.filter {
            !plateNames.contains(it.plate_text)
        }
        if (!appendPlates.isNullOrEmpty()) {
            plateNames.addAll(appendPlates.map { it.plate_text })
            appendPlates.forEach {
                childFragments.add(InterestDetailChildFragment.newInstance(circleId, it.slug))
            }
            findViewById<MagicIndicator>(R.id.indicator_title)?.navigator?.notifyDataSetChanged()
            findViewById<ViewPager>(R.id.view_pager)?.adapter?.notifyDataSetChanged()
        }
    }
}
