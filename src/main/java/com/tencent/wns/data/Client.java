/*
 * Describes the client app: its app id, version, channel, key, business type, login type,
 * quick-verification switch and DNS choice. It moves between processes either as a Parcelable or
 * as a semicolon-separated string. toString writes the exact nine-field layout that the String
 * constructor parses back, and writeToParcel mirrors readFromParcel. Parsing, unparcelling and the
 * setter all store the DNS choice through setWhichDns, which also commits it to the shared data
 * preferences. Two clients are equal whenever their app ids match, whatever their other fields
 * hold.
 */
package com.tencent.wns.data;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.base.Global;
import com.tencent.base.util.ByteUtils;
import com.tencent.wns.data.Const.BusinessType;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicInteger;

public final class Client implements Parcelable, Serializable {
	/**
	 * Shared by all instances: each new Client takes the next value, starting at 1, even if
	 * parsing or unparcelling then overwrites its id.
	 */
	private static AtomicInteger	ID_COUNTER	= new AtomicInteger();

	public int						appId		= 0;
	public String					version		= "N/A";
	public String					channelId	= "N/A";
	public String					appKey		= "N/A";
	public boolean					isQuickVerification		= false;
	private int						whichDns				= 0;
	public BusinessType				business	= BusinessType.SIMPLE;
	int								id			= ID_COUNTER.incrementAndGet();
	public int						loginType	= 2;

	private int getId() {
		return this.id;
	}

	private int getLoginType() {
		return this.loginType;
	}

	private int getWhichDns() {
		return this.whichDns;
	}

	public Client() {
	}

	public Client(String str) {
		parseFields(str);
	}

	private void parseFields(String str) {
		// Expects the toString layout
		// id;appId;version;channelId;appKey;businessOrdinal;loginType;quick;whichDns. split drops
		// trailing empty strings, so the trailing ';' from toString adds no tenth field. No text
		// field may itself contain ';', or every later field shifts.
		String[] fields = str.split(";");
		// With fewer than nine fields nothing is assigned, and the instance keeps its defaults,
		// including its counter-assigned id.
		if ((fields != null) && (fields.length >= 9)) {
			// Worked case: "5;1000;1.0;ch;k;1;2;1;0;" gives id 5, appId 1000, version "1.0",
			// business IM, loginType 2, quick verification on and whichDns 0.
			this.id = ByteUtils.parseIntOrDefault(fields[0], -1);
			this.appId = ByteUtils.parseIntOrDefault(fields[1], 0);
			this.version = fields[2];
			this.channelId = fields[3];
			this.appKey = fields[4];
			// The business type travels as its enum ordinal; an ordinal outside the enum's range
			// becomes SIMPLE through fromOrdinal.
			this.business = BusinessType.fromOrdinal(ByteUtils.parseIntOrDefault(fields[5], 0));
			this.loginType = ByteUtils.parseIntOrDefault(fields[6], -1);
			int quickVerification = ByteUtils.parseIntOrDefault(fields[7], 0);
			this.isQuickVerification = (quickVerification != 0);
			// Because this goes through the setter, parsing a string also writes whichDns to the
			// shared preferences.
			setWhichDns(ByteUtils.parseIntOrDefault(fields[8], 0));
		}
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(this.id);
		builder.append(";");
		builder.append(this.appId);
		builder.append(";");
		builder.append(this.version);
		builder.append(";");
		builder.append(this.channelId);
		builder.append(";");
		builder.append(this.appKey);
		builder.append(";");
		builder.append(this.business.ordinal());
		builder.append(";");
		builder.append(this.loginType);
		builder.append(";");
		builder.append(this.isQuickVerification ? 1 : 0);
		builder.append(";");
		builder.append(this.whichDns);
		builder.append(";");
		return builder.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// The order here must match readFromParcel exactly: business goes out as its ordinal int,
		// and the boolean as a single byte, 1 or 0.
		parcel.writeInt(this.id);
		parcel.writeInt(this.appId);
		parcel.writeString(this.version);
		parcel.writeString(this.channelId);
		parcel.writeString(this.appKey);
		this.business.writeToParcel(parcel);
		parcel.writeInt(this.loginType);
		parcel.writeByte((byte) (this.isQuickVerification ? 1 : 0));
		parcel.writeInt(this.whichDns);
	}

	public void readFromParcel(Parcel parcel) {
		this.id = parcel.readInt();
		this.appId = parcel.readInt();
		this.version = parcel.readString();
		this.channelId = parcel.readString();
		this.appKey = parcel.readString();
		this.business = BusinessType.fromParcel(parcel);
		this.loginType = parcel.readInt();
		this.isQuickVerification = (parcel.readByte() != 0);
		// As in parseFields, unparcelling also persists whichDns to the preferences.
		setWhichDns(parcel.readInt());
	}

	public static final Parcelable.Creator<Client>	CREATOR					= new Parcelable.Creator<Client>() {
																				@Override
																				public Client createFromParcel(Parcel parcel) {
																					// The fresh instance first draws a counter id, and
																					// readFromParcel then replaces it with the parcelled
																					// one, so the counter advances on every unparcel.
																					Client client = new Client();
																					client.readFromParcel(parcel);

																					return client;
																				}

																				@Override
																				public Client[] newArray(int size) {
																					return new Client[size];
																				}
																			};

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setQuickVerification(boolean bQuickVerification) {
		this.isQuickVerification = bQuickVerification;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public void setWhichDns(int whichDns) {
		this.whichDns = whichDns;

		// commit writes synchronously, blocking the calling thread until the preferences are
		// saved.
		SharedPreferences.Editor editor = Global.getDataPrefs().edit();
		editor.putInt("whichDns", whichDns);
		editor.commit();
	}

	public void setBusiness(BusinessType bizType) {
		this.business = bizType;
	}

	public int getAppId() {
		return this.appId;
	}

	public String getChannelId() {
		return this.channelId;
	}

	public String getVersion() {
		return this.version;
	}

	public boolean isQuickVerification() {
		return this.isQuickVerification;
	}

	public String getAppKey() {
		return this.appKey;
	}

	public BusinessType getBusiness() {
		return this.business;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other)
			return true;
		if (other == null)
			return false;
		if (getClass() != other.getClass())
			return false;
		Client otherClient = (Client) other;

		return this.appId == otherClient.appId;
	}

	@Override
	public int hashCode() {
		return this.appId;
	}
}
