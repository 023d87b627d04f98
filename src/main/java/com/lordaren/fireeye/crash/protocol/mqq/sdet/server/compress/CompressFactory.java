/*
 * Maps a numeric type to a compressor: 1 gives a ZIP codec, 2 gives a GZIP codec, and any other
 * value gives null. Each call builds a new instance.
 */
package com.lordaren.fireeye.crash.protocol.mqq.sdet.server.compress;

public class CompressFactory
{
  private static GZipCompress gzip;
  private static ZipCompress zip;

  public static CompressInterface getCompress(int type)
  {
    if (type == 1)
      return getZipCompress();
    if (type == 2)
      return getGZipCompress();
    return null;
  }

  public static CompressInterface getGZipCompress()
  {
    return new GZipCompress();
  }

  public static CompressInterface getZipCompress()
  {
    return new ZipCompress();
  }
}
