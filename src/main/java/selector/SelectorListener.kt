package selector

import android.app.Activity
import android.content.Context
import com.luck.picture.lib.config.SelectLimitType
import com.luck.picture.lib.config.SelectorConfig
import com.luck.picture.lib.entity.LocalMedia
import com.pritario.xiaoqi.utils.ToastUtils

/**
 * Tells the user why a pick was refused when the picker's count limit is reached; other limits keep
 * the picker's own tips.
 */
class SelectorListener(private val activity: Activity) : com.luck.picture.lib.interfaces.OnSelectLimitTipsListener {
    override fun onSelectLimitTips(context: Context?, media: LocalMedia?, config: SelectorConfig?, limitType: Int): Boolean {
        if (limitType != SelectLimitType.SELECT_MAX_SELECT_LIMIT || activity.isFinishing) return false
        ToastUtils.show("最多只能选择${config?.maxSelectNum ?: 1}张")
        return true
    }
}
