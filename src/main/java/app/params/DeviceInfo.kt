/*
 * Keeps one private AtomModel. loadDeviceInfo fills it with the OS level, the manufacturer and the
 * manifest app version, and buildInfoMap exposes it as a string map. The map holds these device
 * values only after loadDeviceInfo has run.
 */
package app.params

import android.content.Context
import android.os.Build
import com.pritario.xiaoqi.atom.AtomModel

/**
 * 设备信息
 */
object DeviceInfo {
    private val atomModel = AtomModel()

    /**
     * 构建设备参数
     *
     * @return HashMap
     */
    fun buildInfoMap(): HashMap<String, String> {
        return hashMapOf(
                "os_version" to atomModel.osversion,
                "app_version" to atomModel.appversion,
                "device_name" to atomModel.devname
        )
    }

    /**
     * 加载设备信息
     *
     * @param context Context
     */
    fun loadDeviceInfo(context: Context) {
        atomModel.osversion = osVersion
        atomModel.devname = manufacturer
        // Writes appversion into the shared model in place, so the returned value can be ignored.
        AppVersionReader.readAppVersion(context, atomModel)
    }

    private val manufacturer: String
        /**
         * 厂商
         *
         * @return String
         */
        get() = Build.MANUFACTURER

    private val osVersion: String
        /**
         * 系统版本
         *
         * @return String
         */
        get() = "android_" + Build.VERSION.SDK_INT
}
