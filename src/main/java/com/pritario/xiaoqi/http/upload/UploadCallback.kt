package com.pritario.xiaoqi.http.upload

import com.pritario.xiaoqi.http.upload.bean.UploadInfo

/**
 * What UploadFileManager reports: each file's outcome, then the whole list in order, or a failure.
 */
open class UploadCallback {
    private var totalCount = 0

    fun setTotalCount(count: Int) {
        totalCount = count
    }

    fun getTotalCount() = totalCount

    open fun onItemSuccess(info: UploadInfo) {
    }

    open fun onItemFailed(info: UploadInfo) {
    }

    open fun onSuccess(result: List<UploadInfo>) {
        onMultiUpLoadSuccess(result)
    }

    open fun onFailure() {
        onUpLoadFailed()
    }

    open fun onMultiUpLoadSuccess(infos: List<UploadInfo>) {
    }

    open fun onUpLoadFailed() {
    }
}
