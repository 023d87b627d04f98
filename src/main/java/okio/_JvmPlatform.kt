/*
 * JVM versions of the shared UTF-8 conversions and the lock helper, which delegates to Kotlin's
 * synchronized.
 */
package okio

actual fun String.asUtf8ToByteArray(): ByteArray = toByteArray(Charsets.UTF_8)

actual inline fun <R> synchronized(lock: Any, block: () -> R): R {
  return kotlin.synchronized(lock) {
    block()
  }
}

actual fun ByteArray.toUtf8String(): String = String(this, Charsets.UTF_8)
