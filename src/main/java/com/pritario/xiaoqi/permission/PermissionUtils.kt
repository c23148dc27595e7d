/*
 * Checks runtime permissions and asks for the missing ones. Request gathers the permissions and a
 * listener, and start either reports success at once or opens PermissionActivity with the list and
 * a callback that sorts the answers.
 */
package com.pritario.xiaoqi.permission

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import permission.PermissionListener

/**
 * Runtime permissions: those already held are reported at once; the others are asked for on
 * PermissionActivity, which reports what Android answered.
 */
object PermissionUtils {
    const val REQUEST_CODE = 1

    @JvmStatic
    fun requestPermission(context: Context) = Request(context)

    class Request(private val context: Context) {
        private var permissions = emptyArray<String>()
        private var listener: PermissionListener? = null

        fun permission(vararg permissions: String) = apply { this.permissions = arrayOf(*permissions) }

        fun callback(listener: PermissionListener) = apply { this.listener = listener }

        fun start() {
            // all is true on an empty array, so a request without permissions succeeds at once.
            if (permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }) {
                listener?.onSucceed(REQUEST_CODE, permissions.toList())
                return
            }
            PermissionActivity.setResultCallback { asked, results ->
                val denied = asked.filterIndexed { i, _ -> results.getOrNull(i) != PackageManager.PERMISSION_GRANTED }
                if (denied.isEmpty()) listener?.onSucceed(REQUEST_CODE, asked.toList())
                else listener?.onFailed(REQUEST_CODE, denied)
            }
            val intent = Intent(context, PermissionActivity::class.java).putExtra("KEY_INPUT_PERMISSIONS", permissions)
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
