package router

import android.os.Bundle
import app.route.navigateByPath
import app.route.navigateByPathWithBundle

/**
 * Object form of the app.route navigation functions.
 */
object Router {
    fun navigate(path: String) = navigateByPath(path)

    fun navigate(path: String, bundle: Bundle) = navigateByPathWithBundle(path, bundle)
}
