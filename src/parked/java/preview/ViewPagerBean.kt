/*
 * Immutable holder for one pager item's file URL, optional link, position and view parameters.
 */
package preview

import net.mikaelzero.mojito.bean.ViewParams

data class ViewPagerBean(
    val url: String, // 文件地址
    val targetUrl: String?, // 链接地址
    val position: Int,
    val showImmediately: Boolean,
    val viewParams: ViewParams?
)
