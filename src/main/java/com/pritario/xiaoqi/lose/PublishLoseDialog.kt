/*
 * Shows a full-screen chooser over a blurred snapshot of the host activity, offering to publish
 * either a lost item or a claim. Each choice opens its route and closes the dialog. The snapshot
 * is taken in onViewCreated, blurred into blurredBackground and set as the window background, and
 * that bitmap is recycled on dismiss.
 */
package com.pritario.xiaoqi.lose

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.dialog.BaseDialogFragment
import com.pritario.xiaoqi.utils.BlurUtils
import com.pritario.xiaoqi.utils.setThrottledClickListener
import app.route.navigateByPath

class PublishLoseDialog : BaseDialogFragment() {

    private var blurredBackground: Bitmap? = null

    /**
     * Copies the view's drawing cache into a new bitmap at the view's measured size, so the cache
     * can be released afterwards. Returns null when no cache could be built.
     */
    private fun captureViewBitmap(view: View): Bitmap? {
        view.isDrawingCacheEnabled = true
        view.buildDrawingCache()
        if (view.drawingCache == null)
            return null
        val b: Bitmap = Bitmap.createBitmap(view.drawingCache, 0, 0, view.measuredWidth, view.measuredHeight)
        view.isDrawingCacheEnabled = false
        view.destroyDrawingCache()
        return b
    }


    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        blurredBackground?.recycle() // 释放模糊位图的内存
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Makes the window full size so the blurred background covers the whole screen.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)


        (context as? Activity)?.let { activity->
            captureViewBitmap(activity.window.decorView)?.let {blurSource ->
                blurredBackground = BlurUtils.blurBitmap(activity, blurSource, 20)
                // The blurred copy is kept in the field so it can be recycled on dismiss. The
                // unblurred capture is recycled right away, once the blur has been made from it.
                dialog?.window?.setBackgroundDrawable(BitmapDrawable(resources, blurredBackground));
                blurSource.recycle()
            }
        }


        // Both publish choices navigate first and then dismiss, so the dialog closes after the new
        // screen is requested.
        requireView().findViewById<LinearLayoutCompat>(R.id.ll_dialog_publish_lose_lose).setThrottledClickListener {
            navigateByPath("/publish/lose/activity")
            dismiss()
        }
        requireView().findViewById<LinearLayoutCompat>(R.id.ll_dialog_publish_lose_claim).setThrottledClickListener {
            navigateByPath("/publish/claim/activity")
            dismiss()
        }
        requireView().findViewById<AppCompatImageView>(R.id.iv_dialog_publish_lose_close).setThrottledClickListener {
            dismiss()
        }

    }



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_publish_lose, container, false)
    }


}
