/*
 * Holds per-track action and access data that Gson fills from JSON and that Android passes between
 * components as a Parcelable. SongSwitch turns the raw switch numbers into strings, which are
 * cached in transient fields. The setters clear or refill those caches, and the getters fill them
 * on first read. The Parcel constructor must read fields in exactly the order writeToParcel writes
 * them, or every later field is misread.
 */
package com.tencent.qqmusic.openapisdk.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.util.SongSwitch

@Keep
class TrackAction() : Parcelable {

    @SerializedName("scene")
    var scene: Int? = null

    @SerializedName("strategyMask")
    var strategyMask: Int? = null

    @SerializedName("switch")
    var switch1: Int? = null
        set(value) {
            field = value
            // Clearing the cache makes the next read of switch recompute from both values; without
            // it, switch would keep returning the old combination.
            combineSongSwitch = ""
        }

    @SerializedName("switch2")
    var switch2: Long? = null
        set(value) {
            field = value
            combineSongSwitch = ""
        }

    @SerializedName("iotSwitch")
    var iotSwitch: Long? = null
        set(value) {
            field = value
            // Unlike switch1 and switch2, this cache is rebuilt at once; a null value stores an
            // empty string, which iotSwitch2 treats as not yet computed.
            iotSwitchStr = value?.let { SongSwitch.parseBinaryString(it) } ?: ""
        }

    @SerializedName("playAccess")
    var playAccess: QualityIdentityAccess? = null

    @SerializedName("downloadAccess")
    var downloadAccess: QualityIdentityAccess? = null

    @SerializedName("cacheAccess")
    var cacheAccess: QualityIdentityAccess? = null

    @SerializedName("icons")
    var icons: Long = 0

    @SerializedName("icon2")
    var icon2: Long? = 0

    @SerializedName("limitBit")
    var sa: Int = 0

    // Cached result of combining switch1 and switch2; cleared when either changes.
    @Transient
    private var combineSongSwitch: String = ""

    /**
     * Binary-string form of iotSwitch; empty means not yet computed.
     */
    @Transient
    private var iotSwitchStr: String = ""

    /**
     * Nullable scene, strategyMask and the three access objects are each preceded by a 1/0
     * presence flag, mirroring writeToParcel.
     */
    constructor(parcel: Parcel) : this() {
        if (parcel.readInt() == 1) scene = parcel.readInt()
        if (parcel.readInt() == 1) strategyMask = parcel.readInt()
        // These assignments go through the setters, so the caches are reset; a null switch was
        // written as 0, so it comes back as 0, not null.
        switch1 = parcel.readInt()
        switch2 = parcel.readLong()
        iotSwitch = parcel.readLong()
        if (parcel.readInt() == 1) playAccess = QualityIdentityAccess(parcel)
        if (parcel.readInt() == 1) downloadAccess = QualityIdentityAccess(parcel)
        if (parcel.readInt() == 1) cacheAccess = QualityIdentityAccess(parcel)
        icons = parcel.readLong()
        icon2 = parcel.readLong()
        sa = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (scene != null) 1 else 0)
        scene?.let { parcel.writeInt(it) }
        parcel.writeInt(if (strategyMask != null) 1 else 0)
        strategyMask?.let { parcel.writeInt(it) }
        parcel.writeInt(switch1 ?: 0)
        parcel.writeLong(switch2 ?: 0L)
        parcel.writeLong(iotSwitch ?: 0L)
        parcel.writeInt(if (playAccess != null) 1 else 0)
        playAccess?.writeToParcel(parcel, flags)
        parcel.writeInt(if (downloadAccess != null) 1 else 0)
        downloadAccess?.writeToParcel(parcel, flags)
        parcel.writeInt(if (cacheAccess != null) 1 else 0)
        cacheAccess?.writeToParcel(parcel, flags)
        parcel.writeLong(icons)
        parcel.writeLong(icon2 ?: 0L)
        parcel.writeInt(sa)
    }

    override fun describeContents(): Int {
        return 0
    }

    val switch: String
        get() {
            // Gson writes fields directly and skips setters, and transient caches are not parsed,
            // so after parsing this starts empty and is built on first read; an empty result is
            // recomputed on every call.
            if (combineSongSwitch.isEmpty()) {
                combineSongSwitch = SongSwitch.getCombineSongSwitch(switch1 ?: 0, switch2 ?: 0L)
            }
            return combineSongSwitch
        }

    companion object CREATOR : Parcelable.Creator<TrackAction> {
        override fun createFromParcel(parcel: Parcel): TrackAction {
            return TrackAction(parcel)
        }

        override fun newArray(size: Int): Array<TrackAction?> {
            return arrayOfNulls(size)
        }
    }

    val switchInfo: String
        get() = "[switch:$switch1,switch2:$switch2,iotSwitch:$iotSwitch]"

    val iotSwitch2: String
        get() {
            // If iotSwitch is null, an empty string is returned each time.
            if (iotSwitchStr.isEmpty()) {
                iotSwitch?.let {
                    iotSwitchStr = SongSwitch.parseBinaryString(it)
                }
            }
            return iotSwitchStr
        }
}
