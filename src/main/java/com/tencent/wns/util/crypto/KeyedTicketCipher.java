/*
 * Encrypts with TEA over a key built once in the constructor. encrypt pads the data and chains the
 * blocks, and decrypt undoes the chaining and then checks the padding. The zero tail doubles as a
 * check: a wrong key or corrupted data almost surely leaves non-zero bytes there, and decrypt then
 * returns null.
 */
package com.tencent.wns.util.crypto;

import java.security.SecureRandom;
import java.util.Arrays;

/**
 * TEA (16 rounds) in the chained mode with random padding that the channel uses: one byte holding
 * the pad length, the pad, two salt bytes, the data and seven zero bytes, each 8-byte block
 * chained to the one before. The first 16 bytes of the ticket are the key (padded with zeros).
 */
public class KeyedTicketCipher implements TicketCipher {
	private static final int DELTA = 0x9E3779B9;
	private static final SecureRandom RANDOM = new SecureRandom();
	protected final byte type;
	private final int[] key;

	public KeyedTicketCipher(byte type, byte[] ticket) {
		this.type = type;
		// Longer tickets are cut to 16 bytes and shorter ones padded, and the four key words are
		// read big-endian.
		byte[] k = Arrays.copyOf(ticket == null ? new byte[0] : ticket, 16);
		key = new int[4];
		for (int i = 0; i < 4; i++) {
			key[i] = readInt(k, i * 4);
		}
	}

	@Override
	public byte[] encrypt(byte[] data) {
		if (data == null) {
			return null;
		}
		// Chooses fill so that 1 + fill + 2 + data + 7 is a multiple of 8. Five data bytes give
		// fill 1 and 16 bytes, six give fill 0 and 16 bytes, and an empty array gives fill 6 and
		// 16 bytes.
		int fill = (8 - (data.length + 10) % 8) % 8;
		byte[] plain = new byte[1 + fill + 2 + data.length + 7];
		RANDOM.nextBytes(plain);
		// Keeps the random high five bits and stores fill in the low three; decrypt reads it back
		// with & 7.
		plain[0] = (byte) ((plain[0] & 0xF8) | fill);
		System.arraycopy(data, 0, plain, 3 + fill, data.length);
		Arrays.fill(plain, plain.length - 7, plain.length, (byte) 0);
		byte[] out = new byte[plain.length];
		byte[] prevCipher = new byte[8], prevPlain = new byte[8], block = new byte[8];
		for (int pos = 0; pos < plain.length; pos += 8) {
			for (int i = 0; i < 8; i++) {
				// Each block is XORed with the previous ciphertext before TEA, and the result with
				// the previous pre-TEA block. Both start as zeros.
				block[i] = (byte) (plain[pos + i] ^ prevCipher[i]);
			}
			byte[] enc = tea(block, true);
			for (int i = 0; i < 8; i++) {
				out[pos + i] = (byte) (enc[i] ^ prevPlain[i]);
			}
			// Saved now because the next pass overwrites block, and the next output is XORed with
			// it.
			prevPlain = block.clone();
			System.arraycopy(out, pos, prevCipher, 0, 8);
		}
		return out;
	}

	@Override
	public byte[] decrypt(byte[] data) {
		// encrypt never gives fewer than 16 bytes or a length that is not a multiple of 8, so such
		// input cannot be a ticket.
		if (data == null || data.length < 16 || data.length % 8 != 0) {
			return null;
		}
		byte[] plain = new byte[data.length];
		byte[] prevCipher = new byte[8], prevPlain = new byte[8], block = new byte[8];
		for (int pos = 0; pos < data.length; pos += 8) {
			for (int i = 0; i < 8; i++) {
				block[i] = (byte) (data[pos + i] ^ prevPlain[i]);
			}
			// TEA decryption yields the chained block, which serves as prevPlain for the next step
			// just as in encrypt.
			prevPlain = tea(block, false);
			for (int i = 0; i < 8; i++) {
				plain[pos + i] = (byte) (prevPlain[i] ^ prevCipher[i]);
			}
			System.arraycopy(data, pos, prevCipher, 0, 8);
		}
		for (int i = plain.length - 7; i < plain.length; i++) {
			if (plain[i] != 0) {
				return null;
			}
		}
		// Skips the length byte, the fill bytes and the two salt bytes. A start beyond the zero
		// tail means the header does not fit the data.
		int start = 3 + (plain[0] & 7);
		if (start > plain.length - 7) {
			return null;
		}
		return Arrays.copyOfRange(plain, start, plain.length - 7);
	}

	private byte[] tea(byte[] in, boolean encrypt) {
		int y = readInt(in, 0), z = readInt(in, 4);
		// Decryption starts from the sum after 16 rounds, wrapping in int, and steps it back, so
		// the rounds are undone in reverse order.
		int sum = encrypt ? 0 : DELTA * 16;
		for (int round = 0; round < 16; round++) {
			if (encrypt) {
				sum += DELTA;
				y += ((z << 4) + key[0]) ^ (z + sum) ^ ((z >>> 5) + key[1]);
				z += ((y << 4) + key[2]) ^ (y + sum) ^ ((y >>> 5) + key[3]);
			} else {
				z -= ((y << 4) + key[2]) ^ (y + sum) ^ ((y >>> 5) + key[3]);
				y -= ((z << 4) + key[0]) ^ (z + sum) ^ ((z >>> 5) + key[1]);
				sum -= DELTA;
			}
		}
		byte[] out = new byte[8];
		writeInt(out, 0, y);
		writeInt(out, 4, z);
		return out;
	}

	private static int readInt(byte[] b, int off) {
		return (b[off] & 0xff) << 24 | (b[off + 1] & 0xff) << 16 | (b[off + 2] & 0xff) << 8 | (b[off + 3] & 0xff);
	}

	private static void writeInt(byte[] b, int off, int v) {
		b[off] = (byte) (v >>> 24);
		b[off + 1] = (byte) (v >>> 16);
		b[off + 2] = (byte) (v >>> 8);
		b[off + 3] = (byte) v;
	}
}
