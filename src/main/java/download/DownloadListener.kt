/*
 * Callbacks that DownloadTask posts on the main thread: whole percent, completion, failure.
 */
package download

interface DownloadListener {
    fun onProgress(progress: Int)

    fun onComplete()

    fun onError(e: Exception)
}
