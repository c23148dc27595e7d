package pickerconfig

import com.luck.picture.lib.config.SelectMimeType

/**
 * PictureSelector's SelectMimeType under the name the publish screens use: which media the
 * gallery offers.
 */
object MediaTypeOptions {
    fun ofAll(): Int = SelectMimeType.ofAll()
}
