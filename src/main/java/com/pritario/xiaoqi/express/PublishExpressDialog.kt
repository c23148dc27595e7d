/*
 * Shows a full-screen dialog whose window background is a blurred snapshot of the host activity.
 * It also offers image buttons that open the same publish route, each with its own "type" string,
 * and then dismiss. onViewCreated first sizes the window, then captures the activity's decor view
 * through captureView, blurs the capture with BlurUtils and sets it as the background, and finally
 * wires the clicks. Views are looked up through findCachedView, and its map is emptied in
 * onDestroyView so a new view hierarchy is searched afresh.
 */
package com.pritario.xiaoqi.express

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import app.route.navigateByPathWithBundle
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.dialog.BaseDialogFragment
import com.pritario.xiaoqi.utils.BlurUtils
import com.pritario.xiaoqi.utils.setThrottledClickListener

class PublishExpressDialog(
    ) : BaseDialogFragment() {

    /**
     * Holds the blurred bitmap so onDismiss can recycle it; stays null when no capture was made.
     */
    private var blurredBackground: Bitmap? = null

    /**
     * 捕获 [view] 当前内容并返回一张复制后的 [Bitmap]。
     *
     * 我们使用了视图的绘图缓存，在使用后需要手动释放缓存。
     */
    private fun captureView(view: View): Bitmap? {
        view.isDrawingCacheEnabled = true
        view.buildDrawingCache()
        val cache = view.drawingCache ?: return null
        // Takes the region from the cache's top-left corner, sized to the view's measured width
        // and height.
        val bitmap = Bitmap.createBitmap(cache, 0, 0, view.measuredWidth, view.measuredHeight)
        // The cache is disabled and freed as soon as the bitmap has been created from it.
        view.isDrawingCacheEnabled = false
        view.destroyDrawingCache()
        return bitmap
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Nothing is recycled when no blurred bitmap was produced.
        blurredBackground?.recycle()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Stretches the window to fill the screen in both directions, so the blurred background
        // covers the whole dialog.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // 使用封装的 captureView 截图，并通过 BlurUtils 进行模糊处理
        val activity = context as? android.app.Activity
        // Without an Activity context there is no decor view to capture, and the window keeps its
        // default background.
        if (activity != null) {
            val root = activity.window.decorView
            val bitmap = captureView(root)
            if (bitmap != null) {
                // Only the blurred result is kept in the field and installed as the window
                // background.
                blurredBackground = BlurUtils.blurBitmap(activity, bitmap, 20)
                dialog?.window?.setBackgroundDrawable(BitmapDrawable(resources, blurredBackground))
                // The raw capture is only input to the blur, so it is released straight away.
                bitmap.recycle()
            }
        }
       // The three publish buttons share one route and differ only in the "type" string; the !!
       // throws if the layout lacks the id.
       findCachedView<AppCompatImageView>(R.id.iv_dialog_publish_express_allaround)!!.setThrottledClickListener {
           val bundle = Bundle()
           bundle.putString("type","all_purpose")
           navigateByPathWithBundle("/publish/allaround/activity",bundle)
           dismiss()
       }
        findCachedView<AppCompatImageView>(R.id.iv_dialog_publish_express_get)!!.setThrottledClickListener {
            val bundle = Bundle()
            bundle.putString("type","get_sth")
            navigateByPathWithBundle("/publish/allaround/activity",bundle)
            dismiss()
        }
        findCachedView<AppCompatImageView>(R.id.iv_dialog_publish_express_buy)!!.setThrottledClickListener {
            val bundle = Bundle()
            bundle.putString("type","buy_sth")
            navigateByPathWithBundle("/publish/allaround/activity",bundle)
            dismiss()
        }
        findCachedView<AppCompatImageView>(R.id.iv_dialog_publish_express_close)!!.setThrottledClickListener {
            dismiss()
        }


    }
    /**
     * Maps view id to view; findCachedView fills it and clearViews empties it.
     */
    val cachedViews = mutableMapOf<Int, View>()

    override fun clearViews() {
        cachedViews.clear()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.dialog_publish_express, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the cache here means a later view hierarchy is never served views from the
        // destroyed one.
        clearViews()
    }

    // 从缓存中获取 view，未命中时查找并缓存
    inline fun <reified T : View> findCachedView(id: Int): T? {
        // A view is stored only when found; with no view or an unknown id, the non-local return
        // gives null and the map is left unchanged. The reified cast throws if the cached view
        // isn't a T.
        return cachedViews.getOrPut(id) {
            view?.findViewById<T>(id) ?: return null
        } as T
    }
}
