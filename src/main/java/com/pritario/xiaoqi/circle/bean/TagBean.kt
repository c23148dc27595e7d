/*
 * Holds a mutable tag record that also serves as a multi-item list entry whose view type depends
 * on its name.
 */
package com.pritario.xiaoqi.circle.bean

import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

@Keep
data class TagBean(
        var id: Long,
        var user_id: Long,
        var tag_name: String,
        var member_num: Long,
        var desc: String,
        var url: String,
        var plate: String,
        var school_id: Long,
        var acl_type: Int,
        // JVM accessors: is_delete() / set_delete(int)
        var is_delete: Int,
        var extra: String,
        var create_at: String,
        var update_at: String
) : Serializable, MultiItemEntity {
    /**
     * Recomputed on every read from tag_name: only the exact marker string gives 0 and any other
     * name, even one differing by a space, gives 1.
     */
    override val itemType: Int
        get() = if (tag_name != "#图片话题title#") {
            1
        } else {
            0
        }
}
