package com.pritario.xiaoqi.video

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.luck.picture.lib.entity.LocalMedia
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseActivity
import com.pritario.xiaoqi.base.BasePresenter
import com.tencent.qcloud.ugckit.basic.UGCKitResult
import com.tencent.qcloud.ugckit.module.cut.IVideoCutKit
import kotlinx.android.synthetic.main.activity_video_cut.*

@Route(path = "/video/cut/activity")
class VideoCutActivity : BaseActivity<BasePresenter<*>>() {

    @Autowired(name = "video_path")
    @JvmField
    var videoPath: String = ""

    private var localMedia: LocalMedia? = null

    override fun initWidgets(savedInstanceState: Bundle?) {
        // 从 intent 读取 LocalMedia
        localMedia = intent.getParcelableExtra("local_media")
        // Without a media object or with an empty availablePath there is nothing to cut, so the screen
        // closes before any view is set up and no result is set.
        if (localMedia == null || TextUtils.isEmpty(localMedia?.availablePath)) {
            finish()
            return
        }

        // 初始化裁剪 UI
        ukvc_cut_video.setVideoPath(localMedia?.availablePath)

        ukvc_cut_video.setVideoEditFlag(false)

        // 设置裁剪监听器
        // 当用户完成裁剪后会触发 onCutterCompleted，包含裁剪后的视频+封面
        ukvc_cut_video.setOnCutListener(cutListener)
    }

    // Held in a field so onResume can reattach the same listener that onPause clears.
    private val cutListener = object : IVideoCutKit.OnCutListener {
        override fun onCutterCanceled() {
            // 用户取消裁剪，不做处理
        }

        override fun onCutterCompleted(result: UGCKitResult?) {
            // 裁剪完成，将结果写回 localMedia
            localMedia?.apply {
                // A null result passes null to both compressPath and videoThumbnailPath.
                compressPath = result?.outputPath
                videoThumbnailPath = result?.coverPath
            }
            // 返回结果
            val data = Intent().apply {
                // The same LocalMedia read from the intent goes back under the same "local_media"
                // key.
                putExtra("local_media", localMedia)
            }
            setResult(android.app.Activity.RESULT_OK, data)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        ukvc_cut_video.release()
    }

    override fun onPause() {
        super.onPause()
        ukvc_cut_video.stopPlay()
        // The listener is cleared while paused and restored in onResume.
        ukvc_cut_video.setOnCutListener(null)
    }

    override fun onResume() {
        super.onResume()
        ukvc_cut_video.setOnCutListener(cutListener)
        ukvc_cut_video.startPlay()
    }

    override fun getLayoutId() = R.layout.activity_video_cut
}
