/*
 * Carries one song's identity, metadata, playback and file settings between processes as an
 * Android Parcelable. The parcel constructor and writeToParcel must handle the same fields in the
 * same order, with nine booleans packed into one array at the end. copyFrom reuses that pair to
 * copy a whole song by round-tripping through a temporary Parcel. Identity rests on key alone:
 * equals, hashCode, getKey and getId all use it, while the getters and setters carry the rest. A
 * few helpers derive values from the fields, such as the cache file name and a bit rate measured
 * from the file on disk.
 */
package com.tencent.qqmusicsdk.protocol;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;

/**
 * A song as the player process sees it. Songs are the same song when their keys are equal.
 */
public class SongInfomation implements Parcelable {
    /** Type of a song file on this device. */
    public static final int TYPE_LOCAL = 0;

    /**
     * The song's identity. equals and hashCode compare only this field, so two objects with the
     * same key but different metadata count as one entry in sets and maps.
     */
    private long key;
    private long songId;
    private String songMid;
    private String name;
    /**
     * Defaults to 0, which equals TYPE_LOCAL, so a song built from a key alone reports
     * isLocalType() as true until setType is called.
     */
    private int type;
    private String fromId;
    private int fromType;
    private String tmpPlayKey;
    private int tryPlayStart;
    private int tryPlayEnd;
    private long duration;
    private long timeStamp;
    private String albumName;
    private String singerName;
    private String songMediaMid;
    private long albumId;
    private String albumMid;
    private String albumPMId;
    private String singerPMid;
    private int version;
    private String filePath;
    private int downloadBitRate;
    private int bitRate;
    private String trace;
    private String tjReport;
    private String playPath;
    private String ext;
    /**
     * This and the other booleans are not written one by one. writeToParcel packs them into a
     * single nine-slot array, and the parcel constructor reads them back from the same slots.
     */
    private boolean needEncrypt;
    private String ekey;
    private String url;
    private double volumeGain;
    private double volumePeak;
    private String songExtra;
    /**
     * Starts true for a song built from a key. The parcel constructor overwrites it from flag slot
     * 1.
     */
    private boolean canPlay = true;
    private boolean isDownload;
    private boolean forbidVocalAccomPureAccom;
    private boolean forbidVocalAccomPureVocal;
    private long startPos;
    private boolean nextSong;
    /**
     * errCode, level360RA, surroundSound, longAudioRadio and enableLoudnessEffect have no setter
     * in this class. They change only through the parcel constructor or copyFrom.
     */
    private int errCode;
    private int level360RA;
    private boolean surroundSound;
    private boolean longAudioRadio;
    /**
     * Starts true like canPlay. It is read back from flag slot 8.
     */
    private boolean enableLoudnessEffect = true;

    /**
     * Every other field keeps its Java default (null, 0 or false), except canPlay and
     * enableLoudnessEffect, which start true.
     */
    public SongInfomation(long key) {
        this.key = key;
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. A Parcel carries no field
     * names, so a field added, removed or moved on one side only shifts every later read and puts
     * values into the wrong fields.
     */
    protected SongInfomation(Parcel in) {
        key = in.readLong();
        songId = in.readLong();
        songMid = in.readString();
        name = in.readString();
        type = in.readInt();
        fromId = in.readString();
        fromType = in.readInt();
        tmpPlayKey = in.readString();
        tryPlayStart = in.readInt();
        tryPlayEnd = in.readInt();
        duration = in.readLong();
        timeStamp = in.readLong();
        albumName = in.readString();
        singerName = in.readString();
        songMediaMid = in.readString();
        albumId = in.readLong();
        albumMid = in.readString();
        albumPMId = in.readString();
        singerPMid = in.readString();
        version = in.readInt();
        filePath = in.readString();
        downloadBitRate = in.readInt();
        bitRate = in.readInt();
        trace = in.readString();
        tjReport = in.readString();
        playPath = in.readString();
        ext = in.readString();
        ekey = in.readString();
        url = in.readString();
        volumeGain = in.readDouble();
        volumePeak = in.readDouble();
        songExtra = in.readString();
        startPos = in.readLong();
        errCode = in.readInt();
        level360RA = in.readInt();
        // The length must equal the nine-element array that writeToParcel sends, because
        // readBooleanArray fails when the lengths differ. The slot index is the contract: for
        // example, slot 5 is nextSong.
        boolean[] flags = new boolean[9];
        in.readBooleanArray(flags);
        needEncrypt = flags[0];
        canPlay = flags[1];
        isDownload = flags[2];
        forbidVocalAccomPureAccom = flags[3];
        forbidVocalAccomPureVocal = flags[4];
        nextSong = flags[5];
        surroundSound = flags[6];
        longAudioRadio = flags[7];
        enableLoudnessEffect = flags[8];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Mirrors the parcel constructor. Any change here needs the same change, at the same
        // position, in the constructor and in copyFrom.
        dest.writeLong(key);
        dest.writeLong(songId);
        dest.writeString(songMid);
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeString(fromId);
        dest.writeInt(fromType);
        dest.writeString(tmpPlayKey);
        dest.writeInt(tryPlayStart);
        dest.writeInt(tryPlayEnd);
        dest.writeLong(duration);
        dest.writeLong(timeStamp);
        dest.writeString(albumName);
        dest.writeString(singerName);
        dest.writeString(songMediaMid);
        dest.writeLong(albumId);
        dest.writeString(albumMid);
        dest.writeString(albumPMId);
        dest.writeString(singerPMid);
        dest.writeInt(version);
        dest.writeString(filePath);
        dest.writeInt(downloadBitRate);
        dest.writeInt(bitRate);
        dest.writeString(trace);
        dest.writeString(tjReport);
        dest.writeString(playPath);
        dest.writeString(ext);
        dest.writeString(ekey);
        dest.writeString(url);
        dest.writeDouble(volumeGain);
        dest.writeDouble(volumePeak);
        dest.writeString(songExtra);
        dest.writeLong(startPos);
        dest.writeInt(errCode);
        dest.writeInt(level360RA);
        // The order of this array sets the flag indexes that the constructor reads: slot 0 is
        // needEncrypt and slot 8 is enableLoudnessEffect.
        dest.writeBooleanArray(new boolean[]{needEncrypt, canPlay, isDownload, forbidVocalAccomPureAccom,
                forbidVocalAccomPureVocal, nextSong, surroundSound, longAudioRadio, enableLoudnessEffect});
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing written here is a file descriptor.
        return 0;
    }

    /**
     * Android looks up this public static field by name to rebuild SongInfomation objects, and
     * arrays of them, from a Parcel.
     */
    public static final Creator<SongInfomation> CREATOR = new Creator<SongInfomation>() {
        @Override
        public SongInfomation createFromParcel(Parcel in) {
            return new SongInfomation(in);
        }

        @Override
        public SongInfomation[] newArray(int size) {
            return new SongInfomation[size];
        }
    };

    /** Takes every field of another song, its key included. */
    public void copyFrom(SongInfomation other) {
        if (other == null) return;
        // Copying through a Parcel ties the field list to writeToParcel and the parcel
        // constructor. A new field must be added to both of those and to the assignments below.
        Parcel parcel = Parcel.obtain();
        try {
            other.writeToParcel(parcel, 0);
            // Writing leaves the position at the end of the data. Rewinding to 0 lets the
            // constructor start reading from the first value.
            parcel.setDataPosition(0);
            SongInfomation copy = new SongInfomation(parcel);
            // The key is copied too, so afterwards this object equals other and has the same hash.
            // If this object sits in a HashSet or HashMap under its old key, remove it before the
            // copy and add it back afterwards.
            key = copy.key; songId = copy.songId; songMid = copy.songMid; name = copy.name; type = copy.type;
            fromId = copy.fromId; fromType = copy.fromType; tmpPlayKey = copy.tmpPlayKey;
            tryPlayStart = copy.tryPlayStart; tryPlayEnd = copy.tryPlayEnd; duration = copy.duration;
            timeStamp = copy.timeStamp; albumName = copy.albumName; singerName = copy.singerName;
            songMediaMid = copy.songMediaMid; albumId = copy.albumId; albumMid = copy.albumMid;
            albumPMId = copy.albumPMId; singerPMid = copy.singerPMid; version = copy.version; filePath = copy.filePath;
            downloadBitRate = copy.downloadBitRate; bitRate = copy.bitRate; trace = copy.trace;
            tjReport = copy.tjReport; playPath = copy.playPath; ext = copy.ext; needEncrypt = copy.needEncrypt;
            ekey = copy.ekey; url = copy.url; volumeGain = copy.volumeGain; volumePeak = copy.volumePeak;
            songExtra = copy.songExtra; canPlay = copy.canPlay; isDownload = copy.isDownload;
            forbidVocalAccomPureAccom = copy.forbidVocalAccomPureAccom;
            forbidVocalAccomPureVocal = copy.forbidVocalAccomPureVocal; startPos = copy.startPos;
            nextSong = copy.nextSong; errCode = copy.errCode; level360RA = copy.level360RA;
            surroundSound = copy.surroundSound; longAudioRadio = copy.longAudioRadio;
            enableLoudnessEffect = copy.enableLoudnessEffect;
        } finally {
            // Returns the Parcel to its pool even when reading or assigning throws.
            parcel.recycle();
        }
    }

    public long getKey() { return key; }

    /**
     * Returns key, not songId; use getSongId for the song id.
     */
    public long getId() { return key; }

    public boolean isLocalType() { return type == TYPE_LOCAL; }

    /** A song of the online catalogue (type 2, or 113 with its anti-theft source). */
    public boolean isQQSong() { return type == 2 || type == 113; }

    /** A song played from this device: a local file or a downloaded one. */
    public boolean isLocalMusic() { return isLocalType() || isDownload; }

    /** Name of the song's cache files, without bit rate prefix and suffix. */
    public String getFileNameInDisk() {
        // Uses songMid first, then songId when it is above 0, then key. For example, with songMid
        // empty, songId 0 and key 42, the name is "42".
        return TextUtils.isEmpty(songMid) ? String.valueOf(songId > 0 ? songId : key) : songMid;
    }

    /** Bit rate in kbps from the size of the song's file and its duration; 0 when either is unknown. */
    public int getFileRealBitrate() {
        // A null or empty path, or a duration of 0 or less, returns 0. The duration check also
        // keeps the division below from dividing by zero.
        if (TextUtils.isEmpty(filePath) || duration <= 0) return 0;
        File file = new File(filePath);
        // Multiplies the file size in bytes by 8 and divides by duration, in long arithmetic, then
        // truncates to int. For example, 4,000,000 bytes with duration 250,000 gives 32,000,000 /
        // 250,000 = 128. A missing file gives 0.
        return file.exists() ? (int) (file.length() * 8 / duration) : 0;
    }

    public long getSongId() { return songId; }
    public void setSongId(long songId) { this.songId = songId; }
    public String getSongMid() { return songMid; }
    public void setSongMid(String songMid) { this.songMid = songMid; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getFromId() { return fromId; }
    public void setFromId(String fromId) { this.fromId = fromId; }
    public int getFromType() { return fromType; }
    public void setFromType(int fromType) { this.fromType = fromType; }
    public String getTmpPlayKey() { return tmpPlayKey; }
    public void setTmpPlayKey(String tmpPlayKey) { this.tmpPlayKey = tmpPlayKey; }
    public int getTryPlayStart() { return tryPlayStart; }
    public void setTryPlayStart(int tryPlayStart) { this.tryPlayStart = tryPlayStart; }
    public int getTryPlayEnd() { return tryPlayEnd; }
    public void setTryPlayEnd(int tryPlayEnd) { this.tryPlayEnd = tryPlayEnd; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
    public long getTimeStamp() { return timeStamp; }
    public void setTimeStamp(long timeStamp) { this.timeStamp = timeStamp; }
    public String getAlbumName() { return albumName; }
    public void setAlbumName(String albumName) { this.albumName = albumName; }
    public String getSingerName() { return singerName; }
    public void setSingerName(String singerName) { this.singerName = singerName; }
    public String getSongMediaMid() { return songMediaMid; }
    public void setSongMediaMid(String songMediaMid) { this.songMediaMid = songMediaMid; }
    public long getAlbumId() { return albumId; }
    public void setAlbumId(long albumId) { this.albumId = albumId; }
    public String getAlbumMid() { return albumMid; }
    public void setAlbumMid(String albumMid) { this.albumMid = albumMid; }
    public String getAlbumPMId() { return albumPMId; }
    public void setAlbumPMId(String albumPMId) { this.albumPMId = albumPMId; }
    public String getSingerPMid() { return singerPMid; }
    public void setSingerPMid(String singerPMid) { this.singerPMid = singerPMid; }
    public int getVersion() { return version; }
    public void setVersion(int version) { this.version = version; }
    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public int getDownloadBitRate() { return downloadBitRate; }
    public void setDownloadBitRate(int downloadBitRate) { this.downloadBitRate = downloadBitRate; }
    public int getBitRate() { return bitRate; }
    public void setBitRate(int bitRate) { this.bitRate = bitRate; }
    public String getTrace() { return trace; }
    public void setTrace(String trace) { this.trace = trace; }
    public String getTjReport() { return tjReport; }
    public void setTjReport(String tjReport) { this.tjReport = tjReport; }
    public String getPlayPath() { return playPath; }
    public void setPlayPath(String playPath) { this.playPath = playPath; }
    public String getExt() { return ext; }
    public void setExt(String ext) { this.ext = ext; }
    public boolean isNeedEncrypt() { return needEncrypt; }
    public void setNeedEncrypt(boolean needEncrypt) { this.needEncrypt = needEncrypt; }
    public String getEkey() { return ekey; }
    public void setEkey(String ekey) { this.ekey = ekey; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public double getVolumeGain() { return volumeGain; }
    public void setVolumeGain(double volumeGain) { this.volumeGain = volumeGain; }
    public double getVolumePeak() { return volumePeak; }
    public void setVolumePeak(double volumePeak) { this.volumePeak = volumePeak; }
    public String getSongExtra() { return songExtra; }
    public void setSongExtra(String songExtra) { this.songExtra = songExtra; }
    public boolean canPlay() { return canPlay; }
    public void setCanPlay(boolean canPlay) { this.canPlay = canPlay; }
    public boolean getIsDownload() { return isDownload; }
    public void setIsDownload(boolean isDownload) { this.isDownload = isDownload; }
    public void setForbidVocalAccomPureAccom(boolean forbid) { this.forbidVocalAccomPureAccom = forbid; }
    public void setForbidVocalAccomPureVocal(boolean forbid) { this.forbidVocalAccomPureVocal = forbid; }
    public boolean isForbidVocalAccomPureAccom() { return forbidVocalAccomPureAccom; }
    public boolean isForbidVocalAccomPureVocal() { return forbidVocalAccomPureVocal; }
    public long getStartPos() { return startPos; }
    public void setStartPos(long startPos) { this.startPos = startPos; }
    public boolean isNextSong() { return nextSong; }
    public void setNextSong(boolean nextSong) { this.nextSong = nextSong; }
    public int getErrCode() { return errCode; }
    public int getLevel360RA() { return level360RA; }
    /**
     * Any positive level counts as 360RA; 0 and negative values do not.
     */
    public boolean is360RA() { return level360RA > 0; }
    public boolean isSurroundSound() { return surroundSound; }
    public boolean isLongAudioRadio() { return longAudioRadio; }
    public boolean isEnableLoudnessEffect() { return enableLoudnessEffect; }

    @Override
    public boolean equals(Object o) {
        // Compares only the key. The instanceof check also accepts subclasses and returns false
        // for null.
        return this == o || (o instanceof SongInfomation && ((SongInfomation) o).key == key);
    }

    @Override
    public int hashCode() {
        // Hashes the same key that equals compares, which keeps the two consistent.
        return Long.hashCode(key);
    }

    @Override
    public String toString() {
        // Includes only key, songId, name and type.
        return "SongInfomation{key=" + key + ", songId=" + songId + ", name=" + name + ", type=" + type + "}";
    }
}
