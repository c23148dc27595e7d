/*
 * Streams an HTTP response into a file under the app's external Download directory on a background
 * thread, and reports back to DownloadListener through a main-thread Handler. start runs download,
 * which checks the status, copies in 8 KB chunks and posts progress whenever the whole percentage
 * changes. Completion or any exception is posted afterwards, and a failure deletes the partly
 * written file. file is recomputed on each access from the URL's last path segment, falling back
 * to "download".
 */
package download

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Downloads url into the app's Download folder on a thread of its own; the listener hears the
 * percentage, the end or the failure on the main thread.
 */
class DownloadTask(private val context: Context, private val url: String, private val listener: DownloadListener) {
    /**
     * Every listener call is posted through this handler, so callbacks run on the main thread.
     */
    private val main = Handler(Looper.getMainLooper())

    /** Where the file goes: the last part of the URL's path. */
    val file: File
        get() = File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), Uri.parse(url).lastPathSegment ?: "download")

    fun start() {
        Thread({
            try {
                download()
                main.post { listener.onComplete() }
            } catch (e: Exception) {
                file.delete()
                main.post { listener.onError(e) }
            }
        }, "download").start()
    }

    private fun download() {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            // A status outside 2xx throws here; start catches it, deletes the file and reports
            // onError.
            if (connection.responseCode !in 200..299) throw IOException("HTTP ${connection.responseCode} $url")
            val total = connection.contentLengthLong
            file.parentFile?.mkdirs()
            connection.inputStream.use { input ->
                file.outputStream().use { output ->
                    val buffer = ByteArray(8192)
                    var done = 0L
                    var percent = -1
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                        done += read
                        // If the server gives no length (-1), progress stays 0. With a known
                        // length, 4096 of 8192 bytes gives 50.
                        val now = if (total > 0) (done * 100 / total).toInt() else 0
                        // A value is posted only when the whole percentage changes, not on every
                        // chunk.
                        if (now != percent) {
                            percent = now
                            main.post { listener.onProgress(now) }
                        }
                    }
                }
            }
        } finally {
            connection.disconnect()
        }
    }
}
