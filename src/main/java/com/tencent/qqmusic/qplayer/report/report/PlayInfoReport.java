/*
 * Collects one playback event's details into a BaseReport. Each setter does two things in one
 * call: it stores the value in a public field and writes it under one of the key constants through
 * BaseReport's put helpers. The fields and the report values therefore agree only for values that
 * went through setters. encodeUrl, getCdn and extractExtra turn raw URLs or JSON extras into
 * report-ready values, and restoreOriginal copies origin data from a Bundle.
 */
package com.tencent.qqmusic.qplayer.report.report;

import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.innovation.common.util.Base64;
import com.tencent.qqmusic.innovation.common.util.GsonUtils;
import com.tencent.qqmusic.openapisdk.business_common.report.BaseReport;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;

import java.util.Map;

public class PlayInfoReport extends BaseReport {
    /**
     * String constants name the report keys the setters write under; SOURCE_TYPE and
     * SOURCE_TYPE_ALT hold the same key, which setSourceType writes as a literal.
     */
    public static final String ACTION_TYPE = "action_type";
    public static final int ALT_MODE = 1;
    public static final String AUDIO_EFFECT = "audio_effect";
    public static final String BG = "bg";
    public static final String BIZ = "biz";
    public static final String BLUETOOTH = "bluetooth";
    public static final String C_OPER_TIME = "c_opertime";
    public static final String C_SIM_TYPE = "c_sim_type";
    public static final String CACHE_TYPE = "cachetype";
    public static final String CDN = "cdn";
    public static final String CDN_IP = "cdnip";
    public static final String CLARITY = "clarity";
    public static final String CLIPPED = "clipped";
    public static final int CODE_ELEVEN = 11;
    public static final int CODE_FOUR = 4;
    public static final int CODE_TWELVE = 12;
    public static final String CONTENT_DURATION = "content_duration";
    public static final String CONTENT_EXACT_ID = "content_exactid";
    public static final String CONTENT_ID = "content_id";
    public static final String CONTENT_QUALITY = "content_quality";
    public static final String CONTENT_SUB_ID = "contentsubid";
    public static final String CONTENT_TYPE = "content_type";
    public static final int DEFAULT_MODE = 1;
    public static final String DESKTOP_LYRIC = "desktoplyric";
    public static final String DTS = "dts";
    public static final String ERR = "err";
    public static final String ERR_CODE = "errcode";
    public static final String F_URL = "fURL";
    public static final String FILE_TYPE = "filetype";
    public static final String FIRST_BUFFER_TIME = "firstBufferTime";
    public static final String FROM = "from";
    public static final String HIJACK_FLAG = "hijackflag";
    public static final int INDEX_ONE = 1;
    public static final int INDEX_TWO = 2;
    public static final int INDEX_ZERO = 0;
    public static final String IS_SOFT_DECODE = "issoftdecode";
    public static final String IS_TV_SCREEN_PLAY = "is_tvscreen_play";
    public static final int LEVEL_ONE = 1;
    public static final int LEVEL_THREE = 3;
    public static final int LEVEL_TWO = 2;
    public static final int LEVEL_ZERO = 0;
    public static final long LONG_NINETY_NINE = 99L;
    public static final long LONG_ONE_NINETY_NINE = 199L;
    public static final String MV_CID = "mvcid";
    public static final String MV_TYPE = "mvtype";
    public static final String OPEN_STORE = "openstore";
    public static final String ORIGINAL_ID = "original_id";
    public static final String ORIGINAL_TYPE = "original_type";
    public static final String OUT_DEV = "outdev";
    public static final String PLAY_DEVICE = "playdevice";
    public static final String PLAY_DURATION = "play_duration";
    public static final String PLAY_SONG_TYPE = "play_song_type";
    public static final String PLAY_SPEED = "play_speed";
    public static final String PLAY_TYPE = "playtype";
    public static final String PLAYER_RETRY = "player_retry";
    public static final String PLAYER_TYPE = "player_type";
    public static final String PRI_PLAY_MV = "priplaymv";
    public static final String REC_REASON = "rec_reason";
    public static final String RETRY = "retry";
    public static final String SB_DURATION = "sb_duration";
    public static final String SB_TIME = "sb_time";
    public static final String SDK = "sdk";
    public static final String SECOND_CACHE_COUNT = "secondCacheCount";
    public static final String SONG_ID = "song_id";
    public static final String SONG_TYPE = "songtype";
    public static final String SOURCE_ID = "source_id";
    public static final String SOURCE_TYPE = "source_type";
    public static final String SOURCE_TYPE_ALT = "source_type";
    public static final String STREAM_URL = "streamurl";
    public static final String SUPER_SOUND = "supersound";
    public static final String TAG = "PlayInfoReport";
    public static final String TJ_REPORT = "tjreport";
    public static final String TJ_TJ_REPORT = "tjtjreport";
    public static final String TOPIC = "topic";
    public static final String TRACE = "trace";
    public static final int TYPE_FOUR = 4;
    public static final int TYPE_ONE = 1;
    public static final int TYPE_SEVEN = 7;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_TWO = 2;
    public static final String URL = "url";
    public static final String VID = "vid";
    public static final String VKEY = "vkey";
    /**
     * Public fields hold the last value each setter stored; assigning one directly leaves the
     * report values unchanged, so code that must reach the report should call the setter.
     */
    public int bg;
    public int biz;
    public int bitrate;
    public int cacheCount;
    public int cacheType;
    public int channelCount;
    public int clipped;
    public int contentType;
    public int decodeType;
    public int desktopLyric;
    public int err;
    public int fileSize;
    public long firstBufferTime;
    public int hijackFlag;
    public int isSoftDecode;
    public int playDevice;
    public long playDuration;
    public int playerRetry;
    public String playUrlCache;
    public int playSongType;
    public int quality;
    public int retry;
    public int retryCount;
    public int sampleRate;
    public int secondCacheCount;
    public int sourceType;
    public String songId;
    public String songName;
    public long startTime;
    public int url;
    public long fileId;
    public String errCode;
    public String recReason;
    public String cdn;
    public String vkey;
    public String fUrl;
    public String streamUrl;
    public String from;
    public String traceId;
    public String bluetooth;
    public String tjReport;
    public String tjTjReport;
    public long originalId;
    public int originalType;
    public int outDev;
    public int speed;

    /**
     * Fixed identifiers shared by every playback report; all other values are added afterward by
     * the setters.
     */
    public PlayInfoReport() {
        super("play", "event_qplay_edge_play", true);
    }

    /**
     * Stores an int under the url key; URL text goes through setStreamUrl or setFUrl instead.
     */
    public void setUrl(int url) {
        this.url = url;
        putInt(URL, url);
    }

    public void setPlayDevice(int playDevice) {
        this.playDevice = playDevice;
        putInt(PLAY_DEVICE, playDevice);
    }

    public void setErr(int err) {
        this.err = err;
        putInt(ERR, err);
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
        putString(ERR_CODE, errCode);
    }

    /**
     * Field and report both get the Base64 form, not the raw URL; encodeUrl runs twice on the same
     * input, and a null URL puts its placeholder text in both places.
     */
    public void setStreamUrl(String url) {
        this.streamUrl = encodeUrl(url);
        putString(STREAM_URL, encodeUrl(url));
    }

    public void setFUrl(String furl) {
        this.fUrl = furl;
        putString(F_URL, this.fUrl);
    }

    /**
     * Unlike the other string setters, this writes through putBase64String with false as the last
     * argument, while the field keeps the raw text.
     */
    public void setFrom(String from) {
        this.from = from;
        putBase64String(FROM, this.from, false);
    }

    /**
     * Booleans become 1 or 0 in both the field and the report, here and in setDesktopLyric.
     */
    public void setSoftDecode(boolean isSoft) {
        this.isSoftDecode = isSoft ? 1 : 0;
        putInt(IS_SOFT_DECODE, isSoft ? 1 : 0);
    }

    public void setHijackFlag(int hijackFlag) {
        this.hijackFlag = hijackFlag;
        putInt(HIJACK_FLAG, hijackFlag);
    }

    public void setDesktopLyric(boolean isOpen) {
        this.desktopLyric = isOpen ? 1 : 0;
        putInt(DESKTOP_LYRIC, isOpen ? 1 : 0);
    }

    public void setPlaySongType(int playSongType) {
        this.playSongType = playSongType;
        putInt(PLAY_SONG_TYPE, playSongType);
    }

    public void setPlayerRetry(int playerRetry) {
        this.playerRetry = playerRetry;
        putInt(PLAYER_RETRY, playerRetry);
    }

    public void setRetry(int retry) {
        this.retry = retry;
        putInt(RETRY, retry);
    }

    /**
     * Both durations are multiplied by 1000 before being reported, so 215 becomes 215000, while
     * playDuration keeps the unscaled 215 and contentDuration is kept in no field.
     */
    public void setDuration(long playDuration, long contentDuration) {
        this.playDuration = playDuration;
        putLong(PLAY_DURATION, playDuration * 1000L);
        putLong(CONTENT_DURATION, contentDuration * 1000L);
    }

    public void setCacheType(int cacheType) {
        this.cacheType = cacheType;
        putInt(CACHE_TYPE, cacheType);
    }

    public void setSecondCacheCount(int secondCacheCount) {
        this.secondCacheCount = secondCacheCount;
        putInt(SECOND_CACHE_COUNT, secondCacheCount);
    }

    /**
     * Copies origin id, type and biz from the Bundle only as a group and only when the id is
     * nonzero; a null Bundle is ignored. Missing keys read as 0, so a Bundle holding only
     * original_type 3 and biz 2 changes nothing, while one that also holds original_id 42 sets all
     * three fields and report values.
     */
    public void restoreOriginal(Bundle toMerge) {
        if (toMerge != null) {
            long originalId = toMerge.getLong(ORIGINAL_ID, 0L);
            int originalType = toMerge.getInt(ORIGINAL_TYPE, 0);
            int biz = toMerge.getInt(BIZ, 0);
            if (originalId != 0L) {
                this.originalId = originalId;
                this.originalType = originalType;
                this.biz = biz;
                putLong(ORIGINAL_ID, originalId);
                putInt(ORIGINAL_TYPE, originalType);
                putInt(BIZ, biz);
            }
        }
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
        putInt("source_type", sourceType);
    }

    public void setTjReport(String tjReport) {
        this.tjReport = tjReport;
        putString(TJ_REPORT, this.tjReport);
    }

    public void setTjTjReport(String tjTjReport) {
        this.tjTjReport = tjTjReport;
        putString(TJ_TJ_REPORT, this.tjTjReport);
    }

    public void setOutDev(int outDev) {
        this.outDev = outDev;
        putInt(OUT_DEV, outDev);
    }

    /**
     * Base64-encodes the URL's UTF-8 bytes and turns the encoded bytes back into UTF-8 text. A
     * null URL returns the placeholder "init stream url", and any exception during encoding is
     * logged and returns "base64Exception", so the result is never null.
     */
    public final String encodeUrl(String url) {
        String baseUrl;
        if (url != null) {
            try {
                byte[] bytes = url.getBytes("UTF-8");
                baseUrl = new String(Base64.encode(bytes), "UTF-8");
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/report/report/PlayInfoReport",
                        "encodeUrl");
                baseUrl = "base64Exception";
            }
        } else {
            baseUrl = "init stream url";
        }
        return baseUrl;
    }

    /**
     * Parses a JSON object string into a Map through GsonUtils. Null or empty input returns null
     * without parsing. An exception from parsing is logged twice, once to the call logger and once
     * as an error under TAG, and also returns null, so callers must handle null.
     */
    public Map<String, Object> extractExtra(String extra) {
        if (TextUtils.isEmpty(extra)) {
            return null;
        }
        try {
            return (Map) GsonUtils.fromJsonString(extra, Map.class);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/report/report/PlayInfoReport", "extractExtra");
            MLog.error(TAG, "", e);
            return null;
        }
    }

    /**
     * Extracts a host-like part of a media URL for reporting; null input, or any exception such as
     * a URL with no slash after its scheme, returns the empty string.
     */
    public final String getCdn(String url) {
        String cdn = "";
        if (url != null) {
            try {
                // Skips the scheme prefix and drops the file name after the last slash
                String host = url.substring(url.startsWith("https://") ? 8 : 7, url.lastIndexOf('/'));
                // For an https URL whose remainder is a/b/c.mp3, the slice is a/b, which contains
                // a slash, so the result is a. When the slice contains the domain literal checked
                // here, the path part is kept whole, for example that domain followed by /b. A URL
                // without the https prefix is cut at index 7 whatever its scheme.
                cdn = host.contains("/") && !host.contains("audio-cdn.example") ? host.substring(0, host.indexOf("/")) : host;
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/report/report/PlayInfoReport", "getCdn");
                MLog.exception("PlayInfoStatics", e);
            }
        }
        return cdn;
    }

    public void setBg(int bg) {
        this.bg = bg;
        putInt(BG, bg);
    }

    public void setBluetooth(String bluetooth) {
        this.bluetooth = bluetooth;
        putString(BLUETOOTH, this.bluetooth);
    }

    /**
     * Reported as given, with no scaling, unlike the durations in setDuration.
     */
    public void setFirstBufferTime(long firstBufferTime) {
        this.firstBufferTime = firstBufferTime;
        putLong(FIRST_BUFFER_TIME, firstBufferTime);
    }

    public void setClipped(int clipped) {
        this.clipped = clipped;
        putInt(CLIPPED, clipped);
    }
}
