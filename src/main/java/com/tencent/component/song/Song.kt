/*
 * Holds one track's metadata both as a Room table row keyed by `key` and as a Parcelable that can
 * be passed between Android components. `songId` and `songType` are indexed columns. The secondary
 * constructor reads the parcel and `writeToParcel` writes it, and the two must stay in step field
 * by field. `copy()` relies on that round trip to build a separate instance. The nested converters
 * turn the singer list and `FileInfo` into Gson JSON text, and `SongQuality` and `SongType` into
 * ints, so Room can store them in columns.
 */
package com.tencent.component.song

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.Ignore
import android.arch.persistence.room.PrimaryKey
import android.arch.persistence.room.TypeConverter
import android.os.Parcel
import android.os.Parcelable
import com.tencent.blackkey.component.logging.Logger
import com.tencent.component.song.definition.Singer
import com.tencent.component.song.definition.SongQuality
import com.tencent.component.song.definition.SongType
import com.tencent.component.song.remotesource.entity.FileInfo
import dordara.paradox.data.store.model.LocalFileInfo

@Entity(tableName = Song.TABLE_NAME)
data class Song(
        @ColumnInfo(name = "songKey") @PrimaryKey var key: Long,
        @ColumnInfo(name = COLUMN_SONG_ID, index = true) val songId: Long,
        @ColumnInfo(name = COLUMN_SONG_TYPE, index = true) val songType: SongType
) : Parcelable {

    /**
     * Reads the values in exactly the order and types that `writeToParcel` writes them. Adding,
     * dropping or moving a field on one side only misaligns every read after it. Fields that are
     * never written, such as `bpm`, `lyric`, `file`, `index` and `mvid`, keep their declared
     * defaults on the rebuilt object.
     */
    constructor(parcel: Parcel) : this(parcel.readLong(), parcel.readLong(), SongType.of(parcel.readInt())) {
        name = parcel.readString()
        albumId = parcel.readLong()
        albumMid = parcel.readString()
        albumName = parcel.readString()
        singers = parcel.createTypedArrayList(Singer.CREATOR)

        cdIndex = parcel.readString()
        mid = parcel.readString()

        // The path, then its quality when there is a path (as PlayMediaInfo writes a LocalFileInfo).
        filePath = parcel.readString()?.let { LocalFileInfo(it, parcel.readInt()) }
        docId = parcel.readString()
        duration = parcel.readLong()
        volumeGain = parcel.readDouble()

        volumePeak = parcel.readDouble()
        volumeLra = parcel.readDouble()
        songFlag = parcel.readInt()
        songSwitch = parcel.readInt()

        payTrackMonth = parcel.readInt()
        sosoUrl = parcel.readString()
        payStatus = parcel.readInt()
        msgDownload = parcel.readInt()
        tryBegin = parcel.readInt()
        payAlbumPrice = parcel.readInt()
        payDownload = parcel.readInt()
        belongCD = parcel.readInt()
        genre = parcel.readInt()

        alert = parcel.readInt()
        msgId = parcel.readInt()
        msgFav = parcel.readInt()
        msgShare = parcel.readInt()
        payPlay = parcel.readInt()
        payTrackPrice = parcel.readInt()
        msgPay = parcel.readInt()
        mvWatchType = parcel.readInt()
        mediaMid = parcel.readString()
        tryEnd = parcel.readInt()

        lastModified = parcel.readLong()
    }

    fun compareAndSync(older: Song) {

    }

    /**
     * `createFromParcel` hands the whole parcel to the Parcel constructor. `newArray` returns an
     * array of the requested size in which every slot is null.
     */
    object CREATOR : Parcelable.Creator<Song> {
        override fun createFromParcel(parcel: Parcel): Song {
            return Song(parcel)
        }

        override fun newArray(size: Int): Array<out Song?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    // Two songs are equal when their keys match
    override fun equals(other: Any?): Boolean {
        // Only `key` decides equality, so two Songs with the same key but a different `songId`,
        // `songType` or name are equal. This replaces the data class's generated comparison of the
        // constructor properties.
        return other is Song && other.key == key
    }

    override fun hashCode(): Int {
        // Keeps only the low 32 bits of `key`, so keys 1 and 4294967297 both hash to 1. It still
        // agrees with `equals`, because equal keys always give equal hashes.
        return key.toInt()
    }

    override fun toString(): String {
        return "Song{key=$key,id=$songId,type=$songType,name=$name}"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(key)
        parcel.writeLong(songId)
        // The type is written as its int `value` and turned back into a `SongType` with
        // `SongType.of` on read.
        parcel.writeInt(songType.value)

        parcel.writeString(name)
        parcel.writeLong(albumId)
        parcel.writeString(albumMid)
        parcel.writeString(albumName)
        parcel.writeTypedList(singers)

        parcel.writeString(cdIndex)
        parcel.writeString(mid)

        // The path string is always written, as null when there is no `filePath`. The quality int
        // follows only when `filePath` is set, which is why the reader checks the string before it
        // reads the quality.
        parcel.writeString(filePath?.localPath)
        filePath?.let { parcel.writeInt(it.localQuality) }
        parcel.writeString(docId)
        parcel.writeLong(duration)
        parcel.writeDouble(volumeGain)

        parcel.writeDouble(volumePeak)
        parcel.writeDouble(volumeLra)
        parcel.writeInt(songFlag)
        parcel.writeInt(songSwitch)

        parcel.writeInt(payTrackMonth)
        parcel.writeString(sosoUrl)
        parcel.writeInt(payStatus)
        parcel.writeInt(msgDownload)
        parcel.writeInt(tryBegin)
        parcel.writeInt(payAlbumPrice)
        parcel.writeInt(payDownload)
        parcel.writeInt(belongCD)
        parcel.writeInt(genre)

        parcel.writeInt(alert)
        parcel.writeInt(msgId)
        parcel.writeInt(msgFav)
        parcel.writeInt(msgShare)
        parcel.writeInt(payPlay)
        parcel.writeInt(payTrackPrice)
        parcel.writeInt(msgPay)
        parcel.writeInt(mvWatchType)
        parcel.writeString(mediaMid)
        parcel.writeInt(tryEnd)

        parcel.writeLong(lastModified)
    }

    @JvmField
    var name: String? = ""
    @JvmField
    var albumId: Long = 0
    @JvmField
    var albumMid: String? = ""
    @JvmField
    var albumName: String? = ""
    /**
     * Kept in one TEXT column; `SingerConverter` turns the list into a JSON array and back.
     */
    @ColumnInfo(name = "singers", typeAffinity = ColumnInfo.TEXT)
    var singers: List<Singer> = listOf()

    @Genre
    @JvmField
    var genre: Int = -1
    @JvmField
    var mid: String? = ""
    @Ignore
    @JvmField
    var lyric: String? = null

    var file: FileInfo = FileInfo()

    @JvmField
    var sosoUrl: String? = "0"
    @JvmField
    var payTrackMonth: Int = 0

    @JvmField
    var cdIndex: String? = ""

    @JvmField
    var bpm: Long = 0

    @JvmField
    var belongCD: Int = -1

    @JvmField
    var alert: Int = -1
    @JvmField
    var msgId: Int = 0
    @JvmField
    var msgFav: Int = 0
    @JvmField
    var msgShare: Int = 0
    @JvmField
    var msgPay: Int = 0
    @JvmField
    var msgDownload: Int = 0

    @JvmField
    var mediaMid: String? = ""

    @JvmField
    var tryEnd: Int = 0
    @JvmField
    var actionIcons: Int = 0

    @JvmField
    var albumDisplayName: String? = ""

    @JvmField
    var downloadFinish: Int = 0

    @JvmField
    var tryBegin: Int = 0

    @JvmField
    var payDownload: Int = 0

    @JvmField
    var payPlay: Int = 0

    @JvmField
    var payTrackPrice: Int = 0

    @JvmField
    var payStatus: Int = 1

    /**
     * Returns true when either download pay or album price is positive. For example, `payDownload`
     * 0 with `payAlbumPrice` 5 gives true. `payPlay` and `payTrackPrice` play no part.
     */
    fun pay(): Boolean {
        return payDownload > 0 || payAlbumPrice > 0
    }

    @JvmField
    var songFlag: Int = 0
    @JvmField
    var songSwitch: Int = 0
    @JvmField
    var payAlbumPrice: Int = 0


    @JvmField
    var mvid: String? = ""
    @JvmField
    var mvWatchId: Long = 0
    @JvmField
    var mvWatchType: Int = 0


    @Ignore
    @JvmField
    var filePath: LocalFileInfo? = null

    @JvmField
    var docId: String? = ""

    @JvmField
    var duration: Long = 0

    @JvmField
    var volumeGain: Double = 0.0

    @JvmField
    var volumePeak: Double = 0.0

    @JvmField
    var volumeLra: Double = 0.0
    @Ignore
    @JvmField
    var volumeLraValue: Double = 0.0
    @Ignore
    @JvmField
    var payTrackPriceValue: Int = 0

    @JvmField
    var index: Int = 0
    @JvmField
    var lastModified: Long = 0
    /**
     * When the list is empty it is replaced by a mutable list holding the placeholder singer. The
     * call therefore changes `singers`, and later calls return that same instance.
     */
    fun firstSinger(): Singer {
        if (singers.isEmpty()) {
            singers = mutableListOf(defaultSinger())
        }
        return singers[0]
    }

    // Deep copy through a parcel round trip
    fun copy(): Song {
        // Takes a pooled parcel and writes this song into it. The position is rewound to 0 before
        // reading, because reading would otherwise start at the end of the written data. The
        // parcel is recycled once the new Song is built. Only fields that go through the parcel
        // are carried over.
        val parcel = Parcel.obtain()
        this.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        return CREATOR.createFromParcel(parcel).also { parcel.recycle() }
    }

    /**
     * A placeholder with id 0 and empty strings, apart from its two name fields.
     */
    private fun defaultSinger() = Singer(0, "", "未知歌手", "未知歌手", 0, "")

    companion object {
        const val TAG: String = "Song"
        const val TABLE_NAME: String = "Song"
        const val COLUMN_SONG_ID: String = "songId"
        const val COLUMN_SONG_TYPE: String = "songType"
    }


    class SingerConverter {
        companion object {
            @JvmStatic
            @TypeConverter
            fun toString(singers: List<Singer>): String {
                // The list is converted to a typed array so Gson has a concrete element class to
                // serialise and later parse.
                return GsonHolder.getGson().toJson(singers.toTypedArray(), Array<Singer>::class.java)
            }

            @JvmStatic
            @TypeConverter
            fun toSingers(value: String): List<Singer> {
                // Any exception during parsing is logged along with the raw stored text, and an
                // empty list is returned, so a bad column does not stop the row from loading.
                return try {
                    GsonHolder.getGson().fromJson(value, Array<Singer>::class.java).toList()
                } catch (throwable: Exception) {
                    Logger.error(TAG, "SingerConverter failed to parse: $value")
                    listOf()
                }
            }
        }
    }

    class SongFileConverter {
        companion object {
            @JvmStatic
            @TypeConverter
            fun toString(file: FileInfo): String {
                return GsonHolder.getGson().toJson(file)
            }

            @JvmStatic
            @TypeConverter
            fun toSongFile(value: String): FileInfo {
                // Unlike `toSingers`, this has no catch, so an exception from Gson reaches the
                // caller.
                return GsonHolder.getGson().fromJson(value, FileInfo::class.java)
            }
        }
    }


    class SongQualityConverter {
        companion object {
            @JvmStatic
            @TypeConverter
            fun toInt(quality: SongQuality): Int {
                // Stores the quality as its numeric `value`. `toSongQuality` maps it back through
                // `SongQuality.of`.
                return quality.value
            }

            @JvmStatic
            @TypeConverter
            fun toSongQuality(value: Int): SongQuality {
                return SongQuality.of(value)
            }
        }
    }

    class SongTypeConverter {
        companion object {
            @JvmStatic
            @TypeConverter
            fun toInt(songType: SongType): Int {
                // Stores the type as its numeric `value`, the same int the parcel writes.
                // `toSongType` maps it back through `SongType.of`.
                return songType.value
            }

            @JvmStatic
            @TypeConverter
            fun toSongType(value: Int): SongType {
                return SongType.of(value)
            }
        }
    }
}
