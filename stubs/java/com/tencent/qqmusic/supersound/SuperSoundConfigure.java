// Stand-in for com.tencent.qqmusic.supersound.SuperSoundConfigure (the configuration entry of the
// maker's sound-effect SDK, which can't be had). It holds the log proxy, downloader and unite-request
// hooks the app installs; the engine asks them for downloads and server requests. Until the app sets
// a log proxy, messages go to android.util.Log.
package com.tencent.qqmusic.supersound;

import android.util.Log;

public final class SuperSoundConfigure {

    public interface SuperSoundLog {
        void d(String tag, String message);

        void i(String tag, String message);

        void e(String tag, String message);

        void e(String tag, String message, Throwable t);
    }

    public interface DownloaderCallback {
        void onDownloadFinished(int respCode, int errorCode);
    }

    public interface Downloader {
        void download(String url, String path, DownloaderCallback callback);
    }

    public interface UniteHTTPRequestCallback {
        void onUniteRequestFinished(int code, String data);
    }

    public interface UniteHttpRequest {
        void requestUnite(String module, String method, String param, UniteHTTPRequestCallback callback);
    }

    private static final SuperSoundLog DEFAULT_LOG = new SuperSoundLog() {
        public void d(String tag, String message) { Log.d(tag, message); }

        public void i(String tag, String message) { Log.i(tag, message); }

        public void e(String tag, String message) { Log.e(tag, message); }

        public void e(String tag, String message, Throwable t) { Log.e(tag, message, t); }
    };

    private static volatile SuperSoundLog logProxy;
    private static volatile Downloader downloader;
    private static volatile UniteHttpRequest uniteHttpRequest;

    private SuperSoundConfigure() {
    }

    public static boolean hasSetLogProxy() {
        return logProxy != null;
    }

    public static void setSuperSoundLog(SuperSoundLog log) {
        logProxy = log;
    }

    public static SuperSoundLog getLogProxy() {
        SuperSoundLog log = logProxy;
        return log != null ? log : DEFAULT_LOG;
    }

    public static void setDownloader(Downloader d) {
        downloader = d;
    }

    public static Downloader getDownloader() {
        return downloader;
    }

    public static void setUniteHTTPRequest(UniteHttpRequest request) {
        uniteHttpRequest = request;
    }

    public static UniteHttpRequest getUniteHTTPRequest() {
        return uniteHttpRequest;
    }
}
