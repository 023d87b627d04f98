/*
 * Compresses and expands whole byte arrays in gzip format, entirely in memory through byte-array
 * streams. zip and unZip are inverses, so unZip(zip(x)) gives back the same bytes as x.
 */
package com.lordaren.fireeye.lib.base.protocol.mqq.sdet.server.compress;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * gzip
 * 
 */
public class GZipCompress implements CompressInterface
{

    /**
     * decompress
     * 
     * @param data byte[]
     * @return byte[]
     * @throws Exception
     */
    @Override
    public byte[] unZip( byte[] data ) throws Exception
    {
        ByteArrayInputStream bais = new ByteArrayInputStream( data );
        // The GZIPInputStream constructor reads the gzip header at once, so input that is not gzip
        // fails here with an exception before the copy loop runs.
        GZIPInputStream gzipInputStream = new GZIPInputStream( bais );
        byte[] byt = new byte[1024];
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int num;

        // Copies up to 1024 decompressed bytes per pass until read returns -1; e.g. 2500 bytes may
        // arrive as 1024, 1024 and 452.
        while ( ( num = gzipInputStream.read( byt, 0, byt.length ) ) != -1 )
        {
            bos.write( byt, 0, num );
        }

        byt = bos.toByteArray();
        bos.flush();
        bos.close();
        gzipInputStream.close();
        bais.close();

        return byt;
    }

    /**
     * compress
     * 
     * @param data byte[]
     * @return byte[]
     * @throws Exception
     */
    @Override
    public byte[] zip( byte[] data ) throws Exception
    {
        byte[] newByte = null;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        GZIPOutputStream gZipOutputStream = new GZIPOutputStream( baos );
        gZipOutputStream.write( data );
        // finish writes the compressed tail and the gzip trailer into baos; toByteArray has to
        // come after it, or the result would lack the trailer and unZip would reject it.
        gZipOutputStream.finish();
        gZipOutputStream.close();
        newByte = baos.toByteArray();
        baos.close();

        return newByte;
    }
}
