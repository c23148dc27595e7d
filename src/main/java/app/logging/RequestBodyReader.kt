package app.logging

import java.io.IOException
import okhttp3.Request

/**
 * Because this is a fun interface, a lambda can implement it. It returns null when there is no
 * body and may throw IOException.
 */
fun interface RequestBodyReader {
  /** Return a string of the request's body, if any. */
  @Throws(IOException::class)
  fun readBody(request: Request): String?
}
