/*
 * Shared string constants for song file extensions and bare markers, which FileConfig inherits by
 * implementing this interface. Interface fields are implicitly public static final, so the
 * modifiers here add nothing and each value is fixed.
 */
package com.tencent.config;

public interface SongFileExt {
    /**
     * The numbered variants start with the base name, so a contains check on "mflac" matches all
     * of them.
     */
    public static final String EXT_MFLAC = ".mflac";
    public static final String EXT_MFLAC0 = ".mflac0";
    public static final String EXT_MFLAC1 = ".mflac1";
    public static final String EXT_MFLAC2 = ".mflac2";
    public static final String EXT_MFLAC3 = ".mflac3";
    public static final String EXT_MFLAC4 = ".mflac4";
    public static final String EXT_MFLAC5 = ".mflac5";
    public static final String EXT_MFLACC0 = ".mflacc0";
    public static final String EXT_MFLACC1 = ".mflacc1";
    public static final String EXT_MGG = ".mgg";
    public static final String EXT_MGG0 = ".mgg0";
    public static final String EXT_MGG1 = ".mgg1";
    public static final String EXT_MGG2 = ".mgg2";
    public static final String EXT_MGGC0 = ".mggc0";
    public static final String EXT_MGGC1 = ".mggc1";
    public static final String EXT_MP3 = ".mp3";
    public static final String EXT_M4A = ".m4a";
    public static final String EXT_OGG = ".ogg";
    public static final String EXT_MP4 = ".mp4";
    public static final String EXT_FLAC = ".flac";
    public static final String EXT_FLAC_2 = ".flac";
    public static final String EXT_APE = ".ape";
    public static final String EXT_WAV = ".wav";
    public static final String EXT_PCM = ".pcm";
    public static final String EXT_MQCC = ".mqcc";
    public static final String EXT_OFL = ".ofl";
    public static final String EXT_TKM = ".tkm";
    public static final String EXT_EFE = ".efe";
    public static final String EXT_QMC4 = ".qmc4";
    public static final String EXT_QMC8 = ".qmc8";
    public static final String EXT_QMC6 = ".qmc6";
    public static final String EXT_QMC3 = ".qmc3";
    public static final String EXT_QMC2 = ".qmc2";
    public static final String EXT_QMC0 = ".qmc0";
    public static final String EXT_QMCFLAC = ".qmcflac";
    public static final String EXT_QMCWY = ".qmcwy";
    public static final String EXT_QMCRA = ".qmcra";
    public static final String EXT_QMCVINYL = ".qmcvinyl";

    /**
     * Markers carry no dot and hold the same text that FileConfig's contains checks look for.
     */
    public static final String MFLAC_MARKER = "mflac";
    public static final String MGG_MARKER = "mgg";
    public static final String MMP4_MARKER = "mmp4";

    public static final String QMC_MARKER = "qmc";
    /**
     * Used by FileConfig.isFlacWithKey as substrings; every entry starts with a dot except
     * MMP4_MARKER, so "mmp4" matches anywhere in a name, not only after a dot. Order does not
     * matter, since any match returns true.
     */
    public static final String[] SPECIAL_EXTENSIONS = {EXT_TKM, EXT_QMC4, EXT_QMC8, EXT_QMC6, EXT_QMC3, EXT_QMC2, EXT_QMC0, EXT_QMCFLAC, EXT_QMCWY, EXT_QMCRA, EXT_MGG0, EXT_MGG1, EXT_MGG2, EXT_MFLAC0, EXT_MFLAC1, MMP4_MARKER, EXT_MFLAC2, EXT_MFLAC3, EXT_MFLAC4, EXT_MFLAC5};
}
