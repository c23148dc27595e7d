/*
 * Wraps one multi-process default MMKV instance behind typed getters and setters, and stores
 * objects as JSON strings via JsonUtils. init must run with a Context before any other method,
 * since it initializes MMKV, sets warning-level logging through MmkvLogHandler and assigns the
 * instance.
 */
package storage

import android.content.Context
import android.text.TextUtils
import com.pritario.xiaoqi.utils.JsonUtils
import com.tencent.mmkv.MMKV
import com.tencent.mmkv.MMKVLogLevel
import java.io.Serializable

object MmkvStore {

    /**
     * Using any accessor before init throws UninitializedPropertyAccessException.
     */
    private lateinit var mmkv: MMKV

    fun <T : Serializable?> getObject(key: String, tClass: Class<T>): T? {
        val json = mmkv.decodeString(key)
        return if (TextUtils.isEmpty(json)) null else JsonUtils.fromJson(json, tClass)
    }

    fun putValue(key: String, value: Any?) {
        // Values of any other type, including null, are not written.
        when (value) {
            is String -> mmkv.encode(key, value)
            is Float -> mmkv.encode(key, value)
            is Boolean -> mmkv.encode(key, value)
            is Int -> mmkv.encode(key, value)
            is Long -> mmkv.encode(key, value)
            is Double -> mmkv.encode(key, value)
            is ByteArray -> mmkv.encode(key, value)
        }
    }

    fun <T : Serializable?> putObject(key: String, value: T?) {
        // A null value or failed serialization stores a null string, which getObject then reads
        // back as null.
        if (value == null) {
            mmkv.encode(key, null as String?)
        } else {
            val json = JsonUtils.toJson(value)
            if (json == null) mmkv.encode(key, null as String?) else mmkv.encode(key, json)
        }
    }


    fun init(app: Context) {
        MMKV.initialize(app)

        MMKV.setLogLevel(MMKVLogLevel.LevelWarning)
        MMKV.registerHandler(MmkvLogHandler())

        mmkv = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null)
    }

    fun getBoolean(key: String): Boolean {
        return mmkv.decodeBool(key, false)
    }

    fun getInt(key: String): Int {
        return mmkv.decodeInt(key, 0)
    }
}
