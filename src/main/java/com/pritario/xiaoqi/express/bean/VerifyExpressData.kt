/*
 * Holds the draft of a delivery request while it is being published: text fields, amounts, an
 * address id and a media list whose trailing null acts as the add slot. setAlbums, removeAlbum and
 * the private helpers keep that placeholder in step with albumType, photo or video. ifCanPublish
 * gates submission, and makeToPublishCommunityParam copies the fields into a VerifyExpressBean
 * with a derived feed_type. getToJsonString drops a null from albumList before serializing, so it
 * changes the list it reads.
 */
package com.pritario.xiaoqi.express.bean

import androidx.annotation.Keep

import com.luck.picture.lib.entity.LocalMedia
import com.pritario.xiaoqi.circle.requestbean.PublishMediaModel

import com.pritario.xiaoqi.utils.JsonUtils

import java.io.Serializable

@Keep
class VerifyExpressData: Serializable {
    /**
     * 发布图文
     */
    companion object{

        /**
         * 照片列表样式
         */
        const val ALBUM_TYPE_PHOTO = 1
        /**
         * 视频列表样式
         */
        const val ALBUM_TYPE_VIDEO = 2
        /**
         * 纯文本发布
         */
        const val PUBLISH_TYPE_TEXT = 1
        /**
         * 纯图片发布
         */
        const val PUBLISH_TYPE_PHOTO = 2
        /**
         * 图文发布
         */
        const val PUBLISH_TYPE_PHOTO_TEXT = 3

        /**
         * 视频发布
         */
        const val PUBLISH_TYPE_VIDEO = 4
        /**
         * 视频图文发布
         */
        const val PUBLISH_TYPE_VIDEO_TEXT = 5

    }
    var service_type: String = ""
    var caption: String = ""
    var content: String = ""
    var goods_detail: GoodeDetailListBean? = null
    var end_address_id:Int = 0
    var expected_delivery:String = ""
    var total_amount:Int = 0
    var expected_price:Int = 0
    var gender_conditions:Int = 0

    /**
     * 相册列表
     */
    var albumList: ArrayList<LocalMedia?> = ArrayList()

    /**
     * 发布时间
     */
    var time: Long = System.currentTimeMillis()

    /**
     * Album type values share numbers with the publish type constants (1 means photo here and text
     * there), so the two sets must not be mixed.
     */
    var albumType : Int = ALBUM_TYPE_PHOTO

    /**
     * 检查列表是否需要添加一个null
     */
    private fun checkAndAddNull() {
        // A null add slot is appended only while a photo list has fewer than nine entries or a
        // video list is empty. It is never appended when the last entry is already null.
        if ((albumType == ALBUM_TYPE_PHOTO && albumList.size < 9)
            || (albumType == ALBUM_TYPE_VIDEO && albumList.size ==  0)) {
            if (!(albumList.isNotEmpty() && albumList[albumList.size - 1] == null)) {
                albumList.add(null)
            }
        }
    }

    /**
     * 判断类型
     */
    private fun getPublishType(): Int {
        // An empty list or a leading null means no media, which gives PUBLISH_TYPE_TEXT. Otherwise
        // album type and blank content pick 2 to 5; for example, a video with content "  " yields
        // PUBLISH_TYPE_VIDEO (4).
        if (albumList.size == 0 || albumList[0] == null) {
            return PUBLISH_TYPE_TEXT
        }
        if (albumType == ALBUM_TYPE_PHOTO) {
            return if (contentIsEmpty()) PUBLISH_TYPE_PHOTO else PUBLISH_TYPE_PHOTO_TEXT
        }else{
            return if (contentIsEmpty()) PUBLISH_TYPE_VIDEO else PUBLISH_TYPE_VIDEO_TEXT
        }
    }

    /**
     * 根据路径移除相册中的数据
     */
    private fun removeAlbumListItemByMediaPath(path: String?) {
        if (albumList != null && albumList.size > 0) {
            val list = albumList.iterator()
            while (list.hasNext()) {
                val local = list.next()
                // A null path also matches every null placeholder, because local?.availablePath is
                // null for them, so those are removed too.
                if (path == local?.availablePath) {
                    list.remove()
                }
            }
        }
    }

    /**
     * 预览的文件地址
     */
    fun getPreviewAlbumData(): ArrayList<String> {
        val list = arrayListOf<String>().apply {
            albumList.forEach{
                if(it==null){
                    return@forEach
                }
                add(it.availablePath)
                // Each video path is added twice, so one video "a" yields ["a", "a"].
                if(albumType == ALBUM_TYPE_VIDEO){
                    add(it.availablePath)
                }
            }
        }
        return list
    }

    /**
     * 将本类发布到服务器的json字符串
     */
    fun getToJsonString(): String {
        // ArrayList.remove(null) drops only the first null, and it mutates albumList for later
        // callers as well.
        albumList.remove(null)
        return JsonUtils.toJson(this).orEmpty()
    }

    /**
     * 判断能否提交
     */
    fun ifCanPublish(): Boolean {

        // Lengths count whitespace, so content must be at least 5 characters and caption at least
        // 2. A zero address id or amount blocks publishing, while expected_price and
        // gender_conditions are not checked.
        return (content.isNotEmpty()&&content.length>=5)&&(caption.isNotEmpty()&&caption.length>=2&&end_address_id!=0&&expected_delivery.isNotEmpty()&&total_amount!=0 )

    }

    /**
     * 将本类发布为文件需要上传的model
     */
    fun makeToPublishCommunityParam(): VerifyExpressBean {
        return VerifyExpressBean().also {
            it.service_type= this.service_type
            it.caption = this.caption
            it.description = this.content
            it.goods_detail = this.goods_detail
            it.end_address_id = this.end_address_id
            it.expected_delivery = this.expected_delivery
            it.total_amount = this.total_amount
            it.expected_price = this.expected_price
            it.gender_conditions = this.gender_conditions
            // feed_type is computed from the current albumList and content, so both should be set
            // before this call.
            it.feed_type = getPublishType()
            if(this.content.isNotEmpty()||this.albumList.size>0){
                this.albumList.forEach{
                    if(it==null){
                        return@forEach
                    }
                    PublishMediaModel().also { mediaModel ->
                        mediaModel.type = this.albumType
                    }
                }
            }

        }

    }

    //*───────────────────────────────────── UI相关 ────────────────────────────────────* //

    /**
     * 根据索引移除相册中的元素
     */
    fun removeAlbum(position: Int) {
        // A position outside the list throws IndexOutOfBoundsException. Afterwards a non-empty
        // photo list regains a trailing add slot if its last item is real, while a video list
        // always gets a null appended.
        albumList.removeAt(position)
        if (albumType == ALBUM_TYPE_PHOTO && albumList.size > 0) {
            if (albumList[albumList.size - 1] != null) {
                albumList.add(null)
            }
        } else if (albumType == ALBUM_TYPE_VIDEO) {//视频只有一个
            albumList.add(null)
        }
    }

    /**
     * 设置相册数据
     * @param list List<LocalMedia> 选中的图片集合
     */
    fun setAlbums(list: List<LocalMedia>) {
        albumList.clear()
        albumList.add(null)
        // Inserting the selection ahead of the null keeps the placeholder last; for example, three
        // photos give [p1, p2, p3, null].
        albumList.addAll(0, list)
        if (albumType == ALBUM_TYPE_PHOTO) {//最多9个，需要移除+号
            // Nine photos make ten entries, so the add slot is dropped once the photo list is
            // full.
            if (albumList.size > 9) {
                albumList.removeAt(albumList.size - 1)
            }
        } else {
            // For video the placeholder is always dropped, leaving just the selection, or an empty
            // list if none was passed.
            albumList.removeAt(albumList.size - 1)//移除多余的一个+号，视频只能上传一个
        }
    }

    /**
     * 内容是否为空
     */
    private fun contentIsEmpty(): Boolean {
        // Whitespace-only content counts as empty.
        return if (content.isEmpty()) true else content.trim().isEmpty()
    }

    /**
     * 是否包含媒体内容
     */
    fun hasMediaContent(): Boolean {
        // For photos, any list longer than one entry counts, the add slot included. For video, the
        // last entry must be a real item.
        return (albumType == ALBUM_TYPE_PHOTO && albumList.size > 1)
                || (albumType == ALBUM_TYPE_VIDEO && (albumList.isNotEmpty() && (albumList[albumList.size - 1] != null)))
    }


    /**
     * 是否是视频
     */
    fun isVideo() = albumType==ALBUM_TYPE_VIDEO&&albumList.firstOrNull()!=null
}
