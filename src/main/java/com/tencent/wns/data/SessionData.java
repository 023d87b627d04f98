/*
 * Holds a session's numeric uin, key and ticket bytes, version and status, and moves them across
 * an Android Parcel. writeToParcel and readFromParcel share one fixed layout: long, key, ticket,
 * an extra byte-array slot, then two ints. Any change must be made on both sides. The constructor
 * and setters store the caller's array references, so later changes to those arrays show through.
 * The static reset does nothing and getPlaceholder returns null.
 */
package com.tencent.wns.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.base.util.ByteUtils;

public final class SessionData implements Parcelable {

    public SessionData() {
    }

    /**
     * version and status are left at 0.
     */
    public SessionData(long uin, byte[] key, byte[] ticket) {
        this.uin = uin;
        this.sessionKey = key;
        this.ticket = ticket;
        
    }

    public byte[] sessionKey;
	public byte[] ticket;
	
    public long  uin;
	public int version;
	public int status;
	
	public void setUin(long uin)
	{
	    this.uin = uin;
	}	
	
	private long getUin()
	{
	    return this.uin;
	}

	public void setVersion(int version)
	{
	    this.version = version;
	}
	
	private int getVersion()
	{
	    return this.version;
	}
	
	public void setStatus(int status)
	{
	    this.status = status;
	}	

	public void setSessionKey(byte[] key) {
		this.sessionKey = key;
	}

	public void setTicket(byte[] sid) {
		this.ticket = sid;
	}
	
	public byte[] getSessionKey() {
		return sessionKey;
	}
	
	public byte[] getTicket() {
		return this.ticket;
	}
	
	public int getStatus() {
		return this.status;
	}

    public static final Parcelable.Creator<SessionData> CREATOR = new Parcelable.Creator() {
        public SessionData createFromParcel(Parcel source) {
            SessionData session = new SessionData();
            session.readFromParcel(source);
            return session;
        }
        
        public SessionData[] newArray(int size) {
            return new SessionData[size];
        }
    };
    
    public int describeContents() {
        return 0;
    }
    
    /**
     * Written as uin, key, ticket, the reserved slot, version, then status.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(uin);
        dest.writeByteArray(sessionKey);
        dest.writeByteArray(ticket);
        // reserved slot, always written empty
        dest.writeByteArray(null);
        dest.writeInt(version);
        dest.writeInt(status);          
    }
    
    public void readFromParcel(Parcel source) {
        uin = source.readLong();
        // createByteArray returns null when null was written, so a missing key or ticket survives
        // the round trip as null.
        sessionKey = source.createByteArray();
        ticket = source.createByteArray();
        // reserved slot, read and discarded
        source.createByteArray();
        version = source.readInt();
        status = source.readInt();        
    }
	
	public static void reset() {
	}

	public static byte[] getPlaceholder() {
		return null;
	}

}
