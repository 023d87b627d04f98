/*
 * Supplies the base URL that song stream URLs are built on, chosen from a rotating list of hosts.
 * The list starts with two fixed hosts, each passed through Cgi.backendUrl and kept as-is when
 * that returns null. Constructing the object sends a GetCdnDispatch request at once, and a reply
 * with a non-empty sips list replaces the whole list and resets the position. Until that reply
 * arrives, callers see the fixed hosts.
 */
package com.tencent.qqmusicwatch.manager

import com.tencent.blackkey.backend.frameworks.network.request.CommonResponse
import com.tencent.blackkey.backend.frameworks.network.request.OnResultListener
import com.tencent.blackkey.backend.frameworks.network.request.module.util.ResponseUtils
import com.tencent.blackkey.backend.frameworks.streaming.url.StreamProvider as ICdnManager
import com.tencent.blackkey.common.frameworks.runtime.IModularContext
import com.tencent.blackkey.common.utils.GsonHelper
import com.tencent.qqmusicwatch.common.Logger
import com.tencent.qqmusicwatch.network.errorcodes.QQMusicCgi
import com.tencent.qqmusicwatch.network.request.NetworkRequests
import com.tencent.qqmusicwatch.network.request.module.request.ModuleParams
import com.tencent.qqmusicwatch.network.request.module.request.ModuleRequestHelper
import com.tencent.qqmusicwatch.network.session.SessionHelper
import java.util.concurrent.CopyOnWriteArrayList

class CdnManager : ICdnManager {

    /**
     * Position in hosts. changeCdn wraps it, and getCdn also takes it modulo the current size.
     */
    private var index = 0
    /**
     * A copy-on-write list lets the reply callback rewrite the hosts while other code reads or
     * copies them.
     */
    private val hosts = CopyOnWriteArrayList<String>(
        listOf(
            "http://isure.stream.qqmusic.qq.com/",
            "http://aqqmusic.tc.qq.com/amobile.music.tc.qq.com/"
        ).map { com.tencent.qqmusiccommon.appconfig.Cgi.backendUrl(it) ?: it } // the setting watch.backend points them at the stand-in
    )

    init {
        val amoveParam = ModuleParams()
        amoveParam.putString("guid", SessionHelper.getCurrentUserId())
        amoveParam.putString("uid", "0")
        NetworkRequests.sendRequest(
            ModuleRequestHelper.buildRequestWithParams(
                "CDN.SrfCdnDispatchServer",
                "GetCdnDispatch",
                amoveParam
            )
                .reqArgs(QQMusicCgi.CGI_MODULE_REQUEST),
            object : OnResultListener.OnResultListenerStub() {
                override fun onResult(resp: CommonResponse?) {
                    if (resp != null) {
                        val data = resp.attachment.getEntry(
                            "CDN.SrfCdnDispatchServer",
                            "GetCdnDispatch"
                        )
                        // A missing or invalid entry throws a RuntimeException from inside the
                        // callback, carrying the entry's error code or "null". The hosts are left
                        // unchanged.
                        if (!ResponseUtils.isValid(data)) {
                            throw RuntimeException("error in return. code: " + (if (data == null) "null" else data.errorCode))
                        }
                        val cdnJsonData =
                            GsonHelper.fromJson2(data!!.payload, CdnJsonData::class.java)
                        if (cdnJsonData == null) {
                            Logger.e(TAG, "cdnJsonData is null, ERROR get cdn!!!!!")
                            return
                        }
                        if (cdnJsonData.sips.isNullOrEmpty()) {
                            Logger.e(TAG, "sips is empty, ERROR get cdn!!!!!")
                            return
                        }
                        Logger.d(TAG, "sip = " + cdnJsonData.sips)
                        // New hosts are appended before the old ones are removed, so the list is
                        // never empty in between; getCdn on an empty list would take a modulo by
                        // zero. Example: [a, b] plus sips [c] becomes [a, b, c], and then [c].
                        val oldSize = hosts.size
                        hosts.addAll(cdnJsonData.sips)
                        hosts.subList(0, oldSize).clear()
                        index = 0
                    } else {
                        Logger.e(TAG, "resp is null!!! ERROR get cdn!!!")
                    }
                }
            })
    }

    override fun changeCdn(failedUrl: String?, httpStatus: Int): Int {
        // Steps to the next host and wraps around; with two hosts the index goes 0, 1, 0. It
        // always returns 2, whatever the failed URL or status.
        index = (index + 1) % hosts.size
        return 2
    }

    fun getCdn(): String {
        // Copying first means the size and the element come from the same array even if the list
        // is replaced meanwhile. The modulo covers an index left over from a longer list: index 3
        // over 2 hosts picks element 1.
        val snapshot = hosts.toTypedArray()
        return snapshot[index % snapshot.size]
    }

    // The framework builds a song's URL as this key followed by the fetched path.
    override fun getKey(): String = getCdn()

    override fun getCode(): Int = ICdnManager.TYPE_REMOTE

    /**
     * Nothing happens here, because the dispatch request is already sent from init when the object
     * is constructed.
     */
    override fun onCreate(context: IModularContext) {

    }

    override fun onDestroy(context: IModularContext) {

    }

    companion object {
        private const val TAG = "CdnManager"
    }
}
