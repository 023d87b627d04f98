/*
 * Records CGI request outcomes and manages dated log files in a "network" folder on external
 * storage. One background HandlerThread receives MSG_PUSH messages carrying pooled NetworkInfo2
 * holders from enqueue and runs clearOldFiles once at start-up, while writeBuffer appends text
 * collected in a shared StringBuffer to today's file. Files are named NI_ plus the version code
 * and an eight-digit date, and are deleted once that date is more than five days old.
 */
package com.tencent.qqmusicwatch.network.request.info;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.blackkey.backend.frameworks.network.record.NetworkRecord;
import com.tencent.blackkey.backend.frameworks.network.request.base.NetworkError;
import com.tencent.blackkey.backend.frameworks.network.request.base.NetworkResponse;
import com.tencent.blackkey.common.utils.UrlParamAppender;
import com.tencent.blackkey.component.logging.Logger;
import com.tencent.blackkey.component.storage.Storage;
import com.tencent.blackkey.component.storage.StoreMode;
import com.tencent.qqmusicwatch.AppInfo;
import com.tencent.qqmusicwatch.MusicApplication;
import com.tencent.qqmusicwatch.network.errorcodes.QQMusicCgi;
import com.tencent.qqmusicwatch.network.request.cgi.CgiRequest;
import com.tencent.qqmusicwatch.network.request.cgi.ModuleCgiRequest;
import com.tencent.qqmusicwatch.network.request.module.request.ModuleRequestArgs;
import com.tencent.qqmusicwatch.network.request.module.request.ModuleRequestItem2;
import com.tencent.qqmusicwatch.network.request.params.CommonParamKeys;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public final class NetworkInfoWriter {
    private static final String TAG = "NetworkInfoWriter";

    /**
     * Encoding of the text appended to the log file.
     */
    private static final String CHARSET = "ISO-8859-1";
    private static final String MAGIC_MARK = "ni@@@@@@in";
    private static final String SEPARATOR = ",";
    private static final int MSG_PUSH = 1;
    private static final int MSG_WRITE = 2;
    private static final int MSG_CLEAR = 3;
    private static final String FILE_PREFIX = "NI_";
    /**
     * Age in whole days beyond which dated log files are deleted.
     */
    private static final int EXPIRE_DAYS = 5;

    /**
     * Number of consecutive failed writes after which writeBuffer discards the pending text.
     */
    private static final int MAX_FAIL_COUNT = 10;
    private static final int MAX_BUFFER_BYTES = 50 * 1024;
    /**
     * Its basePath is joined directly to file names, with no separator added in between.
     */
    Storage dir;
    private int failCount;
    private HandlerThread thread;
    private Handler handler;
    private HashMap<String, Boolean> writtenKeys;
    /**
     * Pending log text; writeBuffer removes only the part it has written, so text appended
     * meanwhile survives for the next flush.
     */
    private StringBuffer buffer;

    private NetworkInfoWriter() {
        dir = MusicApplication.get().getStorage().create(StoreMode.EXTERNAL, "network");

        thread = new HandlerThread("NETWORK-INFO-WRITE-THREAD");
        thread.start();
        handler = new Handler(thread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == MSG_PUSH && msg.obj != null && msg.obj instanceof NetworkInfo2) {
                    try {
                        // Pushed info is currently not recorded.
                        Object info = msg.obj;
                    } catch (Exception e) {
                        Logger.debugWithThrowable(TAG, "[handleMessage.push] ", e);
                    }
                } else if (msg.what == MSG_CLEAR) {
                    clearOldFiles();
                }
                return true;
            }
        });
        // Queues the expired-file sweep on the worker thread, so the constructor does no file I/O
        // itself.
        handler.sendEmptyMessage(MSG_CLEAR);
        buffer = new StringBuffer();
        writtenKeys = new HashMap<>();
    }

    public static NetworkInfoWriter getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Identity of a request: its URL, or for module requests the URL plus a cgiKey parameter
     * joining each item's buildUrl() with '_', giving "a_b" for items a and b.
     */
    private static String requestKey(CgiRequest cgiRequest) {
        String url = cgiRequest.getUrl();
        if (cgiRequest instanceof ModuleCgiRequest) {
            ModuleRequestArgs moduleRequestArgs = ((ModuleCgiRequest) cgiRequest).moduleReq;
            StringBuilder sb = new StringBuilder();
            if (moduleRequestArgs != null) {
                for (ModuleRequestItem2 moduleRequestItem : moduleRequestArgs.map().values()) {
                    sb.append(moduleRequestItem.buildUrl());
                    sb.append("_");
                }
                sb.deleteCharAt(sb.length() - 1);
            }
            url = UrlParamAppender.appendParam(url, CommonParamKeys.CGI_KEY, sb.toString());
        }
        return url;
    }

    /**
     * Marks both keys of the record; a null record is ignored.
     */
    private void markWritten(NetworkRecord record) {
        HashMap<String, Boolean> writtenKeys = this.writtenKeys;
        if (writtenKeys != null && record != null) {
            writtenKeys.put(record.getFirstKey(), Boolean.TRUE);
            this.writtenKeys.put(record.getSecondKey(), Boolean.TRUE);
        }
    }

    private static void clearStateUnused() {

    }

    /**
     * Today's local date as an eight-digit year-month-day integer, the form that ends each file
     * name.
     */
    static int today() {
        return Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.CHINA)
                .format(new Date()));
    }

    /**
     * Days since the Unix epoch for such a date: it is parsed as midnight UTC and the milliseconds
     * are divided by 86,400,000, so the difference of two results counts whole days across month
     * and year ends. Unparseable input throws ParseException.
     */
    private static long dayNumber(int date) throws java.text.ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.parse(String.valueOf(date)).getTime() / (24L * 60 * 60 * 1000);
    }

    /**
     * True only when dirPath ends up an existing directory; a plain file at that path is deleted
     * before mkdirs is tried, and an empty path or any exception gives false.
     */
    public static boolean ensureDir(String dirPath) {
        if (!TextUtils.isEmpty(dirPath)) {
            try {
                File dirFile = new File(dirPath);
                boolean ensureDir = dirFile.exists();
                if (ensureDir && !dirFile.isDirectory()) {
                    if (!dirFile.delete())
                        Logger.warnFormatted(TAG, "[ensureDir] path=%s delete fail.", dirPath);
                    ensureDir = false;
                }

                if (!ensureDir)
                    ensureDir = dirFile.mkdirs();
                Logger.debug(TAG, "[ensureDir] path=%s, ensureDir=%b, read=%b, write=%b", dirPath, ensureDir, dirFile.canRead(), dirFile.canWrite());
                return ensureDir;
            } catch (Exception e) {
                e.printStackTrace();
                Logger.warnFormatted(TAG, "[ensureDir] path=%s, e=%s", dirPath, e.toString());
                return false;
            }
        }

        Logger.warnFormatted(TAG, "[ensureDir] path=%s illegal", dirPath);
        return false;

    }

    /**
     * Every write on one day appends to this same name.
     */
    private String currentFileName() {
        return FILE_PREFIX + AppInfo.getVersionCode() + "_" + today();
    }

    private String buildFilePath(String fileName) {

        return dir.basePath + FILE_PREFIX + AppInfo.getVersionCode() + "_" + fileName;
    }

    /**
     * Flushes pending text first, then drops queued messages and stops the worker thread.
     */
    private void release() {
        writeBuffer();
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
            thread.quit();
        }
    }

    /**
     * Deletes each file in the base directory whose name does not end in a date within EXPIRE_DAYS
     * of today; it runs on the worker thread via MSG_CLEAR.
     */
    public void clearOldFiles() {
        final int today = today();
        String destDir = dir.basePath;

        boolean ok = ensureDir(destDir);
        Logger.debug(TAG, "[clear] clear check dir=%s, ensure=%b", destDir, ok);
        // The sweep runs only when the base path ends in "network/", which keeps deletion inside
        // this writer's folder.
        if (!destDir.endsWith("network/")) {
            return;
        }

        if (ok) {

            File dest = new File(destDir);
            File[] files = dest.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    try {
                        if (!TextUtils.isEmpty(name)) {
                            // The date is the last '_'-separated part, so for NI_<version>_<date>
                            // it is the date; a name without '_' is parsed whole.
                            String[] strings = name.split("_");
                            if (strings.length > 0) {
                                int time = Integer
                                        .parseInt(strings[strings.length - 1]);
                                Logger.infoFormatted(TAG, "[accept] time=%d", time);
                                // A file is accepted for deletion when the gap exceeds
                                // EXPIRE_DAYS: a gap of 6 days is deleted, while a gap of 5 is
                                // kept.
                                return (dayNumber(today) - dayNumber(time)) > EXPIRE_DAYS;
                            }
                        }
                    } catch (Exception e) {
                        Logger.warnFormatted(TAG, "[accept] name:%s, catch exception: %s", name, e.toString());
                    }
                    // Files whose date cannot be read are removed as well.
                    return true;
                }
            });
            if (files != null && files.length > 0) {
                for (File file : files) {
                    try {
                        if (file.delete()) {
                            Logger.debug(TAG, "[clear] clear file:" + file.getName());
                        }
                    } catch (Exception e) {
                        Logger.warnFormatted(TAG, "[clear] %s", e.toString());
                    }
                }
            } else {
                Logger.debug(TAG, "[clear] Nothing.");
            }

        }
    }

    /**
     * Removing any pending MSG_WRITE first keeps at most one queued, so a burst of calls collapses
     * into one.
     */
    private void asyncWrite() {
        Logger.debug(TAG, "[asyncWrite]");
        if (null != handler) {
            handler.removeMessages(MSG_WRITE);
            handler.sendEmptyMessage(MSG_WRITE);
        }
    }

    /**
     * Synchronized, so concurrent flushes cannot interleave. Writes a snapshot of the buffer in
     * append mode to today's file, and on success deletes exactly that many leading characters. On
     * failure the text stays and failCount rises; the tenth consecutive failure discards the
     * snapshot and resets the count. Exceptions are logged, not thrown.
     */
    private synchronized void writeBuffer() {
        try {
            Logger.debug(TAG, "[write] begin: %d", buffer.length());
            if (buffer.length() <= 0) {
                return;
            }
            String destDir = dir.basePath;
            boolean ok = ensureDir(destDir);

            String item = buffer.toString();
            if (ok) {
                BufferedOutputStream outputStream = null;
                try {
                    File destFile = new File(destDir + currentFileName());
                    outputStream = new BufferedOutputStream(new FileOutputStream(destFile, true));
                    outputStream.write((item.getBytes(CHARSET)));
                    ok = true;
                } catch (Exception e) {
                    Logger.warnFormatted(TAG, "[write] writing %s", e.toString());
                    ok = false;
                } finally {
                    if (null != outputStream) {
                        try {
                            outputStream.close();
                        } catch (Exception e) {
                            Logger.warnFormatted(TAG, "[write] close %s", e.toString());
                        }
                    }
                }
                Logger.debug(TAG, "[write] end:%b", ok);
            } else {
                Logger.warnFormatted(TAG, "[write] ensureDir fail: %s", destDir);
            }
            if (!ok) {
                failCount++;
                if (failCount >= MAX_FAIL_COUNT) {
                    Logger.warnFormatted(TAG, "[write] fail time reach to max");
                    failCount = 0;
                    buffer.delete(0, item.length());
                    buffer.trimToSize();
                }
            } else {
                buffer.delete(0, item.length());
                buffer.trimToSize();
                failCount = 0;
            }
        } catch (Exception e) {
            Logger.warnFormatted(TAG, "[write] %s", e.toString());
        }
    }

    /**
     * Upload CGI URLs are skipped. Any other request is filled into a pooled NetworkInfo2 together
     * with its error and response, and posted as MSG_PUSH to the worker thread.
     */
    public final void enqueue(CgiRequest cgiRequest, NetworkError networkError, NetworkResponse networkResponse) {
        if (QQMusicCgi.INSTANCE.isUploadCgi(cgiRequest.getUrl())) {
            return;
        }
        NetworkInfo2 info = NetworkInfo2.obtain();
        info.error = networkError;
        info.request = cgiRequest;
        info.response = networkResponse;
        if (null != handler) {
            Message message = handler.obtainMessage(MSG_PUSH);
            message.obj = info;
            handler.sendMessage(message);
        }
    }

    /**
     * Holder idiom: the JVM initializes this class once, on the first getInstance call, so the
     * thread and storage are created only when first needed.
     */
    public static final class InstanceHolder {
        private final static NetworkInfoWriter INSTANCE = new NetworkInfoWriter();

        private InstanceHolder() {
        }

        public static NetworkInfoWriter getInstance() {
            return INSTANCE;
        }
    }

}
