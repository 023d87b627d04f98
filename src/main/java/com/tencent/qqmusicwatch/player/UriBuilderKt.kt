/*
 * Adds a query parameter only when its value is non-null, returning the same builder so calls can
 * be chained.
 */
package com.tencent.qqmusicwatch.player

import android.net.Uri

fun Uri.Builder.appendQueryParameterIfNotNull(key: String, value: String?): Uri.Builder {
    value?.apply { this@appendQueryParameterIfNotNull.appendQueryParameter(key, value) }
    return this
}
