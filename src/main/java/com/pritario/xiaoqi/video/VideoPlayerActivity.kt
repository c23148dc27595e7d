/*
 * Plays one video, whose address comes in the "video_url" extra, in a player view that starts by
 * itself, loops, and hides the picture-in-picture, full-screen and back controls. initWidgets
 * builds a SuperPlayerModel from that address and the app id from PlayerConfig and hands it to the
 * view. The lifecycle callbacks then pass pause, resume and teardown on to the same view.
 */
package com.pritario.xiaoqi.video

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseActivity
import com.pritario.xiaoqi.base.BasePresenter
import com.tencent.liteav.demo.superplayer.SuperPlayerModel
import com.pritario.xiaoqi.utils.ScreenUtils
import f6.PlayerConfig
import kotlinx.android.synthetic.main.activity_video_player.*

/**
 * Description:视频播放 <br>
 */

@Route(path = "/video/play/activity")
class VideoPlayerActivity : BaseActivity<BasePresenter<*>>() {
    override fun initWidgets(savedInstanceState: Bundle?) {

        ctv_activity_video_player_title.run {
            ScreenUtils.applyTopInset(this)
        }

        // getStringExtra returns null when the extra is absent, and that null goes into the
        // model's url unchanged.
        val videoUrl = intent.getStringExtra("video_url")
        val model = SuperPlayerModel().apply {
            appId = PlayerConfig.getAppId() //腾讯云视频 AppID
            url = videoUrl //腾讯云视频的url
        }

        spv_video_player.apply {
            //播放
            playWithModelNeedLicence(model)
            showPIPIV(false) //不显示画中画icon
            showFullScreenIV(false)
            showOrHideBackBtn(false)
            setIsAutoPlay(true)
            setLoop(true)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // release runs before resetPlayer, and both run after the activity's own onDestroy has
        // returned.
        spv_video_player.apply {
            release()
            spv_video_player.resetPlayer()
        }

    }

    // Playback pauses in both onPause and onStop and resumes in both onStart and onResume.
    override fun onPause() {
        super.onPause()
        spv_video_player.onPause()
    }

    override fun onResume() {
        super.onResume()
        spv_video_player.onResume()
    }

    override fun onStart() {
        super.onStart()
        spv_video_player.onResume()
    }

    override fun onStop() {
        super.onStop()
        spv_video_player.onPause()
    }

    override fun getLayoutId(): Int = R.layout.activity_video_player
}
