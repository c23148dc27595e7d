/*
 * Pairs a media kind code (1 for picture, 2 for video) with its media info.
 */
package com.pritario.xiaoqi.circle.requestbean

import androidx.annotation.Keep

import java.io.Serializable

@Keep
data class PublishMediaModel(var type: Int = 1, var data: MediaInfoModel? = null) : Serializable{
    fun isPic()=type==1
    fun isVideo()=type==2
}
