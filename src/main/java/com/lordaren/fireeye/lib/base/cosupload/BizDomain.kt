package com.lordaren.fireeye.lib.base.cosupload

/**
 * The business area a file uploaded to COS belongs to, by name.
 */
data class BizDomain(val name: String)
