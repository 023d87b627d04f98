package com.tencent.wns.util.crypto;

/** No encryption: the data passes unchanged. */
public class PlainTicketCipher implements TicketCipher {
	@Override
	public byte[] encrypt(byte[] data) {
		return data;
	}

	@Override
	public byte[] decrypt(byte[] data) {
		return data;
	}
}
