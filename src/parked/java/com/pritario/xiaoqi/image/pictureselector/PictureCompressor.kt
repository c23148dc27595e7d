package com.pritario.xiaoqi.image.pictureselector

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.pritario.xiaoqi.utils.FileUtils
import engine.ImageCompressor
import listener.CompressCallback
import java.io.File
import mime.FileTypeUtils
import top.zibin.luban.Luban
import top.zibin.luban.OnNewCompressListener

class PictureCompressor : ImageCompressor {

    override fun compressImages(context: Context, source: ArrayList<Uri>, call: CompressCallback) {
        Luban.with(context)
            .load(source)
            .ignoreBy(0)
            .setTargetDir(FileUtils.getAppCacheDir().getAbsolutePath())
            .filter { path ->
                !TextUtils.isEmpty(path) && FileTypeUtils.isImageUrl(path)
                        && !FileTypeUtils.isGifUrl(path)
                        && !FileTypeUtils.isWebpUrl(path)
            }
            .setCompressListener(object : OnNewCompressListener {

                override fun onError(source: String, e: Throwable) {
                    // A null path tells the caller this source failed to compress.
                    call.onResult(source, null)
                }

                override fun onSuccess(source: String, compressFile: File) {
                    call.onResult(source, compressFile.absolutePath)
                }

                override fun onStart() {}
            }).launch()
    }
}
