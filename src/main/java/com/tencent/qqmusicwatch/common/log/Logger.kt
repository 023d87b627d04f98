package com.tencent.qqmusicwatch.common.log

/** The same log under the package some legacy screens import. */
typealias Logger = com.tencent.qqmusicwatch.common.Logger
