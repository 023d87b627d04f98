package com.lordaren.fireeye.lib.base.protocol.mqq.sdet.server.compress;

/**
 * A way to pack and unpack report data; CompressFactory hands out one per compress code.
 */
public interface CompressInterface
{
    byte[] zip( byte[] data ) throws Exception;

    byte[] unZip( byte[] data ) throws Exception;
}
