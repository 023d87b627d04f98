/*
 * Keeps the old object-style utf8Size calls. Both methods are deprecated at ERROR level, so Kotlin
 * callers fail to compile, and each forwards to the utf8Size String extension with a replacement
 * hint.
 */
package okio

@Deprecated("changed in Okio 2.x")
object _DeprecatedUtf8 {

  @Deprecated(
      message = "moved to extension function",
      level = DeprecationLevel.ERROR,
      replaceWith = ReplaceWith(expression = "string.utf8Size()", imports = arrayOf("okio.utf8Size")))
  fun utf8Size(string: String): Long = string.utf8Size()

  @Deprecated(
      message = "moved to extension function",
      level = DeprecationLevel.ERROR,
      replaceWith = ReplaceWith(
          expression = "string.utf8Size(beginIndex, endIndex)",
          imports = arrayOf("okio.utf8Size")))
  fun utf8Size(string: String, beginIndex: Int, endIndex: Int): Long =
      string.utf8Size(beginIndex, endIndex)
}
