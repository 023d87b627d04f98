/*
 * Carries an ordered list of OpUnits as one unit of work and makes it Parcelable, so a batch of
 * puts, removes and clears can cross a Binder call intact.
 */
package com.tencent.qqmusic.splib;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Transaction implements Parcelable {

    public static final boolean DEBUG = false;

    public final List<OpUnit> opUnits;

    public Transaction(List<OpUnit> opUnits) {
        this.opUnits = opUnits;
    }

    @Override
    public String toString() {
        // With DEBUG off, only the size is printed, so logs never hold keys or values.
        if (DEBUG) {
            return opUnits.toString();
        } else {
            return "<size:" + opUnits.size() + ">";
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel holds only the typed list, and the Parcel constructor must read it back in
        // the same form with OpUnit.CREATOR.
        dest.writeTypedList(opUnits);
    }

    public Transaction(Parcel in) {
        opUnits = in.createTypedArrayList(OpUnit.CREATOR);
    }

    public static final Creator<Transaction> CREATOR = new Creator<Transaction>() {
        @Override
        public Transaction createFromParcel(Parcel source) {
            return new Transaction(source);
        }

        @Override
        public Transaction[] newArray(int size) {
            return new Transaction[size];
        }
    };
}
