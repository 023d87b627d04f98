/*
 * Holds one account's login details and sends them between processes as a Parcelable.
 * writeToParcel and createFromParcel must handle the same fields in the same order and with the
 * same types. A field added to only one of them shifts every field read after it.
 */
package com.tencent.wns.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A signed-in account as the ticket store keeps it. The uid comes from the identity.
 */
public final class LoginRecord implements Parcelable {
	/**
	 * The ten-argument constructor fills only the first ten fields; identity, localLoginType,
	 * registered and the fields after them keep their defaults (null, 0, false).
	 */
	public String account;
	public long uin;
	public int loginType;
	public long longinTime;
	public int age;
	public int gender;
	public int faceId;
	public String nickName;
	public byte[] sig;
	public byte[] skey;
	public UserIdentity identity;
	public int localLoginType;
	public boolean registered;
	public String city;
	public String country;
	public boolean closed;
	public String logo;
	public String province;
	public String openId;

	public LoginRecord() {
	}

	/** uin is the stored text; one that is not a number gives 0. */
	public LoginRecord(String account, String uin, int loginType, long longinTime, int age, int gender,
			int faceId, String nickName, byte[] sig, byte[] skey) {
		this.account = account;
		try {
			// For example, "10001" gives 10001, while null or "abc" give 0; a number outside the
			// long range also throws and gives 0.
			this.uin = uin == null ? 0 : Long.parseLong(uin);
		} catch (NumberFormatException e) {
			this.uin = 0;
		}
		this.loginType = loginType;
		this.longinTime = longinTime;
		this.age = age;
		this.gender = gender;
		this.faceId = faceId;
		this.nickName = nickName;
		this.sig = sig;
		this.skey = skey;
	}

	public String getUid() {
		// Null until identity is set, as it is after the ten-argument constructor.
		return identity == null ? null : identity.uid;
	}

	@Override
	public int describeContents() {
		// The parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(account);
		dest.writeLong(uin);
		dest.writeInt(loginType);
		dest.writeLong(longinTime);
		dest.writeInt(age);
		dest.writeInt(gender);
		dest.writeInt(faceId);
		dest.writeString(nickName);
		dest.writeByteArray(sig);
		dest.writeByteArray(skey);
		// identity may be null; it is written as a nested Parcelable and read back with
		// UserIdentity's class loader.
		dest.writeParcelable(identity, flags);
		dest.writeInt(localLoginType);
		// Booleans travel as 1 or 0, and the reader takes only 1 as true.
		dest.writeInt(registered ? 1 : 0);
		dest.writeString(city);
		dest.writeString(country);
		dest.writeInt(closed ? 1 : 0);
		dest.writeString(logo);
		dest.writeString(province);
		dest.writeString(openId);
	}

	public static final Parcelable.Creator<LoginRecord> CREATOR = new Parcelable.Creator<LoginRecord>() {
		@Override
		public LoginRecord createFromParcel(Parcel in) {
			LoginRecord r = new LoginRecord();
			r.account = in.readString();
			r.uin = in.readLong();
			r.loginType = in.readInt();
			r.longinTime = in.readLong();
			r.age = in.readInt();
			r.gender = in.readInt();
			r.faceId = in.readInt();
			r.nickName = in.readString();
			// createByteArray gives back null for an array that was written as null.
			r.sig = in.createByteArray();
			r.skey = in.createByteArray();
			r.identity = in.readParcelable(UserIdentity.class.getClassLoader());
			r.localLoginType = in.readInt();
			r.registered = in.readInt() == 1;
			r.city = in.readString();
			r.country = in.readString();
			r.closed = in.readInt() == 1;
			r.logo = in.readString();
			r.province = in.readString();
			r.openId = in.readString();
			return r;
		}

		@Override
		public LoginRecord[] newArray(int size) {
			// Used by Parcel when it reads an array of records.
			return new LoginRecord[size];
		}
	};

	@Override
	public String toString() {
		// Only account, uin, identity and loginType are printed; sig and skey are not.
		return "LoginRecord[account=" + account + ", uin=" + uin + ", " + identity + ", loginType=" + loginType + "]";
	}
}
