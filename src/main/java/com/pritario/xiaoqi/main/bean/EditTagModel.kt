/*
 * Holds the user's social label details as SelectTagBean and the social book as TagBean.
 */
package com.pritario.xiaoqi.main.bean

import androidx.annotation.Keep

import java.io.Serializable

@Keep
data class EditTagModel(
    val user_social_labels_detail:List<SelectTagBean>,
    val social_book:List<TagBean>
) :Serializable
