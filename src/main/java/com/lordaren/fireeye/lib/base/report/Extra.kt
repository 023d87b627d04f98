package com.lordaren.fireeye.lib.base.report

/**
 * Optional tag and message attached to an Issue; both may be null.
 */
class Extra(
    //issueData 密钥
    var tag: String? = null,

    //issueData message
    var message: String? = null
)
