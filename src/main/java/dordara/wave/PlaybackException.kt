/*
 * Wraps source I/O errors and renderer errors in one unchecked exception with an empty message and
 * a code array defaulting to a single -1.
 */
package dordara.wave

import java.io.IOException
import kotlin.jvm.JvmStatic

class PlaybackException(
  message: String,
  exception: Throwable?,
  val code: LongArray = longArrayOf(-1)
) : RuntimeException(message, exception) {

  companion object {
    @JvmStatic
    fun createForSource(e: IOException): PlaybackException {
      return PlaybackException("", e)
    }

    @JvmStatic
    fun createForRenderer(e: Throwable, code: Int): PlaybackException {
      // The Int code widens to Long as the array's only element.
      return PlaybackException("", e, longArrayOf(code.toLong()))
    }
  }

}
