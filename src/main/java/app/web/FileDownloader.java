/*
 * Downloads a URL into a file on the calling thread, copying the body in 4 KB chunks and reporting
 * either the absolute path or the exception message through an optional callback. On any failure
 * the partly written file is deleted. The connection and both streams are closed in every case.
 */
package app.web;

import androidx.annotation.WorkerThread;

import com.pritario.xiaoqi.utils.FileUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {

    @WorkerThread
    public static void download(String url, File file, DownloadCallback callback) {
        HttpURLConnection urlConnection = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            URL newurl = new URL(url);
            urlConnection = (HttpURLConnection) newurl.openConnection();
            urlConnection.setRequestProperty("User-Agent", "PacificHttpClient");
            urlConnection.setConnectTimeout(10 * 1000);
            urlConnection.setReadTimeout(20 * 1000);
            // Only 404 is rejected here; other status codes of 400 or more make getInputStream
            // throw, which reaches the same catch block.
            if (urlConnection.getResponseCode() == 404) {
                throw new Exception("HTTP 404 FAILED");
            }
            is = urlConnection.getInputStream();
            // Missing parent directories are created, and the stream opens in overwrite mode, so
            // an existing file is replaced rather than appended to.
            file.getParentFile().mkdirs();
            fos = new FileOutputStream(file, false);
            byte[] buffer = new byte[4096];
            int read;
            // The loop ends when read returns -1 at the end of the stream.
            while ((read = is.read(buffer)) > 0) {
                fos.write(buffer, 0, read);
            }
            fos.flush();
            if (callback != null) {
                callback.onSuccess(file.getAbsolutePath());
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(e.getMessage());
            }
            // Removes any partial output so that a failed download leaves no file behind.
            if (file != null && file.exists()) {
                file.delete();
            }
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            FileUtils2.closeQuietly(is);
            FileUtils2.closeQuietly(fos);
        }
    }

    public interface DownloadCallback {
        void onSuccess(String path);

        void onError(String tips);
    }
}
