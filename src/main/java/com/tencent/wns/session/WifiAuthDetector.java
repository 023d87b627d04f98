/*
 * Holds session constants and ID-to-name tables, and probes whether test-image downloads are being
 * diverted, which detectWifiAuth treats as Wi-Fi needing authentication. detectWifiAuth repeats
 * downloadTestPic (0, 573, 574 or 575) while the result stays 574, up to maxTimes tries. It
 * reports any non-zero final result through StatReporter, with a process-wide report count.
 * canDownloadPic sends the same request but returns 0, 1 or 2 without sniffing the content.
 * downloadTestPic needs detectMimeType to peek at the stream with mark/reset before the bitmap
 * decoder reads it from the start.
 */
package com.tencent.wns.session;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.wns.log.WnsLogger;
import com.tencent.wns.stat.StatRecord;
import com.tencent.wns.stat.StatReporter;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public final class WifiAuthDetector {

    public static final int STATE_DEFAULT = 3;

    public static final int STATE_ZERO = 0;
    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;
    public static final int STATE_THREE = 3;
    public static final int STATE_FOUR = 4;
    public static final int STATE_FIVE = 5;

    public static final int ROUTE_NONE = 0;
    public static final int ROUTE_DEFAULT = 1;

    public static final byte TYPE_ONE = 1;
    public static final byte TYPE_TWO = 2;
    public static final byte TYPE_THREE = 3;
    public static final byte TYPE_FOUR = 4;
    public static final byte TYPE_FIVE = 5;
    public static final byte TYPE_SIX = 6;
    public static final byte TYPE_SEVEN = 7;
    public static final byte TYPE_EIGHT = 8;

    /**
     * 64 * 1024 evaluates to 65536.
     */
    public static final int MAX_BUFFER_SIZE = 64 * 1024;

    /**
     * 错误消息KEY
     */
    public static final String ERROR_MSG = "ERROR_MSG";

    /**
     * Both download checks request this URL; their redirect test compares its host with the host
     * the connection finally reached.
     */
    public static final String PIC_URL = "http://images.example/check/one.png";

    public static final int SOURCE_ZERO = 0;
    public static final int SOURCE_ONE = 1;
    public static final int SOURCE_TWO = 2;

    public static final int ROUTE_ZERO = 0;

    /**
     * Log tag used by every log call in this class.
     */
    private static final String TAG = "SessionConst";
    /**
     * Timeouts in milliseconds, set on each test connection before connect(), so a stalled network
     * fails the attempt instead of waiting without limit.
     */
    private static final int READ_TIMEOUT_MS = 5000;
    private static final int CONNECT_TIMEOUT_MS = 5000;

    public static final int STAGE_ONE = 1;
    public static final int STAGE_TWO = 2;

    public static final int KIND_ONE = 1;
    public static final int KIND_TWO = 2;
    public static final int KIND_THREE = 3;
    public static final int KIND_FOUR = 4;
    public static final int KIND_FIVE = 5;
    public static final int KIND_SIX = 6;
    public static final int KIND_SEVEN = 7;
    public static final int KIND_EIGHT = 8;

    public static final int CODE_ONE = 1;
    public static final int CODE_TWO = 2;
    public static final int CODE_THREE = 3;
    public static final int CODE_FOUR = 4;
    public static final int CODE_FIVE = 5;
    public static final int CODE_SIX = 6;
    public static final int CODE_SEVEN = 7;
    public static final int CODE_EIGHT = 8;
    public static final int CODE_NINE = 9;
    public static final int CODE_TEN = 10;
    public static final int CODE_ELEVEN = 11;
    public static final int CODE_TWELVE = 12;
    public static final int CODE_THIRTEEN = 13;
    public static final int LEVEL_ONE = 1;
    public static final int LEVEL_TWO = 2;
    /**
     * 单调递增的序号
     */
    private static AtomicInteger sequence = new AtomicInteger(1);
    /**
     * Volatile so that resetFirstRun's unsynchronized write is seen by claimFirstRun on other
     * threads.
     */
    private static volatile boolean firstRun = true;
    /**
     * Only keys 0 to 2 are filled below; SparseArray.get returns null for an absent key, so
     * getConnTypeName gives null for any other type.
     */
    private static SparseArray<String> connTypeNames = new SparseArray<String>();

    /**
     * WIFI认证检测的上报次数
     */
    private static AtomicInteger reportTimes = new AtomicInteger(0);

    static {
        connTypeNames.put(0, "none");
        connTypeNames.put(1, "tcp");
        connTypeNames.put(2, "http");
    }

    public static int nextSequence() {
        // getAndIncrement returns the value before the increment, so the first call yields 1 and
        // the next 2; past Integer.MAX_VALUE the counter wraps to Integer.MIN_VALUE.
        return sequence.getAndIncrement();
    }

    public static String getConnTypeName(int connType) {
        return connTypeNames.get(connType);
    }

    /**
     * Filled for keys 1 to 7 only; any other ID, including 0, maps to null in getRouteName.
     */
    private static SparseArray<String> routeNames = new SparseArray<String>();
    static {
        routeNames.put(1, "opt");
        routeNames.put(2, "redirect");
        routeNames.put(3, "recently");
        routeNames.put(4, "dns");
        routeNames.put(5, "bak");
        routeNames.put(6, "cdn");
        routeNames.put(7, "test");
    }


    /**
     * 根据ID得到对应的name
     */
    public static String getRouteName(int resaon)
    {
        return routeNames.get(resaon);
    }

    /**
     * Only codes 1 to 3 have names; getErrorName returns null for every other code.
     */
    private static SparseArray<String> errorNames = new SparseArray<String>();
    static {
        errorNames.put(1, "conn fail");
        errorNames.put(2, "handsharke other error");
        errorNames.put(3, "handsharke pack error");
    }

    /**
     * Both the sniffed type and the Content-Type header must equal one of these strings exactly,
     * so a header with parameters appended does not match.
     */
    private static   final Set<String> imageMimeTypes = new HashSet<String>();
    static{
        imageMimeTypes.add("image/png");
        imageMimeTypes.add("application/x-png");
    }

    /**
     * 根据错误码得到对应的name
     */
    public static String getErrorName(int errorCode)
    {
        return errorNames.get(errorCode);
    }

    /**
     * 只在第一次调用时返回true
     */
    public static synchronized boolean claimFirstRun() {
        // Synchronized, so among racing callers only one sees firstRun true and flips it; later
        // calls return false until resetFirstRun sets it back.
        if (firstRun) {
            firstRun = false;
            return true;
        } else {
            return false;
        }
    }




    public static void resetFirstRun(boolean testMode) {
        // Re-arms the flag so the next claimFirstRun call returns true again.
        firstRun = true;
    }



    /**
     * 下载测试图片检测WIFI是否需要认证：连续maxTimes次结果都是574时返回true，结果非0时上报
     */
    public static boolean detectWifiAuth(final int maxTimes, final String routeSource, final String ssid, final String bssid) {
        // notify starts true, so with maxTimes of 0 or less no download happens, downloadResult
        // stays 0, nothing is reported and true is returned.
        boolean notify = true;
        long startTime = System.currentTimeMillis();
        int downloadResult = 0;
        int times = 0;
        // times++ compares before incrementing: with maxTimes 3 and every download returning 574,
        // the loop runs three times and exits with notify true; a first result of 0 ends it after
        // one pass with notify false.
        while(notify && (times++ < maxTimes)) {
            try {
                downloadResult = downloadTestPic();
                notify = downloadResult == 574;

                // maxTimes - times is the number of attempts still allowed, e.g. 2 after the first
                // of three.
                WnsLogger.info(TAG, "needWifiAuth times=" + (maxTimes - times) + ", download result=" + downloadResult);
            } catch (IOException e) {
                WnsLogger.error(TAG, "download pic fail", e);
                // downloadTestPic catches Throwable itself, so an IOException here comes from
                // opening the connection or closing the stream; downloadResult keeps the previous
                // attempt's value, or 0 if there was none.
                notify = false;
                break;
            }
        }
        // A final result of 0 means the last download succeeded, so only failure outcomes are
        // reported.
        if(downloadResult != 0) {
            long timecost = System.currentTimeMillis() - startTime;
            StringBuffer logInfo = new StringBuffer();
            logInfo.append("|ssid=" + ssid);
            logInfo.append("|bssid=" + bssid);
            // reportTimes only grows when a report is made, giving a running count across all
            // calls in the process.
            logInfo.append("|times=" + reportTimes.incrementAndGet());
            logInfo.append("|timecost=" + timecost);

            WnsLogger.info(TAG, "wifi auth detect report detail=" + logInfo.toString());

            StatRecord record = StatReporter.getInstance().createRecord();
            // The record carries the event name, the caller's route source, the last result code
            // and the detail string under the numeric keys shown.
            record.put(10, "wns.wifi.auth");
            record.put(9, routeSource);
            record.put(11, downloadResult);
            record.put(17, logInfo.toString());
            StatReporter.getInstance().report(record);
        }

        return notify;
    }

    /**
     * 检查能否下载测试图片：0表示成功，1表示失败，2表示被重定向
     */
    public static int canDownloadPic() throws IOException {
        // Starts at 1 so any path that does not end with a decoded bitmap reports failure.
        int result = 1;

        URL url = new URL(PIC_URL);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        InputStream inputStream = null;
        Bitmap bmp = null;
        try {
            conn.setReadTimeout(READ_TIMEOUT_MS);
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("User-Agent", "MSIE");
            conn.setDoInput(true);
            conn.connect();
            // Fetching the header fields forces the request, so getURL() afterwards gives the URL
            // after any redirects HttpURLConnection followed. Only the host is compared, so a
            // redirect within the same host does not yield 2.
            conn.getHeaderFields();



            if (!url.getHost().equals(conn.getURL().getHost()))
            {
                WnsLogger.warn(TAG, "redirect url = " + conn.getURL());
                result = 2;
                return result;
            }

            int responseCode = conn.getResponseCode();
            WnsLogger.warn(TAG, "The canDownloadPic response is: " + responseCode);

            // Any status other than 200 gives 1 without reading the body.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                result = 1;
                return result;
            }

            inputStream = conn.getInputStream();

            // The body goes straight to the decoder; a null bitmap covers non-image or corrupt
            // content.
            bmp = BitmapFactory.decodeStream(inputStream);
            if (null != bmp) {
                result = 0;
            } else {
                result = 1;
            }

        } catch (Throwable e) {
            // Any throwable during the request or the decode, timeouts included, yields 1; only
            // close() in the finally block can still throw IOException out.
            result = 1;
        } finally {
            if (null != bmp) {
                // The bitmap is recycled at once, since only whether it decoded matters.
                bmp.recycle();
            }

            if (null != inputStream) {
                inputStream.close();
            }

            if (null != conn) {
                // disconnect() failures are swallowed so they cannot replace the computed result.
                try {
                    conn.disconnect();
                } catch (Throwable t) {
                }
            }
        }

        return result;
    }

    /**
     * 0：图片下载并解码成功；573：响应码非200或出现异常；574：被重定向或内容不是PNG；575：内容是PNG但无法解码
     */
    private static int downloadTestPic() throws IOException {
        // Stays 0 only if the bitmap decodes; every other path overwrites it.
        int result = 0;

        URL url = new URL(PIC_URL);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();

        InputStream inputStream = null;
        Bitmap bmp = null;
        try {
            conn.setReadTimeout(READ_TIMEOUT_MS);
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("User-Agent", "MSIE");
            conn.setDoInput(true);
            conn.connect();
            conn.getHeaderFields();



            // Same host comparison as canDownloadPic, but a redirect to another host gives 574
            // here.
            if (!url.getHost().equals(conn.getURL().getHost()))
            {
                WnsLogger.warn(TAG, "redirect url = " + conn.getURL());
                result = 574;
                return result;
            }

            int responseCode = conn.getResponseCode();
            WnsLogger.warn(TAG, "The canDownloadPic response is: " + responseCode);

            if (responseCode != HttpURLConnection.HTTP_OK) {
                // Any status other than 200 gives 573 before the body is read.
                result = 573;
                return result;
            }

            inputStream = conn.getInputStream();
            // 猜测MIME类型需要流支持mark
            if (!inputStream.markSupported()) {
                // Wrapping lets detectMimeType peek without consuming bytes the decoder needs.
                inputStream = new BufferedInputStream(inputStream);
            }
            // detectMimeType resets the stream after peeking, so decodeStream below still starts
            // at the first byte.
            String guessMimeType = detectMimeType(inputStream);
            bmp = BitmapFactory.decodeStream(inputStream);
            if (null != bmp) {
                result = 0;
            } else {
                String contentType = conn.getContentType();
                WnsLogger.info(TAG, "guessMimeType=" + guessMimeType + ",content-type=" + contentType);

                // 575 needs both the sniffed type and the header to be in imageMimeTypes, i.e.
                // PNG-typed content that failed to decode. An HTML page (sniffed text/html), a
                // missing header or an unrecognized prefix gives 574.
                if(!TextUtils.isEmpty(guessMimeType) && !TextUtils.isEmpty(contentType)
                        && imageMimeTypes.contains(guessMimeType) && imageMimeTypes.contains(contentType)){
                    result = 575;
                }else {
                    result = 574;
                }
            }

        } catch (Throwable e) {
            // Errors, including timeouts during decode, are logged and mapped to 573 rather than
            // propagated.
            WnsLogger.error(TAG, "", e);
            result = 573;
        } finally {
            if (null != bmp) {
                bmp.recycle();
            }

            if (null != inputStream) {
                // close() can throw IOException out of this method; detectWifiAuth treats that as
                // ending its loop.
                inputStream.close();
            }

            if (null != conn) {
                conn.disconnect();
            }
        }

        return result;
    }

    /**
     * 根据流开头的字节猜测MIME类型，流不支持mark时返回null
     */
    private static String detectMimeType(InputStream inputStream) throws IOException {
        if ((!inputStream.markSupported()))
            return null;

        String mimeType = null;

        // A mark limit of 12 covers the 11 bytes read, and reset() rewinds to the first byte. On a
        // short stream read() returns -1 for the missing bytes, which matches no test below.
        inputStream.mark(12);
        int magic1 = inputStream.read();
        int magic2 = inputStream.read();
        int magic3 = inputStream.read();
        int magic4 = inputStream.read();

        int b5 = inputStream.read();
        int b6 = inputStream.read();
        int b7 = inputStream.read();
        int b8 = inputStream.read();
        int b9 = inputStream.read();
        int b10 = inputStream.read();
        int b11 = inputStream.read();

        inputStream.reset();

        // This chain covers first bytes 0xca, 0xac and '<'. The second chain tests other first
        // bytes, so at most one chain assigns a type.
        if (magic1 == 0xca && magic2 == 0xfe && magic3 == 0xba && magic4 == 0xbe) {
            mimeType = "application/java-vm";
        } else if (magic1 == 0xac && magic2 == 0xed) {
            mimeType = "application/x-java-serialized-object";
        } else if (magic1 == '<') {
            // HTML matches '<!' or head, html or body tags in all-lower or all-upper case; mixed
            // case such as "<Html" leaves the type null.
            if (magic2 == '!' ||
                    (magic2 == 'h' && ((magic3 == 't' && magic4 == 'm' && b5 == 'l') ||
                            (magic3 == 'e' && magic4 == 'a' && b5 == 'd'))) ||
                    (magic2 == 'b' && magic3 == 'o' && magic4 == 'd' && b5 == 'y') ||
                    (magic2 == 'H' && ((magic3 == 'T' && magic4 == 'M' && b5 == 'L') ||
                            (magic3 == 'E' && magic4 == 'A' && b5 == 'D'))) ||
                    (magic2 == 'B' && magic3 == 'O' && magic4 == 'D' && b5 == 'Y')) {
                mimeType = "text/html";
            } else if (magic2 == '?' && magic3 == 'x' && magic4 == 'm' && b5 == 'l' && b6 == ' ') {
                mimeType = "application/xml";
            }
        }


        // The two byte patterns here mirror each other, and both map to application/xml.
        if (magic1 == 0xfe && magic2 == 0xff && magic3 == 0x00 && magic4 == '<' &&
                b5 == 0x00 && b6 == '?' && b7 == 0x00 && b8 == 'x') {
            mimeType = "application/xml";
        } else if (magic1 == 0xff && magic2 == 0xfe && magic3 == '<' && magic4 == 0x00 &&
                b5 == '?' && b6 == 0x00 && b7 == 'x' && b8 == 0x00) {
            mimeType = "application/xml";
        } else if (magic1 == 'G' && magic2 == 'I' && magic3 == 'F' && magic4 == '8') {
            mimeType = "image/gif";
        } else if (magic1 == '#' && magic2 == 'd' && magic3 == 'e' && magic4 == 'f') {
            mimeType = "image/x-bitmap";
        } else if (magic1 == '!' && magic2 == ' ' && magic3 == 'X' && magic4 == 'P' &&
                b5 == 'M' && b6 == '2') {
            mimeType = "image/x-pixmap";
        } else if (magic1 == 137 && magic2 == 80 && magic3 == 78 && magic4 == 71 &&
                b5 == 13 && b6 == 10 && b7 == 26 && b8 == 10) {
            mimeType = "image/png";
        } else if (magic1 == 255 && magic2 == 216 && magic3 == 255) {
            // After the three-byte prefix, the fourth byte picks the result: 224 or 238 directly,
            // 225 only with "Exif" and a zero byte at offsets 6 to 10; any other value leaves
            // null.
            if (magic4 == 224) {
                mimeType = "image/jpeg";
            } else if (magic4 == 225 && b7 == 'E' && b8 == 'x' && b9 == 'i' && b10 == 'f' &&
                    b11 == 0x00) {
                mimeType = "image/jpeg";
            } else if (magic4 == 238) {
                mimeType = "image/jpg";
            }
        }

        // Null means no pattern matched, in which case downloadTestPic cannot produce 575.
        return mimeType;
    }

}
