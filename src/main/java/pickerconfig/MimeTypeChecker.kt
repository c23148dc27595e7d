package pickerconfig

import com.luck.picture.lib.config.PictureMimeType

/**
 * PictureSelector's PictureMimeType checks under the name the publish screens use.
 */
object MimeTypeChecker {
    fun isVideo(mimeType: String?): Boolean = PictureMimeType.isHasVideo(mimeType)
}
