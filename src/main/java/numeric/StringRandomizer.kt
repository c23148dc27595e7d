package numeric

/**
 * Number helpers for random file names.
 */
object StringRandomizer {
    /** The value rounded to the nearest whole number, as text: 1534.6 gives "1535". */
    @JvmStatic
    fun round(value: Double): String = Math.round(value).toString()
}
