package app.route

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import com.pritario.xiaoqi.login.SessionManager
import router.ARouterServiceHub
import com.pritario.xiaoqi.utils.ToastUtils

/**
 * 使用 Uri 导航至指定页面
 */
fun navigateByUri(uri: Uri) {
    // The Uri is turned into a string so normalizePath can run on it, then parsed again. Unlike
    // the path-based functions, no activation check runs here.
    val uriString = uri.toString()
    val parsedUri = Uri.parse(uriString.normalizePath())

    ARouterServiceHub.getInstance().buildByUri(parsedUri)
        .navigation()
}

/**
 * 使用路径字符串导航至指定页面
 */
fun navigateByPath(path: String) {
    val normalizedPath = path.normalizePath()
    // The check compares exact strings. So "/main/activity?x=1" or "/main/activity/" counts as not
    // whitelisted and is blocked while the session is inactive.
    if (shouldBlockRoute(normalizedPath)) {
        return
    }
    ARouterServiceHub.getInstance().buildByPath(normalizedPath)
        .navigation()
}

/**
 * 带参数跳转
 */
fun navigateByPathWithBundle(path: String, bundle: Bundle) {
    val normalizedPath = path.normalizePath()
    if (shouldBlockRoute(normalizedPath)) {
        return
    }
    ARouterServiceHub.getInstance().buildByPath(normalizedPath)
        .with(bundle)
        .navigation()
}

/**
 * 页面跳转返回结果
 */
fun Activity.navigateForResult(path: String, requestCode: Int) {
    val normalizedPath = path.normalizePath()
    if (shouldBlockRoute(normalizedPath)) {
        return
    }
    ARouterServiceHub.getInstance().buildByPath(normalizedPath)
        .navigation(this, requestCode)
}

/**
 * 带参数跳转，并返回结果
 */
fun Activity.navigateForResultWithBundle(path: String, bundle: Bundle, requestCode: Int) {
    val normalizedPath = path.normalizePath()
    if (shouldBlockRoute(normalizedPath)) {
        return
    }
    ARouterServiceHub.getInstance().buildByPath(normalizedPath)
        .with(bundle)
        .navigation(this, requestCode)
}

/**
 * The extension compiles to a static method with the same JVM signature (Activity, String, Bundle,
 * int). This JvmName keeps the two from clashing.
 */
@JvmName("navigateForResultWithBundleOf")
fun navigateForResultWithBundle(activity: Activity, path: String, bundle: Bundle, requestCode: Int) =
    activity.navigateForResultWithBundle(path, bundle, requestCode)

/**
 * 统一处理 "xqi://" 类型的路径
 */
fun String.normalizePath(): String {
    return if (startsWith("xqi://")) removePrefix("xqi:/") else this
}

/**
 * 判断路由是否需要阻止
 */
private fun shouldBlockRoute(path: String): Boolean {

    //未完成学生认证时，只允许跳转到以下页面
    val shouldBlock = path !in listOf(
        "/login/activity",
        "/splash/activity",
        "/main/activity",
        "/verify/activity",
        "/webview/activity"
    )
            && !SessionManager.getInstance().isActivated()
    //显示未激活提示Toast
    if (shouldBlock) ToastUtils.show("请先完成学生认证再解锁别的功能吧！")
    // Blocking needs both conditions: the path is outside the whitelist and the session is not
    // activated.
    return shouldBlock
}
