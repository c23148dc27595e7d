/*
 * Mutable holder for a share's title, text, link and image URL, each starting as an empty string.
 */
package com.pritario.xiaoqi.share.share

class ShareInfo {
    var title: String = ""
    var content: String = ""
    var url: String = ""
    var imageUrl: String= ""
}
