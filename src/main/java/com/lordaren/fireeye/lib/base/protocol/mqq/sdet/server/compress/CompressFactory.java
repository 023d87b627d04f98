package com.lordaren.fireeye.lib.base.protocol.mqq.sdet.server.compress;

/**
 * Factory:Compress
 * 
 */
public class CompressFactory
{

    public static ZipCompress zipCompress;

    public static GZipCompress gZipCompress;

    /**
     * Factory create a Compress instance
     * 
     * @param compressCode 1 for zip, 2 for gzip
     * @return CompressInterface instance, or null for an unknown code
     */
    public static CompressInterface createCompress( int compressCode )
    {
        CompressInterface compressInterface = null;

        switch ( compressCode )
        {
            case 1:
                compressInterface = createZipCompress();
                break;
            case 2:
                compressInterface = createGZipCompress();
                break;
            default:
                compressInterface = null;
        }

        return compressInterface;
    }

    /**
     * create zip instance
     * 
     * @return ZipCompress
     */
    public static CompressInterface createZipCompress()
    {
        return new ZipCompress();
    }

    /**
     * create gzip compress instance
     * 
     * @return GZipCompress
     */
    public static CompressInterface createGZipCompress()
    {
        return new GZipCompress();
    }
}
