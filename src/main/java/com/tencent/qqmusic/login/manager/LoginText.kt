package com.tencent.qqmusic.login.manager

/** [s], or [def] when [s] is null or empty. */
fun getNullOrEmpty(s: String?, def: String): String = if (s.isNullOrEmpty()) def else s
