package com.tencent.wns.data.protocol;

public final class ProtocolFlags {
  public static final char FLAG_FOUR = '\u0004';
  public static final char FLAG_TWO = '\u0002';
}
