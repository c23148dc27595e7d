/*
 * Fluent wrapper over PermissionUtils. with creates a builder, and permission, onGranted and
 * onDenied store state in it. start then hands the stored permissions to PermissionUtils with a
 * listener that forwards each answer to the matching Action. Everything must be set before start;
 * if an action is left unset, its answer is dropped.
 */
package permission

import android.content.Context
import com.pritario.xiaoqi.permission.PermissionUtils

/**
 * Asks for permissions through PermissionUtils and hands the answer to onGranted or onDenied.
 */
class PermissionBuilder private constructor(private val context: Context) {
    private var permissions = emptyArray<String>()
    private var granted: Action? = null
    private var denied: Action? = null

    fun interface Action {
        fun onAction(permissions: List<String>)
    }

    /**
     * Returns the builder unchanged, so it can sit in a chain without any effect.
     */
    fun request() = this

    /**
     * Replaces any earlier list instead of adding to it.
     */
    fun permission(vararg permissions: String) = apply { this.permissions = arrayOf(*permissions) }

    fun onGranted(action: Action) = apply { granted = action }

    fun onDenied(action: Action) = apply { denied = action }

    fun start() {
        PermissionUtils.requestPermission(context).permission(*permissions).callback(object : PermissionListener {
            override fun onSucceed(requestCode: Int, grantPermissions: List<String>) {
                granted?.onAction(grantPermissions)
            }

            override fun onFailed(requestCode: Int, deniedPermissions: List<String>) {
                denied?.onAction(deniedPermissions)
            }
        }).start()
    }

    companion object {
        @JvmStatic
        fun with(context: Context) = PermissionBuilder(context)
    }
}
