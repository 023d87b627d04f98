/*
 * Pairs a file path with a BizDomain value; as a data class, equality compares both fields.
 */
package com.lordaren.fireeye.lib.base.report

import com.lordaren.fireeye.lib.base.cosupload.BizDomain

data class CosFile(val bizDomain: BizDomain, val filePath: String)
