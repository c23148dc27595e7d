/*
 * Drives a screen that takes a PDF the user picks through three steps: upload, server-side
 * conversion, and download of a .docx result. A single integer status moves through the values 0
 * to 6. applyStatusUi repaints every step label and icon for the current status, and the one
 * tvStatus click handler reads it to decide whether to pick a file, start a conversion or start a
 * download. Data flows from the picker result through resolveFilePath into UploadFileManager. The
 * upload's resultUrl goes to the presenter's startConversion, the presenter answers through
 * onPdfChangeSuccess or onPdfChangeFailed, and the returned url feeds startDownload. Each callback
 * moves status forward, or back to a state from which the user can retry.
 */
package com.pritario.xiaoqi.main.pdf

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.webkit.MimeTypeMap
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseActivity
import com.pritario.xiaoqi.http.upload.UploadFileManager
import com.pritario.xiaoqi.http.upload.bean.FileInfo
import com.pritario.xiaoqi.http.upload.bean.FileType
import com.pritario.xiaoqi.http.upload.bean.UploadInfo
import com.pritario.xiaoqi.utils.GlobalContext as AppContextHolder
import com.pritario.xiaoqi.utils.SpanUtils
import com.pritario.xiaoqi.utils.click
import com.pritario.xiaoqi.utils.gone
import com.pritario.xiaoqi.utils.visible
import com.pritario.xiaoqi.http.RxSchedulers
import io.reactivex.Observable
import com.pritario.xiaoqi.http.upload.UploadCallback
import numeric.StringRandomizer
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import streams.StreamUtils
import router.Router
import com.pritario.xiaoqi.utils.ToastUtils
import app.web.FileDownloader

/**
 * Status values as used below: 0 idle, 1 uploading, 2 uploaded and ready to convert, 3 converting,
 * 4 converted and ready to download, 5 downloading, 6 saved; only 0, 2, 4 and 6 react to taps.
 */
@Route(path = "/paf/change/activity")
class PdfChangeActivity : BaseActivity<PdfChangeContract.Presenter>(), PdfChangeView {

  /**
   * Local file for the picked PDF; its name is shown in state 2 and its absolute path is what gets
   * uploaded.
   */
  private var selectedFile: File? = null

  /**
   * Holds the upload's resultUrl, which is the argument to startConversion; it stays set, so a
   * failed conversion can be retried from state 2 without uploading again.
   */
  private var convertedUrl = ""

  /**
   * Set from the conversion result in onPdfChangeSuccess and read only by startDownload.
   */
  private var downloadUrl = ""

  /**
   * Regenerated every time state 4 is entered, so each download attempt, including a retry after
   * an error, writes to a fresh name.
   */
  private var fileName = ""

  /**
   * Absolute path of the download target, captured before downloading starts so that state 6 can
   * show it.
   */
  private var savedPath = ""

  /**
   * Mirrors the last value passed to applyStatusUi; the tvStatus click handler branches on it.
   */
  private var status = 0

  /**
   * These getters call findViewById on every access instead of caching the view, so each
   * applyStatusUi branch does several lookups.
   */
  private val tvUpload: AppCompatTextView
    get() = findViewById(R.id.tv_pdf_change_upload)

  private val tvChange: AppCompatTextView
    get() = findViewById(R.id.tv_pdf_change_change)

  private val tvDownload: AppCompatTextView
    get() = findViewById(R.id.tv_pdf_change_download)

  private val ivUploadS: AppCompatImageView
    get() = findViewById(R.id.iv_pdf_change_upload_status)

  private val ivChangeS: AppCompatImageView
    get() = findViewById(R.id.iv_pdf_change_change_status)

  private val ivDownloadS: AppCompatImageView
    get() = findViewById(R.id.iv_pdf_change_download_status)

  private val ivStatus: AppCompatImageView
    get() = findViewById(R.id.iv_pdf_change_status_icon)

  private val tvStatus: AppCompatTextView
    get() = findViewById(R.id.tv_pdf_change_status_text)

  private val tvIng: AppCompatTextView
    get() = findViewById(R.id.tv_pdf_change_status_processing)

  private val tvFeedBack: AppCompatTextView
    get() = findViewById(R.id.tv_pdf_change_feed_back)

  /**
   * Saves into the public Downloads directory under fileName, which must already have been set by
   * entering state 4.
   */
  @SuppressLint("AutoDispose")
  private fun startDownload() {
    val localPath = File(
      Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName
    )
    savedPath = localPath.absolutePath
    // The emitter never emits or completes; the Observable only invokes FileDownloader.download on
    // subscription, with whatever schedulers RxSchedulers.ioMain() applies, and the subscription
    // is not kept.
    Observable.create<Any> {
      FileDownloader.download(downloadUrl, localPath, object : FileDownloader.DownloadCallback {
        override fun onError(err: String) {
          // Download callbacks switch to the UI thread before touching views; an error returns to
          // state 4, which also picks a new file name for the retry.
          runOnUiThread {
            ToastUtils.show("下载失败！")
            applyStatusUi(4)
            showLoading(false)
          }
        }

        override fun onSuccess(path: String) {
          runOnUiThread {
            // Asks the media scanner to index the new file so other apps can see it without a
            // rescan.
            MediaScannerConnection.scanFile(
              AppContextHolder.getContext(),
              arrayOf(localPath.absolutePath), null, null
            )
            applyStatusUi(6)
            showLoading(false)
            ToastUtils.show("下载成功！")
          }


        }
      })
    }.compose(RxSchedulers.ioMain()).subscribe()
  }

  // Content URIs are copied into the app's pictures directory; null is returned if the copy fails.
  private fun resolveFilePath(uri: Uri?, context: Context): File? {
    // A null uri gives null without touching the content resolver.
    uri ?: return null
    var path: File? = null
    // file: URIs are used where they are, with no copy.
    if (uri.scheme.startsWith("file")) {
      path = File(uri.path)
      return path
    } else if (uri.scheme.startsWith("content")) {
      val contentResolver = context.contentResolver
      // The name is the current millisecond time, then StringRandomizer.round of a random value in
      // [1000, 2000), then the extension MimeTypeMap reports for the resolver's MIME type; for
      // application/pdf that extension is pdf.
      val name = System.currentTimeMillis().toString() + StringRandomizer.round(
        (Math.random() + 1) * 1000
      ) + "." + MimeTypeMap.getSingleton().getExtensionFromMimeType(contentResolver.getType(uri))
      var fis: InputStream? = null
      var fos: FileOutputStream? = null
      try {
        fis = contentResolver.openInputStream(uri)
        val dest = File(
          context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath,
          name
        )
        fos = FileOutputStream(dest)
        StreamUtils.copy(fis, fos)
        // path is assigned only after the copy returns, so an IOException above leaves the result
        // null; schemes other than file and content also end with null.
        path = dest
      } catch (e: IOException) {
        e.printStackTrace()
      } finally {
        // Each stream is closed in its own try, so a failure closing the output still lets the
        // input be closed.
        try {
          fos?.close()
        } catch (e: IOException) {
          e.printStackTrace()
        }
        try {
          fis?.close()
        } catch (e: IOException) {
          e.printStackTrace()
        }
      }
    }
    return path
  }

  /**
   * Stores the status first, then repaints the three step labels, their icons, the central icon
   * and the two status texts; a value outside 0 to 6 only updates status.
   */
  private fun applyStatusUi(s: Int) {
    this.status = s
    when (s) {
      0 -> {
        tvUpload.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_100_A4BCBC))
        tvChange.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_100_A4BCBC))
        tvDownload.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_100_A4BCBC))
        ivUploadS.setImageResource(R.drawable.icon_tab_mine_select)
        ivChangeS.setImageResource(R.drawable.icon_tab_mine_select)
        ivDownloadS.setImageResource(R.drawable.icon_tab_mine_select)
        ivStatus.setImageResource(R.drawable.icon_tab_circle_select)
        tvStatus.text = "上传文件"
        tvStatus.visible()
        tvIng.gone()
      }
      1 -> {
        tvUpload.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_100_4984FF))
        tvChange.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_100_A4BCBC))
        tvDownload.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_100_A4BCBC))
        ivUploadS.setImageResource(R.drawable.icon_tab_publish)
        ivChangeS.setImageResource(R.drawable.icon_tab_mine_select)
        ivDownloadS.setImageResource(R.drawable.icon_tab_mine_select)
        ivStatus.setImageResource(R.drawable.icon_tab_circle_select)
        tvStatus.gone()
        tvIng.text = "正在上传，请耐心等待"
        tvIng.visible()
      }
      2 -> {
        tvUpload.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_100_4984FF))
        tvChange.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_100_A4BCBC))
        tvDownload.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_100_A4BCBC))
        ivUploadS.setImageResource(R.drawable.icon_tab_circle)
        ivChangeS.setImageResource(R.drawable.icon_tab_mine_select)
        ivDownloadS.setImageResource(R.drawable.icon_tab_mine_select)
        ivStatus.setImageResource(R.drawable.icon_tab_home_normal)
        tvStatus.text = "开始转换"
        tvIng.text = selectedFile?.name
        tvStatus.visible()
        tvIng.visible()
      }
      3 -> {
        tvUpload.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_100_4984FF))
        tvChange.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_100_4984FF))
        tvDownload.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_100_A4BCBC))
        ivUploadS.setImageResource(R.drawable.icon_tab_circle)
        ivChangeS.setImageResource(R.drawable.icon_tab_publish)
        ivDownloadS.setImageResource(R.drawable.icon_tab_mine_select)
        ivStatus.setImageResource(R.drawable.icon_tab_home_select)
        tvStatus.gone()
        tvIng.text = "正在转换中，请耐心等待"
        tvIng.visible()
      }
      4 -> {
        tvUpload.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_100_4984FF))
        tvChange.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_100_4984FF))
        tvDownload.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_100_A4BCBC))
        ivUploadS.setImageResource(R.drawable.icon_tab_circle)
        ivChangeS.setImageResource(R.drawable.icon_tab_circle)
        ivDownloadS.setImageResource(R.drawable.icon_tab_mine_select)
        ivStatus.setImageResource(R.drawable.icon_tab_mine)
        tvStatus.text = "下载文件"
        // This case also fixes the download name: a time of 1234 ms gives 小柒转换1234.docx.
        fileName = "小柒转换${System.currentTimeMillis()}${".docx"}"
        tvIng.text = fileName
        tvStatus.visible()
        tvIng.visible()
      }
      5 -> {
        tvUpload.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_100_4984FF))
        tvChange.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_100_4984FF))
        tvDownload.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_100_4984FF))
        ivUploadS.setImageResource(R.drawable.icon_tab_circle)
        ivChangeS.setImageResource(R.drawable.icon_tab_circle)
        ivDownloadS.setImageResource(R.drawable.icon_tab_publish)
        ivStatus.setImageResource(R.drawable.icon_tab_mine)
        tvStatus.gone()
        tvIng.text = "正在下载，请耐心等待"
        tvIng.visible()
      }
      6 -> {
        tvUpload.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_100_4984FF))
        tvChange.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_100_4984FF))
        tvDownload.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_100_4984FF))
        ivUploadS.setImageResource(R.drawable.icon_tab_circle)
        ivChangeS.setImageResource(R.drawable.icon_tab_circle)
        ivDownloadS.setImageResource(R.drawable.icon_tab_circle)
        ivStatus.setImageResource(R.drawable.icon_tab_home)
        tvStatus.text = "继续转换"
        tvStatus.visible()
        // savedPath was set in startDownload before the download began.
        tvIng.text = String.format("文件已保存至：%s", savedPath)
        tvIng.visible()
      }
    }
  }

  override fun getLayoutId(): Int {
    return R.layout.activity_pdf_change
  }

  override fun initWidgets(savedInstanceState: Bundle?) {
    // The first paint also sets status to 0, so the first tap opens the picker.
    applyStatusUi(0)
    tvStatus.click {
      when (status) {
        // States 0 and 6 both start a new round; taps in states 1, 3 and 5 match no branch and do
        // nothing while work is running.
        0, 6 -> {
          val picIntent = Intent()
          picIntent.action = Intent.ACTION_GET_CONTENT
          picIntent.type = "application/pdf"
          // 1111 is the request code that onActivityResult checks.
          startActivityForResult(
            picIntent,
            1111
          )
        }
        2 -> {
          showLoading(true)
          applyStatusUi(3)
          // Status moves to 3 before the presenter call, so repeated taps during the conversion
          // are ignored.
          getPresenter().startConversion(convertedUrl)
        }
        4 -> {
          showLoading(true)
          applyStatusUi(5)
          startDownload()
        }
      }

    }

    tvFeedBack.text = SpanUtils()
      .append("更多好用功能开发中…")
      .append("我有建议")
      .setForegroundColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_100_5083ED))
      .create()
    tvFeedBack.click {
      Router.navigate("/feedback/activity")
    }
  }

  /**
   * The repaint to 4 happens before the url is stored, which works because the url is only read on
   * the later download tap.
   */
  override fun onPdfChangeSuccess(bean: PdfChangeResultBean) {
    showLoading(false)
    applyStatusUi(4)
    this.downloadUrl = bean.url
  }

  /**
   * Returning to 2 keeps convertedUrl, so tapping again retries the conversion with the same
   * upload.
   */
  override fun onPdfChangeFailed() {
    applyStatusUi(2)
    showLoading(false)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (requestCode == 1111) {
      if (resultCode == Activity.RESULT_OK) {
        // A cancelled pick or a missing data URI returns before any state change.
        val uri: Uri? = data?.data ?: return
        // If the URI cannot be resolved to a file, the screen stays in its current state.
        selectedFile = resolveFilePath(uri, this) ?: return
        showLoading(true)
        applyStatusUi(1)
        // The file is uploaded with FileType.UNKNOWN; on success its resultUrl becomes the
        // conversion input, and on failure the screen returns to 0 for a new pick.
        UploadFileManager.getInstance().upload(
          FileInfo(selectedFile?.absolutePath ?: "", FileType.UNKNOWN),
          object : UploadCallback() {
            override fun onItemSuccess(bean: UploadInfo) {
              applyStatusUi(2)
              convertedUrl = bean.resultUrl
              showLoading(false)
            }

            override fun onItemFailed(bean: UploadInfo) {
              applyStatusUi(0)
              showLoading(false)
            }
          }
        )
      }
    }
  }

  override fun createPresenter(): PdfChangeContract.Presenter {
    return PdfChangePresenter(this)
  }
}
