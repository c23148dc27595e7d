/*
 * Carries one image through cropping: the raw file path with its size and the cropped file path
 * with its size. All fields are mutable, so holders can update them in place through copyFrom.
 * writeToParcel and the Parcel constructor must handle the six fields in the same order (string,
 * int, int, string, int, int), or values read back land in the wrong fields.
 */
package com.pritario.xiaoqi.image.crop.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class PicCropBean(
    var rawImagePath: String? = null, //原始图片的路径
    var rawWidth: Int = 0, //rawImagePath 的宽
    var rawHeight: Int = 0, //rawImagePath 的高
    var cropImagePath: String? = null, //剪裁好的图片路径
    var cropWidth: Int = 0, //cropImagePath的宽
    var cropHeight: Int = 0, //cropImagePath的高
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt()
    )

    /**
     * 抄一下Kotlin的写法 data fun copy => fun copyFrom .方法， 但是不创建新对象而已
     */
    fun copyFrom(cropBean: PicCropBean) {
        // Overwrites all six fields in place, so every other holder of this instance sees the new
        // values.
        this.rawImagePath = cropBean.rawImagePath
        this.rawWidth = cropBean.rawWidth
        this.rawHeight = cropBean.rawHeight
        this.cropImagePath = cropBean.cropImagePath
        this.cropWidth = cropBean.cropWidth
        this.cropHeight = cropBean.cropHeight
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(rawImagePath)
        parcel.writeInt(rawWidth)
        parcel.writeInt(rawHeight)
        parcel.writeString(cropImagePath)
        parcel.writeInt(cropWidth)
        parcel.writeInt(cropHeight)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PicCropBean> {
        override fun createFromParcel(parcel: Parcel): PicCropBean {
            return PicCropBean(parcel)
        }

        override fun newArray(size: Int): Array<PicCropBean?> {
            return arrayOfNulls(size)
        }
    }
}
