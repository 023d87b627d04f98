/*
 * Carries nine raw byte arrays and one int of flags through an Android Parcel. Every field is
 * written and read in one fixed order: key, cookie, body, header, token, seed, nonce, sig,
 * sessionKey, then flags. writeToParcel, readFromParcel and CREATOR must all keep that order, or
 * each later field would be filled from its neighbour's bytes.
 */
package com.tencent.wns.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.base.util.ByteUtils;

public final class ByteBundle implements Parcelable {

	public byte[]			key;

	public byte[]			cookie;

	public byte[]			body;

	public byte[]			header;

	public byte[]			token;

	byte[]					seed;

	byte[]					nonce;

	public byte[]			sig;

	public byte[]			sessionKey;

	public int				flags;

	/**
	 * Setters store the caller's array reference as is, and getters return that same reference, so
	 * changing an array after handing it over or after reading it changes this bundle too.
	 */
	public final void setKey(byte[] value) {
		this.key = value;
	}

	public final void setCookie(byte[] value) {
		this.cookie = value;
	}

	private void setSig(byte[] value) {
		this.sig = value;
		
	}

	public final void setBody(byte[] value) {
		this.body = value;
	}

	private void setSessionKey(byte[] value) {
		this.sessionKey = value;
	}

	public final void setToken(byte[] value) {
		this.token = value;
	}

	private void setSeed(byte[] value) {
		this.seed = value;
	}

	private void setNonce(byte[] value) {
		this.nonce = value;
	}

	public final void setHeader(byte[] value) {
		this.header = value;
	}

	public final void setFlags(int value) {
		this.flags = value;
	}

	public final byte[] getKey() {
		return this.key;
	}

	public final byte[] getCookie() {
		return this.cookie;
	}

	public final byte[] getSig() {
		return this.sig;
	}

	public final byte[] getBody() {
		return this.body;
	}

	public final byte[] getSessionKey() {
		return this.sessionKey;
	}

	public final byte[] getToken() {
		return this.token;
	}

	private byte[] getSeed() {
		return this.seed;
	}

	private byte[] getNonce() {
		return this.nonce;
	}

	public final byte[] getHeader() {
		return this.header;
	}

	private int getFlags() {
		return this.flags;
	}

	@Override
	public final int describeContents() {
		// Zero tells Android the parcelled data holds no file descriptors.
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel parcel, int parcelFlags) {
		// Parcel.writeByteArray records a null array as length -1 and createByteArray turns that
		// back into null, so unset fields come back as null rather than as empty arrays.
		parcel.writeByteArray(this.key);
		parcel.writeByteArray(this.cookie);
		parcel.writeByteArray(this.body);
		parcel.writeByteArray(this.header);
		parcel.writeByteArray(this.token);
		parcel.writeByteArray(this.seed);
		parcel.writeByteArray(this.nonce);
		parcel.writeByteArray(this.sig);
		parcel.writeByteArray(this.sessionKey);
		parcel.writeInt(this.flags);
	}

	/**
	 * Refills this existing object in place, so the parcel must be positioned at the start of data
	 * written by writeToParcel.
	 */
	public final void readFromParcel(Parcel parcel) {
		this.key = parcel.createByteArray();
		this.cookie = parcel.createByteArray();
		this.body = parcel.createByteArray();
		this.header = parcel.createByteArray();
		this.token = parcel.createByteArray();
		this.seed = parcel.createByteArray();
		this.nonce = parcel.createByteArray();
		this.sig = parcel.createByteArray();
		this.sessionKey = parcel.createByteArray();
		this.flags = parcel.readInt();
	}

	public static final Parcelable.Creator<ByteBundle>	CREATOR	= new Parcelable.Creator<ByteBundle>() {
																	@Override
																	public ByteBundle createFromParcel(
																			Parcel parcel) {
																		// Repeats the readFromParcel sequence field by field
																		// instead of calling it, so a new field has to be
																		// added here as well as in the other two methods.
																		ByteBundle bundle = new ByteBundle();
																		bundle.key = parcel
																				.createByteArray();
																		bundle.cookie = parcel
																				.createByteArray();
																		bundle.body = parcel
																				.createByteArray();
																		bundle.header = parcel
																				.createByteArray();
																		bundle.token = parcel
																				.createByteArray();
																		bundle.seed = parcel
																				.createByteArray();
																		bundle.nonce = parcel
																				.createByteArray();
																		bundle.sig = parcel
																				.createByteArray();
																		bundle.sessionKey = parcel
																				.createByteArray();
																		bundle.flags = parcel
																				.readInt();
																		return bundle;
																	}

																	@Override
																	public ByteBundle[] newArray(
																			int size) {
																		// The returned array has every slot null, ready for
																		// the caller to fill.
																		return new ByteBundle[size];
																	}
																};
}
