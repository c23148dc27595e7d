/*
 * Shows ShareDialog and, once a platform is picked, builds a UMWeb link card from ShareParams and
 * shares it through a ShareAction whose result goes to the listener.
 */
package share

import androidx.fragment.app.FragmentActivity
import com.pritario.xiaoqi.share.share.ShareDialog
import com.pritario.xiaoqi.share.share.ShareListener
import com.umeng.socialize.ShareAction
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

/**
 * Shares a web page: ShareDialog lets the user pick the platform, Umeng shares to it.
 */
object ShareHelper {
    class ShareParams(val title: String, val wxappUrl: String?, val content: String?, val image: UMImage)

    fun share(activity: FragmentActivity, params: ShareParams, listener: ShareListener) {
        ShareDialog.newInstance { platform ->
            val web = UMWeb(params.wxappUrl.orEmpty()).apply {
                setTitle(params.title)
                setDescription(params.content.orEmpty())
                setThumb(params.image)
            }
            // The share runs only inside the dialog's platform callback, so nothing is sent until
            // the user picks.
            ShareAction(activity).setPlatform(platform).withMedia(web).setCallback(listener).share()
        }.show(activity.supportFragmentManager, ShareDialog::class.java.simpleName)
    }
}
