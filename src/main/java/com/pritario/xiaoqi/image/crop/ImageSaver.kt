package com.pritario.xiaoqi.image.crop

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import java.io.File
import java.io.FileOutputStream

/**
 * Writes a bitmap as a JPEG file.
 */
object ImageSaver {
    /**
     * Saves into the directory, or the crop cache when none is given. Returns the file's path, or
     * null when it could not be written.
     */
    @JvmStatic
    fun saveImage(context: Context, bitmap: Bitmap, directory: String?): String? {
        val cache = CropCache.cacheFile()
        val file = if (TextUtils.isEmpty(directory)) cache else File(directory, cache.name)
        return try {
            file.parentFile?.mkdirs()
            val saved = FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            if (saved) file.absolutePath else null
        } catch (e: Exception) {
            null
        }
    }
}
