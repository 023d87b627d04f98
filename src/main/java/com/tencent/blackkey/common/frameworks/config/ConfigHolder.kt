/*
 * Keeps one config value, starting from the given default, and parse replaces it only when a
 * parser exists and succeeds. An atomic counter tracks users, and noRef is true at exactly zero.
 */
package com.tencent.blackkey.common.frameworks.config

import com.tencent.blackkey.component.logging.Logger
import io.reactivex.functions.BiFunction
import java.util.concurrent.atomic.AtomicInteger

internal class ConfigHolder<IN : Any, OUT : Any>(
        private val outClass: Class<OUT>,
        default: OUT?,
        private val parser: BiFunction<IN, Class<OUT>, OUT>?
) {
    private val refCounter = AtomicInteger(0)

    var data: OUT? = default
        private set

    fun incRef(): Int {
        return refCounter.incrementAndGet()
    }

    fun decRef(): Int {
        return refCounter.decrementAndGet()
    }

    fun noRef(): Boolean {
        return refCounter.get() == 0
    }

    fun parse(json: IN) {
        parser ?: return

        // If the parser throws, the error is logged and data keeps its previous value.
        try {
            data = parser.apply(json, this@ConfigHolder.outClass)
        } catch (t: Throwable) {
            Logger.infoWithMessage("ConfigHolder", t, "failed to parse config")
        }
    }
}
