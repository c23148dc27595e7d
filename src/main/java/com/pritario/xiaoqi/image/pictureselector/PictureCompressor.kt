/*
 * Compresses picked images with Luban into the app cache directory. Each result goes back to the
 * picture selector's callback, keyed by its source path.
 */
package com.pritario.xiaoqi.image.pictureselector

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.pritario.xiaoqi.utils.FileUtils
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.engine.CompressFileEngine
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener
import java.io.File
import top.zibin.luban.Luban
import top.zibin.luban.OnNewCompressListener

class PictureCompressor : CompressFileEngine {

    override fun onStartCompress(context: Context, source: ArrayList<Uri>, call: OnKeyValueResultCallbackListener) {
        Luban.with(context)
            .load(source)
            .ignoreBy(0)
            .setTargetDir(FileUtils.getAppCacheDir().getAbsolutePath())
            .filter { path ->
                !TextUtils.isEmpty(path) && PictureMimeType.isUrlHasImage(path)
                        && !PictureMimeType.isUrlHasGif(path)
                        && !PictureMimeType.isUrlHasWebp(path)
            }
            .setCompressListener(object : OnNewCompressListener {

                // A failed source is reported with a null path, so the callback still receives one
                // answer for it.
                override fun onError(source: String, e: Throwable) {
                    call.onCallback(source, null)
                }

                override fun onSuccess(source: String, compressFile: File) {
                    call.onCallback(source, compressFile.absolutePath)
                }

                override fun onStart() {}
            }).launch()
    }
}
