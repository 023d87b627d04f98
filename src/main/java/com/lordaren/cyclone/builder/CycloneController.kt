/*
 * Holds one replaceable controller per request concern, each preset to a default so no slot is
 * null at construction. Every slot is a public @JvmField var, letting Java callers swap in their
 * own implementation by plain field assignment. Most defaults are empty anonymous objects that
 * take all behaviour from their type; the timeout default alone overrides methods, answering null
 * for every lookup.
 */
package com.lordaren.cyclone.builder

import com.tencent.qqmusic.module.common.http.HttpTimeout
import com.lordaren.cyclone.builder.controller.CidController
import com.lordaren.cyclone.builder.controller.CommonConfigController
import com.lordaren.cyclone.builder.controller.CommonHeadersController
import com.lordaren.cyclone.builder.controller.CommonParamsController
import com.lordaren.cyclone.builder.controller.DnsPriorityController
import com.lordaren.cyclone.builder.controller.Http2RequestController
import com.lordaren.cyclone.builder.controller.HttpDnsController
import com.lordaren.cyclone.builder.controller.HttpProxyController
import com.lordaren.cyclone.builder.controller.ProcessController
import com.lordaren.cyclone.builder.controller.ReportController
import com.lordaren.cyclone.builder.controller.ReqBlockController
import com.lordaren.cyclone.builder.controller.RequestPriorityController
import com.lordaren.cyclone.builder.controller.RetryController
import com.lordaren.cyclone.builder.controller.SensitiveParamsController
import com.lordaren.cyclone.builder.controller.TimeoutController
import com.lordaren.cyclone.builder.controller.UrlConvertController

class CycloneController {

    @JvmField
    var cidController: CidController = object : CidController {}

    @JvmField
    var commonParamsController: CommonParamsController = object : CommonParamsController {}

    @JvmField
    var commonHeadersController: CommonHeadersController = object : CommonHeadersController {}

    @JvmField
    var httpDnsController: HttpDnsController = object : HttpDnsController {}

    @JvmField
    var httpProxyController: HttpProxyController = object : HttpProxyController {}

    @JvmField
    var reportController: ReportController = object : ReportController {}

    @JvmField
    var reqBlockController: ReqBlockController = object : ReqBlockController {}

    @JvmField
    var retryController: RetryController = object : RetryController {}

    // No timeout is supplied by default
    @JvmField
    var timeoutController: TimeoutController = object : TimeoutController {
        // Ignores type; any value yields null, and the nullable return type means callers have to
        // handle that case.
        override fun getTimeout(type: Int): HttpTimeout? {
            return null
        }

        // Host lookups are not consulted either: any host string, the empty one included, gets
        // null.
        override fun getTimeoutByHost(host: String): HttpTimeout? {
            return null
        }
    }

    @JvmField
    var urlConvertController: UrlConvertController = object : UrlConvertController {}

    /**
     * ProcessController and DnsPriorityController are classes, so these defaults are anonymous
     * subclasses built through their no-argument constructors rather than interface
     * implementations.
     */
    @JvmField
    var processController: ProcessController = object : ProcessController() {}

    @JvmField
    var dnsPriorityController: DnsPriorityController = object : DnsPriorityController() {}

    @JvmField
    var http2RequestController: Http2RequestController = object : Http2RequestController {}

    /**
     * These three empty bodies, like the other brace-free defaults, compile only because their
     * interfaces declare no abstract members; every call runs the interface's own method bodies.
     */
    @JvmField
    var commonConfigController: CommonConfigController = object : CommonConfigController {

    }

    @JvmField
    var sensitiveParamsController: SensitiveParamsController = object : SensitiveParamsController {

    }

    @JvmField
    var requestPriorityController: RequestPriorityController = object : RequestPriorityController {

    }
}
