/*
 * Builds a text dump of the current thread's stack trace, one frame per line.
 */
package com.tencent.component.song

private fun call(): String {
    var result = ""

    val thread = Thread.currentThread()
    val stackTrace = thread.stackTrace
    for (element in stackTrace) {
        result += "$element\n"
    }

    return result
}
