/*
 * Serializable user profile. Every field except gender is nullable and starts as null, while
 * gender defaults to 0. Photo wall and social labels are kept as lists.
 */
package com.pritario.xiaoqi.login.bean

import androidx.annotation.Keep
import com.pritario.xiaoqi.main.bean.SelectTagBean
import java.io.Serializable

@Keep
class Profile: Serializable {
    var nickname: String? = null
    var avatar: String? = null
    var age: Int? = null
    var homepage_cover: String? = null
    var signature: String? = null
    var constellation: String? = null
    var birthday: String? = null
    var gender: Int = 0
    var photo_wall: List<String>? = null
    var user_social_labels_detail: List<SelectTagBean>? = null
     var home_town: String? = null
}
