/*
 * Records network requests, their errors and their responses into day-stamped files in the
 * configured directory. Callers on any thread pass results to onNetworkResult or onModuleResult,
 * which filter by URL, fill a pooled NetworkInfo and post it to one HandlerThread. On that thread
 * pushInfo serialises it into the shared StringBuffer as tagged, terminator-separated records,
 * with bodies deflated and carried as Latin-1 text. flush appends the buffer to today's file once
 * it passes FLUSH_THRESHOLD or on request, and clearOldFiles, queued at construction, deletes
 * stale files. The single instance comes from getInstance.
 */
package com.tencent.qqmusicplayerprocess.network.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.qqmusic.module.common.file.FileUtil;
import com.tencent.qqmusic.module.common.url.UrlUtil;
import com.tencent.qqmusiccommon.appconfig.Cgi;
import com.tencent.qqmusiccommon.cgi.request.ModuleRequestArgs;
import com.tencent.qqmusiccommon.cgi.request.ModuleRequestItem;
import com.tencent.qqmusiccommon.cgi.response.ModuleResp;
import com.tencent.qqmusiccommon.util.parser.GsonHelper;
import com.tencent.qqmusicplayerprocess.network.base.NetworkError;
import com.tencent.qqmusicplayerprocess.network.base.NetworkResponse;
import com.tencent.qqmusicplayerprocess.network.base.Request;
import com.tencent.qqmusicplayerprocess.network.business.ModuleCgiRequest;
import com.lordaren.cyclone.Cyclone;
import com.lordaren.cyclone.CycloneLog;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.Deflater;

/**
 * 把请求和回复的网络信息写到本地的文件中，以便后续的使用
 */
public class NetworkInfoWriter {

    public static final String TAG = "NetworkInfoWriter";
    /**
     * Message codes handled on the write thread: PUSH serialises one NetworkInfo, WRITE flushes
     * the buffer, and CLEAR prunes old files.
     */
    public static final int MSG_PUSH = 1;
    public static final int MSG_WRITE = 2;
    public static final int MSG_CLEAR = 3;

    /**
     * Counts consecutive failed flushes. It resets to 0 on a successful write and also on reaching
     * MAX_WRITE_FAILURES, at which point the unwritten snapshot is dropped.
     */
    public int failCount;
    public static final int MAX_WRITE_FAILURES = 10;
    /**
     * Buffer length in chars (51200) above which pushInfo asks for a flush; each char becomes one
     * byte when written as Latin-1.
     */
    public static final int FLUSH_THRESHOLD = 50 * 1024;
    /**
     * A file survives clearOldFiles while today minus its stamp is at most 5 days, so a 5-day-old
     * file is kept and a 6-day-old one is deleted.
     */
    public static final int KEEP_DAYS = 5;

    /**
     * Latin-1 maps each byte 0–255 to exactly one char and back, so compressed binary stored in
     * the text buffer comes out byte-for-byte unchanged when flush converts it back.
     */
    public static final String CHARSET_LATIN1 = "ISO-8859-1";
    public static final String CHARSET_UTF8 = "UTF-8";

    /**
     * Ends each field; a doubled terminator closes a req, err or resp entry.
     */
    public static final String RECORD_END = "ni@@@@@@in";
    public static final String FIELD_SEPARATOR = ",";
    public static final String FILE_PREFIX = "NI";
    public static final String NAME_SEPARATOR = "_";

    /**
     * Built once as "NI_" plus fileTag and fileId, each followed by "_", with empty parts skipped.
     * Each flush appends the current date stamp, so every day gets its own file.
     */
    public final String logFileBase;       // file name without the date part
    /**
     * Substrings matched against the request URL before any NetworkInfo is taken from the pool.
     */
    public final List<String> excludedUrls = Collections.singletonList("3g_log_rpt");
    public final HandlerThread writeThread = new HandlerThread("NETWORK-INFO-WRITE-THREAD");
    public final Handler handler;
    /**
     * Records waiting to be written. They are appended on the write thread and drained by flush,
     * which can also run on the thread that calls release.
     */
    public final StringBuffer buffer;
    /**
     * Request URLs, CGI keys and module item keys or tags whose records pushInfo skips; filled in
     * the constructor and by excludeCgi.
     */
    public final HashMap<String, Boolean> excludedKeys;

    /**
     * The write thread must be started before its Looper is taken for the handler. CLEAR is queued
     * first, so old files are pruned on the write thread before any push queued after
     * construction.
     */
    private NetworkInfoWriter() {
        logFileBase = buildFileName(Cyclone.config.fileTag);

        writeThread.start();
        handler = new Handler(writeThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // A PUSH whose obj is not a NetworkInfo is ignored. Exceptions from serialising
                // are logged and swallowed here, so they do not escape into the looper.
                if (msg.what == MSG_PUSH && msg.obj instanceof NetworkInfo) {
                    try {
                        NetworkInfo info = (NetworkInfo) msg.obj;
                        handlePush(NetworkInfoWriter.this, info);
                    } catch (Exception e) {
                        CycloneLog.defaultInstance.errorWithCause(TAG, "[handleMessage.push] ", e);
                    }
                }
                if (msg.what == MSG_WRITE) {
                    flush();
                } else if (msg.what == MSG_CLEAR) {
                    clearOldFiles();
                }
                return true;
            }
        });
        handler.sendEmptyMessage(MSG_CLEAR);

        buffer = new StringBuffer();
        excludedKeys = new HashMap<>();

        // Each configured CGI contributes its URL and key; each configured module request
        // contributes its key and, when present, its tag.
        for (Cgi cgi : Cyclone.config.cgiList) {
            excludeCgi(cgi);
        }

        for (ModuleRequestItem item : Cyclone.config.moduleRequests) {
            if (item != null) {
                String key = item.getKey();
                String tag = item.getTag();
                excludedKeys.put(key, true);
                if (tag != null) excludedKeys.put(tag, true);
            }
        }
    }

    /**
     * An entry takes effect in pushInfo when a request URL equals a CGI URL, or when a module
     * item's key or tag equals a CGI key.
     */
    public final void excludeCgi(Cgi request) {
        if (excludedKeys != null && request != null) {
            excludedKeys.put(request.getUrl(), true);
            excludedKeys.put(request.getKey(), true);
        }
    }

    public static void handlePush(NetworkInfoWriter writer, NetworkInfo info) {
        writer.pushInfo(info);
    }

    /**
     * Output is five zero bytes followed by the zlib stream that a default Deflater produces,
     * drained in 1 KB chunks until the deflater reports finished. Returns null for null input or
     * when writing fails. Empty input still yields the prefix plus a short stream.
     */
    public static byte[] compressData(byte[] data) {
        byte[] resultData = null;
        if (data != null) {

            byte[] buf = new byte[1024];
            Deflater deflater = new Deflater();

            deflater.setInput(data);
            deflater.finish();
            ByteArrayOutputStream byteArrayOutputStream = null;
            try {
                byteArrayOutputStream = new ByteArrayOutputStream();
                // five zero bytes precede the deflated data
                byteArrayOutputStream.write(new byte[]{0, 0, 0, 0, 0});
                while (!deflater.finished()) {
                    int count = deflater.deflate(buf);
                    byteArrayOutputStream.write(buf, 0, count);
                }
                resultData = byteArrayOutputStream.toByteArray();
            } catch (Exception e) {
                CycloneLog.defaultInstance.error(TAG, "[encryptData] " + e.toString());
            } finally {
                FileUtil.closeQuietly(byteArrayOutputStream);
            }
            // Frees the deflater's native memory; it runs after the try block whether or not
            // writing succeeded.
            deflater.end();
        }
        return resultData;
    }

    /**
     * Returns true only when the path ends up as an existing directory. A regular file at that
     * path is deleted first so that mkdirs can create the directory there. An empty or null path
     * returns false without touching the disk.
     */
    public static boolean ensureDir(String path) {
        boolean created = false;
        if (!TextUtils.isEmpty(path)) {
            try {
                File rootDir = new File(path);
                created = rootDir.exists();
                if (created && !rootDir.isDirectory()) {
                    if (!rootDir.delete()) {
                        CycloneLog.defaultInstance.infoFormatted(TAG, "[ensureDir] path=%s delete fail.", path);
                    }
                    created = false;
                }
                if (!created) {
                    created = rootDir.mkdirs();
                }
                CycloneLog.defaultInstance.infoFormatted(TAG, "[ensureDir] path=%s, ensureDir=%b, read=%b, write=%b", path, created, rootDir.canRead(), rootDir.canWrite());
            } catch (Exception e) {
                e.printStackTrace();
                CycloneLog.defaultInstance.infoFormatted(TAG, "[ensureDir] path=%s, e=%s", path, e.toString());
                created = false;
            }
        } else {
            CycloneLog.defaultInstance.infoFormatted(TAG, "[ensureDir] path=%s illegal", path);
        }
        return created;
    }

    /**
     * Every non-empty part is followed by "_", so the result ends with a separator: ("NI", "",
     * "7") gives "NI_7_".
     */
    public static String joinName(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                builder.append(part).append(NAME_SEPARATOR);
            }
        }
        return builder.toString();
    }

    /**
     * The argument is matched as a file-name suffix among NI-prefixed files; the directory scanned
     * is always the configured networkInfoDir. Returns an empty array when that directory is
     * missing.
     */
    @NonNull
    public static File[] listLogFiles(String path) {
        List<File> files = new ArrayList<>();

        File rootDir = new File(Cyclone.config.networkInfoDir);
        if (rootDir.exists() && rootDir.isDirectory()) {
            for (File file : rootDir.listFiles()) {
                if (file != null && file.exists() &&
                        file.getName().startsWith(FILE_PREFIX) && file.getName().endsWith(path)) {
                    files.add(file);
                }
            }
        }

        return files.toArray(new File[files.size()]);
    }

    /**
     * Plain concatenation, so networkInfoDir must end with a path separator for the file to land
     * inside it. The stamp becomes the last "_" segment of the name, and clearOldFiles relies on
     * that.
     */
    public static String buildFilePath(String fileName, String timeStamp) {
        return Cyclone.config.networkInfoDir + fileName + timeStamp;
    }

    public static String buildFileName(String params) {
        return joinName(FILE_PREFIX, params, Cyclone.config.fileId + "");
    }

    /**
     * Removing any queued WRITE before sending merges repeated requests into one pending flush.
     */
    public void requestWrite() {
        if (handler != null) {
            handler.removeMessages(MSG_WRITE);
            handler.sendEmptyMessage(MSG_WRITE);
        }
    }

    /**
     * Today in the default time zone as an eight-digit int in yyyyMMdd order; this value ends each
     * file name and is parsed back by clearOldFiles.
     */
    public static int getDateStamp() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        return Integer.parseInt(formatter.format(new Date()));
    }

    /**
     * Lazy singleton through the holder class; the first call runs the constructor and starts the
     * write thread.
     */
    public static NetworkInfoWriter getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Converts a yyyyMMdd int to a count of days, so two stamps can be subtracted across months.
     */
    private static long toDayCount(int stamp) throws Exception {
        // Parsing in UTC puts every stamp at exact midnight, so dividing the milliseconds by
        // 86400000 gives whole days with no daylight-saving offset.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter.parse(String.valueOf(stamp)).getTime() / 86400000L;
    }

    /**
     * An empty configured directory disables recording: both result callbacks return before taking
     * a pooled object.
     */
    public final boolean hasLogDir() {
        return !Cyclone.config.networkInfoDir.isEmpty();
    }

    /**
     * Only filtering and enqueueing happen on the caller's thread. The pooled NetworkInfo passes
     * to the write thread, where pushInfo serialises it and then recycles it.
     */
    public void onNetworkResult(Request request, NetworkError error, NetworkResponse response) {
        if (!hasLogDir()) return;
        for (String excludedUrl : excludedUrls) {
            if (request.getUrl().contains(excludedUrl))
                return;
        }

        NetworkInfo info = NetworkInfo.obtain();
        info.error = error;
        info.request = request;
        info.response = response;
        if (handler != null) {
            Message message = handler.obtainMessage(MSG_PUSH);
            message.obj = info;
            handler.sendMessage(message);
        }
    }

    /**
     * Same path as onNetworkResult, but it carries a module response. pushInfo writes entries from
     * that response only for jce requests.
     */
    public void onModuleResult(Request request, NetworkError error, ModuleResp moduleResp) {
        if (!hasLogDir()) return;
        for (String excludedUrl : excludedUrls) {
            if (request.getUrl().contains(excludedUrl))
                return;
        }

        NetworkInfo info = NetworkInfo.obtain();
        info.error = error;
        info.request = request;
        info.moduleResp = moduleResp;
        if (handler != null) {
            Message message = handler.obtainMessage(MSG_PUSH);
            message.obj = info;
            handler.sendMessage(message);
        }
    }

    /**
     * For module CGI requests, adds a cgiKey parameter holding the item keys joined by "_". For
     * example, items with keys a and b give cgiKey=a_b. With null args the parameter value is
     * empty. Other requests return the URL unchanged.
     */
    public final String buildRequestKey(Request request) {
        String url = request.getUrl();

        if (request instanceof ModuleCgiRequest) {
            ModuleRequestArgs args = ((ModuleCgiRequest) request).moduleRequestArgs;
            StringBuilder keyBuilder = new StringBuilder();
            if (args != null) {
                for (ModuleRequestItem item : args.getItems().values()) {
                    keyBuilder.append(item.getKey()).append(NAME_SEPARATOR);
                }
                if (keyBuilder.length() > 0) {
                    // Drops the separator left after the last key.
                    keyBuilder.deleteCharAt(keyBuilder.length() - 1);
                }
            }

            url = UrlUtil.addParam(url, "cgiKey", keyBuilder.toString());

        }

        return url;
    }

    /**
     * Runs on the write thread. Each NetworkInfo produces url and info fields, then req, err and
     * resp entries. The info field holds requestId, the backup flag, the requeue flag, first send
     * time and total time, comma separated.
     */
    public final void pushInfo(NetworkInfo info) {
        if (info == null) return;

        boolean jce = false;
        if (info.request != null) {
            try {
                // Exclusion checks run before anything is appended, so a skipped request leaves no
                // partial record in the buffer.
                if (excludedKeys.containsKey(info.request.getUrl())) {
                    return;
                }

                // Filter while contains excluded key
                ModuleRequestArgs args = info.request.args.moduleArgs;
                if (args != null) {
                    for (ModuleRequestItem item : args.getItems().values()) {
                        if (item != null) {
                            if (excludedKeys.containsKey(item.getKey())) return;
                            if (item.getTag() != null && excludedKeys.containsKey(item.getTag())) return;
                        }
                    }
                }

                // For jce requests, the body is decoded back to source JSON by the request
                // converter and that JSON is compressed. Other requests compress the raw body
                // bytes.
                jce = info.request.args.moduleArgs != null &&
                        info.request.args.moduleArgs.getConverterName().equals("jce");
                if (jce) {
                    buffer.append("url:").append(buildRequestKey(info.request)).append(RECORD_END)
                            .append("info:").append(info.request.requestId).append(FIELD_SEPARATOR)
                            .append(info.request.isUseBackup() ? 1 : 0).append(FIELD_SEPARATOR)
                            .append(info.request.isRequeued() ? 1 : 0).append(FIELD_SEPARATOR)
                            .append(info.request.getFirstSendTime()).append(FIELD_SEPARATOR)
                            .append(info.request.getTotalTime()).append(RECORD_END);

                    String json = info.request.args.moduleArgs.getConverter().reqConverter.decodeSource(
                            info.request.args.moduleArgs, info.request.getBodyOrEmpty());
                    if (json != null) {
                        byte[] data = compressData(json.getBytes(CHARSET_UTF8));
                        // A null compression result writes the literal text "null" in place of the
                        // data.
                        buffer.append("req:").append(data != null ? new String(data, CHARSET_LATIN1) : "null").append(RECORD_END).append(RECORD_END);
                    }
                } else {
                    buffer.append("url:").append(buildRequestKey(info.request)).append(RECORD_END)
                            .append("info:").append(info.request.requestId).append(FIELD_SEPARATOR)
                            .append(info.request.isUseBackup() ? 1 : 0).append(FIELD_SEPARATOR)
                            .append(info.request.isRequeued() ? 1 : 0).append(FIELD_SEPARATOR)
                            .append(info.request.getFirstSendTime()).append(FIELD_SEPARATOR)
                            .append(info.request.getTotalTime()).append(RECORD_END);

                    byte[] data = compressData(info.request.getBodyOrEmpty());
                    buffer.append("req:").append(data != null ? new String(data, CHARSET_LATIN1) : "null").append(RECORD_END).append(RECORD_END);
                }
            } catch (OutOfMemoryError oom) {
                // An OutOfMemoryError discards the whole buffer, including earlier records not yet
                // flushed. Other exceptions leave in place whatever part of this record was
                // already appended.
                CycloneLog.defaultInstance.errorWithCause(TAG, "[push] Request OOM: ", oom);
                buffer.setLength(0);
            } catch (Exception e) {
                CycloneLog.defaultInstance.errorWithCause(TAG, "[push] Request exception:", e);
            }
        }

        if (info.error != null) {
            // Written through the error's toString, uncompressed, whether or not a request section
            // was written.
            buffer.append("err:").append(info.error).append(RECORD_END).append(RECORD_END);
        }

        if (info.response != null || info.moduleResp != null) {
            try {
                // A jce request with a module response gets a header plus one compressed resp
                // entry per module item, each holding the item's extra as JSON. Otherwise a raw
                // response body is written uncompressed as Latin-1 text. A non-jce request with
                // only a module response writes nothing here.
                if (jce && info.moduleResp != null) {
                    buffer.append("info:").append(info.request.requestId).append(RECORD_END);
                    buffer.append("JCE Request:").append("code:").append(info.moduleResp.code)
                            .append(",").append("ts:").append(info.moduleResp.responseTime)
                            .append(",").append("start_ts:").append(info.moduleResp.requestTime)
                            .append(",").append(RECORD_END);
                    for (Map.Entry<String, ModuleResp.ModuleItemResp> entry : info.moduleResp.getItems().entrySet()) {
                        String json = GsonHelper.objectToJsonString(entry.getValue().getExtra());
                        if (json != null) {
                            byte[] data = compressData(
                                    ("JCE Request: " + "code:" + info.moduleResp.code + ",ts:" + info.moduleResp.responseTime + ",start_ts:" + info.moduleResp.requestTime +
                                            ",respData: " + json)
                                            .getBytes(CHARSET_UTF8));
                            buffer.append("resp:").append(data != null ? new String(data, CHARSET_LATIN1) : "null").append(RECORD_END).append(RECORD_END);
                        }
                    }
                } else if (info.response != null) {
                    buffer.append("resp:").append(new String(info.response.data, CHARSET_LATIN1)).append(RECORD_END).append(RECORD_END);
                }
            } catch (OutOfMemoryError oom) {
                CycloneLog.defaultInstance.errorWithCause(TAG, "[push] Response OOM: ", oom);
                // As in the request section, an OutOfMemoryError empties the entire buffer.
                buffer.setLength(0);
            } catch (Exception e) {
                CycloneLog.defaultInstance.errorWithCause(TAG, "[push] Response exception:", e);
            }
        }
        // The fields are cleared and the object returns to the pool, so info must not be read
        // after this.
        info.recycle();

        // Merges flush requests the same way requestWrite does, once the buffer exceeds 50 KB of
        // chars.
        if (buffer.length() > FLUSH_THRESHOLD) {
            if (handler != null) {
                handler.removeMessages(MSG_WRITE);
                handler.sendEmptyMessage(MSG_WRITE);
            }
        }
    }

    /**
     * Synchronized because release() calls it from another thread. Only content.length() chars are
     * removed after a write, so text appended after the snapshot stays in the buffer.
     */
    public synchronized void flush() {
        try {
            if (buffer.length() <= 0) return;

            String path = Cyclone.config.networkInfoDir;
            String content = buffer.toString();
            if (ensureDir(path)) {
                OutputStream output = null;
                boolean written = false;
                try {
                    // The file is opened in append mode, so every flush on the same day adds to
                    // the same file. Latin-1 turns each char back into its original byte.
                    output = new BufferedOutputStream(new FileOutputStream(buildFilePath(logFileBase, String.valueOf(getDateStamp())), true));
                    output.write(content.getBytes(CHARSET_LATIN1));
                    written = true;
                } catch (Exception e) {
                    CycloneLog.defaultInstance.error(TAG, "[write] writing " + e.toString());
                } finally {
                    if (output != null) {
                        try {
                            output.close();
                        } catch (Exception closeError) {
                            CycloneLog.defaultInstance.error(TAG, "[write] close " + closeError.toString());
                        }
                    }
                }
                // A successful write resets the failure count.
                if (written) {
                    buffer.delete(0, content.length());
                    buffer.trimToSize();
                    failCount = 0;
                    return;
                }
            } else {
                CycloneLog.defaultInstance.error(TAG, "[write] ensureDir fail: " + path);
            }

            // After 10 consecutive failures the snapshot is discarded, so a directory that cannot
            // be written does not let the buffer keep growing.
            if (++failCount >= MAX_WRITE_FAILURES) {
                CycloneLog.defaultInstance.error(TAG, "[write] fail time reach to max");
                failCount = 0;
                buffer.delete(0, content.length());
                buffer.trimToSize();
            }
        } catch (Exception e) {
            CycloneLog.defaultInstance.error(TAG, "[write] " + e.toString());
        }
    }

    /**
     * Runs on the write thread at construction. Every file in the directory is checked, not only
     * NI-prefixed ones.
     */
    public void clearOldFiles() {
        int today = getDateStamp();

        String path = Cyclone.config.networkInfoDir;
        File directory = new File(path);
        boolean r = ensureDir(path);
        CycloneLog.defaultInstance.infoFormatted(TAG, "[clear] clear check dir=%s, ensure=%b", directory, r);
        if (r) {
            File[] files = directory.listFiles(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    // files whose name does not end in a recent date are deleted
                    boolean need = true;
                    try {
                        if (!TextUtils.isEmpty(name)) {
                            String[] split = name.split(NAME_SEPARATOR);
                            if (split.length > 0) {
                                // The last "_" segment must be a date stamp. If it is not numeric,
                                // parseInt throws, need stays true and the file is deleted.
                                int dateFromName = Integer.parseInt(split[split.length - 1]);
                                // Both stamps are converted to day counts before subtracting,
                                // so a month end does not inflate the difference. Future dates
                                // give negative values and are kept.
                                if (toDayCount(today) - toDayCount(dateFromName) <= KEEP_DAYS) {
                                    need = false;
                                }
                            }
                        }
                    } catch (Exception e) {
                        CycloneLog.defaultInstance.error(TAG, "[accept] name:" + name + ", catch exception:" + e.toString());
                    }
                    return need;
                }
            });
            // listFiles returns null when the directory cannot be read, and then nothing is
            // deleted.
            if (files != null) {
                for (File f : files) {
                    try {
                        if (f.delete()) {
                            CycloneLog.defaultInstance.info(TAG, "[clear] clear file:" + f.getName());
                        }
                    } catch (Exception e) {
                        CycloneLog.defaultInstance.error(TAG, "[clear] " + e.toString());
                    }
                }
            }
        }
    }

    /**
     * flush runs on the calling thread, locked against the write thread's flush. Queued messages
     * are then discarded, including pushes not yet serialised, so those records are never written.
     * Finally the thread quits.
     */
    public void release() {
        flush();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            writeThread.quit();
        }
    }

    /**
     * JVM class initialisation runs the constructor exactly once, on the first call to get.
     */
    public static class InstanceHolder {
        public static final NetworkInfoWriter INSTANCE = new NetworkInfoWriter();

        public static NetworkInfoWriter get() {
            return INSTANCE;
        }
    }

}
