/*
 * Formats one map entry as a quoted pair; for example, key a and value 1 give "a":"1".
 */
package com.tencent.qqmusic.insight.report

private object JsonEntryFormatter : (Map.Entry<String, String>) -> CharSequence {
    override fun invoke(entry: Map.Entry<String, String>): CharSequence {
        return "\"${entry.key}\":\"${entry.value}\""
    }
}
