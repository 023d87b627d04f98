/*
 * Keeps a static registry from audio types to IAudioRecognition classes and builds a fresh
 * recognizer on each request by reflection. The static block fills the registry when the class
 * loads, so M4A, MP4 and AAC all share FfmpegRecognition. Callers can add or drop types later
 * through registerRecognition and unregisterRecognition, which update decoderClasses and
 * supportedTypes together.
 */
package com.tencent.qqmusic.mediaplayer;

import com.tencent.qqmusic.mediaplayer.codec.IAudioRecognition;
import com.tencent.qqmusic.mediaplayer.codec.ape.ApeRecognition;
import com.tencent.qqmusic.mediaplayer.codec.dsd.DsdRecognition;
import com.tencent.qqmusic.mediaplayer.codec.ffmpeg.FfmpegRecognition;
import com.tencent.qqmusic.mediaplayer.codec.flac.FLACRecognition;
import com.tencent.qqmusic.mediaplayer.codec.mp3.MP3Recognition;
import com.tencent.qqmusic.mediaplayer.codec.ogg.VorbisRecognition;
import com.tencent.qqmusic.mediaplayer.codec.wav.WavRecognition;
import com.tencent.qqmusic.mediaplayer.codec.wma.WmaRecognition;
import com.tencent.qqmusic.mediaplayer.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public class MediaCodecFactory {
    public static final String logTag = "MediaCodecFactory";

    /**
     * Maps each type to the class that newInstance is called on, so each registered class needs an
     * accessible no-argument constructor.
     */
    public static HashMap<AudioFormat.AudioType, Class<? extends IAudioRecognition>> decoderClasses = new HashMap<>();
    /**
     * Kept in registration order. Registering the same type twice appends it twice here, while the
     * map keeps only the last class.
     */
    public static ArrayList<AudioFormat.AudioType> supportedTypes = new ArrayList<>();

    static {
        registerRecognition(AudioFormat.AudioType.M4A, FfmpegRecognition.class);
        registerRecognition(AudioFormat.AudioType.OGG, VorbisRecognition.class);
        registerRecognition(AudioFormat.AudioType.FLAC, FLACRecognition.class);
        registerRecognition(AudioFormat.AudioType.MP3, MP3Recognition.class);
        registerRecognition(AudioFormat.AudioType.DSD, DsdRecognition.class);
        registerRecognition(AudioFormat.AudioType.APE, ApeRecognition.class);
        registerRecognition(AudioFormat.AudioType.WAV, WavRecognition.class);
        registerRecognition(AudioFormat.AudioType.WMA, WmaRecognition.class);
        registerRecognition(AudioFormat.AudioType.MP4, FfmpegRecognition.class);
        registerRecognition(AudioFormat.AudioType.AAC, FfmpegRecognition.class);
    }

    /**
     * Returns null for an invalid type, for an unregistered type, or when construction throws; a
     * failed construction is only logged.
     */
    public static IAudioRecognition createRecognition(AudioFormat.AudioType type) {
        if (!AudioFormat.isValidAudioType(type)) {
            return null;
        }

        IAudioRecognition decoder = null;
        if (decoderClasses.containsKey(type)) {
            try {
                decoder = decoderClasses.get(type).newInstance();
            } catch (Throwable e) {
                Logger.error(logTag, "createDecoderByType error", e);
            }
        }
        return decoder;
    }

    public static ArrayList<AudioFormat.AudioType> getSupportedTypes() {
        // Returns a copy, so callers cannot change the registry through the returned list.
        return new ArrayList<>(supportedTypes);
    }

    public static void registerRecognition(AudioFormat.AudioType type, Class<? extends IAudioRecognition> decoderClass) {
        decoderClasses.put(type, decoderClass);
        supportedTypes.add(type);
    }

    public static void unregisterRecognition(AudioFormat.AudioType type) {
        // ArrayList.remove(Object) drops only the first occurrence of the type.
        supportedTypes.remove(type);
        decoderClasses.remove(type);
    }
}
