/*
 * Builds a text-search event report holding the keyword and whether it came from a suggestion,
 * then adds the current search session's parameters.
 */
package com.tencent.qqmusic.qplayer.openapi.report

import com.tencent.qqmusic.openapisdk.business_common.report.BaseReport
import com.tencent.qqmusic.qplayer.baselib.extensions.PrimitiveExtKt.boolToFlag

class SearchReport(
    val keyword: String,
    val suggest: Boolean
) : BaseReport("search", "event_miniplayersearch") {

    companion object {
        fun newSearch(keyword: String): SearchReport {
            return SearchReport(
                keyword,
                false
            )
        }

        fun newSuggestSearch(keyword: String): SearchReport {
            return SearchReport(
                keyword,
                true
            )
        }
    }

    init {
        stringValues["search_type"] = "text" // 非语音搜索，上报固定值，用来区分搜索方式
        stringValues["search_status"] = boolToFlag(suggest) // 是否为搜索提示词
        stringValues["keyword"] = keyword
        // Runs last, so the keyword set above is kept over the session's keyword.
        SearchBehaviourHelper.attachBehaviour(stringValues)
    }
}
