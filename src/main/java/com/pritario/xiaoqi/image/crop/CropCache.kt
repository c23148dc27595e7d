package com.pritario.xiaoqi.image.crop

import com.pritario.xiaoqi.utils.FileUtils
import java.io.File

/**
 * Where cropped pictures are kept: a folder of the app's cache.
 */
object CropCache {
    /** A new file in the crop folder, which is made when missing. */
    @JvmStatic
    fun cacheFile(): File {
        val dir = File(FileUtils.getAppCacheDir(), "crop")
        dir.mkdirs()
        return File(dir, "crop_${System.currentTimeMillis()}.jpg")
    }
}
