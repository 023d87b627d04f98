/*
 * Exposes a debug flag and a hook that takes objects to watch.
 */
package com.tencent.blackkey.common.frameworks.runtime

interface IDebugger {
    val isDebug: Boolean

    fun watchRef(obj: Any)
}
