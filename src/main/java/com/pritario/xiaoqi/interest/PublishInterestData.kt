/*
 * Holds a draft post for an interest circle: text, a photo or video album, the circle id, plate
 * text and a video file id. albumList may end with a null entry marking the "add" slot. setAlbums
 * and removeAlbum maintain that entry, and the read methods skip it or count it in. ifCanPublish
 * and hasMediaContent gate publishing. makeToPublishCommunityParam copies the fields into
 * PublishInterestFeedParams with a feed type derived from the album and the text.
 */
package com.pritario.xiaoqi.interest

import androidx.annotation.Keep
import com.luck.picture.lib.entity.LocalMedia
import com.pritario.xiaoqi.interest.bean.PublishInterestFeedParams
import java.io.Serializable

@Keep
class PublishInterestData : Serializable {

    var circle_id: Long = 0

    var page_from: String? = "base"

    companion object {
        /**
         * The feed types pair the media kind with whether non-blank text is present; TEXT is used
         * whenever the album holds no real item.
         */
        const val PUBLISH_TYPE_TEXT = 1
        const val PUBLISH_TYPE_PHOTO = 2
        const val PUBLISH_TYPE_PHOTO_TEXT = 3
        const val PUBLISH_TYPE_VIDEO = 4
        const val PUBLISH_TYPE_VIDEO_TEXT = 5

        const val ALBUM_TYPE_PHOTO = 1
        const val ALBUM_TYPE_VIDEO = 2

        const val PUBLISH_DATA_DRAFT_KEY = "publish_draft"
    }

    // 内容
    var content: String? = null
    // 图片或视频
    var albumList: ArrayList<LocalMedia?> = arrayListOf()
    // 相册类型
    var albumType: Int = ALBUM_TYPE_PHOTO
    /**
     * time defaults to the moment the draft object is created.
     */
    var time: Long = System.currentTimeMillis()
    var videoFileId: String = ""

    var plate_text: String = ""


    private fun checkAndAddNull() {
        // A null slot is added only while a photo album has fewer than 9 entries or a video album
        // is empty. It is never added twice, because an existing trailing null is left alone.
        if (albumType == ALBUM_TYPE_PHOTO && albumList.size < 9 || albumType == ALBUM_TYPE_VIDEO && albumList.size == 0) {
            if (albumList.isEmpty() || albumList[albumList.size - 1] != null) {
                albumList.add(null)
            }
        }
    }

    private fun contentIsEmpty(): Boolean {
        // Trimming makes whitespace-only text count as empty.
        return content.isNullOrEmpty() || content!!.trim().isEmpty()
    }

    /**
     * 有媒体内容
     */
    fun hasMediaContent(): Boolean {
        // For photos, size > 1 allows for the trailing null, so [p, null] is true and [null] is
        // false. For video, the last entry must be a real item.
        return (albumType == ALBUM_TYPE_PHOTO && albumList.size > 1
                || albumType == ALBUM_TYPE_VIDEO && (albumList.isNotEmpty() && albumList[albumList.size - 1] != null))
    }

    fun ifCanPublish(): Boolean {
        // Text alone is enough only above 2 characters and is not trimmed: "abc" passes without
        // media, while "ab" needs media.
        if (content.isNullOrEmpty() || content!!.length <= 2) {
            if (!hasMediaContent()) {
                return false
            }
        }
        return true
    }

    private fun getPublishType(): Int {
        // A null first entry means only the placeholder is present, so the post is TEXT even with
        // empty content.
        return if (albumList.size == 0 || albumList[0] == null) {
            PUBLISH_TYPE_TEXT
        } else {
            if (albumType == ALBUM_TYPE_PHOTO) {
                if (contentIsEmpty()) PUBLISH_TYPE_PHOTO else PUBLISH_TYPE_PHOTO_TEXT
            } else {
                if (contentIsEmpty()) PUBLISH_TYPE_VIDEO else PUBLISH_TYPE_VIDEO_TEXT
            }
        }
    }

    /**
     * Null placeholders are skipped, so the preview list holds only real media paths.
     */
    fun getPreviewAlbumData(): ArrayList<String> {
        val list = arrayListOf<String>()
        albumList.forEach {
            if (it == null) {
                return@forEach
            }
            list.add(it.availablePath)
            if (albumType == ALBUM_TYPE_VIDEO) {
                // A video entry adds its availablePath twice.
                list.add(it.availablePath)
            }
        }

        return list
    }

    fun makeToPublishCommunityParam(): PublishInterestFeedParams {
        return PublishInterestFeedParams().also {
            it.content = content
            it.circle_id = circle_id
            it.plate_text = plate_text
            // Only the feed type reflects the album here; no media paths are copied into the
            // params.
            it.feed_type = getPublishType()
            it.video_file_id = videoFileId
        }
    }

    /**
     * After removal, a photo album regains a trailing null unless it became empty. A video album
     * always gets one: for example, [v] minus index 0 becomes [null].
     */
    fun removeAlbum(index: Int) {
        albumList.removeAt(index)
        if (albumType == ALBUM_TYPE_PHOTO && albumList.size > 0) {
            if (albumList[albumList.size - 1] != null) {
                albumList.add(null)
            }
        } else if (albumType == ALBUM_TYPE_VIDEO) {
            albumList.add(null)
        }
    }

    /**
     * Items are inserted before a single null, giving [items..., null]. Photos drop that null only
     * past 9 entries, so 9 photos leave no add slot. Video always drops it: [v] stays [v], and an
     * empty list becomes [].
     */
    fun setAlbums(list: List<LocalMedia>) {
        albumList.clear()
        albumList.add(null)
        albumList.addAll(0, list)

        if (albumType == ALBUM_TYPE_PHOTO) {
            if (albumList.size > 9) {
                albumList.removeAt(albumList.size - 1)
            }
        } else {
            albumList.removeAt(albumList.size - 1)
        }
    }


}
