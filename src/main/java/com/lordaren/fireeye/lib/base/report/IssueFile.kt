/*
 * Holds a file name and path for one entry of an Issue's issueFiles.
 */
package com.lordaren.fireeye.lib.base.report

class IssueFile(val fileName: String, val filePath: String) {

}
