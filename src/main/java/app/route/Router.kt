package app.route

/**
 * The route functions of this package, as an object.
 */
object Router {
    @JvmStatic
    fun navigate(path: String) = navigateByPath(path)
}
