/*
 * Answers each IInitNetworkApi query in one of two ways. Some answers are objects built here on
 * every call: the DNS context, the current, the environment and the report controller. The rest
 * forward to the Cyclone library's config, controller and adapter singletons. Since those
 * singletons are read at call time, each getter returns whatever the library holds then. The
 * environment is likewise assembled per call from the app context and Global, so it reflects the
 * common parameters present when it is asked for.
 */
package com.tencent.qqmusic.qplayer.impl.cyclone

import com.lordaren.cyclone.Cyclone
import com.lordaren.cyclone.builder.CycloneCurrent
import com.lordaren.cyclone.builder.CycloneEnvironment
import com.lordaren.cyclone.builder.adapter.WnsAdapter
import com.lordaren.cyclone.builder.adapter.mer.MerAdapterBase
import com.lordaren.cyclone.builder.controller.CidController
import com.lordaren.cyclone.builder.controller.CommonHeadersController
import com.lordaren.cyclone.builder.controller.CommonParamsController
import com.lordaren.cyclone.builder.controller.HttpProxyController
import com.lordaren.cyclone.builder.controller.ReportController
import com.lordaren.cyclone.builder.controller.ReqBlockController
import com.lordaren.cyclone.builder.controller.RetryController
import com.lordaren.cyclone.builder.controller.UrlConvertController
import com.lordaren.cyclone.domain.DomainSwitchItem
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.innovation.common.util.Util4Common
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.network.IInitNetworkApi
import com.tencent.qqmusic.qplayer.impl.report.CycloneReportController
import com.tencent.qqmusiccommon.appconfig.Cgi
import com.tencent.qqmusiccommon.cgi.request.ModuleRequestItem
import com.tencent.qqmusicplayerprocess.network.dns.resolver.DnsResolverContext
import java.io.File

/**
 * The network setup used when the host app gives no IInitNetworkApi: the SDK's own current and
 * report controller, the environment from the SDK's common parameters, and the library's defaults
 * for everything else.
 */
class DefaultInitNetworkApi : IInitNetworkApi {

    /**
     * A new resolver context is made on each call; nothing is cached here.
     */
    override fun getDnsResolverContext(): DnsResolverContext = DnsResolverContext()

    /**
     * A new SDKCycloneCurrent is made on each call.
     */
    override fun getCycloneCurrent(): CycloneCurrent = SDKCycloneCurrent()

    override fun getCycloneEnvironment(): CycloneEnvironment {
        val context = UtilContext.getContext()
        val params = Global.getCommonParamsMap()
        // An empty MLog path falls back to filesDir plus "/log/". The netlog folder is appended
        // afterwards, for example ".../files/log/netlog/". A non-empty MLog path is used exactly
        // as given.
        val logPath = MLog.getLogFilePath().takeIf { it.isNotEmpty() } ?: "${context.filesDir.absolutePath}${File.separator}log${File.separator}"
        // "ct" counts only when it is stored as an Int; any other type, a String "3" included,
        // gives 0. "chid" of any type is turned into text, and a missing one gives "". An unset
        // http.agent gives "". A null process name falls back to the package name.
        return CycloneEnvironment(
            context, params["ct"] as? Int ?: 0, Global.getVersionCode(), Global.getVersionName(),
            params["chid"]?.toString() ?: "", System.getProperty("http.agent") ?: "", Global.logEnabled,
            Util4Common.getProcessName(context) ?: context.packageName, "${logPath}netlog${File.separator}"
        )
    }

    // No module list of its own: nothing is matched.
    override fun registerModules(registerMap: Map<String, ModuleRequestItem>): Boolean = false

    override fun isCycloneReady(): Boolean = Cyclone.config.fallbackEnabled

    override fun isEnabled(): Boolean = Cyclone.config.cacheEnabled

    override fun getFallbackCgi(): Cgi = Cyclone.config.musicwCgi

    override fun getDefaultCgi(): Cgi = Cyclone.config.musicuCgi

    override fun getServerCgi(): Cgi = Cyclone.config.musicsCgi

    /**
     * Null means no domain switch items are supplied.
     */
    override fun getDomainSwitchItems(): HashMap<String, DomainSwitchItem>? = null

    override fun getCgiList(): ArrayList<Cgi> = Cyclone.config.cgiList

    override fun getReqBlockController(): ReqBlockController = Cyclone.controller.reqBlockController

    override fun getHttpProxyController(): HttpProxyController = Cyclone.controller.httpProxyController

    override fun getCommonHeadersController(): CommonHeadersController = Cyclone.controller.commonHeadersController

    override fun getModuleRequests(): ArrayList<ModuleRequestItem> = Cyclone.config.moduleRequests

    /**
     * A new report controller is made on each call, unlike the controllers read from
     * Cyclone.controller.
     */
    override fun getReportController(): ReportController = CycloneReportController()

    override fun getCommonParamsController(): CommonParamsController = Cyclone.controller.commonParamsController

    override fun getRetryController(): RetryController = Cyclone.controller.retryController

    override fun getUrlConvertController(): UrlConvertController = Cyclone.controller.urlConvertController

    override fun getWnsAdapter(): WnsAdapter = Cyclone.adapter.wnsAdapter

    override fun getMerAdapter(): MerAdapterBase = Cyclone.adapter.merAdapter

    override fun getCidController(): CidController = Cyclone.controller.cidController
}
