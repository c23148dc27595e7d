package f6

/**
 * The video player's settings. Videos play by their URL, so no cloud app id is configured.
 */
object PlayerConfig {
    fun getAppId(): Int = 0
}
