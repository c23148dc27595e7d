/*
 * Offers file and directory helpers: creating directories, choosing a storage directory by granted
 * permission, summing a directory tree's size, deleting paths, and writing a bitmap as a JPEG that
 * the media scanner then indexes. getDirectorySize and deletePath each walk the tree recursively
 * through a private helper. App directories come from GlobalContext.getAppContext().
 */
package com.pritario.xiaoqi.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.os.Environment
import androidx.core.content.ContextCompat
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

object FileUtils {

    /**
     * Returns true only when the path was missing and mkdirs created it with all parents; an
     * existing path, even a plain file, gives false.
     */
    fun ensureDirectory(dirPath: String?): Boolean {
        val dirFile = File(dirPath)
        // 目录存在，返回false
        return if (!dirFile.exists()) {
            // 创建一个目录
            dirFile.mkdirs() // mkdirs()创建多级目录
        } else {
            false
        }
    }

    fun getPublicDirectory(type: String): File? {
        val checkSelfPermission: Int = ContextCompat.checkSelfPermission(
            GlobalContext.getAppContext(),
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        val checkSelfPermission2: Int = ContextCompat.checkSelfPermission(
            GlobalContext.getAppContext(),
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
        // Falls back to the app-specific external directory only when both storage permissions are
        // denied; holding either one selects the public directory. getExternalFilesDir may return
        // null, hence the File? result.
        if (checkSelfPermission != PackageManager.PERMISSION_GRANTED &&
            checkSelfPermission2 != PackageManager.PERMISSION_GRANTED
        ) {
            //没有sd卡读写权限，存储在应用专属目录中
            return GlobalContext.getAppContext().getExternalFilesDir(type)
        }
        val file = Environment.getExternalStoragePublicDirectory("AIM" + File.separator + type)
        if (!file.exists()) {
            file.mkdirs()
        }
        return file
    }

    fun getDirectorySize(directory: File): Long {
        var length: Long = 0
        // listFiles gives null for a non-directory or on an I/O error, and that counts as size 0.
        val fileList = directory.listFiles() ?: return 0

        for (count in fileList.indices) {
            // Subdirectories add their own recursive totals and files add readFileLength; a.txt of
            // 10 bytes plus sub/b.txt of 5 bytes sums to 15.
            length += if (fileList[count].isDirectory) {
                getDirectorySize(fileList[count])
            } else {
                readFileLength(fileList[count])
            }
        }
        return length
    }

    private fun readFileLength(file: File): Long {
        val readLength: Long
        // A missing file counts as 0 bytes.
        if (!file.exists()) {
            try {
                file.createNewFile()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return 0
        }
        var fis: FileInputStream? = null
        try {
            fis = FileInputStream(file)
            // The size is taken from available() on a freshly opened stream; any failure while
            // reading falls through to 0.
            readLength = fis.available().toLong()
            return readLength
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                fis?.close()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        return 0
    }

    fun deletePath(path: String) {
        if (!File(path).exists()) {
            return
        }
        // For a directory this removes its contents but leaves the directory itself, since
        // deleteRecursively deletes only the entries it lists.
        deleteRecursively(path)
    }

    private fun deleteSafely(path: String) {
        try {
            deleteRecursively(path)
            // The tree is emptied first because File.delete() fails on a non-empty directory.
            File(path).delete()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun deleteRecursively(filepath: String) {
        val fileOrSeDir = File(filepath)
        // A plain file is deleted directly; a path that is neither a file nor a directory does
        // nothing.
        if (fileOrSeDir.isFile) {
            fileOrSeDir.delete()
            return
        }
        if (fileOrSeDir.isDirectory) {
            val subFiles = File(filepath).list()
            val subFileLength = subFiles!!.size
            for (i in 0 until subFileLength) {
                val file: File
                file = if (filepath.endsWith(File.separator)) {
                    File(filepath + subFiles[i])
                } else {
                    File(filepath + File.separator + subFiles[i])
                }
                if (file.isFile) {
                    file.delete()
                }
                // Each subdirectory is emptied, then deleteSafely empties it again and deletes it,
                // so directories go bottom-up.
                if (file.isDirectory) {
                    deleteRecursively("$filepath/${subFiles[i]}")
                    deleteSafely("$filepath/${subFiles[i]}")
                }
            }
        }
    }

    /**
     * 将bitmap保存到本地相册
     *
     * @param context
     * @param bitmap
     * @param imgFile 保存的文件
     * @return 是否保存成功
     */
    fun saveBitmapToGallery(context: Context, bitmap: Bitmap, imgFile: File): Boolean {
        // Without WRITE_EXTERNAL_STORAGE nothing is written and false is returned.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
        ) {
            return false
        }
        try {
            val parentFile = imgFile.parentFile

            if (!parentFile!!.exists()) {
                parentFile.mkdirs()
            }
            if (!imgFile.exists()) {
                println(imgFile.createNewFile())
            }
            // An existing file is overwritten; only IOException is caught and turned into false,
            // so other exceptions reach the caller.
            FileOutputStream(imgFile).use { fos ->
                // Always writes JPEG at quality 85, whatever the file extension. The media
                // scan below declares image/jpeg to match.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos)
                // The media scanner indexes the saved image, so galleries list it.
                MediaScannerConnection.scanFile(context, arrayOf(imgFile.absolutePath), arrayOf("image/jpeg"), null)
                fos.flush()
                fos.close()
            }
            return true
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return false
    }

    /*
     * 获取App的Cache目录
     * */
    fun getAppCacheDir(): File {
        return GlobalContext.getAppContext().cacheDir
    }
}
