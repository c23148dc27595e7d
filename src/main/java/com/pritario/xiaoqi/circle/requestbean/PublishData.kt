/*
 * Holds the editable state of a post being composed and turns it into PublishCommunityParams.
 * albumList keeps the chosen media in order, and a null element acts as a placeholder slot. In
 * photo mode, setAlbums and removeAlbum keep one trailing null while room remains; in video mode
 * setAlbums drops that null and removeAlbum adds it back. getPreviewAlbumData, hasMediaContent and
 * getPublishType skip or test the placeholder. makeToPublishCommunityParam derives feed_type from
 * the album and the text.
 */
package com.pritario.xiaoqi.circle.requestbean

import androidx.annotation.Keep

import com.luck.picture.lib.entity.LocalMedia
import com.pritario.xiaoqi.circle.bean.GeoInfo
import com.pritario.xiaoqi.circle.bean.TagBean

import java.io.Serializable

/**
 * desc   : 发布数据
 */
@Keep
class PublishData: Serializable {

    var page_from: String? = "base"
    /**
     * Defaults to the creation time in milliseconds, written as text.
     */
    var draftId: String= System.currentTimeMillis().toString()
    var albumList : ArrayList<LocalMedia?> = arrayListOf()
    /**
     * 1：图片
     * 2:视频
     */
    var albumType : Int = ALBUM_TYPE_PHOTO
    var time: Long = System.currentTimeMillis()
    var videoFileId: String = ""
    var geoInfo: GeoInfo? = null
    var tagBean: TagBean? = null
    var showType: Int = 0
    var content: String? = null

    //是否是私密
    var isPrivate: Boolean = false

    companion object{
        const val PUBLISH_DATA_DRAFT_KEY = "publish_draft"
        const val ALBUM_TYPE_PHOTO = 1
        const val ALBUM_TYPE_VIDEO = 2

        //文字
        const val PUBLISH_TYPE_TEXT = 1
        //图片
        const val PUBLISH_TYPE_PHOTO = 2
        //图片 + 文字
        const val PUBLISH_TYPE_PHOTO_TEXT = 3
        //视频
        const val PUBLISH_TYPE_VIDEO = 4
        //视频 + 文字
        const val PUBLISH_TYPE_VIDEO_TEXT = 5
    }

    private fun checkAndAddNull(){
        if(albumType == ALBUM_TYPE_PHOTO && albumList.size < 9 || albumType == ALBUM_TYPE_VIDEO && albumList.size == 0){
            if(albumList.isEmpty() || albumList[albumList.size-1] != null){
                albumList.add(null)
            }
        }
    }

    /**
     * An empty album or a null first slot counts as text-only, even when content is blank.
     * Otherwise, blank content (null, empty or whitespace) picks the media-only type. Example: a
     * photo album with one image and content "hi" gives PUBLISH_TYPE_PHOTO_TEXT, which is 3.
     */
    private fun getPublishType(): Int{
        if(albumList.size == 0 || albumList[0] == null){
            return PUBLISH_TYPE_TEXT
        }
        if(albumType == ALBUM_TYPE_PHOTO ){
            return if(contentIsEmpty()) PUBLISH_TYPE_PHOTO else PUBLISH_TYPE_PHOTO_TEXT
        }else {
            return if(contentIsEmpty()) PUBLISH_TYPE_VIDEO else PUBLISH_TYPE_VIDEO_TEXT
        }
    }

    /**
     * 返回媒体资源路径集合
     */
    fun getPreviewAlbumData(): ArrayList<String>{
        val result = arrayListOf<String>()
        // Null placeholders are skipped and each video path is added twice, so one video at path p
        // yields [p, p].
        albumList.forEach {
            if (it == null){
                return@forEach
            }
            result.add(it.availablePath)
            if(albumType == ALBUM_TYPE_VIDEO){
                result.add(it.availablePath)
            }
        }
        return result
    }

    /**
     * 转换为社区类型
     */
    fun makeToPublishCommunityParam(): PublishCommunityParams {
        return PublishCommunityParams().apply {
            // A null page_from becomes an empty string, and a missing tagBean gives tag_id 0.
            feed_from = page_from ?: ""
            content = this@PublishData.content
            tag_id = this@PublishData.tagBean?.id ?: 0
            show_type = this@PublishData.showType
            geoinfo = this@PublishData.geoInfo
            is_private = this@PublishData.isPrivate
            feed_type = this@PublishData.getPublishType()
            video_file_id = this@PublishData.videoFileId
        }
    }

    /**
     * 删除某个专辑
     */
    fun removeAlbum(i: Int){
        // An index outside the list throws IndexOutOfBoundsException. In photo mode a null is
        // re-added only if the list is non-empty and its last item is media; in video mode a null
        // is always appended.
        albumList.removeAt(i)
        if(albumType == ALBUM_TYPE_PHOTO && albumList.size>0){
            if(albumList[albumList.size-1]!= null){
                albumList.add(null)
            }
        }else if(albumType ==ALBUM_TYPE_VIDEO){
            albumList.add(null)
        }
    }

    /**
     * 覆盖设置专辑
     */
    fun setAlbums(list: List<LocalMedia>){
        this.albumList.clear()
        // The null goes in first and the list is then inserted at index 0, so the placeholder ends
        // up last: [a, b] becomes [a, b, null].
        this.albumList.add(null)
        this.albumList.addAll(0, list)
        if(albumType == ALBUM_TYPE_PHOTO){
            // Only a list that reaches ten slots loses its last element. With nine images that
            // element is the null, which leaves the nine images.
            if(this.albumList.size > 9){
                this.albumList.removeAt(this.albumList.size-1)
            }
        }else {
            // Video mode always removes the last slot, which is the placeholder, so only the given
            // media remain.
            this.albumList.removeAt(this.albumList.size-1)
        }
    }

    /**
     * 文本是否为空
     */
    private fun contentIsEmpty(): Boolean{
        return content.isNullOrBlank()
    }

    /**
     * 是否存在媒体内容
     */
    fun hasMediaContent(): Boolean{
        var hasMedia = false
        // Photo mode counts as having media once more than one slot exists, treating the last slot
        // as the placeholder. Video mode needs a non-null last slot.
        if(albumType == ALBUM_TYPE_PHOTO && albumList.size > 1){
            hasMedia = true
        }
        if(albumType == ALBUM_TYPE_VIDEO && albumList.isNotEmpty() && albumList[albumList.size-1] != null){
            hasMedia = true
        }
        return hasMedia
    }

    /**
     * 是否可以直接发布
     */
    fun ifCanPublish(): Boolean{
        //字数大于2
        if(this.content?.isNotEmpty() == true && this.content!!.length > 2 ){
            return true
        }
        // Text of three or more characters, whitespace included, is enough on its own; otherwise
        // media must be present.
        if(!hasMediaContent()){
            return false
        }
        return true
    }

    /**
     * The value set here becomes feed_from when the post is converted.
     */
    fun setPageFrom(pageFrom: String?) {
        page_from =pageFrom
    }

}
