package permission

import android.Manifest

/**
 * Groups of runtime permissions that a screen asks for together.
 */
object Permission {
    @JvmField
    val STORAGE = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
}
