package com.tencent.qqmusicplayerprocess.network.dns.resolver;

import org.jetbrains.annotations.NotNull;

/**
 * 单个 DNS 解析源
 * <p>
 * 实现方通过 {@link DnsResolver#acceptResult(String, java.util.List)}、
 * {@link DnsResolver#tryNext()}、{@link DnsResolver#reportFailure(String, String)} 推进链路。
 */
public interface DnsSource {

    /**
     * 执行 DNS 解析并根据结果调用 resolver
     *
     * @param resolver 用于上报结果
     * @param domain 待解析的域名
     */
    void resolve(@NotNull DnsResolver resolver, @NotNull String domain);

}
