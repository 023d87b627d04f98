/*
 * Wraps the arguments in a ValidValueDelegate; with validate left null, any result the initializer
 * returns without throwing is accepted.
 */
package com.tencent.blackkey.common.utils.kotlin

private fun <T> valid(
    default: T,
    validate: ((T) -> Boolean)? = null,
    initializer: () -> T
): ValidValueDelegate<T> {
    return ValidValueDelegate(default, validate, initializer)
}
