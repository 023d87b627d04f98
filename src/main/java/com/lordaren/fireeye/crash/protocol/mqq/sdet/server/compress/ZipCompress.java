/*
 * Packs a byte array into a one-entry ZIP archive in memory and unpacks an archive back to bytes.
 * Unpacking walks every entry but keeps only the bytes of the last entry it reads.
 */
package com.lordaren.fireeye.crash.protocol.mqq.sdet.server.compress;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipCompress
  implements CompressInterface
{
  public static void main(String[] args)
  {
  }

  @Override
  public byte[] unZip(byte[] data)
    throws Exception
  {
    ByteArrayInputStream byteInput = new ByteArrayInputStream(data);
    ZipInputStream zipInput = new ZipInputStream(byteInput);
    // This stays null when the stream yields no entry, so callers get null rather than an empty
    // array.
    byte[] result = null;
    // Only the content of the last entry is returned
    while (zipInput.getNextEntry() != null)
    {
      byte[] buffer = new byte[1024];
      ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
      while (true)
      {
        // Inside an entry, read returns -1 at the end of that entry, not of the archive, so each
        // pass of the outer loop collects exactly one entry.
        int read = zipInput.read(buffer, 0, buffer.length);
        if (read == -1)
          break;
        byteOutput.write(buffer, 0, read);
      }
      result = byteOutput.toByteArray();
      byteOutput.flush();
      byteOutput.close();
    }
    zipInput.close();
    byteInput.close();
    return result;
  }

  @Override
  public byte[] zip(byte[] data)
    throws Exception
  {
    ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
    ZipOutputStream zipOutput = new ZipOutputStream(byteOutput);
    ZipEntry entry = new ZipEntry("zip");
    // Declares the uncompressed size of the single entry, which is always named "zip".
    entry.setSize(data.length);
    zipOutput.putNextEntry(entry);
    zipOutput.write(data);
    zipOutput.closeEntry();
    zipOutput.close();
    // Closing the stream writes the central directory, so the archive bytes are complete only
    // after close.
    byte[] result = byteOutput.toByteArray();
    byteOutput.close();
    return result;
  }
}
