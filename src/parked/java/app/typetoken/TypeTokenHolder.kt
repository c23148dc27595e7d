/*
 * Holds one anonymous a_3<Any> instance and returns that same object from every getToken call.
 */
package app.typetoken

object TypeTokenHolder {

    /**
     * 空的匿名实例，全局共享。
     */
    private val token = object : kotlin.reflect.jvm.internal.impl.descriptors.a_2.a_3<Any>() {}

    /**
     * 获取共享实例
     */
    @JvmStatic
    fun getToken(): kotlin.reflect.jvm.internal.impl.descriptors.a_2.a_3<Any> {
        return token
    }
}
