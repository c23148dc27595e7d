package permission

/**
 * The answer to a permission request: all granted, or the ones refused.
 */
interface PermissionListener {
    fun onSucceed(requestCode: Int, grantPermissions: List<String>)

    fun onFailed(requestCode: Int, deniedPermissions: List<String>)
}
