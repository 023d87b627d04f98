/*
 * Static helpers for device identity, tolerant number parsing, text and byte encoding, zlib
 * decompression and emphasis-tag parsing. getUuid builds a 32-hex-digit identifier once from the
 * IMEI, build serial and Android ID through buildUuid and caches it; getOpenUdid does the same
 * with the clock mixed in, and buildSessionId hashes the cached uuid into a per-year session
 * number. The static fields uuid, mcc, carrierCode, openUdid, deviceId and deviceKey are
 * process-wide caches filled on first success and kept until the process ends. inflateSkipHeader
 * and inflateData copy their input and hand it to inflate, which does the actual decompression.
 * Only randomInt and getOpenUdid are synchronized.
 */
package com.tencent.qqmusic.innovation.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tencent.qqmusic.innovation.common.filelog.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Inflater;

public final class DeviceInfoUtil {
    // 全局唯一标识，由imei、序列号和android_id生成
    public static String uuid = null;
    // Mobile Country Code,手机国家标志
    public static String mcc = null;
    /**
     * Cached by getCarrierCode; stays null until an IMSI of exactly 15 characters has been read,
     * so the lookup repeats until then.
     */
    public static String carrierCode = null;
    private static final String logTag = "Util";
    /**
     * Cached by getOpenUdid; it includes the clock at first build, so each new process gets a
     * different value.
     */
    private static String openUdid = null;
    // 设备id
    private static String deviceId = null;
    /**
     * Cache for getStableDeviceId; an empty value counts as not cached.
     */
    private static String deviceKey = null;

    /**
     * Delimiters and tag name that parseEmphasis recognises, so with these values it handles <em>
     * and </em>.
     */
    private static char tagOpenChar = '<';
    private static char tagCloseChar = '>';
    private static String emphasisTag = "em";

    /**
     * Created lazily inside the synchronized randomInt, so one instance is shared by all callers.
     */
    private static Random random = null;

    /**
     * Comparison modes for isSdkVersion; any other value makes it return true.
     */
    public static final int MODE_GREATER_OR_EQUAL = 0;
    public static final int MODE_LESS_THAN = 1;
    public static final int MODE_GREATER_THAN = 2;
    public static final int MODE_LESS_OR_EQUAL = 3;

    /**
     * Returns defaultValue for null, empty or unparsable input; e.g. "1.5" gives 1.5f and "abc"
     * gives defaultValue.
     */
    private static float parseFloatSafe(String str, float defaultValue) {
        float ret = defaultValue;
        if (str != null && str.length() > 0) {
            try {
                ret = Float.parseFloat(str);
            } catch (Exception e) {
                ret = defaultValue;
            }
        }
        return ret;
    }

    /**
     * Inclusive range in either argument order: randomInt(5, 2) gives 2 + nextInt(4), i.e. 2..5.
     */
    public static synchronized int randomInt(int from, int to) {
        if (random == null) {
            random = new Random();
        }
        return Math.min(from, to) + random.nextInt(Math.abs(to - from) + 1);
    }

    /**
     * Yields the parsed integer, or 0 when the input is null, empty, not a valid int such as
     * "12a", or beyond int range.
     */
    private static int parseIntSafe(String str, int defaultValue) {
        int ret = 0;
        if (str != null && str.length() > 0) {
            try {
                ret = Integer.parseInt(str);
            } catch (Exception e) {
                ret = 0;
            }
        }
        return ret;
    }

    /**
     * Falls back to defaultValue, widened to long, for null, empty or unparsable input; the empty
     * catch simply leaves ret unchanged.
     */
    private static long parseLongSafe(String str, int defaultValue) {
        long ret = defaultValue;
        if (str != null && str.length() > 0) {
            try {
                ret = Long.parseLong(str);
            } catch (Exception e) {
            }
        }
        return ret;
    }

    /**
     * Splits milliseconds into hours, minutes and seconds and zero-pads each to two digits; e.g.
     * 3725000 ms gives 1 h, 2 min, 5 s, so "01 : 02 : 05".
     */
    private static String formatDuration(long duration) {
        int hour = (int) (duration / (60 * 60 * 1000));
        int min = (int) ((duration % (60 * 60 * 1000)) / (60 * 1000));
        int sec = (int) ((duration % (60 * 1000)) / 1000);
        String durationStr;
        String minStr, secStr;
        minStr = String.valueOf(min);
        secStr = String.valueOf(sec);
        durationStr = String.valueOf(hour);

        if (sec < 10) {
            secStr = "0" + String.valueOf(sec);
        }

        if (hour >= 0 && hour < 10) {
            durationStr = "0" + String.valueOf(hour);
        }

        if (min >= 0 && min < 10) {
            minStr = "0" + String.valueOf(min);
        }

        // A zero hour is dropped entirely, so 65000 ms reads "01 : 05".
        if (hour == 0) {
            durationStr = "";
        } else {
            durationStr += " : ";
        }
        durationStr += minStr + " : " + secStr;

        return durationStr;
    }

    /**
     * 生成一个跟uin无关的 uuid
     *
     * @param context
     * @return
     */
    public static String getUuid(Context context) {
        // Built without the time component, so rebuilding on the same device with the same
        // readings gives the same value.
        if (uuid == null) {
            uuid = buildUuid(context, false);
        }
        return uuid;
    }

    /**
     * 直接构造一个UUID
     *
     * @param context
     * @param hasTime 是否使用当前时间戳
     * @return
     */
    private static String buildUuid(Context context, boolean hasTime)
    {
        // getImei and getAndroidId concatenate onto "", so a null platform value arrives here as
        // the text "null" and a failure as "".
        String sImei = getImei(context);
        String sSecureId = getSerial();
        String androidId = getAndroidId(context);

        // Only logged; the build still goes ahead with whatever values were read.
        if (TextUtils.isEmpty(sImei) && TextUtils.isEmpty(sSecureId) && TextUtils.isEmpty(androidId)) {
            Logger.error(logTag, " getUUid error , all is empty ");
        }
        UUID dm = null;
        if ( hasTime ) {
            // The high 64 bits come from the Android ID hash, sign-extended; the low 64 bits put
            // the IMEI hash in the upper half and OR in the serial hash and, with hasTime, the
            // current milliseconds.
            dm = new UUID(androidId.hashCode(),
                    ((long) sImei.hashCode() << 32) | sSecureId.hashCode() | System.currentTimeMillis());
        } else {
            dm = new UUID(androidId.hashCode(),
                    ((long) sImei.hashCode() << 32) | sSecureId.hashCode());
        }

        String dmString = dm.toString();
        if (dmString == null) {
            Logger.error(logTag, " getUUIdError:" + dmString);
            return "";
        }

        // UUID.toString gives lowercase hex with four dashes, so removing them leaves 32 hex
        // digits.
        return dm.toString().replace("-", "");
    }

    /**
     * Escapes &, <, > and double quotes for XML text; single quotes are left as they are and null
     * becomes "".
     */
    public static String escapeXml(String sString) {
        if (sString == null)
            return "";

        // & must be escaped first; otherwise the & in the entities added below would be escaped
        // again, giving "&amp;lt;".
        sString = replaceAll(sString, "&", "&amp;");
        sString = replaceAll(sString, "<", "&lt;");
        sString = replaceAll(sString, ">", "&gt;");
        sString = replaceAll(sString, "\"", "&quot;");
        return sString;
    }

    /**
     * Literal, non-regex replacement that scans past each match, so inserted text is never
     * rescanned; e.g. "a<b<c" with "<" to "&lt;" gives "a&lt;b&lt;c", and input without a match is
     * returned unchanged.
     */
    private static String replaceAll(String sString, String pattern, String sDest) {
        if (sString == null)
            return null;
        int nPos = sString.indexOf(pattern);
        String sRet = "";
        if (nPos >= 0) {
            while (nPos >= 0) {
                sRet = sRet + sString.substring(0, nPos) + sDest;
                sString = sString.substring(nPos + pattern.length());
                nPos = sString.indexOf(pattern);
            }
            sRet += sString;
            sString = sRet;
        }
        return sString;

    }

    /**
     * Decodes only buf[0] as one ISO-8859-1 character, which is why hexStringToBytes wraps each
     * digit in its own one-byte array; returns null if the charset is unavailable.
     */
    private static String byteToIsoString(byte[] buf, int startInc, int len) {

        byte[] isoByte = new byte[1];
        System.arraycopy(buf, 0, isoByte, 0, 1);

        String s = null;
        try {
            s = new String(isoByte, "ISO8859-1");
        } catch (UnsupportedEncodingException e) {
            Logger.error(logTag, e);
            s = null;
        }
        return s;
    }

    public static void init() {
    }

    /**
     * Null counts as dead; isDestroyed exists only from API 17, so older versions rely on
     * isFinishing alone.
     */
    private static boolean isActivityDead(Activity activity) {
        if (activity == null) {
            return true;
        }

        if (Build.VERSION.SDK_INT >= 17) {
            return activity.isFinishing() || activity.isDestroyed();
        } else {
            return activity.isFinishing();
        }
    }

    /**
     * Reads to end of stream in 1 KB chunks, then closes the stream; a failure on close is logged
     * while a failure on read propagates.
     */
    private static byte[] readStream(InputStream inStream) throws IOException {
        byte[] buffer = new byte[1024];
        int len = -1;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }

        try {
            inStream.close();
        } catch (IOException e) {
            Logger.error(logTag, e);
        }

        byte[] data = outStream.toByteArray();
        return data;
    }

    /**
     * Decompresses a complete zlib stream into memory and returns null if inflation fails, for
     * example on corrupt data or data that needs a preset dictionary.
     */
    private static byte[] inflate(byte[] data) {
        Inflater inflater = new Inflater();
        inflater.reset();
        inflater.setInput(data);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(data.length);

        byte[] retBtyeData = null;

        try {
            byte[] tmp = new byte[1024];
            while (!inflater.finished()) {
                int count = inflater.inflate(tmp);
                // No progress while the inflater wants more input or a dictionary means the data
                // ended before the stream did; without this check the loop would spin forever.
                if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw new IOException("unexpected end of deflate stream");
                }
                outputStream.write(tmp, 0, count);
            }
            retBtyeData = outputStream.toByteArray();
        } catch (Exception e) {
            Logger.error(logTag, e);
        } finally {
            try {
                outputStream.close();
            } catch (IOException e) {
                Logger.error(logTag, e);
            }
        }
        // Frees the native zlib state; it is reached after success and after any caught failure.
        inflater.end();

        return retBtyeData;
    }

    /**
     * Whole UTC days since the epoch, truncated; e.g. 86,400,000 ms gives 1.
     */
    private static long getDaysSinceEpoch() {
        return System.currentTimeMillis() / 1000 / 3600 / 24;
    }

    /**
     * Uppercase hex of i forced to exactly padLen characters: zero-padded on the left or cut to
     * the last padLen digits; e.g. (255, 4) gives "00FF", and (-1, 4) gives "FFFF" because
     * negative ints print as eight hex digits.
     */
    private static String toHexPadded(int i, int padLen) {
        String sOpenudid = Integer.toHexString(i).toUpperCase();

        if (sOpenudid.length() < padLen) {
            while (sOpenudid.length() < padLen)
                sOpenudid = "0" + sOpenudid;
        } else if (sOpenudid.length() > padLen) {
            sOpenudid = sOpenudid.substring(sOpenudid.length() - padLen);
        }
        return sOpenudid;
    }

    /**
     * Returns null for a null context, a missing TelephonyManager or a null subscriber ID.
     */
    private static String getImsi(Context context) {
        String imsi = null;
        if (context == null) {
            return imsi;
        } else {
            TelephonyManager telephonyManager = TelephonyUtil.getTelephonyManager(context);
            if (null != telephonyManager) {
                imsi = telephonyManager.getSubscriberId();
            }
        }
        return imsi;
    }

    /**
     * Caches the first two characters of a 15-character IMSI, e.g. "123456789012345" gives "12";
     * any other length leaves mcc null and the next call reads again.
     */
    public static String getMcc(Context context) {
        if (mcc == null && context != null) {
            String imsi = getImsi(context);
            if (imsi != null && imsi.length() == 15) {
                mcc = imsi.substring(0, 2);
            }
        }
        return mcc;
    }

    /**
     * substring(3, 4) is the single character at index 3, e.g. "4" for "123456789012345"; like
     * getMcc, it caches only on a 15-character IMSI.
     */
    public static String getCarrierCode(Context context) {
        if (carrierCode == null && context != null) {
            String imsi = getImsi(context);
            if (imsi != null && imsi.length() == 15) {
                carrierCode = imsi.substring(3, 4);
            }
        }
        return carrierCode;
    }

    // 全角字符转半角
    private static String toHalfWidth(String input) {
        // Ideographic space U+3000 becomes an ASCII space, and U+FF01..U+FF5E move down by 65248
        // (0xFEE0), e.g. 'Ａ' U+FF21 becomes 'A' U+0041.
        if (input == null) {
            return null;
        }
        char[] chars = input.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == '\u3000') {
                chars[i] = ' ';
            } else if (chars[i] > '\uff00' && chars[i] < '\uff5f') {
                chars[i] = (char) (chars[i] - 65248);
            }
        }
        return String.valueOf(chars);
    }

    // 按mode将当前SDK版本与version比较，未知mode返回true
    private static boolean isSdkVersion(int version, int mode) {
        if (mode == MODE_GREATER_OR_EQUAL) {
            return Build.VERSION.SDK_INT >= version;
        }
        if (mode == MODE_LESS_THAN) {
            return Build.VERSION.SDK_INT < version;
        }
        if (mode == MODE_GREATER_THAN) {
            return Build.VERSION.SDK_INT > version;
        }
        if (mode == MODE_LESS_OR_EQUAL) {
            return Build.VERSION.SDK_INT <= version;
        }
        return true;
    }

    // 跳过5字节头后解压
    private static byte[] inflateSkipHeader(byte[] data) {
        // Requires at least five bytes; a shorter array gives a negative size here, and that
        // exception is not an IOException, so the catch below does not handle it.
        byte[] body = new byte[data.length - 5];
        byte[] result;
        try {
            DataInputStream dataInput = new DataInputStream(new ByteArrayInputStream(data));
            dataInput.skip(5L);
            // A read from an in-memory stream returns every remaining byte, so body holds all
            // bytes after the header.
            dataInput.read(body);
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            outStream.write(body, 0, body.length);
            result = inflate(outStream.toByteArray());
        } catch (IOException e) {
            Logger.error(logTag, e);
            result = null;
        }
        return result;
    }

    /**
     * 对数字串按位做移位变换
     *
     * @param origin
     * @return
     */
    private static String transformDigits(String origin) {
        // Every character that is transformed must be a digit, otherwise Integer.parseInt throws
        // NumberFormatException.
        if (origin == null || origin.length() == 0) {
            return "";
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            int m = 0;
            int len = origin.length();
            String prefix = null;
            // Longer than 8 digits: the leading len-8 characters are kept and the k-th of the last
            // eight becomes (digit + 8 - k) % 10; e.g. "1234567890" gives "12" + "11111111".
            if (len > 8) {
                m = len - 8;
                int s = 8;
                prefix = origin.substring(0, len - 8);
                for (int idx = m; idx < len; idx++) {
                    int ch = Integer.parseInt(origin
                            .substring(idx, idx + 1));
                    stringBuilder.append((ch + s - idx + m) % 10);
                }
            } else {
                // Up to 8 digits: the first character is kept and the digit at index i becomes
                // (digit + len - i) % 10; e.g. "1234" gives "1" + "555".
                int s = len;
                prefix = origin.substring(0, 1);
                for (int idx = 1; idx < len; idx++) {
                    int ch = Integer.parseInt(origin
                            .substring(idx, idx + 1));
                    stringBuilder.append((ch + s - idx) % 10);
                }
            }

            return prefix + stringBuilder.toString();
        }
    }


    /**
     * Left-pads every run of ASCII digits to three characters so numbers sort by value in string
     * order; runs already three or longer are kept, e.g. "a7b12" becomes "a007b012".
     */
    private static String padNumbers(String sKey, int nDigits) {
        // Sentinel non-digit, so a digit run at the very end is still flushed by the loop.
        sKey += "a";
        StringBuilder SB = new StringBuilder();
        StringBuilder digitBuffer = new StringBuilder();

        boolean bInDigit = false;

        for (int i = 0; i < sKey.length(); i++) {
            char ch = sKey.charAt(i);
            // Only ASCII '0'..'9' (48 to 57) count as digits; full-width digits pass through as
            // ordinary characters.
            if (ch > 47 && ch < 58) {
                digitBuffer.append(ch);
                bInDigit = true;
                continue;
            }
            if (bInDigit) {
                for (int j = 0; j < (3 - digitBuffer.length()); j++) {
                    SB.append("0");
                }
                SB.append(digitBuffer.toString());
                digitBuffer = new StringBuilder();
            }
            SB.append(ch);
            bInDigit = false;
        }
        // Removes the sentinel appended at the start.
        SB.deleteCharAt(SB.length() - 1);
        return SB.toString();
    }

    /**
     * Two lowercase hex digits per byte, e.g. {0x0A, (byte) 0xFF} gives "0aff"; null or empty
     * input gives "".
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuilder hexValue = new StringBuilder("");
        if (null == bytes || bytes.length <= 0) {
            return "";
        }

        for (int i = 0; i < bytes.length; i++) {
            int val = ((int) bytes[i]) & 0xff;
            String sHex = Integer.toHexString(val);

            if (sHex.length() < 2) {
                hexValue.append(0);
            }
            hexValue.append(sHex);
        }
        return hexValue.toString();
    }


    /**
     * Result is ((seconds since 1 January of this year) * Integer.MAX_VALUE + uuid hash) * 10 +
     * scale; at most about 31.6 million seconds times Integer.MAX_VALUE times ten, which stays
     * within a long.
     */
    private static String buildSessionId() {
        Calendar mCalendar = Calendar.getInstance();
        long now = mCalendar.getTimeInMillis();
        // Month 0 is January; Calendar.set leaves the millisecond field as it was, so now and past
        // share it and their difference is whole seconds.
        mCalendar.set(mCalendar.get(Calendar.YEAR), 0, 1, 0, 0, 0);
        long past = mCalendar.getTimeInMillis();

        long id = (now - past) / 1000;

        String sImei = null;
        int scale = 2;
        long result = 0;
        try {

            if (!TextUtils.isEmpty(sImei)) {
                scale = 3;
            } else {
                sImei = getUuid(UtilContext.getContext());
            }

            if (!TextUtils.isEmpty(sImei)) {
                // Masking clears the sign bit, so the added hash lies in 0..Integer.MAX_VALUE.
                result = sImei.hashCode() & Integer.MAX_VALUE;
            }

        } catch (Exception e) {
            Logger.error(logTag, e.toString());
        }

        // E.g. 10 seconds, hash 5 and scale 2 give (21474836470 + 5) * 10 + 2 = 214748364752.
        id = ((long) id * Integer.MAX_VALUE + result) * 10L + scale;
        String sessionId = Long.toString(id);
        return sessionId;
    }

    /**
     * Returns this application's own versionName, or null for a null context or any lookup
     * failure.
     */
    private static String getVersionName(Context context) {
        if (context == null) {
            return null;
        }

        try {
            //获取packagemanager的实例
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            if (packInfo != null) {
                return packInfo.versionName;
            }
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * Decodes with the package's Base64 helper and reads the bytes as UTF-8; null, empty or
     * undecodable input gives "".
     */
    private static String decodeBase64Utf8(String source) {
        String result = "";
        if (!TextUtils.isEmpty(source)) {
            try {
                result = new String(Base64.decode(source), "UTF-8");
            } catch (Exception e) {
                Logger.error(logTag, "decode error : " + e.getMessage());
            }
        }
        return result;
    }


    /**
     * Inflates the whole array as one zlib stream and returns null when reading or inflating
     * fails.
     */
    private static byte[] inflateData(byte[] data) {
        int location;
        byte[] byteData = new byte[data.length];
        byte[] SrcBytes = null;

        try {
            DataInputStream dataInput = new DataInputStream(new ByteArrayInputStream(data));
            if ((location = dataInput.read(byteData)) < 0) {
                return null;
            }

            ByteArrayOutputStream BS = new ByteArrayOutputStream();
            BS.write(byteData, 0, byteData.length);
            SrcBytes = inflate(BS.toByteArray());

        } catch (IOException e) {
            Logger.error(logTag, e);
        }
        return SrcBytes;
    }

    /**
     * Synchronized, so concurrent first calls build one value; hasTime makes it depend on when the
     * first call happens.
     */
    private static synchronized String getOpenUdid(Context context) {
        if (openUdid == null) {
            openUdid = buildUuid(context, true);

            Logger.info(logTag, "create new OPENUDID2:" + openUdid);
        }
        Logger.debug(logTag, "openudid2 = " + openUdid);
        return openUdid;
    }

    /**
     * Same as decodeBase64Utf8 except that it passes the source's bytes in the platform default
     * charset.
     */
    private static String decodeBase64(String source) {
        String result = "";
        if (!TextUtils.isEmpty(source)) {
            try {
                result = new String(Base64.decode((source.getBytes())), "UTF-8");
            } catch (Exception e) {
                Logger.error(logTag, "decode error : " + e.getMessage());
            }
        }
        return result;
    }


    /**
     * Table lookup of the high nibble, then the low nibble, e.g. (byte) 0xA5 gives "A5"; bytes
     * must not be null.
     */
    private static String bytesToHexUpper(byte[] bytes) {
        char[] hexChars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        char[] tem = new char[bytes.length * 2];
        int count = 0;

        for (byte aByte : bytes) {
            int v = aByte & 0xFF;
            tem[count++] = hexChars[v >>> 4];
            tem[count++] = hexChars[v & 0x0F];
        }
        return new String(tem);
    }

    private static boolean isEmulator() {
        return false;
    }

    /**
     * Any exception, such as a SecurityException without phone-state permission, is logged and
     * gives "".
     */
    private static String getImei(Context context) {
        String sImei = "";
        try {
            TelephonyManager telephonyManager = TelephonyUtil.getTelephonyManager(context);
            if (null != telephonyManager) {
                sImei = sImei + telephonyManager.getDeviceId();
            }
        } catch (Exception e) {
            Logger.error(logTag, "getDeviceId error: " + e.getMessage());
        }

        return sImei;
    }

    /**
     * Returns null for null, empty or malformed input; '+' also becomes a space, so "a%20b+c"
     * gives "a b c".
     */
    private static String urlDecode(String strSrc) {
        if (strSrc == null || strSrc.length() <= 0)
            return null;
        try {
            return new String(URLDecoder.decode(strSrc, "UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * True as soon as a file named su exists in any listed directory; hasBinaryNamed does the same
     * check for any name.
     */
    private static boolean hasSuBinary() {
        String[] pathArray = {"/sbin/", "/system/bin/", "/system/xbin/", "/data/local/xbin/", "/data/local/bin/", "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/"};
        boolean result = false;
        for (String path : pathArray) {
            File f = new File(path + "su");
            if (f.exists()) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Parses ASCII hex digits in pairs, e.g. "0AFF" gives {0x0A, (byte) 0xFF}; with an odd count,
     * reading the partner of the last digit throws ArrayIndexOutOfBoundsException.
     */
    private static byte[] hexStringToBytes(byte[] hexData) {
        byte[] ret = new byte[hexData.length % 2 == 0 ? hexData.length / 2 : hexData.length / 2 + 1];
        int retPos = 0;
        for (int i = 0; i < hexData.length; i++) {
            StringBuilder byteStr = new StringBuilder();
            if (i % 2 == 0) {
                byte[] highByte = new byte[1];
                byte[] lowByte = new byte[1];
                highByte[0] = hexData[i];
                lowByte[0] = hexData[i + 1];
                String highDigit = byteToIsoString(highByte, 0, 1);
                String lowDigit = byteToIsoString(lowByte, 0, 1);
                byteStr.append(highDigit).append(lowDigit);
                // The cast keeps the low 8 bits, so "FF" parsed as 255 is stored as -1.
                ret[retPos++] = (byte) Integer.parseInt(byteStr.toString(), 16);
            }

        }
        return ret;
    }

    private static int toIntOrZero(String source) {
        return parseIntSafe(source, 0);
    }

    /**
     * A null context or any other failure is logged and gives "", while a null setting becomes
     * "null" through concatenation.
     */
    private static String getAndroidId(Context mContext) {
        String sId = "";
        try {
            sId = sId + Settings.Secure.getString(mContext.getContentResolver(), "android_id");
        } catch (Exception e) {
            Logger.error(logTag, "getAndroidId error: " + e.getMessage());
        }
        return sId;
    }

    /**
     * Turns the source into UTF-8 bytes before decoding, but builds the result in the platform
     * default charset.
     */
    private static String decodeBase64Text(String source) {
        String result = "";
        if (source != null && source.length() > 0) {
            try {
                byte[] tem = source.getBytes("UTF-8");
                result = new String(Base64.decode(tem));
            } catch (Exception e) {
                Logger.error(logTag, e);
            }
        }
        return result;
    }

    /**
     * Strips <em>...</em> markup and records each emphasised segment keyed by its start offset in
     * the stripped text; e.g. "a<em>bc</em>d" gives the text "abcd" with a segment starting at 1.
     * Text goes onto displayBuffer and each '<' also onto stackBuffer, and on '>' the characters
     * back to the pending '<' are popped to form the tag name. Any exception returns the original
     * source with no map.
     */
    private static ParsedText parseEmphasis(String source) {
        CharStack displayBuffer = new CharStack();
        CharStack stackBuffer = new CharStack();
        LinkedHashMap<Integer, String> emphasisMap = new LinkedHashMap<>();
        char[] sourceBytes = source.toCharArray();
        ParsedText textParserHelper = new ParsedText();
        int emphasisBeginAt = 0;

        try {
            for (int sourceIndex = 0; sourceIndex < sourceBytes.length; sourceIndex++) {
                if (sourceBytes[sourceIndex] == tagOpenChar) {
                    stackBuffer.push(sourceBytes[sourceIndex]);
                    displayBuffer.push(sourceBytes[sourceIndex]);
                } else if (sourceBytes[sourceIndex] == tagCloseChar) {
                    // 没有遇到过'<'时，丢弃'>'
                    if (stackBuffer.size() == 0 || stackBuffer.peek() != tagOpenChar) {
                        continue;
                    }
                    stackBuffer.pop();
                    StringBuffer tagType = new StringBuffer();
                    do {
                        tagType.insert(0, displayBuffer.pop());
                    } while (displayBuffer.peek() != tagOpenChar);

                    if (tagType.toString().equals(emphasisTag)) {
                        displayBuffer.pop();
                        // Start offset of the emphasised text; a second <em> before the closing
                        // tag moves it.
                        emphasisBeginAt = displayBuffer.buffer.length();
                    } else if (tagType.toString().equals("/" + emphasisTag)) {
                        displayBuffer.pop();
                        // A LinkedHashMap keeps segments in order of appearance; two segments with
                        // the same start offset keep only the later one.
                        String segment = displayBuffer.slice(emphasisBeginAt, displayBuffer.buffer.length()).toString();
                        emphasisMap.put(emphasisBeginAt, segment);
                    } else {
                        // Other tags, e.g. <b>, are restored: their '<' was never popped, so
                        // pushing the name and the '>' puts the tag back in the text.
                        displayBuffer.push(tagType.toString());
                        displayBuffer.push(sourceBytes[sourceIndex]);
                    }
                } else {
                    displayBuffer.push(sourceBytes[sourceIndex]);
                }
            }
        } catch (Exception e) {
            Logger.error(logTag, e);
            textParserHelper.text = source;
            return textParserHelper;
        }
        textParserHelper.emphasisMap = emphasisMap;
        textParserHelper.text = displayBuffer.toString();
        return textParserHelper;
    }

    /**
     * The local deviceId shadows the field, hence the class-qualified access. A null device ID is
     * stored as "", and an empty cache counts as missing, so the lookup repeats; a null context or
     * manager returns "" without caching.
     */
    private static String getDeviceIdCached(Context context) {
        String deviceId = "";
        if (DeviceInfoUtil.deviceId == null || TextUtils.isEmpty(DeviceInfoUtil.deviceId)) {

            if (context == null) {
                return deviceId;
            }

            TelephonyManager manager = TelephonyUtil.getTelephonyManager(context);
            if (manager == null) {
                return deviceId;
            }

            DeviceInfoUtil.deviceId = manager.getDeviceId();
            if (DeviceInfoUtil.deviceId == null) {
                DeviceInfoUtil.deviceId = "";
            }
        }
        return DeviceInfoUtil.deviceId;
    }

    private static String getStableDeviceId(Context context) {
        String deviceId = "";

        if (null != DeviceInfoUtil.deviceKey && !TextUtils.isEmpty(DeviceInfoUtil.deviceKey)) {
            return DeviceInfoUtil.deviceKey;
        }

        if (DeviceInfoUtil.deviceId == null || TextUtils.isEmpty(DeviceInfoUtil.deviceId)) {

            // do/while(false) gives exits by break, so a null context or manager skips the lookup
            // but still reaches the code below.
            do {
                if (context == null) {
                    break;
                }

                TelephonyManager manager = TelephonyUtil.getTelephonyManager(context);
                if (manager == null) {
                    break;
                }

                DeviceInfoUtil.deviceId = manager.getDeviceId();
                if (DeviceInfoUtil.deviceId == null) {
                    DeviceInfoUtil.deviceId = "";
                }
            } while (false);

            deviceId = DeviceInfoUtil.deviceId;
        } else {
            deviceId = DeviceInfoUtil.deviceId;
        }

        try {
            if (null != deviceId && !TextUtils.isEmpty(deviceId)) {
            }

            DeviceInfoUtil.deviceKey = "";
        } catch (Exception e) {
            DeviceInfoUtil.deviceKey = "";
        }

        return DeviceInfoUtil.deviceKey;
    }

    /**
     * 生成排序用的key
     *
     * @param name
     * @return key
     */
    private static String buildSortKey(String name) {

        name = SortKeyUtil.normalize(name);

        // A null first-character key and "#" both become "{", which follows 'z' in ASCII, so such
        // names sort after all lettered ones.
        String sPrefix = CommonUtil.getFirstCharKey(name);
        if (null == sPrefix)
        {
            sPrefix = "{"; // 紧跟在z后面的字符{
        } else {
            if (0 == sPrefix.compareToIgnoreCase("#"))
                sPrefix = "{";
        }

        String sKey = sPrefix + name;
        if (null == sKey || 0 == sKey.compareToIgnoreCase(""))
        {
            sKey = "{";
        }
        // Digit runs are padded to three characters, so "a2" sorts before "a10" as "a002" <
        // "a010".
        sKey = padNumbers(sKey, 3);

        return sKey;
    }

    /**
     * 获得MAC地址
     *
     * @param context
     * @return mac
     */
    private static String getMacAddress(Context context) {
        // Returns what the platform reports, "" when its first byte is 0x00, and on any throwable,
        // including a null context, the value read so far.
        String sMacAdd = "";
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (null != wifi) {
                WifiInfo info = (WifiInfo) wifi.getConnectionInfo();
                if (null != info) {
                    sMacAdd = info.getMacAddress();
                }
            }

            if (sMacAdd == null || sMacAdd.length() <= 0) {
                return sMacAdd;
            }
            byte[] macBytes = sMacAdd.getBytes();
            if (macBytes == null || macBytes.length <= 0) {
                return sMacAdd;
            }
            for (int i = 0; i < macBytes.length; i++) {
                if (macBytes[0] == 0x00) {
                    return "";
                }
            }
        } catch (Throwable t) {
            Logger.error(logTag, t);
        }
        return sMacAdd;
    }

    /**
     * Build.SERIAL is read directly; exceptions are logged and give "".
     */
    private static String getSerial() {
        String sSerialNo = "";
        try {
            sSerialNo = Build.SERIAL;
        } catch (Exception e) {
            Logger.error(logTag, "getSerialNo error: " + e.getMessage());
        }
        return sSerialNo;
    }

    /**
     * True only for one or more ASCII digits with nothing else; "" gives false and null throws.
     */
    private static boolean isDigits(String src) {
        String regex = "[0-9]{1,}";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(src);
        return m.matches();
    }

    /**
     * Returns on the first directory that holds a file with this name.
     */
    private static boolean hasBinaryNamed(String binaryName) {
        String[] pathArray = {"/sbin/", "/system/bin/", "/system/xbin/", "/data/local/xbin/", "/data/local/bin/", "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/"};
        boolean result = false;
        for (String path : pathArray) {
            File f = new File(path + binaryName);
            if (f.exists()) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * MD5 of the string's bytes in the platform default charset, as 32 lowercase hex digits; null
     * input or any failure is logged and gives null.
     */
    private static String md5(String string) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(string.getBytes());
            byte[] messageDigest = digest.digest();
            char[] hex = new char[messageDigest.length * 2];
            int count = 0;
            for (byte aMessageDigest : messageDigest) {
                char[] hexChars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
                int v = aMessageDigest & 0xFF;
                hex[count++] = hexChars[v >>> 4];
                hex[count++] = hexChars[v & 0x0F];
            }
            return new String(hex).toLowerCase();

        } catch (Exception e) {
            Logger.error(logTag, e);
        }

        return null;
    }

    /**
     * Adds "/" only to non-empty input lacking one, so "a/b" gives "a/b/" while null and "" come
     * back unchanged.
     */
    private static String appendSlash(String source) {
        if (!TextUtils.isEmpty(source)
                && !source.endsWith("/")) {
            return source + "/";
        } else {
            return source;
        }
    }
}
