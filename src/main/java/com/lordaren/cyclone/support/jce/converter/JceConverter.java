/*
 * Exposes one shared MRConverter named "jce", built from the JCE request, response and response
 * item converters plus two JceByteParcelable instances; getConverter returns that same instance.
 */
package com.lordaren.cyclone.support.jce.converter;

import com.tencent.qqmusiccommon.cgi.converter.base.MRConverter;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class JceConverter {

  @NotNull
  public static final JceConverter INSTANCE = new JceConverter();

  @NotNull
  public static final MRConverter converter = new MRConverter(
      "jce",
      new JceRequestConverter(),
      new JceByteParcelable(),
      new JceResponseConverter(),
      new JceByteParcelable(),
      new JceResponseItemConverter()
  );

  @JvmStatic
  @NotNull
  public static final MRConverter getConverter() {
    return converter;
  }
}
