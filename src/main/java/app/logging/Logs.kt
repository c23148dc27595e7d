/*
 * Forwards log calls to java.util.logging, taking the logger name from the tag and the level from
 * the priority.
 */
package app.logging

import java.util.logging.Level
import java.util.logging.Logger

internal open class Logs {

    companion object {

        private var tagIndex = 0
        private val tagPrefixes = arrayOf(". ", " .")

        private fun prefixTag(tag: String, isLogHackEnable: Boolean): String {
            var tag = tag
            if (isLogHackEnable) {
                // Flips between 0 and 1 on each prefixed call, so tag "Pay" becomes " .Pay" first,
                // then ". Pay", then " .Pay" again.
                tagIndex = tagIndex xor 1
                tag = tagPrefixes.get(tagIndex) + tag
            }
            return tag
        }

        fun log(priority: Int, tag: String, message: String, usePrefix: Boolean) {
            //区分tag加一个前缀
            val prefixedTag = prefixTag(tag, usePrefix)
            val logger = Logger.getLogger(if (usePrefix) prefixedTag else tag)
            // priority 4 logs at INFO, every other priority at WARNING
            when (priority) {
                4 -> logger.log(Level.INFO, message)
                else -> logger.log(Level.WARNING, message)
            }
        }
    }
}
