/*
 * Pairs a string uid with a numeric uin and sends them through a Parcel as a string followed by a
 * long. The CREATOR reads them back in that order. The no-argument constructor leaves uid as an
 * empty string, but the two-argument constructor stores whatever it is given, including null.
 */
package com.tencent.wns.data;

import android.os.Parcel;
import android.os.Parcelable;

public class UserIdentity implements Parcelable {

    public String uid = "";
    public long uin;

    public UserIdentity() {}

    public UserIdentity(String openId, long uin) {
        this.uid = openId;
        this.uin = uin;
    }

    /**
     * A raw Creator whose overrides return Object; the typed work happens in the private helpers.
     */
    public static final Parcelable.Creator<UserIdentity> CREATOR = new Parcelable.Creator() {

        private UserIdentity readFromParcel(Parcel source) {
            UserIdentity identity = new UserIdentity();
            identity.uid = source.readString();
            identity.uin = source.readLong();

            return identity;
        }

        private UserIdentity[] createArray(int size) {
            return new UserIdentity[size];
        }

        @Override
        public Object createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        @Override
        public Object[] newArray(int size) {
            return createArray(size);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeLong(uin);
    }

    @Override
    public String toString() {
        // For example, this gives "uid=abc, uin=42", or "uid=null, ..." when uid is null.
        return "uid=" + uid + ", uin=" + uin;
    }
}
