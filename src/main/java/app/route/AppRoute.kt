package app.route

import android.os.Bundle

/**
 * The app.route navigation functions for callers that reach them through an object.
 */
object AppRoute {
    fun navigateByPathWithBundle(path: String, bundle: Bundle) = app.route.navigateByPathWithBundle(path, bundle)
}
