/*
 * Base class for a resource download job. It holds the optional callbacks, the resource metadata,
 * paths, state flags and limits. execute runs the hooks in one fixed order: reset, resume, pause,
 * prepare and clearing of started; then clearing of inProgress, parse, download, verify, cancel
 * and finish; then clearing of interrupted, cleanup, release and clearing of ready. Subclasses
 * must supply the four abstract steps. The notify methods log and call the matching callback.
 */
package com.tencent.qqmusic.openapisdk.playerui.fxeffect.download

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusiccommon.storage.QFile
import com.tencent.qqmusiccommon.util.FileUtils

import java.io.File

abstract class ResourceTask(

  val onComplete: ((String) -> Unit)? = null,
  val onStart: (() -> Unit)? = null,
  val onError: ((code: Int, message: String?) -> Unit)? = null

) {
  companion object {
    const val DEFAULT_RETRY_COUNT = 10    //资源下载 重试次数
    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes. The L suffix makes the value a Long.
     */
    const val DEFAULT_MAX_SIZE = 50 * 1024 * 1024L  //50M
    const val DEFAULT_STATUS = -1

    const val TAG = "ResourceTask"

    /**
     * 更新文件修改时间
     */
    @JvmStatic
    fun updateLastModifyTime(path: String) {
      try {
        // The boolean from setLastModified is only logged. Exceptions are caught and logged, so a
        // caller never sees a failure.
        MLog.d(TAG, "[updateLastModifyTime], isSuccess=${File(path).setLastModified(System.currentTimeMillis())}")
      } catch (e: Exception) {
        MLog.e(TAG, "[updateLastModifyTime] fail", e)
      }
    }
  }

  abstract fun onFinish()
  abstract fun onDownload()
  abstract fun onParse()
  abstract fun onVerify()

  open fun onReset() {}

  open fun onPause() {}

  open fun onResume() {}

  open fun resetInProgress() {
    inProgress = false
  }

  open fun resetStarted() {
    started = false
  }

  open fun resetInterrupted() {
    interrupted = false
  }

  open fun resetReady() {
    ready = false
  }

  open fun onCleanup() {}
  open fun onRelease() {}

  open fun onPrepare() {}

  open fun isCacheable() = false

  open fun supportsResume() = true

  /**
   * Every hook runs once, one after another, with no checks between them. onCancel runs even when
   * nothing was cancelled, and always before onFinish.
   */
  fun execute() {
    onReset()
    onResume()
    onPause()
    onPrepare()

    resetStarted()

    resetInProgress()
    onParse()
    onDownload()
    onVerify()

    onCancel()
    onFinish()

    resetInterrupted()
    onCleanup()
    onRelease()
    resetReady()
  }

  open fun onCancel() {}

  var rtResultPath: String? = null

  var started = false
  var inProgress = false
  var interrupted = false
  var ready = false

  var dirPath = ""    //目录路径
  var fileName = ""
  var fileExt = ""
  var filePath = ""   //下载文件的路径

  var version: String? = null  //资源版本
  var sourceUrl: String? = null     //资源链接
  var checksum: String? = null  //资源md5
  var extra: String? = null     //资源扩展信息

  fun notifyComplete(path: String) {
    MLog.i(TAG, "[onComplete], path=$path")
    onComplete?.invoke(path)
    // The callback runs before rtResultPath is cleared, so it can still read that value.
    rtResultPath = null
  }

  fun notifyError(code: Int, message: String?) {
    MLog.i(TAG, "[onError], errorCode=$code, msg=$message, path=$filePath")
    onError?.invoke(code, message)
    rtResultPath = null
  }

  fun notifyStart() {
    onStart?.invoke()
    // This runs after the onStart callback, so any filePath the callback sets is the one prepared.
    FileUtils.prepareFile(QFile(filePath))
    MLog.i(TAG, "[onStart], path=$filePath")
  }

  var retryCount = DEFAULT_RETRY_COUNT
  var maxSize = DEFAULT_MAX_SIZE
  var status = DEFAULT_STATUS
}
