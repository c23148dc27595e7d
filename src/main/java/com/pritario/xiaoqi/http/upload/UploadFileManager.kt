/*
 * Uploads files with one multipart request each and reports results to an UploadCallback.
 * uploadFiles drops the files that isValidFile rejects and tags the rest with their list position.
 * It then sends all requests at once through createUploadCall and delivers each file's outcome on
 * the main thread as it finishes. The results are then collected, put back in input order and
 * passed to ResultConsumer for the overall verdict.
 */
package com.pritario.xiaoqi.http.upload

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import android.annotation.SuppressLint
import android.text.TextUtils
import com.pritario.xiaoqi.base.BaseModel
import com.pritario.xiaoqi.http.upload.bean.FileInfo
import com.pritario.xiaoqi.http.upload.bean.FileType
import com.pritario.xiaoqi.http.upload.bean.UploadInfo
import com.pritario.xiaoqi.http.upload.bean.UploadResultInfo
import com.pritario.xiaoqi.utils.LogUtils
import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.HttpManager
import io.reactivex.Flowable
import io.reactivex.functions.Consumer
import com.pritario.xiaoqi.http.upload.UploadCallback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File

@Suppress("UNUSED")
class UploadFileManager {

    /**
     * Callbacks run in this order: setTotalCount, then up to one item callback per kept file, then
     * a single onSuccess or onFailure.
     */
    @SuppressLint("CheckResult")
    fun uploadFiles(fileInfos: List<FileInfo>, callback: UploadCallback?) {
        // The filter below lowers this by one for each rejected file, so three files with one
        // invalid end at 2.
        callback?.setTotalCount(fileInfos.size)
        Flowable
            .fromIterable(fileInfos)
            .filter { isValidFile(it).apply {
                // apply returns the Boolean unchanged, so valid files still pass the filter.
                if (!this) {
                    callback?.setTotalCount(callback.getTotalCount() - 1)
                } } }
            .map { UploadInfo(fileInfo = it, index = fileInfos.indexOf(it)) }
            .flatMap {
                // Uploads run at once and finish in any order. The index from indexOf, which
                // compares path and type, lets the later sort restore input order.
                createUploadCall(it.fileInfo).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .map { t ->
                        if (t.code != 0 || t.data == null || TextUtils.isEmpty(t.data?.urls?.get(0))) {
                            //单个图片上传失败不中断整个逻辑 继续上传
                            callback?.onItemFailed(it)
                            LogUtils.info("UploadFileManager 第" + it.index + "1文件上传失败")
                            // An item returned with an empty resultUrl counts as failed in
                            // ResultConsumer. An empty urls list makes get(0) throw, which sends
                            // the item to onErrorReturn.
                            return@map it
                        }
                        it.resultUrl = t.data!!.urls[0]
                        callback?.onItemSuccess(it)
                        return@map it
                    }
                    .onErrorReturn { t ->
                        callback?.onItemFailed(it)
                        // An error in one upload becomes a failed item here, so the other uploads
                        // continue.
                        LogUtils.info("UploadFileManager " + it.index + "文件上传异常")
                        return@onErrorReturn it
                    }
            }
                //toList 执行上面操作 subscribeOn 设置上游线程执行 observeOn设置下游线程执行执行
            .toList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map { it.sortedBy { it.index } } //把你返回的数据进行排序
            .subscribe(ResultConsumer(callback)) {
                // Only errors outside the per-item handling land here, such as an exception while
                // building a request.
                LogUtils.error("UploadFileManager 文件上传失败", fileInfos, it)
                callback?.onFailure()
            }
    }

    /** One file: the callback hears onItemSuccess or onItemFailed, then the list's outcome. */
    fun upload(fileInfo: FileInfo, uploadCallback: UploadCallback?) = uploadFiles(listOf(fileInfo), uploadCallback)

    /**
     * Sends one multipart part named "files" with the file at info.path, or info.filebytes when the path is empty.
     */
    private fun createUploadCall(info: FileInfo): Flowable<BaseModel<UploadResultInfo>> {
        val builder = MultipartBody.Builder()
            .setType("multipart/form-data".toMediaType())
        // A non-empty path wins over filebytes, as in isValidFile, which has already ensured that
        // one of them is present.
        builder.addFormDataPart(
            "files",
            File(info.path).name,
            if (!TextUtils.isEmpty(info.path)) File(info.path).asRequestBody("multipart/form-data".toMediaType())
            else info.filebytes!!.toRequestBody("multipart/form-data".toMediaType())
        )
        val requestBody = builder.build()
        // IMAGE and UNKNOWN share the else branch, and all three helpers post to the same
        // endpoint.
        return when(info.type) {
            FileType.VOICE -> uploadVoice(requestBody)
            FileType.VIDEO -> uploadVideo(requestBody)
            else -> uploadImage(requestBody)
        }
    }

    private fun isValidFile(info: FileInfo): Boolean {
        // The second test is true when filebytes is null or empty.
        if (TextUtils.isEmpty(info.path) && info.filebytes?.isEmpty() != false) {
            LogUtils.info("UploadFileManager 文件路径 或 文件数据 为空")
            return false
        }
        val size = if (!TextUtils.isEmpty(info.path)) {
            File(info.path).length()
        } else (info.filebytes?.size ?: 0).toLong()
        //文件大小上限 500MB
        if (size >= 524288000) {
            // 524288000 is 500 × 1024 × 1024 and the test is >=, so a file of exactly that size is
            // rejected.
            LogUtils.info("UploadFileManager 文件大小超过限制")
            return false
        }
        return true
    }

    /**
     * Any empty resultUrl gives one onFailure. Otherwise onSuccess gets the sorted list, which is
     * empty when no file was kept.
     */
    class ResultConsumer(private val callback: UploadCallback?): Consumer<List<UploadInfo>> {
        @SuppressLint("CheckResult")
        override fun accept(data: List<UploadInfo>) {
            LogUtils.error("UploadFileManager 文件上传成功", data)
            data.forEach {
                if (it.resultUrl.isEmpty()) {
                    callback?.onFailure()
                    return
                }
            }
            callback?.onSuccess(data)
        }
    }

    private fun uploadImage(requestBody: MultipartBody): Flowable<BaseModel<UploadResultInfo>> {
        return HttpManager.createService(UploadApi::class.java, ApiConfig.getBaseUrl()).upload(requestBody)
    }

    private fun uploadVideo(requestBody: MultipartBody): Flowable<BaseModel<UploadResultInfo>> {
        return HttpManager.createService(UploadApi::class.java, ApiConfig.getBaseUrl()).upload(requestBody)
    }

    private fun uploadVoice(requestBody: MultipartBody): Flowable<BaseModel<UploadResultInfo>> {
        return HttpManager.createService(UploadApi::class.java, ApiConfig.getBaseUrl()).upload(requestBody)
    }

    companion object {

        /**
         * The SYNCHRONIZED lazy creates the shared manager once, even when the first calls happen
         * at the same time.
         */
        private val instance: UploadFileManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { UploadFileManager() }

        @JvmName("instance")
        fun getInstance() = instance
    }
}
