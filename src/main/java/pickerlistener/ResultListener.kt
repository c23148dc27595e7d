package pickerlistener

import com.luck.picture.lib.interfaces.OnResultCallbackListener

/**
 * PictureSelector's result callback under the name the publish screens use: the picked media, or
 * a cancel.
 */
typealias ResultListener<T> = OnResultCallbackListener<T>
