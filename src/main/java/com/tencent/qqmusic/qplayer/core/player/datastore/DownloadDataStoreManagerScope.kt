/*
 * Gives each call of scopeProvider a new coroutine scope on the main dispatcher.
 */
package com.tencent.qqmusic.qplayer.core.player.datastore

import com.tencent.qqmusic.innovation.common.logging.MLog
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * SupervisorJob keeps one failed child from cancelling its siblings, and the handler only logs
 * uncaught errors.
 */
internal val scopeProvider = { CoroutineScope(SupervisorJob() + Dispatchers.Main + CoroutineExceptionHandler { _, e -> MLog.i("DownloadDataStoreManager", "launch error! $e") }) }
