package selection

import android.app.Activity
import android.content.Context
import com.luck.picture.lib.config.SelectLimitType
import com.luck.picture.lib.config.SelectorConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnSelectLimitTipsListener
import com.pritario.xiaoqi.utils.ToastUtils

/**
 * The picker's tip when a pick goes past the screen's limit; other limits keep the picker's own tips.
 */
class CustomSelectionListener(private val activity: Activity) : OnSelectLimitTipsListener {
    override fun onSelectLimitTips(context: Context, media: LocalMedia?, config: SelectorConfig, limitType: Int): Boolean {
        if (limitType != SelectLimitType.SELECT_MAX_SELECT_LIMIT || activity.isFinishing) return false
        ToastUtils.show("最多只能选择${config.maxSelectNum}个")
        return true
    }
}
