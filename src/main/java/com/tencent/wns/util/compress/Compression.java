package com.tencent.wns.util.compress;

/** A packet body codec; both methods return null when the data can't be handled. */
public interface Compression {
	byte[] compress(byte[] data);

	byte[] decompress(byte[] data);
}
