/*
 * Routes MMKV's native log output and file-error callbacks into LogUtils under the MMKV tag. Each
 * log line is prefixed with its source location. CRC failures and file-length failures are both
 * logged as errors and answered by discarding the damaged data.
 */
package storage

import com.pritario.xiaoqi.utils.LogUtils
import com.tencent.mmkv.MMKVHandler
import com.tencent.mmkv.MMKVLogLevel
import com.tencent.mmkv.MMKVRecoverStrategic
import java.util.HashMap

class MmkvLogHandler : MMKVHandler {

    override fun wantLogRedirecting() = true

    override fun mmkvLog(
        level: MMKVLogLevel,
        file: String,
        line: Int,
        func: String,
        message: String
    ) {
        val msg = "<$file:$line::$func> $message"
        when (level) {
            MMKVLogLevel.LevelDebug -> LogUtils.debug("MMKV", "MMKV", msg)
            MMKVLogLevel.LevelInfo -> LogUtils.info("MMKV", "MMKV", msg)
            MMKVLogLevel.LevelWarning -> LogUtils.warn("MMKV", "MMKV", msg)
            // LevelNone shares the error branch.
            MMKVLogLevel.LevelError, MMKVLogLevel.LevelNone -> LogUtils.error(
                "MMKV", "MMKV", msg
            )
        }
    }

    override fun onMMKVCRCCheckFail(mmapID: String): MMKVRecoverStrategic {
        val ex = Exception(mmapID)
        val params = HashMap<String, String>(1)
        params["onMMKVCRCCheckFail"] = mmapID
        LogUtils.error("MMKV", "MMKV", ex)
        // OnErrorDiscard tells MMKV to drop the unreadable data instead of attempting recovery.
        return MMKVRecoverStrategic.OnErrorDiscard
    }

    override fun onMMKVFileLengthError(mmapID: String): MMKVRecoverStrategic {
        val ex = Exception(mmapID)
        val params = HashMap<String, String>(1)
        params["onMMKVFileLengthError"] = mmapID
        LogUtils.error("MMKV", "MMKV", ex)
        return MMKVRecoverStrategic.OnErrorDiscard
    }
}
