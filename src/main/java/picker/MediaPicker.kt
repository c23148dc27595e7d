package picker

import androidx.fragment.app.FragmentActivity
import com.luck.picture.lib.basic.PictureSelector

/**
 * PictureSelector under the name the publish screens call it by: the picker for an activity.
 */
object MediaPicker {
    fun create(activity: FragmentActivity): PictureSelector = PictureSelector.create(activity)
}
