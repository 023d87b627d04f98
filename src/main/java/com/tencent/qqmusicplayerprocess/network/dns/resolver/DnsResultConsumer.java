package com.tencent.qqmusicplayerprocess.network.dns.resolver;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * DNS 结果消费者
 */
public interface DnsResultConsumer {

    /**
     * 应用单 IP 解析结果
     *
     * @param domain    域名
     * @param source    解析来源
     * @param ip        解析得到的 IP
     * @param dt        解析耗时（毫秒）
     * @param resultId  结果标识
     */
    void onResolved(@NotNull String domain, @NotNull String source, @Nullable String ip, long dt,  int resultId);

    /**
     * 应用多 IP 解析结果
     *
     * @param domain   域名
     * @param source   解析来源
     * @param ips      IP 列表
     * @param dt       解析耗时（毫秒）
     * @param resultId 结果标识
     * @return 是否采纳该解析结果
     */
    boolean onResolvedList(@NotNull String domain, @NotNull String source, @Nullable List<String> ips, long dt, int resultId);
}
