/*
 * Compresses and decompresses whole byte arrays in memory with GZIP, using stream wrappers over
 * byte-array buffers.
 */
package com.lordaren.fireeye.crash.protocol.mqq.sdet.server.compress;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GZipCompress
  implements CompressInterface
{
  @Override
  public byte[] unZip(byte[] data)
    throws Exception
  {
    ByteArrayInputStream byteInput = new ByteArrayInputStream(data);
    // The constructor reads the GZIP header at once, so data that does not start with one throws
    // here.
    GZIPInputStream gzipInput = new GZIPInputStream(byteInput);
    byte[] buffer = new byte[1024];
    ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
    // Copies 1024-byte chunks until read returns -1 at the end of the stream.
    while (true)
    {
      int read = gzipInput.read(buffer, 0, buffer.length);
      if (read == -1)
        break;
      byteOutput.write(buffer, 0, read);
    }
    byte[] result = byteOutput.toByteArray();
    byteOutput.flush();
    byteOutput.close();
    gzipInput.close();
    byteInput.close();
    return result;
  }

  @Override
  public byte[] zip(byte[] data)
    throws Exception
  {
    ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
    GZIPOutputStream gzipOutput = new GZIPOutputStream(byteOutput);
    gzipOutput.write(data);
    gzipOutput.finish();
    gzipOutput.close();
    // The bytes are taken only after finish and close, so the GZIP trailer is part of the result.
    byte[] result = byteOutput.toByteArray();
    byteOutput.close();
    return result;
  }
}
