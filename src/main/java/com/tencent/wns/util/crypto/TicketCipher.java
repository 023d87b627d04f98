package com.tencent.wns.util.crypto;

/** Encrypts packet bodies and stored tickets; both methods give null when the data doesn't fit. */
public interface TicketCipher {
	byte[] encrypt(byte[] data);

	byte[] decrypt(byte[] data);
}
