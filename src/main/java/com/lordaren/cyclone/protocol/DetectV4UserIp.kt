/*
 * Asks the server at Cyclone.config.checkUrl for the caller's IPv4 address once, without retry or
 * encryption. If the reply holds an address, it is stored in the shared common request parameters
 * under "v4ip".
 */
package com.lordaren.cyclone.protocol

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusiccommon.appconfig.Cgi
import com.tencent.qqmusiccommon.cgi.request.MusicRequest
import com.tencent.qqmusiccommon.util.parser.GsonHelper
import com.tencent.qqmusicplayerprocess.network.CommonResponse
import com.tencent.qqmusicplayerprocess.network.OnResultListener
import com.tencent.qqmusicplayerprocess.network.param.CommonParamPacker
import com.lordaren.cyclone.Cyclone
import com.lordaren.cyclone.CycloneLog

class DetectV4UserIp {

  companion object {
    private const val TAG = "DetectV4UserIp"
  }

  /**
   * Maps the JSON field "ipv4" of the reply body.
   */
  data class RespGson(
    @SerializedName("ipv4") val ip: String?
  )

  fun run() {
    val request = MusicRequest.createArgs(
      Cgi(Cyclone.config.checkUrl).setCacheMode(-1).setEncrypted(false)
    ).setNoRetry()
    request.sendRequest(object : OnResultListener.Stub() {
      override fun onResult(response: CommonResponse?) {
        val data = response?.data
        // A null response or empty-bodied failure only logs the status and error code; nothing is
        // stored.
        if (data != null) {
          CycloneLog.INSTANCE.info(TAG, "[onResult] ${String(data)}")
          data.let {
            val respGson = GsonHelper.safeFromBytes(it, RespGson::class.java)
            // An unparseable body or missing "ipv4" field yields null, and the stored value is
            // left unchanged.
            respGson?.ip?.let {
              CommonParamPacker.getInstance().putAndSync("v4ip", it)
            }
          }
        } else {
          CycloneLog.INSTANCE.info(TAG, "[onResult] fail ${response?.status} ${response?.errorCode}")
        }
      }
    })
  }


}
