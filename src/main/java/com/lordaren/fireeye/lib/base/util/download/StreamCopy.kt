package com.lordaren.fireeye.lib.base.util.download

import java.io.File
import java.io.InputStream
import java.io.RandomAccessFile

/**
 * Writes the stream into target from byte offset on (0 starts the file afresh), telling the
 * listener the bytes written so far; closes the stream. False when writing fails.
 */
fun copyStreamToFile(input: InputStream, target: File, offset: Long, listener: ((Long) -> Unit)?): Boolean = try {
    target.parentFile?.mkdirs()
    input.use { source -> RandomAccessFile(target, "rw").use { out ->
        if (offset == 0L) out.setLength(0)
        out.seek(offset)
        val buffer = ByteArray(8192)
        var written = 0L
        source.let {
            while (true) {
                val read = it.read(buffer)
                if (read < 0) break
                out.write(buffer, 0, read)
                written += read
                listener?.invoke(written)
            }
        }
    } }
    true
} catch (e: Exception) {
    false
}
