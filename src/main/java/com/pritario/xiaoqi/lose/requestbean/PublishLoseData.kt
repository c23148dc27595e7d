/*
 * Holds the draft of a lost-item or claim post and turns it into a PublishLoseBean request. Media
 * sit in albumList, where setAlbums and removeAlbum keep a trailing null entry while a photo album
 * has room; the getters skip that null or take it into account. ifCanPublish checks the fields
 * that lose_from requires, and makeToPublishCommunityParam copies them over and derives feed_type
 * through getPublishType. getToJsonString changes the list before serializing it.
 */
package com.pritario.xiaoqi.lose.requestbean

import androidx.annotation.Keep
import com.luck.picture.lib.entity.LocalMedia
import com.pritario.xiaoqi.circle.bean.GeoInfo
import com.pritario.xiaoqi.circle.requestbean.PublishMediaModel
import com.pritario.xiaoqi.utils.JsonUtils
import java.io.Serializable

@Keep
class PublishLoseData : Serializable {
    /**
     * Set when the object is created, in milliseconds since the epoch.
     */
    var time: Long = System.currentTimeMillis()
    var albumList: ArrayList<LocalMedia?> = ArrayList()
    var albumType: Int = ALBUM_TYPE_PHOTO
    var content: String? = null
    var geoInfo: GeoInfo? = null
    /**
     * The default "base" makes ifCanPublish return false until setLoseFrom sets "lose" or "claim".
     */
    var lose_from: String? = "base"

    var address: String? = null



    var price: Int = 0
    /**
     * 只有认领才有
     */
    var found_time: String = ""

    private fun checkAndAddNull() {
        if ((albumType == ALBUM_TYPE_PHOTO && albumList.size < 9)
            || (albumType == ALBUM_TYPE_VIDEO && albumList.size == 0)
        ) {
            if (albumList.isNullOrEmpty() || albumList[albumList.size - 1] != null) {
                albumList.add(null)
            }
        }
    }


    /**
     * An empty list or a null first entry gives TEXT even when content is blank; otherwise
     * albumType and contentIsEmpty pick the code, e.g. a video album [v] with content "wallet"
     * gives PUBLISH_TYPE_VIDEO_TEXT (5).
     */
    private fun getPublishType(): Int {
        if (albumList.size == 0 || albumList[0] == null) return PUBLISH_TYPE_TEXT
        if (albumType == ALBUM_TYPE_PHOTO) {
            if (contentIsEmpty()) return PUBLISH_TYPE_PHOTO
            return PUBLISH_TYPE_PHOTO_TEXT
        }
        // 只能传视频
        if (contentIsEmpty()) return PUBLISH_TYPE_VIDEO
        return PUBLISH_TYPE_VIDEO_TEXT
    }

    /**
     * A photo album counts once it has more than one entry, such as one photo plus the null or
     * nine photos; a video album counts only when its last entry is a real item.
     */
    fun hasMediaContent(): Boolean {
        return (albumType == ALBUM_TYPE_PHOTO && albumList.size > 1) ||
                (albumType == ALBUM_TYPE_VIDEO && albumList.isNotEmpty() && albumList[albumList.size - 1] != null)
    }

    private fun removeAlbumListItemByMediaPath(path: String?) {
        val albumList = albumList
        if (albumList.size > 0) {
            val iterator = albumList.iterator()
            while (iterator.hasNext()) {
                val localMedia = iterator.next()
                // A null path also removes null entries, because a null item's compressPath is null too.
                if (path == localMedia?.compressPath) {
                    iterator.remove()
                }
            }
        }
    }

    /**
     * Returns null for blank content, otherwise the text untrimmed.
     */
    fun getCheckContent(): String? {
        if (contentIsEmpty()) return null
        return "${content ?: ""}"
    }

    /**
     * Whitespace-only text counts as empty, so "  " returns true.
     */
    private fun contentIsEmpty() = content.isNullOrEmpty() || content?.trim().isNullOrEmpty()

    /**
     * A bad position throws IndexOutOfBoundsException. A photo album gets the null back only if
     * the new last entry is real; a video album always gets one appended, so removing index 0 from
     * [v] leaves [null].
     */
    fun removeAlbum(position: Int) {
        albumList.removeAt(position)
        if (albumType == ALBUM_TYPE_PHOTO && albumList.size > 0 && albumList[albumList.size - 1] != null) {
            albumList.add(null)
        } else if (albumType == ALBUM_TYPE_VIDEO) {
            albumList.add(null)
        }
    }

    /**
     * Null entries are skipped; each video adds its compressPath twice.
     */
    fun getPreviewAlbumData(): ArrayList<String> {
        val arrayList = ArrayList<String>()
        for (localMedia in albumList) {
            if (localMedia == null) {
                continue
            }
            arrayList.add(localMedia.compressPath)
            if (albumType == ALBUM_TYPE_VIDEO) {
                arrayList.add(localMedia.compressPath)
            }
        }
        return arrayList
    }

    fun getToJsonString(): String? {
        // Removes only the first null, which in a list built by setAlbums is the trailing one; the
        // list stays without it after this call.
        albumList.remove(null)
        return JsonUtils.toJson(this)
    }

    fun isVideo(): Boolean {
        return albumType == ALBUM_TYPE_VIDEO && albumList.lastOrNull() != null
    }

    /**
     * Puts the selection ahead of a null, so three photos give [p1, p2, p3, null]; a video album
     * always loses its last entry, so one video gives [v] and none gives an empty list.
     */
    fun setAlbums(selectList: List<LocalMedia>) {
        this.albumList.clear()
        this.albumList.add(null)
        this.albumList.addAll(0, selectList)
        if (this.albumType == PublishLoseData.ALBUM_TYPE_PHOTO) {
            //只能添加记录九张
            if (this.albumList.size > 9) {
                // Nine photos make the size ten, and this drops the null.
                this.albumList.removeAt(this.albumList.size - 1)
            }
        } else {
            //只能添加一个视频
            this.albumList.removeAt(this.albumList.size - 1)
        }
    }

    /**
     * "lose" needs content longer than two characters, counted untrimmed; "claim" also needs a
     * non-empty found_time and address; any other value, including "base" or null, returns false.
     */
    fun ifCanPublish(): Boolean {
        //构造两种发布风格，一种是丢失论坛的，一种是认领的。
        when (lose_from == "lose") {
            true -> {
                if (!content.isNullOrEmpty()) {
                    if (content!!.length > 2) {
                        return true
                    }
                }
            }

            else -> {
                if (lose_from == "claim") {
                    if (!(content.isNullOrEmpty())
                        && content!!.length > 2 &&
                        found_time.isNotEmpty() &&
                        !address.isNullOrEmpty()
                    ) return true
                }
            }

        }


        return false
    }

    fun setLoseFrom(loseFrom: String?) {
        this.lose_from = loseFrom
    }

    fun makeToPublishCommunityParam(): PublishLoseBean {
        val feedLoseParam = PublishLoseBean()
        // A null lose_from is sent as an empty string.
        feedLoseParam.lose_from = "${lose_from ?: ""}"

        feedLoseParam.content = content

        feedLoseParam.geo_info = geoInfo
        //认领才有
        feedLoseParam.found_time = found_time
        feedLoseParam.address = address

        feedLoseParam.price = price

        feedLoseParam.feed_type = getPublishType()
        if (!feedLoseParam.content.isNullOrEmpty()
            || albumList.size > 0
        ) {
            for (albumItem in albumList) {
                if (albumItem == null) {
                    continue
                }
                PublishMediaModel().apply {
                    type = albumType
                }
            }
        }

        return feedLoseParam
    }

    companion object {
        /**
         * Codes returned by getPublishType and sent as feed_type.
         */
        const val PUBLISH_TYPE_TEXT = 1
        const val PUBLISH_TYPE_PHOTO = 2
        const val PUBLISH_TYPE_PHOTO_TEXT = 3
        const val PUBLISH_TYPE_VIDEO = 4
        const val PUBLISH_TYPE_VIDEO_TEXT = 5
        /**
         * Compared with albumType; getPublishType and setAlbums treat any value other than
         * ALBUM_TYPE_PHOTO as video.
         */
        const val ALBUM_TYPE_PHOTO = 1
        const val ALBUM_TYPE_VIDEO = 2
    }
}
