/*
 * Wraps a byte array as a one-entry zip archive and reads archives back, all in memory. zip stores
 * its input under a single entry named "zip". unZip walks every entry but keeps only the bytes of
 * the last, so a round trip returns the original bytes, while an archive with several entries
 * yields just its final one.
 */
package com.lordaren.fireeye.lib.base.protocol.mqq.sdet.server.compress;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Zip
 * 
 */
public class ZipCompress implements CompressInterface
{

    /**
     * decompress; only the content of the last entry is returned
     * 
     * @param srcbytes byte[]
     * @return byte[]
     * @throws Exception
     */
    @Override
    public byte[] unZip( byte[] srcbytes ) throws Exception
    {
        byte[] newByte = null;
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream( srcbytes );
        ZipInputStream zipInputStream = new ZipInputStream( byteArrayInputStream );
        // If the archive has no entries, the loop never runs and the method returns null rather
        // than an empty array.
        while ( zipInputStream.getNextEntry() != null )
        {
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int num;
            // read returns -1 at the end of the current entry, not of the whole archive, so each
            // entry is drained on its own into a fresh buffer.
            while ( ( num = zipInputStream.read( buffer, 0, buffer.length ) ) != -1 )
            {
                bos.write( buffer, 0, num );
            }
            buffer = bos.toByteArray();
            newByte = buffer;
            bos.flush();
            bos.close();
        }
        zipInputStream.close();
        byteArrayInputStream.close();

        return newByte;
    }

    /**
     * compress
     * 
     * @param srcbytes byte[]
     * @return byte[]
     * @throws Exception
     */
    @Override
    public byte[] zip( byte[] srcbytes ) throws Exception
    {
        byte[] newByte = null;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ZipOutputStream zos = new ZipOutputStream( baos );
        ZipEntry entry = new ZipEntry( "zip" );
        // Records the uncompressed length in the entry; closeEntry checks it against the bytes
        // actually written and throws if they differ.
        entry.setSize( srcbytes.length );
        zos.putNextEntry( entry );
        zos.write( srcbytes );
        zos.closeEntry();
        // close writes the archive's central directory; reading baos before it would give an
        // incomplete archive.
        zos.close();
        newByte = baos.toByteArray();
        baos.close();

        return newByte;
    }

    public static void main( String[] args )
    {
    }
}
