/*
 * Wraps one URL response for a song file and gives it a lifetime measured from construction on the
 * monotonic clock. The constructor sets expiration from the remaining seconds passed in, isValid
 * compares the clock against that value, and getUrlByNet chooses between the response's two URLs
 * based on network state.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.url

import android.os.SystemClock
import android.text.TextUtils
import com.tencent.blackkey.apn.NetworkObserver
import com.tencent.blackkey.component.logging.Logger
import com.tencent.qqmusicwatch.songinfo.SongUrlProtocol

class SongUrlInfo(val uin: String,
                  val fileName: String,
                  val resp: SongUrlProtocol.RespUrlItem,
                  private val leftTimeSecond: Long) : ISongUrlInfo {
    /**
     * elapsedRealtime counts from boot and is not affected by wall-clock changes, so expiry does
     * not move if the user resets the time.
     */
    private val birthTime: Long = SystemClock.elapsedRealtime()
    var expiration: Long = 0
        private set

    /**
     * The lifetime is leftTimeSecond minus 120 s, clamped to the range 600 to 3600 s and then
     * converted to ms. For example, 1800 gives 1680 s, 300 gives 600 s and 7200 gives 3600 s.
     */
    init {
        this.expiration = this.birthTime
        // 最多1小时,最少10分钟
        this.expiration += Math.min(3600L, Math.max(this.leftTimeSecond - 120L, 600L)) * 1000L
    }

    override fun isValid(): Boolean {
        return SystemClock.elapsedRealtime() < this.expiration
    }

    override fun getUrlByNet(): String {
        // When the network type is known, pUrl is preferred and flowUrl is used if pUrl is null or
        // empty. Otherwise flowUrl is returned directly.
        return if (NetworkObserver.isKnownType()) {
            if (!TextUtils.isEmpty(resp.pUrl)) {
                resp.pUrl
            } else {
                Logger.debug(TAG, "[getUrlByNet] empty wifiUrl")
                resp.flowUrl
            }
        } else {
            resp.flowUrl
        }
    }

    override fun toString(): String {
        return "StrictVkey{" +
                "uin=" + uin +
                ", fileName=" + fileName +
                ", mid=" + resp.songMid +
                ", wifiUrl=" + resp.pUrl +
                ", flowUrl=" + resp.flowUrl +
                ", leftTimeSecond=" + leftTimeSecond +
                ", expiration=" + expiration +
                ", birthTime=" + birthTime +
                '}'
    }

    companion object {
        private const val TAG = "SongUrlInfo"
    }
}
