/*
 * Fetches batches of radio songs in the background and hands them to player callbacks. addCallback
 * fetches more only when isReady finds playback in radio mode near the end of the queue.
 * removeCallback cancels any running job and fetches again from the start. Both go through load,
 * which skips the call while state is Loading, runs a retry loop on a background job and delivers
 * results on the main dispatcher. radioId keys every request, and destroy clears it and the load
 * timestamp.
 */
package com.tencent.qqmusic.qplayer.core.player

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.core.player.IMusicLoader
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.SongListItem
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusiccommon.util.ApnManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class MusicRadioLoader : IMusicLoader<Pair<SongListItem, List<SongInfo>>?> {

  companion object {
    const val TAG = "MusicRadio@Loader"

    const val INITIAL_DELAY_MS = 5000L
    const val MAX_RETRIES = 3 // 最大重试次数
  }

  private var preloadThreshold = 3

  @Volatile
  @get:JvmName("loadState")
  var state: IMusicLoader.State = IMusicLoader.State.Idle
    private set

  override fun getState(): IMusicLoader.State = state

  var listener: IMusicLoader.Listener? = null

  //数据Id
  @Volatile
  var radioId = ""

  //上次加载数据时间戳
  private var lastLoadTime = 0L
  private var loadJob: Job? = null

  override fun isReady(): Boolean {
    try {
      if (state == IMusicLoader.State.Loading) {
        MLog.info(TAG, "MusicRadioLoader has been loading")
        return false
      }
      val playPos = MusicPlayerHelper.getInstance().getPlayPosition() // 当前播放位置
      val size = MusicPlayerHelper.getInstance().getPlaySongList().size // 列表总长度
      val isRadio = MusicPlayerHelper.getInstance().isRadioPlayMode()

      // Load when playback is within preloadThreshold of the end. For example, with size 10 and
      // threshold 3, positions 7 to 9 trigger a load.
      val isLoadNext = (playPos >= size - preloadThreshold) && isRadio

      MLog.info(TAG, "isLoadNext:$isLoadNext,playPos:$playPos,size:$size,radio:$isRadio")

      if (isLoadNext) {
        return true
      }
    } catch (e: Exception) {
      MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/player/MusicRadioLoader", "isLoadNext")
      MLog.error(TAG, " E : ", e)
    }
    // Any exception while querying the player also yields false, so no load starts.
    return false
  }

  override fun addCallback(block: (Pair<SongListItem, List<SongInfo>>?) -> Unit) {
    // 加载更多
    if (!isReady()) return
    MLog.info(TAG, "[loadMore]")
    load { data ->
      if (data != null) {
        block.invoke(data)
      } else {
        MLog.warn(TAG, "$radioId loadMore error -> data is Null")
      }
    }
  }

  override fun removeCallback(block: (Pair<SongListItem, List<SongInfo>>?) -> Unit) {
    MLog.info(TAG, "[startOver]")
    // 刷新此类电台
    cancelLoad()
    // Unlike addCallback, a failed fetch is passed on as null, so the caller learns that the
    // refresh failed.
    load { data ->
      if (data != null) {
        block.invoke(data)
      } else {
        block.invoke(null)
        MLog.warn(TAG, "$radioId startOver error -> data is Null")
      }
    }
  }

  fun cancelLoad() {
    if (loadJob != null) {
      MLog.info(TAG, "[cancel] $lastLoadTime")
      // State must be reset here. A cancelled job stops at its next suspension point, never
      // reaches its own Idle reset, and would otherwise block every later load.
      state = IMusicLoader.State.Idle
      loadJob?.cancel()
    }
  }

  fun destroy() {
    MLog.info(TAG, "[destroy]")
    cancelLoad()
    lastLoadTime = 0L
    radioId = ""
  }

  /**
   * Fires listener.onError with code -1 and then always calls block with null.
   */
  private fun reportLoadError(radioId: String, block: (Pair<SongListItem, List<SongInfo>>?) -> Unit) {
    listener?.onError(
      radioId,
      -1,
      Exception("加载失败(-1)")
    )
    block(null)
  }

  private fun load(block: (Pair<SongListItem, List<SongInfo>>?) -> Unit) {
    if (state == IMusicLoader.State.Loading) {
      MLog.info(TAG, "[load] MusicRadioLoader has been loading")
      return
    }
    // 网络环境检查
    if (!ApnManager.isNetworkAvailable()) {
      // Without a network the load fails at once and state stays unchanged.
      reportLoadError(radioId, block)
      MLog.info(TAG, "[load] PLAY_ERR_NONETWORK")
      return
    }
    lastLoadTime = System.currentTimeMillis()
    // Set before launching so that a second call made before the job starts sees Loading and
    // returns.
    state = IMusicLoader.State.Loading
    loadJob = NetworkClient.launchOnBg({
      // 设置加载状态
      state = IMusicLoader.State.Loading
      var retryCount = 0 // 重试计数
      withContext(Dispatchers.Main) { //加载回调
        listener?.onComplete(radioId)
      }

      // Makes at most MAX_RETRIES (3) request attempts.
      while (retryCount < MAX_RETRIES) {
        val response = Global.getOpenApiModule().executeRequest { api, resp ->
          api.fetchCustomSceneSongList(radioId, 6, "", 0, -1, resp)
        }
        val data = response.data
        // Counts only playable songs. The result is null when the response has no data.
        val songSize = data?.second?.filter { it.canPlay() }
        MLog.info(TAG, "[load] id:$lastLoadTime,load radio $retryCount，songSize:${songSize?.size}")
        val requestSuccess = songSize != null && songSize.isNotEmpty()
        // A batch counts as complete only with at least two playable songs. With exactly one,
        // block still receives that data, then the loop waits 200 ms and retries, so block can run
        // several times in one load.
        if (requestSuccess && songSize.size > 1) {
          state = IMusicLoader.State.Idle
          loadJob = null
          withContext(Dispatchers.Main) {
            block(data)
            listener?.onStart(radioId)
          }
          return@launchOnBg // 加载成功直接结束
        } else {
          if (requestSuccess) {
            withContext(Dispatchers.Main) {
              block(data)
            }
            MLog.info(TAG, "[load] not enough songs,retry get")
            delay(200L)
          } else {
            // An answered but empty response waits 1000 ms, having no network waits 10000 ms, and
            // any other failure waits 5000 ms.
            val delayTime = when {
              response.isSuccess() -> 1000L
              !ApnManager.isNetworkAvailable() -> INITIAL_DELAY_MS * 2 // 无网络时延迟加倍
              else -> INITIAL_DELAY_MS
            }
            delay(delayTime)
          }
        }
        retryCount++
      }

      //最大几次还是没取到
      state = IMusicLoader.State.Idle
      withContext(Dispatchers.Main) {
        reportLoadError(radioId, block)
      }
    })
  }
}
