package com.pritario.xiaoqi.share.share

import com.pritario.xiaoqi.utils.ToastUtils
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * Share callbacks; by default only a failure is told to the user.
 */
open class ShareListener : UMShareListener {
    override fun onStart(platform: SHARE_MEDIA) {
    }

    override fun onResult(platform: SHARE_MEDIA) {
    }

    override fun onError(platform: SHARE_MEDIA, t: Throwable) {
        ToastUtils.show("分享失败：" + t.message)
    }

    override fun onCancel(platform: SHARE_MEDIA) {
    }
}
