/*
 * Keeps the draft of an idle-item post during editing and converts it into a PublishUnusedBean for
 * submission. albumList holds the picked media and may end with a null slot, which setAlbums,
 * removeAlbum and checkAndAddNull add or drop. getPreviewAlbumData, hasMediaContent, publishType
 * and makeToPublishCommunityParam skip or test for that slot. albumType decides whether the list
 * is read as photos, capped at nine, or as video. ifCanPublish gates submission, and
 * getToJsonString removes a null before serializing the whole object.
 */
package com.pritario.xiaoqi.unused.model

import androidx.annotation.Keep
import com.luck.picture.lib.entity.LocalMedia
import com.pritario.xiaoqi.circle.bean.GeoInfo
import com.pritario.xiaoqi.circle.requestbean.PublishMediaModel
import com.pritario.xiaoqi.utils.JsonUtils
import java.io.Serializable

@Keep
class PublishUnusedData : Serializable {
    // 建立說說時填寫的標題
    var caption: String? = null

    // 建立說說時填寫的內容
    var content: String? = null
    var albumList: ArrayList<LocalMedia?> = ArrayList<LocalMedia?>()

    // 1-圖片，2-視頻
    var albumType: Int = ALBUM_TYPE_PHOTO
    var labels: List<String> = mutableListOf()
    var category: Int = -1
    var price: Int = 0
    var geoInfo: GeoInfo? = null
    var time: Long = System.currentTimeMillis()


    // 需要时在列表末尾补一个null占位
    private fun checkAndAddNull() {
        // 小于模式:小于9,相等模式:等於0
        var tempMode: Int
        if (albumType == ALBUM_TYPE_PHOTO) {
            tempMode = 9 // 图片最多9个
        } else {
            tempMode = 0 // 视频已选0个
        }

        // Photos get a slot only while there are fewer than nine entries, e.g. eight photos gain a
        // null as the ninth; video gets one only when the list is empty.
        if (albumType == ALBUM_TYPE_PHOTO && albumList.size < tempMode ||  // 视频未选
            (albumType == ALBUM_TYPE_VIDEO && albumList.size == tempMode)
        ) {
            // 检测是否最后一个为null
            if (!albumList.isEmpty()) {
                if (albumList[albumList.size - 1] != null) { // 最后一个不是null
                    // 可以添加
                    albumList.add(null)
                } else { // 最后一个就是null
                    // donothing  不能添加
                }
            } else {
                // 可以添加
                albumList.add(null)
            }
        }
    }

    // 当前发送什么样的说说 1-纯文本，2-纯图片(包括多图和单图两种)，3-图片加文本混合，4-纯视频，5-视频加文本混合
    private val publishType: Int
        get() {
            // An empty list or a leading null means no media, so the type is text whatever
            // albumType says.
            if (albumList.size == 0 || albumList[0] == null) {
                return PUBLISH_TYPE_TEXT
            }
            if (albumType == ALBUM_TYPE_PHOTO) {// 图片
                return if (contentIsEmpty()) {
                    PUBLISH_TYPE_PHOTO
                } else {
                    PUBLISH_TYPE_PHOTO_TEXT
                }
            } else { // 视频
                return if (contentIsEmpty()) {
                    PUBLISH_TYPE_VIDEO
                } else {
                    PUBLISH_TYPE_VIDEO_TEXT
                }
            }
        }

    // 根据mediaPath移除列表中的item
    private fun removeAlbumListItemByMediaPath(mediaPath: String?) {
        if (albumList.size > 0) {
            val iterator = albumList.iterator()
            while (iterator.hasNext()) {
                val mediaItem = iterator.next()
                // A null entry yields a null path through ?., so a null mediaPath removes the slot
                // too.
                if (mediaPath == mediaItem?.availablePath) {
                    iterator.remove()
                }
            }
        }
    }

    // 内容为空时返回null，否则返回内容
    fun getCheckContent(): String? {
        if (contentIsEmpty()) {
            return null
        } else {
            // The null branch cannot run because contentIsEmpty has already ruled out null, and %s
            // returns content unchanged.
            return java.lang.String.format(
                "%s",
                (if ((content == null)) "" else content)
            )
        }
    }

    // 获取预览列表数据
    fun getPreviewAlbumData(): ArrayList<String> {
        val list = ArrayList<String>()
        for (i in albumList) {
            if (i == null) {
                continue
            }
            list.add(i.availablePath)
            if (albumType == ALBUM_TYPE_VIDEO) {
                list.add(i.availablePath)
            }
        }
        return list
    }

    // 返回json字符串
    fun getToJsonString(): String {
        // Only the first null is removed, and albumList stays changed after the call.
        albumList.remove(null)
        return JsonUtils.toJson(this) ?: ""
    }

    // 把我们填写信息的model数据转换成提交用的参数
    fun makeToPublishCommunityParam(): PublishUnusedBean {
        val publishModel = PublishUnusedBean()
        publishModel.category = category
        publishModel.caption = caption ?: ""
        publishModel.description = content ?: ""
        publishModel.geo_info = geoInfo
        publishModel.price = price
        publishModel.labels = labels
        // Worked out at this moment, e.g. two photos with blank content give PUBLISH_TYPE_PHOTO
        // (2).
        publishModel.feed_type = publishType

        if (((content != null && content!!.isNotEmpty()) || albumList.size > 0)) {
            for (localMedia in albumList) {
                if (localMedia == null) {
                    continue
                }
                val mediaModel = PublishMediaModel()
                // 文件类型:1-图片，2-视频
                mediaModel.type = albumType
            }
        }
        return publishModel
    }

    /**
     * 移除文件列表中指定索引的文件，并判断是否需要补加一个null
     */
    fun removeAlbum(position: Int) {
        // removeAt throws IndexOutOfBoundsException for a bad position. Photos regain a slot only
        // if the new last entry is real, e.g. nine photos minus one give eight plus a null; video
        // always gets a null appended.
        albumList.removeAt(position)
        if (albumType == ALBUM_TYPE_PHOTO
            && albumList.size > 0
            && albumList[albumList.size - 1] != null
        ) {
            albumList.add(null)
        } else if (albumType == ALBUM_TYPE_VIDEO) {
            albumList.add(null)
        }
    }

    // 设置文件列表
    fun setAlbums(list: List<LocalMedia?>) {
        albumList.clear()
        // The slot goes in first and the items are inserted before it, so it ends up last; nine
        // photos make ten entries and lose the slot, and video always loses it.
        albumList.add(null)
        albumList.addAll(0, list)
        if (albumType == ALBUM_TYPE_PHOTO) {// 图片
            if (albumList.size > 9) {
                albumList.removeAt(albumList.size - 1)
            }
        } else {
            albumList.removeAt(albumList.size - 1)
        }
    }

    // 判断内容是否为空
    private fun contentIsEmpty(): Boolean {
        var flag = true
        // Whitespace-only content, such as three spaces, counts as empty.
        if (!content.isNullOrEmpty() && content?.trim()?.isEmpty() != true) {
            flag = false
        }
        return flag
    }

    /**
     * Photos need more than one entry because a lone entry may be the slot; video needs a real
     * last entry.
     */
    fun hasMediaContent(): Boolean =
        if (albumType == ALBUM_TYPE_PHOTO && albumList.size > 1) true
        else if (albumType == ALBUM_TYPE_VIDEO && albumList.isNotEmpty() && albumList[albumList.size - 1] != null) true
        else false

    fun ifCanPublish(): Boolean {
        // All checks must pass: content and caption longer than two characters without trimming,
        // so "abc" passes and "ab" fails; media present; price and category above zero, which
        // rules out the starting category of -1.
        return if (content.isNullOrEmpty() || content?.length?:0 <= 2) {
            false
        } else if (!hasMediaContent()) {
            false
        } else if (caption.isNullOrEmpty() || caption?.length?:0 <=2) {
            false
        }
        else   if(price <= 0){
            false
        }else if(category <= 0){
            false
        }else
            true
    }

    /**
     * True only for video whose first entry is a real item rather than the slot.
     */
    fun isVideo(): Boolean = albumType == ALBUM_TYPE_VIDEO && albumList.firstOrNull() != null


    companion object {
        // 当前albumList里面储存的是什么格式的文件 1-图片，2-视频
        const val ALBUM_TYPE_PHOTO: Int = 1
        const val ALBUM_TYPE_VIDEO: Int = 2

        // 当前发送什么样的说说 1-纯文本，2-纯图片(包括多图和单图两种)，3-图片加文本混合，4-纯视频，5-视频加文本混合
        const val PUBLISH_TYPE_TEXT: Int = 1
        const val PUBLISH_TYPE_PHOTO: Int = 2
        const val PUBLISH_TYPE_PHOTO_TEXT: Int = 3
        const val PUBLISH_TYPE_VIDEO: Int = 4
        const val PUBLISH_TYPE_VIDEO_TEXT: Int = 5
    }
}
