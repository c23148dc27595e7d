package router

import app.route.navigateByPath

/**
 * Object form of the app.route navigation functions.
 */
object Router {
    fun navigate(path: String) = navigateByPath(path)
}
