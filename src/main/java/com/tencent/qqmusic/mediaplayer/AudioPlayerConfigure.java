package com.tencent.qqmusic.mediaplayer;

/**
 * Process-wide settings of the audio player library: log sink, native library loader and
 * AudioTrack options.
 */
public class AudioPlayerConfigure {
    /** Longest wait, in milliseconds, for an AudioTrack to play out what was written. */
    public static int minAudioTrackWaitTimeMs = 1000;

    private static volatile ILog sLog;
    private static volatile ISoLibraryLoader sSoLibraryLoader;
    private static volatile int sConflictChannelMask;
    private static volatile boolean sIgnoreAPILevelForChannelOver10;
    private static volatile boolean sEnablePrintPlayStuckTrackWatchEachTask;

    public static void setLog(ILog log) { sLog = log; }

    public static ILog getLog() { return sLog; }

    public static void setSoLibraryLoader(ISoLibraryLoader loader) { sSoLibraryLoader = loader; }

    public static ISoLibraryLoader getSoLibraryLoader() { return sSoLibraryLoader; }

    public static int getConflictChannelMask() { return sConflictChannelMask; }

    public static void setConflictChannelMask(int mask) { sConflictChannelMask = mask; }

    public static boolean isIgnoreAPILevelForChannelOver10() { return sIgnoreAPILevelForChannelOver10; }

    public static void setIgnoreAPILevelForChannelOver10(boolean ignore) { sIgnoreAPILevelForChannelOver10 = ignore; }

    public static boolean enablePrintPlayStuckTrackWatchEachTask() { return sEnablePrintPlayStuckTrackWatchEachTask; }

    public static void setEnablePrintPlayStuckTrackWatchEachTask(boolean enable) { sEnablePrintPlayStuckTrackWatchEachTask = enable; }

    /** Native logging lives in the common audio library: true only when it is loaded. */
    public static boolean enableNativeLog(String logPath) {
        return NativeLibs.loadAll(NativeLibs.audioCommon);
    }
}
