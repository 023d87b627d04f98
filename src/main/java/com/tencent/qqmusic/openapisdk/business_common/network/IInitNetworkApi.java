/*
 * Exposes the network layer's setup. It returns the DNS resolver context and the Cyclone current
 * and environment objects. It also returns the Cgi endpoints, namely fallback, default, server and
 * a full list, along with domain switch items. Finally it gives the controllers and adapters
 * applied to requests for headers, common params, retry, proxy, blocking, URL conversion,
 * reporting and cid. Module requests can be registered through a map. Every getter is declared
 * non-null except getDomainSwitchItems.
 */
package com.tencent.qqmusic.openapisdk.business_common.network;

import com.tencent.qqmusiccommon.appconfig.Cgi;
import com.tencent.qqmusiccommon.cgi.request.ModuleRequestItem;
import com.tencent.qqmusicplayerprocess.network.dns.resolver.DnsResolverContext;
import com.lordaren.cyclone.builder.CycloneCurrent;
import com.lordaren.cyclone.builder.CycloneEnvironment;
import com.lordaren.cyclone.builder.adapter.WnsAdapter;
import com.lordaren.cyclone.builder.adapter.mer.MerAdapterBase;
import com.lordaren.cyclone.builder.controller.CidController;
import com.lordaren.cyclone.builder.controller.CommonHeadersController;
import com.lordaren.cyclone.builder.controller.CommonParamsController;
import com.lordaren.cyclone.builder.controller.HttpProxyController;
import com.lordaren.cyclone.builder.controller.ReportController;
import com.lordaren.cyclone.builder.controller.ReqBlockController;
import com.lordaren.cyclone.builder.controller.RetryController;
import com.lordaren.cyclone.builder.controller.UrlConvertController;
import com.lordaren.cyclone.domain.DomainSwitchItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IInitNetworkApi {

    @NotNull DnsResolverContext getDnsResolverContext();

    @NotNull CycloneCurrent getCycloneCurrent();

    @NotNull CycloneEnvironment getCycloneEnvironment();

    /**
     * Accepts a map keyed by String whose values are ModuleRequestItem or a subtype, and returns a
     * boolean result of the registration.
     */
    boolean registerModules(@NotNull Map<String, ? extends ModuleRequestItem> registerMap);

    /**
     * Cyclone readiness and the enabled state are separate flags, so each can be checked on its
     * own.
     */
    boolean isCycloneReady();

    boolean isEnabled();

    @NotNull Cgi getFallbackCgi();

    @NotNull Cgi getDefaultCgi();

    @NotNull Cgi getServerCgi();

    /**
     * The only nullable getter, so callers must check for null before reading the map.
     */
    @Nullable HashMap<String, DomainSwitchItem> getDomainSwitchItems();

    @NotNull ArrayList<Cgi> getCgiList();

    @NotNull ReqBlockController getReqBlockController();

    @NotNull HttpProxyController getHttpProxyController();

    @NotNull CommonHeadersController getCommonHeadersController();

    /**
     * Declared as ArrayList, not List, and the same holds for getCgiList.
     */
    @NotNull ArrayList<ModuleRequestItem> getModuleRequests();

    @NotNull ReportController getReportController();

    @NotNull CommonParamsController getCommonParamsController();

    @NotNull RetryController getRetryController();

    @NotNull UrlConvertController getUrlConvertController();

    @NotNull WnsAdapter getWnsAdapter();

    @NotNull MerAdapterBase getMerAdapter();

    @NotNull CidController getCidController();
}
