/*
 * Carries seven text-and-flag fields and converts them between three forms. The first is a plain
 * '#'-joined string, produced by toString and read by parseRecord. The second hex-encodes each
 * field before joining, produced by encode and read by parseEncoded. The third is an Android
 * Parcel. The Parcel field order differs from the string order, so writeToParcel and
 * readFromParcel must be changed together.
 */
package com.tencent.wns.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.base.util.ByteUtils;

public final class RecordEntry implements Parcelable {
	
	public RecordEntry() {
		
	}
	/**
	 * Parameters do not match field names: domain goes to title, url to summary, bindUrl to url
	 * and bindType to label.
	 */
	public RecordEntry(String account, String domain, String url, String origin, String bindUrl, String bindType, boolean enabled) {
		this.account = account;
		this.title = domain;
		this.summary = url;
		this.origin = origin;
		this.url = bindUrl;
		this.label = bindType;
		this.enabled = enabled;
	}
	
	/**
	 * Needs exactly seven '#' parts. "a#b#c#d#e#f#1" gives enabled true, and any last part other
	 * than "1" gives false. A field containing '#' changes the part count, so the method returns
	 * null. A null field written by toString comes back as the four-letter string "null".
	 */
	private static RecordEntry parseRecord(String recString) {
		if(recString==null||recString.length()==0) 
			return null;
		else {
			String[] recFields = recString.split("#");
			if(recFields.length==7) {
				RecordEntry e = new RecordEntry();
				e.account = recFields[0];
				e.title = recFields[1];
				e.summary = recFields[2];
				e.origin = recFields[3];
				e.url = recFields[4];
				e.label = recFields[5];
				e.enabled = recFields[6].equals("1");
				return e;
			} else {
				return null;
			}
		}
	}

    /**
     * Same output as toString, which is the format parseRecord reads.
     */
    @Deprecated
    private String toLegacyString() {
        return toString();
    }

    private void setEnabled(boolean onoff) {
        this.enabled = onoff;
    }

    /**
     * Accepts seven or more parts and ignores any extras. Because each field is hex, a '#' inside
     * the original text cannot split a field. Bytes are turned back into text with the platform
     * default charset, matching the getBytes calls in encode.
     */
    private static RecordEntry parseEncoded(String recString) {
        if(recString==null||recString.length()==0)
            return null;
        else {
            String[] recFields = recString.split("#");
            if(recFields.length>=7) {
                RecordEntry e = new RecordEntry();
                e.account = new String(ByteUtils.hexToBytes(recFields[0]));
                e.title = new String(ByteUtils.hexToBytes(recFields[1]));
                e.summary = new String(ByteUtils.hexToBytes(recFields[2]));
                e.origin = new String(ByteUtils.hexToBytes(recFields[3]));
                e.url = new String(ByteUtils.hexToBytes(recFields[4]));
                e.label = new String(ByteUtils.hexToBytes(recFields[5]));
                e.enabled = new String(ByteUtils.hexToBytes(recFields[6])).equals("1");
                return e;
            } else {
                return null;
            }
        }
    }

    /**
     * Each field is hex-encoded and then joined with '#' in the same order parseEncoded expects. A
     * null field leaves an empty segment between separators.
     */
    private String encode() {
        StringBuilder sb = new StringBuilder();
        if(account!=null) {
            sb.append(ByteUtils.bytesToHex(account.getBytes()));
        }

        sb.append("#");
        if(title!=null) {
            sb.append(ByteUtils.bytesToHex(title.getBytes()));
        }

        sb.append("#");
        if(summary!=null) {
            sb.append(ByteUtils.bytesToHex(summary.getBytes()));
        }

        sb.append("#");
        if(origin!=null) {
            sb.append(ByteUtils.bytesToHex(origin.getBytes()));
        }

        sb.append("#");
        if(url!=null) {
            sb.append(ByteUtils.bytesToHex(url.getBytes()));
        }

        sb.append("#");
        if(label!=null) {
            sb.append(ByteUtils.bytesToHex(label.getBytes()));
        }

        sb.append("#");
        // The flag is hex-encoded like the other fields, so parseEncoded can decode all seven
        // segments the same way. The last segment is never empty, so String.split keeps every
        // earlier segment even when those are empty.
        sb.append(ByteUtils.bytesToHex((enabled?"1":"0").getBytes()));

        return sb.toString();
    }
	String account;
	String title;
	String summary;
	String origin;
	String url;
	String label;
    boolean enabled;

    private String getAccount() {
        return account;
    }

    private void setAccount(String account) {
        this.account = account;
    }

    private String getTitle() {
        return title;
    }

    private void setTitle(String title) {
        this.title = title;
    }

    private String getSummary() {
        return summary;
    }

    private void setSummary(String summary) {
        this.summary = summary;
    }

    private String getOrigin() {
        return origin;
    }

    private void setOrigin(String origin) {
        this.origin = origin;
    }

    private String getUrl() {
        return url;
    }

    private void setUrl(String url) {
        this.url = url;
    }

    private String getLabel() {
        return label;
    }

    private void setLabel(String label) {
        this.label = label;
    }

    private boolean isEnabled() {
        return enabled;
    }


    /**
     * Builds an empty record and fills it through readFromParcel, so that method's read order
     * defines the wire layout.
     */
    public static final Parcelable.Creator<RecordEntry> CREATOR = new Parcelable.Creator() {
        public RecordEntry createFromParcel(Parcel source) {
            RecordEntry record = new RecordEntry();
            record.readFromParcel(source);
            return record;
        }
        public RecordEntry[] newArray(int size) {
            return new RecordEntry[size];
        }
    };
    
	@Override
	public int describeContents() {
		return 0;
	}

    /**
     * Writes the plain format with the flag as "1" or "0". Null fields appear as "null".
     */
    @Deprecated
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(account).append("#")
				.append(title).append("#")
				.append(summary).append("#")
				.append(origin).append("#")
				.append(url).append("#")
				.append(label).append("#")
				.append(enabled?"1":"0");
		
		return builder.toString();
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order is url, summary, title, label, account, origin, then the flag as one byte.
		// readFromParcel reads in exactly this order.
		dest.writeString(url);
		dest.writeString(summary);
		dest.writeString(title);
		dest.writeString(label);
		dest.writeString(account);
		dest.writeString(origin);
		dest.writeByte((byte)(enabled?1:0));
	}

	public void readFromParcel(Parcel source) {
	  url = source.readString();
	  summary = source.readString();
	  title = source.readString();
	  label = source.readString();
	  account = source.readString();
	  origin = source.readString();
	  // Any byte other than 1 reads as false.
	  enabled = source.readByte()==1;
	}
}
