/*
 * Fills a PlayInfoReport from a PlayInfoStatistic snapshot of one playback. fillPlayReport copies
 * the statistic into typed report fields and into keyed string, int and long entries. It then
 * calls setSearchBehaviour to add headers built by the open API module and setReportExt to unpack
 * Base64 JSON extras. Last, it adds the order-song room id when one is active. The speed and
 * vocal-accompaniment helpers read current player state from Global rather than from the
 * statistic, so they reflect settings at report time.
 */
package com.tencent.qqmusic.qplayer.core.report;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.reflect.TypeToken;
import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.openapisdk.business_common.Global;
import com.tencent.qqmusic.openapisdk.core.NoImplFoundException;
import com.tencent.qqmusic.openapisdk.core.player.VocalPercent;
import com.tencent.qqmusic.openapisdk.hologram.service.IOrderSongService;
import com.tencent.qqmusic.openapisdk.model.PlaySpeedType;
import com.tencent.qqmusic.openapisdk.model.song.SongExtra;
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper;
import com.tencent.qqmusic.qplayer.report.report.PlayInfoReport;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew;
import com.tencent.qqmusicplayerprocess.audio.supersound.vocalaccom.PlayerVocalAccompanyAdjustImpl;
import com.tencent.qqmusicsdk.player.playermanager.PlayInfoStatistic;

import java.util.Map;

public class PlayTechReportUtil {
    public static String source = "";

    public static void addPlaySpeed(PlayInfoReport report, PlaySpeedType contentType) {
        try {
            // Any failure, including a missing player module, is logged and reported as the
            // default speed "1.0", so the play_speed key is written on both paths.
            String valueOf = String.valueOf(Global.getPlayerModuleApi().getPlaySpeed(contentType));
            report.putString("play_speed", valueOf);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/report/PlayTechReportUtil", "addPlaySpeed");
            report.putString("play_speed", "1.0");
        }
    }

    /**
     * Writes the accompany enable flag to int15, and the current vocal percent converted to a step
     * index to int16; unlike addPlaySpeed it catches nothing, so a failing API call propagates to
     * fillPlayReport.
     */
    public static void addVocalAccompany(PlayInfoReport report, int vocalEnable) {
        report.putInt("int15", vocalEnable);
        VocalPercent percent = Global.getVocalAccompanyApi().getVocalPercent();
        report.putInt("int16", PlayerVocalAccompanyAdjustImpl.Companion.getInstance().toStepIndex(percent.getIntValue$entry_release()));
    }

    public static void setSource(String value) {
        source = value;
    }

    public static void fillPlayReport(PlayInfoReport report, PlayInfoStatistic key) {
        SongExtra songExtra;
        // Version 7 marks long audio: it selects the long-audio play speed and sets songId to
        // "longaudio", which is reused below as content_type.
        if (key.getKey_Version() == 7) {
            addPlaySpeed(report, PlaySpeedType.LONG_AUDIO);
            report.songId = "longaudio";
        } else {
            addPlaySpeed(report, PlaySpeedType.SONG);
            report.songId = "song";
        }
        addVocalAccompany(report, key.getKey_VocalAccompany_Enable());
        report.fileId = key.getKey_SongId();
        report.decodeType = key.getKey_songtype();
        report.contentType = key.getKey_playtype();
        report.playDuration = key.getKey_time();
        report.firstBufferTime = key.getKey_time2();
        report.cacheType = key.getKey_hasbuffer();
        report.secondCacheCount = key.getKey_secondCacheCount();
        report.vkey = key.getKey_cdn();
        report.cdn = key.getKey_cdnip();
        report.hijackFlag = key.getKey_Hijackflag();
        report.err = key.getKey_Err();
        report.errCode = key.getKey_ErrCode();
        report.retry = key.getKey_Retry();
        report.playerRetry = key.getKey_Player_Retry();
        report.playDevice = key.getKey_PlayDevice();
        report.playUrlCache = key.getKey_FileType();
        report.isSoftDecode = key.getKey_SoftDecode();
        report.streamUrl = key.getKey_ErrUrl();
        report.retryCount = key.getKey_url();
        report.clipped = key.getKey_ClippedNum();
        report.startTime = key.getKey_audiotime();
        report.cacheCount = key.getKey_SuperSound();
        report.from = key.getKey_From();
        report.traceId = key.getKey_Vkey();
        // The background flag is 0 when auto-play is enabled and 1 otherwise.
        report.setBg(QQMusicConfigNew.isAutoPlayEnabled() ? 0 : 1);
        report.setPlaySongType(key.getKey_playtype());
        report.putString("c_opertime", key.getKey_ReportTime());
        report.putString("content_type", report.songId);
        report.putLong("content_id", report.fileId);
        report.putString("song_id", key.getKey_SongMid());
        // The statistic time is multiplied by 1000, so a time of 12 is reported as 12000.
        report.putLong("play_duration", key.getKey_time() * 1000L);
        report.putLong("content_duration", key.getKey_audiotime());
        report.putString("content_quality", key.getKey_url() + "");
        report.putString("trace", key.getKey_Trace());
        // Song extra JSON, when present and parseable, adds source and tracking fields; its trace
        // is written after the statistic's trace, and source_id and source_type are written again
        // from the statistic further down.
        if (!TextUtils.isEmpty(key.getKey_SongExtra()) && (songExtra = (SongExtra) GsonHelper.fromJson(key.getKey_SongExtra(), SongExtra.class)) != null) {
            report.putInt("source_type", songExtra.getSourceType());
            report.putString("source_id", songExtra.getSourceId());
            report.putString("trace", songExtra.getTrace());
            report.putString("abt", songExtra.getAbt());
            report.putString("extra_info", songExtra.getExtra());
        }
        report.putLong("content_exactid", key.getKey_SongId());
        report.putInt("contentsubid", key.getKey_songtype());
        report.putInt("playtype", key.getKey_playtype());
        report.putLong("firstBufferTime", key.getKey_time2());
        report.putInt("cachetype", key.getKey_hasbuffer());
        report.putInt("secondCacheCount", key.getKey_secondCacheCount());
        report.putString("cdn", key.getKey_cdn());
        report.putString("cdnip", key.getKey_cdnip());
        report.putInt("hijackflag", key.getKey_Hijackflag());
        report.putInt("err", key.getKey_Err());
        report.putString("errcode", key.getKey_ErrCode());
        report.putInt("retry", key.getKey_Retry());
        report.putInt("player_retry", key.getKey_Player_Retry());
        report.putInt("playdevice", key.getKey_PlayDevice());
        report.putString("filetype", key.getKey_FileType());
        report.putInt("issoftdecode", key.getKey_SoftDecode());
        report.putString("streamurl", key.getKey_ErrUrl());
        report.putInt("url", key.getKey_url());
        report.putInt("clipped", key.getKey_ClippedNum());
        report.putInt("supersound", key.getKey_SuperSound());
        report.putString("audio_effect", key.getKey_AudioEffect());
        report.putBase64String("from", key.getKey_From(), false);
        report.putString("vkey", key.getKey_Vkey());
        report.putString("tjreport", key.getKey_TjReport());
        report.putInt("action_type", key.getKey_ACTION_TYPE());
        report.putInt("player_type", key.getKey_PlayerType());
        report.putString("sb_time", key.getSbTimes());
        report.putString("sb_duration", key.getSbDurations());
        // Search headers are written before setReportExt's extras, and both before the source_id
        // and source_type entries below.
        setSearchBehaviour(report, key);
        setReportExt(report, key);
        report.putString("source_id", key.getKey_FromId());
        report.putInt("source_type", key.getKey_FromType());
        // The room id is attached only when an order-song service exists and reports a non-empty
        // current order id.
        IOrderSongService orderSongService = PlayReportKt.findOrderSongService();
        if (orderSongService != null) {
            String currentOrderId = orderSongService.getCurrentOrderId();
            if (!TextUtils.isEmpty(currentOrderId)) {
                report.putExtra("co_request_room_id", currentOrderId);
            }
        }
    }

    // The ext field is Base64-encoded JSON holding a string map of extra report fields.
    public static void setReportExt(PlayInfoReport report, PlayInfoStatistic key) {
        Map map;
        // A null or empty ext value skips decoding entirely.
        String opiInfo = key.getKey_Ext();
        if (!TextUtils.isEmpty(opiInfo)) {
            try {
                // Flag 0 is Base64.DEFAULT; malformed Base64 or JSON throws, and the catch below
                // logs it and leaves the report without these extras.
                String json = new String(Base64.decode(opiInfo, 0));
                // A null or empty parsed map adds nothing to the report.
                if (!TextUtils.isEmpty(json) && (map = (Map) GsonHelper.fromJson(json, new TypeToken<Map<String, ? extends String>>() {
                }.getType())) != null && !map.isEmpty()) {
                    report.putAllExtras((Map<String, String>) map);
                }
            } catch (Throwable e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/report/PlayTechReportUtil", "setReportExt");
                MLog.e("PlayTechReportUtil", "[setExt] exception.", e);
            }
        }
    }

    /**
     * Copies every header the open API module builds for this song id, type and mid into the
     * report as string entries, and also mirrors newword into the extras.
     */
    public static void setSearchBehaviour(PlayInfoReport report, PlayInfoStatistic key) {
        Map<String, String> headers = null;
        long songId = key.getKey_SongId();
        int songType = key.getKey_songtype();
        String songMid = key.getKey_SongMid();
        try {
            headers = Global.getOpenApiModule().buildHeaders(String.valueOf(songId), String.valueOf(songType), songMid);
        } catch (NoImplFoundException e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/report/PlayTechReportUtil", "setSearchBehaviour");
        }
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                String headerKey = entry.getKey();
                String value = entry.getValue();
                report.putString(headerKey, value);
            }
            String newWord = headers.get("newword");
            if (newWord != null) {
                report.putExtra("newword", newWord);
            }
        }
    }
}
