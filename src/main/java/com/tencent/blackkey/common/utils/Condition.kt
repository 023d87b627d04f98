package com.tencent.blackkey.common.utils

/** The block's result when this is true, else null. */
inline fun <T> Boolean.condition(block: () -> T): T? = if (this) block() else null
