package com.tencent.wns.util.crypto;

/**
 * A cipher on a key the caller holds. Without a key (the newest ticket rows) the data is kept as
 * it is.
 */
public final class RawTicketCipher implements TicketCipher {
	private final TicketCipher delegate;

	public RawTicketCipher() {
		delegate = new PlainTicketCipher();
	}

	public RawTicketCipher(byte[] key) {
		delegate = new KeyedTicketCipher((byte) 0, key);
	}

	@Override
	public byte[] encrypt(byte[] data) {
		return delegate.encrypt(data);
	}

	@Override
	public byte[] decrypt(byte[] data) {
		return delegate.decrypt(data);
	}
}
