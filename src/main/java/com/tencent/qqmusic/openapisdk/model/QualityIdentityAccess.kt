/*
 * Holds one integer per audio quality level. Gson reads each value from the key named in its
 * SerializedName, which can differ from the property name (LQ reads "FQ"). The class also travels
 * between Android components as a Parcelable. A Parcel carries no keys, so writeToParcel and the
 * Parcel constructor must handle the twelve fields in the same order. equals and hashCode both use
 * all twelve fields.
 */
package com.tencent.qqmusic.openapisdk.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class QualityIdentityAccess(
    @SerializedName("FQ")
    val LQ: Int = 0,
    @SerializedName("STANDARD")
    val STANDARD: Int = 0,
    @SerializedName("HQ")
    val HQ: Int = 0,
    @SerializedName("SQ")
    val SQ: Int = 0,
    @SerializedName("XQ")
    val XQ: Int = 0,
    @SerializedName("DOLBY")
    val DOLBY: Int = 0,
    @SerializedName("FLYRA")
    val FLYRA: Int = 0,
    @SerializedName("ATMOS")
    val ATMOS: Int = 0,
    @SerializedName("WANOS")
    val WANOS: Int = 0,
    @SerializedName("VINYL")
    val VINYL: Int = 0,
    @SerializedName("SQLITE")
    val SQ_SR: Int = 0,
    @SerializedName("DTS")
    val DTS: Int = 0,
) : Parcelable {
    /**
     * Reads the ints in declaration order, matching writeToParcel; a new field must be added at
     * the same position in both.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt()
    ) {
    }

    /**
     * This order is the format the Parcel constructor reads back; flags are not used.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(LQ)
        parcel.writeInt(STANDARD)
        parcel.writeInt(HQ)
        parcel.writeInt(SQ)
        parcel.writeInt(XQ)
        parcel.writeInt(DOLBY)
        parcel.writeInt(FLYRA)
        parcel.writeInt(ATMOS)
        parcel.writeInt(WANOS)
        parcel.writeInt(VINYL)
        parcel.writeInt(SQ_SR)
        parcel.writeInt(DTS)
    }

    /**
     * Returns 0 because only plain ints are written, with no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR, so it compiles to the static CREATOR field that Parcelable
     * requires.
     */
    companion object CREATOR : Parcelable.Creator<QualityIdentityAccess> {
        override fun createFromParcel(parcel: Parcel): QualityIdentityAccess {
            return QualityIdentityAccess(parcel)
        }

        override fun newArray(size: Int): Array<QualityIdentityAccess?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Returns false as soon as any of the twelve fields differs.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is QualityIdentityAccess) return false

        if (LQ != other.LQ) return false
        if (STANDARD != other.STANDARD) return false
        if (HQ != other.HQ) return false
        if (SQ != other.SQ) return false
        if (XQ != other.XQ) return false
        if (DOLBY != other.DOLBY) return false
        if (FLYRA != other.FLYRA) return false
        if (ATMOS != other.ATMOS) return false
        if (WANOS != other.WANOS) return false
        if (VINYL != other.VINYL) return false
        if (SQ_SR != other.SQ_SR) return false
        if (DTS != other.DTS) return false

        return true
    }

    /**
     * Folds the twelve fields in declaration order with multiplier 31; Int overflow wraps around
     * without error.
     */
    override fun hashCode(): Int {
        var result = LQ
        result = 31 * result + STANDARD
        result = 31 * result + HQ
        result = 31 * result + SQ
        result = 31 * result + XQ
        result = 31 * result + DOLBY
        result = 31 * result + FLYRA
        result = 31 * result + ATMOS
        result = 31 * result + WANOS
        result = 31 * result + VINYL
        result = 31 * result + SQ_SR
        result = 31 * result + DTS
        return result
    }

}
