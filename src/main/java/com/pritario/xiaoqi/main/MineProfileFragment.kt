/*
 * Shows an account's profile details and a three-column photo grid, using an AccountBean passed in
 * through the fragment's arguments bundle. newInstance serializes the bean into the bundle, and
 * initAll reads it back. initAll then sets up the grid adapter, tap-to-preview and spacing, and
 * calls bindProfile to fill the text views and the photo list. When an "event_update_user" event
 * arrives for the user's own account, the bean is replaced from SessionManager and the view is
 * bound again.
 */
package com.pritario.xiaoqi.main

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseEvent
import com.pritario.xiaoqi.base.BaseFragment
import com.pritario.xiaoqi.base.BasePresenter
import com.pritario.xiaoqi.login.SessionManager
import com.pritario.xiaoqi.login.bean.AccountBean
import com.pritario.xiaoqi.utils.dpToPx
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.pritario.xiaoqi.image.ImageLoader
import net.mikaelzero.mojito.Mojito

class MineProfileFragment : BaseFragment<BasePresenter<*>>() {
    private var accountBean: AccountBean? = null
    private var photoAdapter: PhotoAdapter? = null

    /**
     * Profile fields are written only when profile is non-null, while school is read from base on
     * its own, so either part can be missing without blocking the other; a null age leaves the age
     * text as it was.
     */
    private fun bindProfile() {
        val profile = accountBean?.profile
        if (profile != null) {
            profile.age?.let { requireView().findViewById<AppCompatTextView>(R.id.tv_mine_child_profile_age).text = "$it" }
            requireView().findViewById<AppCompatTextView>(R.id.tv_mine_child_profile_constellation).text = profile.constellation
            requireView().findViewById<AppCompatTextView>(R.id.tv_mine_child_profile_hometown).text = profile.home_town
            // Gender codes 1 and 2 get their own labels; any other value, including null, gets the
            // fallback label.
            requireView().findViewById<AppCompatTextView>(R.id.tv_mine_child_profile_gender).text = when (profile.gender) {
                1 -> "男"
                2 -> "女"
                else -> "未知"
            }
            // Replaces the grid's whole list with photo_wall; a later call fully overwrites the
            // earlier photos.
            photoAdapter?.setNewData(profile.photo_wall)
        }
        accountBean?.base?.let {
            requireView().findViewById<AppCompatTextView>(R.id.tv_mine_child_profile_school).text = it.school_name
        }
    }

    override fun initAll(view: View, savedInstanceState: Bundle?) {
        // The as? cast yields null when the argument is missing or of another type, and then
        // bindProfile writes nothing.
        accountBean = arguments?.getSerializable("accountBean") as? AccountBean
        photoAdapter = PhotoAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv_mine_child_profile_photo).apply {
            adapter = photoAdapter
            // Photo grid does not scroll on its own
            layoutManager = object : GridLayoutManager(context, 3) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
        }
        // The URL list is read from accountBean at tap time, so after an update event the preview
        // uses the refreshed photos, and position lines up because the grid was filled from the
        // same photo_wall.
        photoAdapter?.setOnItemClickListener { _, _, position ->
            Mojito.start(requireContext()) {
                val imageList = accountBean?.profile?.photo_wall
                it.urls(imageList)
                it.position(position)
            }
        }
        // The span count of 3 here has to match the three columns set on the layout manager above.
        requireView().findViewById<RecyclerView>(R.id.rv_mine_child_profile_photo).addItemDecoration(
            GridSpacingItemDecoration(3, dpToPx(8), false)
        )
        bindProfile()
    }

    override fun onEvent(event: BaseEvent) {
        super.onEvent(event)
        if (event.eventType == "event_update_user") {
            // Only the user's own profile is refreshed from the session; another user's profile
            // keeps the bean it was created with.
            if (accountBean?.isMyself == true) {
                accountBean = SessionManager.getInstance().getAccount()
                bindProfile()
            }
        }
    }

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.fragment_mine_child_info
    }

    /**
     * Each item is an image URL string, loaded center-cropped with 4dp rounded corners.
     */
    inner class PhotoAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_profile_photo) {
        override fun convert(helper: BaseViewHolder, item: String) {
            ImageLoader.getInstance()
                .load(item)
                .centerCrop()
                .roundedCorners(dpToPx(4))
                .into(helper.getView(R.id.iv_profile_photo))
        }
    }

    companion object Factory {
        /**
         * The "accountBean" key must match the one read in initAll; a null bean is stored as-is
         * and leaves the profile unbound.
         */
        fun newInstance(accountBean: AccountBean?): MineProfileFragment {
            val bundle = Bundle()
            val fragment = MineProfileFragment()
            bundle.putSerializable("accountBean", accountBean)
            fragment.arguments = bundle
            return fragment
        }
    }
}
