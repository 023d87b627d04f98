/*
 * Lists the area string constants, kept only in source because the annotation has SOURCE
 * retention.
 */
package com.lordaren.cyclone.area;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface CgiArea {
  String areaUnknown = "unknown";
  String areaSz = "sz";
  String areaSh = "sh";
  String areaTj = "tj";
}
