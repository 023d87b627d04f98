/*
 * Holds the values reported for one play of a song and carries them between processes as a
 * Parcelable. The constructor sets the song identity and source. The setters fill in timing,
 * buffering, CDN, error and device values as play goes on, and setAudioFormat, setCdn and setVkey
 * derive theirs from the play address. writeToParcel and the Parcel constructor move every field
 * in one fixed order, and copy reuses that pair to build a second object. getStringBuffer renders
 * fields into one string for the log.
 */
package com.tencent.qqmusicsdk.player.playermanager;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * What the play report tells about one play of a song: song, source, buffering, errors, device.
 */
public class PlayInfoStatistic implements Parcelable {

    /**
     * Constants for an action type: 0 for normal play, 1 for a try play; setKey_ACTION_TYPE itself
     * takes a plain int.
     */
    public static class PlayActionType {
        public static final int NORMAL = 0;
        public static final int TRY_PLAY = 1;
    }

    /**
     * Only the first seven fields are set by the public constructor; every other field stays 0 or
     * null until its setter runs or a parcel fills it.
     */
    private long Key_SongId;
    private String Key_SongMid;
    private int Key_songtype;
    private int Key_playtype;
    private String Key_From;
    private String Key_TjReport;
    private int Key_Version;
    private long Key_time;
    private long Key_time2;
    private int Key_hasbuffer;
    private int Key_secondCacheCount;
    private String Key_cdn;
    private String Key_cdnip;
    private int Key_Hijackflag;
    /**
     * Key_Err and Key_ErrCode are public, so they can also be written directly without setErr or
     * setErrCode.
     */
    public int Key_Err;
    public String Key_ErrCode;
    private int Key_Retry;
    private int Key_Player_Retry;
    private int Key_PlayDevice;
    private String Key_FileType;
    private int Key_SoftDecode;
    private String Key_ErrUrl;
    private int Key_url;
    private int Key_ClippedNum;
    private long Key_audiotime;
    private int Key_SuperSound;
    private String Key_AudioEffect;
    private String Key_Vkey;
    private int playListType;
    private long playListId;
    private String Key_FromApiPackage;
    private String Key_Ext;
    private String Key_FromId;
    private int Key_FromType;
    private int Key_VocalAccompany_Enable;
    private int Key_PlayerType;
    private int Key_ACTION_TYPE;
    private String Key_ReportTime;
    private String Key_SongExtra;
    private String Key_Trace;
    private String sbTimes;
    private String sbDurations;

    /**
     * @param songType 1 for an online song, 0 for a local one
     * @param playType where the file played from (downloaded, local, cache, online)
     * @param from     the song's play path
     */
    public PlayInfoStatistic(long songId, String songMid, int songType, int playType, String from, String tjReport, int version) {
        // Arguments are stored as given; none is checked or parsed.
        Key_SongId = songId;
        Key_SongMid = songMid;
        Key_songtype = songType;
        Key_playtype = playType;
        Key_From = from;
        Key_TjReport = tjReport;
        Key_Version = version;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A field added, removed or moved
     * in one method must change the same way in the other, or every later value is read from the
     * wrong position.
     */
    protected PlayInfoStatistic(Parcel in) {
        Key_SongId = in.readLong();
        Key_SongMid = in.readString();
        Key_songtype = in.readInt();
        Key_playtype = in.readInt();
        Key_From = in.readString();
        Key_TjReport = in.readString();
        Key_Version = in.readInt();
        // From here on the fields are the ones set after construction, so a parcelled object keeps
        // the values set during play too.
        Key_time = in.readLong();
        Key_time2 = in.readLong();
        Key_hasbuffer = in.readInt();
        Key_secondCacheCount = in.readInt();
        Key_cdn = in.readString();
        Key_cdnip = in.readString();
        Key_Hijackflag = in.readInt();
        Key_Err = in.readInt();
        Key_ErrCode = in.readString();
        Key_Retry = in.readInt();
        Key_Player_Retry = in.readInt();
        Key_PlayDevice = in.readInt();
        Key_FileType = in.readString();
        Key_SoftDecode = in.readInt();
        Key_ErrUrl = in.readString();
        Key_url = in.readInt();
        Key_ClippedNum = in.readInt();
        Key_audiotime = in.readLong();
        Key_SuperSound = in.readInt();
        Key_AudioEffect = in.readString();
        Key_Vkey = in.readString();
        playListType = in.readInt();
        playListId = in.readLong();
        Key_FromApiPackage = in.readString();
        Key_Ext = in.readString();
        Key_FromId = in.readString();
        Key_FromType = in.readInt();
        Key_VocalAccompany_Enable = in.readInt();
        Key_PlayerType = in.readInt();
        Key_ACTION_TYPE = in.readInt();
        Key_ReportTime = in.readString();
        Key_SongExtra = in.readString();
        Key_Trace = in.readString();
        sbTimes = in.readString();
        sbDurations = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(Key_SongId);
        dest.writeString(Key_SongMid);
        dest.writeInt(Key_songtype);
        dest.writeInt(Key_playtype);
        dest.writeString(Key_From);
        dest.writeString(Key_TjReport);
        dest.writeInt(Key_Version);
        // Key_time and Key_time2 go as longs, unlike the int counts around them; reading either as
        // an int would shift every later field.
        dest.writeLong(Key_time);
        dest.writeLong(Key_time2);
        dest.writeInt(Key_hasbuffer);
        dest.writeInt(Key_secondCacheCount);
        dest.writeString(Key_cdn);
        dest.writeString(Key_cdnip);
        dest.writeInt(Key_Hijackflag);
        dest.writeInt(Key_Err);
        dest.writeString(Key_ErrCode);
        dest.writeInt(Key_Retry);
        dest.writeInt(Key_Player_Retry);
        dest.writeInt(Key_PlayDevice);
        dest.writeString(Key_FileType);
        dest.writeInt(Key_SoftDecode);
        dest.writeString(Key_ErrUrl);
        dest.writeInt(Key_url);
        dest.writeInt(Key_ClippedNum);
        dest.writeLong(Key_audiotime);
        dest.writeInt(Key_SuperSound);
        dest.writeString(Key_AudioEffect);
        dest.writeString(Key_Vkey);
        dest.writeInt(playListType);
        dest.writeLong(playListId);
        dest.writeString(Key_FromApiPackage);
        dest.writeString(Key_Ext);
        dest.writeString(Key_FromId);
        dest.writeInt(Key_FromType);
        dest.writeInt(Key_VocalAccompany_Enable);
        dest.writeInt(Key_PlayerType);
        dest.writeInt(Key_ACTION_TYPE);
        dest.writeString(Key_ReportTime);
        dest.writeString(Key_SongExtra);
        dest.writeString(Key_Trace);
        dest.writeString(sbTimes);
        dest.writeString(sbDurations);
    }

    /**
     * 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Parcel readers to rebuild the object through the protected constructor.
     */
    public static final Creator<PlayInfoStatistic> CREATOR = new Creator<PlayInfoStatistic>() {
        @Override
        public PlayInfoStatistic createFromParcel(Parcel in) {
            return new PlayInfoStatistic(in);
        }

        @Override
        public PlayInfoStatistic[] newArray(int size) {
            // Makes an empty array of the requested size for the Parcelable framework.
            return new PlayInfoStatistic[size];
        }
    };

    /** A separate statistic with the same values. */
    public PlayInfoStatistic copy() {
        // Round-trips through a pooled Parcel, so copy covers exactly the fields writeToParcel
        // writes.
        Parcel parcel = Parcel.obtain();
        try {
            writeToParcel(parcel, 0);
            // Rewinds to the start; without it, reading would begin after the written data.
            parcel.setDataPosition(0);
            return new PlayInfoStatistic(parcel);
        } finally {
            // Returns the parcel to the pool even when writing or reading throws.
            parcel.recycle();
        }
    }

    /** The file type: extension of the played file or address, without the query. */
    public void setAudioFormat(String playUri) {
        // An empty or null address leaves the earlier file type in place.
        if (TextUtils.isEmpty(playUri)) return;
        String path = Uri.parse(playUri).getPath();
        // When the parsed URI has no path, the raw string is scanned instead.
        if (path == null) path = playUri;
        int dot = path.lastIndexOf('.');
        // The dot must come after the last slash, so a dot in a directory name is not taken. E.g.
        // the path /music/song.m4a gives m4a, while /v1.2/song gives an empty string.
        Key_FileType = dot >= 0 && dot > path.lastIndexOf('/') ? path.substring(dot + 1) : "";
    }

    /** The stream address, and its host as the CDN. */
    public void setCdn(String playUri) {
        // An empty or null address returns before any field changes, so Key_ErrUrl, Key_cdn and
        // Key_cdnip keep earlier values.
        if (TextUtils.isEmpty(playUri)) return;
        // The whole address is kept as Key_ErrUrl as well.
        Key_ErrUrl = playUri;
        String host = Uri.parse(playUri).getHost();
        Key_cdn = host == null ? "" : host;
        // Key_cdnip takes the host string too, not a resolved address. An address with no host
        // gives an empty string for both.
        Key_cdnip = Key_cdn;
    }

    /** The vkey parameter of the stream address. */
    public void setVkey(String playUri) {
        // As in setCdn, an empty address leaves Key_Vkey as it was.
        if (TextUtils.isEmpty(playUri)) return;
        try {
            // getQueryParameter throws UnsupportedOperationException for a non-hierarchical URI;
            // that case and a missing parameter both give an empty vkey.
            String vkey = Uri.parse(playUri).getQueryParameter("vkey");
            Key_Vkey = vkey == null ? "" : vkey;
        } catch (UnsupportedOperationException e) {
            Key_Vkey = "";
        }
    }

    /**
     * Plain setters; each stores its argument unchanged, except setIsQQMediaPlayer, which turns
     * its boolean into 1 or 0.
     */
    public void setPlayTime(long seconds) { Key_time = seconds; }
    public void setBufferTime(long ms) { Key_time2 = ms; }
    public void setFirstBuffer(int type) { Key_hasbuffer = type; }
    public void setSecondBufferTime(int count) { Key_secondCacheCount = count; }
    public void setHijackFlag(int flag) { Key_Hijackflag = flag; }
    public void setErr(int err) { Key_Err = err; }
    public void setErrCode(String errCode) { Key_ErrCode = errCode; }
    public void setRetry(int retry) { Key_Retry = retry; }
    public void setPlayerRetry(int retry) { Key_Player_Retry = retry; }
    public void setPlayDevice(int device) { Key_PlayDevice = device; }
    public void setIsQQMediaPlayer(boolean softDecode) { Key_SoftDecode = softDecode ? 1 : 0; }
    public void setUrl(int url) { Key_url = url; }
    public void setAudiotime(long audioTime) { Key_audiotime = audioTime; }
    public void setSuperSoundType(int type) { Key_SuperSound = type; }
    public void setAudioEffect(String audioEffect) { Key_AudioEffect = audioEffect; }
    public void setPlayListType(int type) { playListType = type; }
    public void setPlayListId(long id) { playListId = id; }
    public void setFromApiPackage(String pkg) { Key_FromApiPackage = pkg; }
    public void setExt(String ext) { Key_Ext = ext; }
    public void setKey_FromId(String fromId) { Key_FromId = fromId; }
    public void setKey_FromType(int fromType) { Key_FromType = fromType; }
    public void setVocalAccompanyEnable(int enable) { Key_VocalAccompany_Enable = enable; }
    public void setKey_PlayerType(int type) { Key_PlayerType = type; }
    public void setKey_ACTION_TYPE(int type) { Key_ACTION_TYPE = type; }
    public void setKey_ReportTime(String time) { Key_ReportTime = time; }
    public void setKey_SongExtra(String extra) { Key_SongExtra = extra; }
    public void setKey_Trace(String trace) { Key_Trace = trace; }
    public void setSbTimes(String times) { sbTimes = times; }
    public void setSbDurations(String durations) { sbDurations = durations; }

    /**
     * Plain getters returning each field as stored.
     */
    public long getKey_SongId() { return Key_SongId; }
    public String getKey_SongMid() { return Key_SongMid; }
    public int getKey_songtype() { return Key_songtype; }
    public int getKey_playtype() { return Key_playtype; }
    public String getKey_From() { return Key_From; }
    public String getKey_TjReport() { return Key_TjReport; }
    public int getKey_Version() { return Key_Version; }
    public long getKey_time() { return Key_time; }
    public long getKey_time2() { return Key_time2; }
    public int getKey_hasbuffer() { return Key_hasbuffer; }
    public int getKey_secondCacheCount() { return Key_secondCacheCount; }
    public String getKey_cdn() { return Key_cdn; }
    public String getKey_cdnip() { return Key_cdnip; }
    public int getKey_Hijackflag() { return Key_Hijackflag; }
    public int getKey_Err() { return Key_Err; }
    public String getKey_ErrCode() { return Key_ErrCode; }
    public int getKey_Retry() { return Key_Retry; }
    public int getKey_Player_Retry() { return Key_Player_Retry; }
    public int getKey_PlayDevice() { return Key_PlayDevice; }
    public String getKey_FileType() { return Key_FileType; }
    public int getKey_SoftDecode() { return Key_SoftDecode; }
    public String getKey_ErrUrl() { return Key_ErrUrl; }
    public int getKey_url() { return Key_url; }
    public int getKey_ClippedNum() { return Key_ClippedNum; }
    public long getKey_audiotime() { return Key_audiotime; }
    public int getKey_SuperSound() { return Key_SuperSound; }
    public String getKey_AudioEffect() { return Key_AudioEffect; }
    public String getKey_Vkey() { return Key_Vkey; }
    public int getPlayListType() { return playListType; }
    public long getPlayListId() { return playListId; }
    public String getKey_FromApiPackage() { return Key_FromApiPackage; }
    public String getKey_Ext() { return Key_Ext; }
    public String getKey_FromId() { return Key_FromId; }
    public int getKey_FromType() { return Key_FromType; }
    public int getKey_VocalAccompany_Enable() { return Key_VocalAccompany_Enable; }
    public int getKey_PlayerType() { return Key_PlayerType; }
    public int getKey_ACTION_TYPE() { return Key_ACTION_TYPE; }
    public String getKey_ReportTime() { return Key_ReportTime; }
    public String getKey_SongExtra() { return Key_SongExtra; }
    public String getKey_Trace() { return Key_Trace; }
    public String getSbTimes() { return sbTimes; }
    public String getSbDurations() { return sbDurations; }

    /** Every field, for the log. */
    public String getStringBuffer() {
        // Builds the log line by string concatenation. Null strings appear as null, and fields
        // appear under short names such as time2 for Key_time2 rather than their field names.
        return "PlayInfoStatistic{songId=" + Key_SongId + ", songMid=" + Key_SongMid + ", songType=" + Key_songtype
                + ", playType=" + Key_playtype + ", time=" + Key_time + ", time2=" + Key_time2 + ", hasBuffer=" + Key_hasbuffer
                + ", secondCacheCount=" + Key_secondCacheCount + ", cdn=" + Key_cdn + ", hijack=" + Key_Hijackflag
                + ", err=" + Key_Err + ", errCode=" + Key_ErrCode + ", retry=" + Key_Retry + ", playerRetry=" + Key_Player_Retry
                + ", playDevice=" + Key_PlayDevice + ", fileType=" + Key_FileType + ", softDecode=" + Key_SoftDecode
                + ", url=" + Key_url + ", audioTime=" + Key_audiotime + ", superSound=" + Key_SuperSound
                + ", audioEffect=" + Key_AudioEffect + ", from=" + Key_From + ", playListType=" + playListType
                + ", playListId=" + playListId + ", fromId=" + Key_FromId + ", fromType=" + Key_FromType
                + ", playerType=" + Key_PlayerType + ", actionType=" + Key_ACTION_TYPE + ", reportTime=" + Key_ReportTime
                + ", sbTimes=" + sbTimes + ", sbDurations=" + sbDurations + "}";
    }
}
