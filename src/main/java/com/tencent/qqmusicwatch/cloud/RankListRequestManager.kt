/*
 * Requests a rank list's songs from the rank CGI and hands the raw response back through a
 * callback. loadRankSongList assembles an XML body with MusicRequest, wraps it in RequestArgs and
 * passes it to NetworkRequests. The listener stub forwards the response, which may be null. The
 * caller gets the request's id at once, or -1 when no request went out.
 */
package com.tencent.qqmusicwatch.cloud

import com.tencent.blackkey.backend.frameworks.network.request.CommonResponse
import com.tencent.blackkey.backend.frameworks.network.request.OnResultListener
import com.tencent.qqmusicwatch.network.errorcodes.QQMusicCgi
import com.tencent.qqmusicwatch.network.request.MusicRequest
import com.tencent.qqmusicwatch.network.request.NetworkRequests
import com.tencent.qqmusicwatch.network.request.RequestArgs
import com.tencent.qqmusicwatch.network.request.XmlBuilder as XmlRequest

/**
 *  排行榜相关的处理
 */
object RankListRequestManager {

    /**
     * Produces the same request body that loadRankSongList assembles inline, without building or
     * sending it.
     */
    private fun getXmlRequest(requestItemId: Int): XmlRequest? {
        val xmlBuilder = MusicRequest(283.toString())
        xmlBuilder.addItemId(requestItemId.toLong())
        xmlBuilder.setTypeId(10005)
        xmlBuilder.addElement("cmd", "getsonginfo", false)
        xmlBuilder.setSin(0)
        xmlBuilder.setPageSize(100)
        xmlBuilder.addInt("newcode", 1)
        return xmlBuilder
    }

    /**
     * 加载排行榜歌曲列表
     * @param requestItemId 排行榜的Id
     */
    fun loadRankSongList(requestItemId: Int, callback: (CommonResponse?) -> Unit): Int {
        val xmlBuilder = MusicRequest(283.toString())
        xmlBuilder.addItemId(requestItemId.toLong())
        xmlBuilder.setTypeId(10005)
        xmlBuilder.addElement("cmd", "getsonginfo", false)
        xmlBuilder.setSin(0)
        xmlBuilder.setPageSize(100)
        xmlBuilder.addInt("newcode", 1)
        // A null build result skips sending and ends in the final -1.
        val xml = xmlBuilder.build()
        if (xml != null) {
            try {
                val requestArgs = RequestArgs(QQMusicCgi.CGI_RANK_URL)
                requestArgs.setBodyText(xml)
                requestArgs.setTimeout(3)
                NetworkRequests.sendRequest(requestArgs, object : OnResultListener.OnResultListenerStub() {
                    override fun onResult(response: CommonResponse?) {
                        callback(response)
                    }
                })
                // The id is taken from the args the request was sent with.
                return requestArgs.requestId
            } catch (e: Exception) {
                // Any exception while setting up or sending the request is swallowed and reported
                // only as -1.
                return -1
            }

        }
        return -1
    }

}
