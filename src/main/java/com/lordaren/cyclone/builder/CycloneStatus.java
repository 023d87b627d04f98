/*
 * Derives feature flags from CgiDnsManager's IP support: overall and CGI DNS need IPv4, secondary
 * needs IPv6, and all needs both.
 */
package com.lordaren.cyclone.builder;

import com.tencent.qqmusicplayerprocess.network.dns.CgiDnsManager;

public final class CycloneStatus {

  public final boolean isEnabled() {
    return this.isCgiDnsEnabled();
  }

  public final boolean isCgiDnsEnabled() {
    CgiDnsManager dnsManager = CgiDnsManager.INSTANCE;
    return dnsManager.isSupportV4();
  }

  /**
   * IPv4 support alone gives false here; both checks must pass.
   */
  public final boolean isAllEnabled() {
    CgiDnsManager dnsManager = CgiDnsManager.INSTANCE;
    return dnsManager.isSupportV4() && dnsManager.isSupportV6();
  }

  public final boolean isSecondaryEnabled() {
    CgiDnsManager dnsManager = CgiDnsManager.INSTANCE;
    return dnsManager.isSupportV6();
  }

}
