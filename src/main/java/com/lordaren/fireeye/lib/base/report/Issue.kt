/*
 * Describes one issue to report: its type and name, a JSON content body, optional IssueFile and
 * CosFile lists, extras and source info.
 */
package com.lordaren.fireeye.lib.base.report

import com.lordaren.fireeye.lib.base.plugin.Plugin
import org.json.JSONObject

class Issue(
    var perfType: String,
    var perfName: String,
    val content: JSONObject,
    val issueFiles: List<IssueFile>?,
    var extra: Extra? = null,
    var sourceVia: String = "",
    var sourceViaVer: String = "",
    val cosFiles: List<CosFile>? = null,
    val extraMap: Map<String, String>? = null,
) {
    /**
     * plugin and callback are set after construction.
     */
    var plugin: Plugin? = null
    var callback: IReporter.ReportCallback? = null

    /**
     * Leaves out files and extras, printing only type, name and content.
     */
    override fun toString(): String {
        return "Issue(perfType='$perfType', perfName='$perfName', content=$content)"
    }
}
