/*
 * Lists string constants naming where a DNS result came from; SOURCE retention keeps the
 * annotation out of compiled classes.
 */
package com.lordaren.cyclone.area;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface DnsSource {
  String sourceUnknown = "unknown";
  String sourceTestIpv6 = "testIpv6";
  String sourceBackup = "backup";
  String sourceLocal = "local";
  String sourceHttp = "http";
  String sourceMusic = "music";
}
