package dordara.paradox.data.entity

import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import dordara.paradox.data.store.model.LocalFileInfo
import dordara.paradox.utils.KParcelable

/**
 * One media of a play list as the player sees it: its row id, the uri to play, the local file when
 * there is one, and extras. Two infos are equal when id and uri are.
 */
class PlayMediaInfo(
    @JvmField val id: Int,
    @JvmField val uri: Uri,
    @JvmField var localFileInfo: LocalFileInfo?,
    @JvmField val extras: Bundle?
) : KParcelable {

    private constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readParcelable<Uri>(Uri::class.java.classLoader)!!,
        parcel.readString()?.let { LocalFileInfo(it, parcel.readInt()) },
        parcel.readBundle(PlayMediaInfo::class.java.classLoader)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeParcelable(uri, flags)
        // The path goes first so that a missing file reads back as null.
        dest.writeString(localFileInfo?.localPath)
        localFileInfo?.localPath?.let { dest.writeInt(localFileInfo!!.localQuality) }
        dest.writeBundle(extras)
    }

    override fun equals(other: Any?): Boolean =
        other is PlayMediaInfo && other.id == id && other.uri == uri

    override fun hashCode(): Int = 31 * id + uri.hashCode()

    override fun toString(): String = "PlayMediaInfo(id=$id, uri=$uri)"

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PlayMediaInfo> = object : Parcelable.Creator<PlayMediaInfo> {
            override fun createFromParcel(source: Parcel): PlayMediaInfo = PlayMediaInfo(source)

            override fun newArray(size: Int): Array<PlayMediaInfo?> = arrayOfNulls(size)
        }
    }
}
