/*
 * Holds three string constants whose values equal their own names.
 */
package com.tencent.qqmusicwatch.voice

class UITemplateParam {
    companion object {
        const val TEXT = "TEXT"
        const val GRAPHIC = "GRAPHIC"
        const val AUDIO = "AUDIO"
    }
}
