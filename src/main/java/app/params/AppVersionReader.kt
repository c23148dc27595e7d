/*
 * Copies the app_version string from the app's manifest metadata into the given AtomModel and
 * returns that same model. A missing value becomes an empty string.
 */
package app.params

import android.content.Context
import android.content.pm.PackageManager
import com.pritario.xiaoqi.atom.AtomModel

/**
 * 获取版本号
 */
object AppVersionReader {
    /**
     * 获取版本号
     *
     * @param context 上下文
     * @param atomModel 应用模型
     * @return AtomModel
     */
    fun readAppVersion(context: Context, atomModel: AtomModel): AtomModel {
        try {
            val applicationInfo = context.packageManager.getApplicationInfo(
                context.packageName, PackageManager.GET_META_DATA
            )
            val version = applicationInfo.metaData.getString("app_version")
            atomModel.appversion = version ?: ""
        } catch (e: Exception) {
            // Any failure, such as an absent metadata bundle, is only printed, and the model comes
            // back unchanged.
            e.printStackTrace()
        }
        return atomModel
    }
}
