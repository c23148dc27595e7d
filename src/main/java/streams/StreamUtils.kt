package streams

import java.io.InputStream
import java.io.OutputStream

object StreamUtils {
    /** Copies the rest of input to output; returns the number of bytes copied. */
    @JvmStatic
    fun copy(input: InputStream?, output: OutputStream): Long = input?.copyTo(output) ?: 0L
}
