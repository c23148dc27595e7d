package appkey

import android.content.Context
import android.content.pm.PackageManager

/**
 * The IM app key, from the manifest's meta-data "com.netease.nim.appKey"; null when it has none.
 */
object AppKeyUtils {
    @JvmStatic
    fun getAppKey(context: Context): String? =
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString("com.netease.nim.appKey")
}
