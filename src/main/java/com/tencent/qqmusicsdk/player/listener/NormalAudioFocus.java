/*
 * Requests and releases audio focus for music playback through the system AudioManager. The
 * constructor fetches the AudioManager once; if the context is null or the lookup throws, it stays
 * null and every later request or abandon call returns false. On API 26 and above,
 * requestAudioFocus rebuilds an AudioFocusRequest and keeps it in a field, and abandonAudioFocus
 * later releases that same stored request. On older versions both sides use the listener-based
 * legacy calls, so callers should pass the same listener to both.
 */
package com.tencent.qqmusicsdk.player.listener;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;


import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew;

/**
 * 声音焦点管理类
 */
public class NormalAudioFocus implements AudioFocusInt {

    public final static String TAG = "NormalAudioFocus";

    public AudioManager audioManager;
    public AudioFocusRequest audioFocusRequest;

    public NormalAudioFocus(Context context) {
        this.audioManager = null;
        this.audioFocusRequest = null;

        try {
            if (context != null) {
                this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            } else {
                MLog.i(TAG, "context is null");
            }
        } catch (Throwable e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/NormalAudioFocus", "<init>");
            MLog.logThrowable(TAG, e);
        }
    }

    @Override
    public void initialize(Context context){

    }

    /**
     * @return 是否获得了声音焦点
     */
    @Override
    public boolean requestAudioFocus(AudioManager.OnAudioFocusChangeListener listener) {
        // Starts as failed so that a missing AudioManager makes the method return false.
        int errcode = AudioManager.AUDIOFOCUS_REQUEST_FAILED;

        if(audioManager!=null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android SDK >= 26
            buildFocusRequest(listener);
            // When delayed gain is accepted, the system may answer AUDIOFOCUS_REQUEST_DELAYED,
            // which is not GRANTED, so the method returns false even though focus can still arrive
            // later through the listener.
            errcode = audioManager.requestAudioFocus(audioFocusRequest);
        } else if (audioManager != null){
            errcode = audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        MLog.info(TAG, "requestAudioFocus: " + errcode);
        if(AudioManager.AUDIOFOCUS_REQUEST_GRANTED != errcode) {
            return false;
        }

        return true;
    }

    /**
     * 重新构造AudioFocusRequest
     */
    public void buildFocusRequest(AudioManager.OnAudioFocusChangeListener listener) {
        // Below API 26 nothing is built and the field keeps its previous value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes playbackAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();
            // Whether a delayed focus grant is allowed comes from the player service's
            // special-need configuration and is read again on every rebuild.
            boolean acceptsDelayedFocusGain = QQPlayerServiceNew.getSpecialNeedInterfaceOrDefault().acceptsDelayedFocusGain();
            MLog.info(TAG, "acceptsDelayedFocusGain: " + acceptsDelayedFocusGain);

            audioFocusRequest =
                new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(playbackAttributes)
                    .setAcceptsDelayedFocusGain(acceptsDelayedFocusGain)
                    .setOnAudioFocusChangeListener(listener)
                    .build();
        }
    }

    @Override
    public boolean abandonAudioFocus(AudioManager.OnAudioFocusChangeListener lis) {

        // The stored request is used only once one has been built; abandoning before any request
        // on API 26+ falls through to the legacy listener-based call.
        if(audioManager!=null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android SDK >= 26
            if(audioFocusRequest != null) {
                int errcode = audioManager.abandonAudioFocusRequest(audioFocusRequest);
                return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == errcode;
            }
        }

        if (audioManager != null && AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(lis))
            return true;

        return false;
    }
}
