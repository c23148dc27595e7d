/*
 * Each navigate overload forwards to one app.route function: by path, by path with a Bundle, or by
 * path with a Bundle started for a result under requestCode.
 */
package router

import android.app.Activity
import android.os.Bundle
import app.route.navigateByPath
import app.route.navigateByPathWithBundle
import app.route.navigateForResultWithBundle

/**
 * Object form of the app.route navigation functions.
 */
object Router {
    fun navigate(path: String) = navigateByPath(path)

    fun navigate(path: String, bundle: Bundle) = navigateByPathWithBundle(path, bundle)

    fun navigate(activity: Activity, path: String, bundle: Bundle, requestCode: Int) =
        navigateForResultWithBundle(activity, path, bundle, requestCode)
}
